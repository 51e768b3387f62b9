/*
 * Lets the user type feedback and submit it along with the term value passed in the launching
 * Intent under "xnxq". The submit button checks the text, shows a progress dialog and queues a
 * MURPTask with id 83 on MURPMainService. refresh later receives that id with the reply string,
 * trims it, parses it with Gson and shows the reply in a dialog whose button closes the screen on
 * SUCCESS. The activity adds itself to MURPMainService.allActivity on creation and removes itself
 * on destroy.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.Custom_Inspection_ResponsetHeader;
import murp.util.Custom_Inspection_TheReturn;
import murp.util.MURPProgressDialog;

/***
 * 
 * 意见反馈UI
 *
 */
public class MURPOpinion extends Activity implements IMurpActivity {

	private Button btback;//返回
	private EditText etext;//输入意见
	private Context mContext;
	private String xnxq; //学年学期
	private TextView OpinionText; //标题
	private Button   btsubmit;//提交
	/**
	 * Created lazily on the first valid submit and reused after that; refresh cancels it when any
	 * reply arrives.
	 */
	private MURPProgressDialog pd;
	/**
	 * Static, so the value is shared by every instance; refresh parses the reply only while it is
	 * 0.
	 */
	public static int errorCode = 0;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
   
        // getSerializableExtra returns null when the extra is absent, and toString would then
        // throw, so the launcher must always supply xnxq.
        xnxq = getIntent().getSerializableExtra("xnxq").toString(); //获取学年学期
        init();
        //添加到Activity管理
        MURPMainService.allActivity.add(this);
    }

	@Override
	public void init() {
		// Must run before the findViewById calls below. etext is looked up last, after the submit
		// listener is attached; this works because the listener reads etext when clicked, not when
		// it is created.
		setContentView(R.layout.murpopinion);
		btback = (Button) findViewById(R.id.murp_set_opinion_back);
		btback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		         finish();	
			}	});
		//标题内容 
		  OpinionText = (TextView)findViewById(R.id.murp_set_opinion_title);
		  OpinionText.setText(this.getResources().getString(R.string.murp_set_opinion));
		//提交
		  btsubmit = (Button) findViewById(R.id.murp_set_opinion_submit);
		  btsubmit.setOnClickListener(new View.OnClickListener(){
			    public void onClick(View v) {
			    	String s = etext.getText().toString();
					// Rejects empty and whitespace-only text: "  " trims to "", so it shows the
					// prompt dialog instead of sending.
					if (s != null && !s.equals("") && !s.trim().equals("")) {
						 //隐藏软键盘  
					     InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					     imm.hideSoftInputFromWindow(etext.getWindowToken(), 0);    
						// 初始化一个ProgressDialog
						if (pd == null) {
							pd = new MURPProgressDialog(MURPOpinion.this);
						}
						pd.setMessage("正在发送...");
						pd.show();
						//组织请求参数
						HashMap<String, String> tparam = new HashMap<String, String>();
						tparam.put("xnxq", xnxq);
						// The text is read again from the field and sent untrimmed, so leading and
						// trailing spaces are kept.
						tparam.put("str", etext.getText().toString());
						//新建查询任务
						MURPTask task = new MURPTask(83, tparam);
						// Id 83 routes the reply back to the case 83 branch of refresh.
						MURPMainService.newTask(task);
					}else{
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPOpinion.this);
						box1.setMessage("请输入您的问题,谢谢!");
						box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.show();
					}
				}
			});
		//意见内容
	    etext = (EditText)findViewById(R.id.murp_set_opinion_content);
	}

	@Override
	protected void onDestroy() {
		//从统一管理中移除
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}
	
	@Override
	public void refresh(Object... param) {
		//回收
		if (pd != null) {
			// pd exists only after a submit; every reply, including -100, dismisses it first.
			pd.cancel();
		}
		// 根据action进行分支处理
		switch ((Integer) param[0]) {
		//发送信息
		case 83:
			if (errorCode == 0) { //联网成功
				if (errorCode == 0 && param[1] != null) { //数据获取
					String result = param[1].toString();
					if (!result.equals("")) { //内容不为空 
						// Drops the first 30 and the last 3 characters before parsing. A
						// 100-character reply keeps indices 30 to 96, which is 67 characters.
						// Assumes the reply is at least 33 characters long.
						result = result.substring(30, result.length() - 3);
						//解析数据
						Gson gson = new Gson();
						final Custom_Inspection_TheReturn Inspection = gson.fromJson(result, Custom_Inspection_TheReturn.class);
						 final  Custom_Inspection_ResponsetHeader   resHea = Inspection.getRh();
						//判断返回时候成功
						if (resHea.getErrorCode().equals("SUCCESS")) {
							AlertDialog.Builder box1 = new AlertDialog.Builder(mContext);
				 			box1.setTitle("温馨提示");
				 			box1.setIcon(0);
				 			// The dialog text is the str field of the parsed reply.
				 			box1.setMessage(Inspection.getStr());
				 			box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				 				public void onClick(DialogInterface dialog, int which) {
				 					dialog.cancel();
				 					// resHea is final so this handler can read it; on this path
				 					// the code is SUCCESS, so pressing OK closes the screen.
				 					if(resHea.getErrorCode().equals("SUCCESS")){
				 						//关闭界面
				 						finish(); 
				 					}
				 				}
				 			});
				 			box1.show();
						} else { // 提示错误信息
							Toast.makeText(mContext, resHea.getErrorMsg(), 5000).show();
						}
					} else { //数据为空 
						// An empty reply string shows a fixed resource message instead of being
						// parsed.
						Toast.makeText(
								mContext,
								this.getResources().getString(R.string.murp_school_schedule_hqsb), 5000).show();
					}
				} else if (errorCode == -1) {
					Toast.makeText(mContext, this.getResources().getString(R.string.murp_school_schedule_zwsj), 5000).show();
				} else if (errorCode == -2 || errorCode == -3) { //数据异常 
					Toast.makeText(mContext, this.getResources().getString(R.string.murp_school_schedule_sjyc), 5000).show();
				}
			} else { //联网失败
				Toast.makeText(mContext, this.getResources().getString(R.string.murp_school_schedule_sjyc),
						5000).show();
			}
			break;
		case -100: //提交失败进行提示
			// Reply id -100 shows a fixed submit-failed message.
			Toast.makeText(this, "提交失败,请稍后再试!", 2000).show();
			break;
		}
	}
}
