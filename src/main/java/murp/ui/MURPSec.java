/*
 * Shows a scrollable status text. Each time the screen resumes it queues task 9 on
 * MURPMainService. refresh then prints the returned notice, whether the main and message services
 * are running, and the class names of every registered task and activity. The back key asks
 * MURPMainService to prompt for exit.
 */
package murp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import murp.logic.IMurpActivity;
import murp.logic.MURPAutoMegService;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPSec extends Activity implements IMurpActivity {
	public static final int REFRESH_MSG = 9;//消息初始化
	public MURPProgressDialog pd;//进度提示条
	public TextView msgBox;//一个文本框
	
	 /** Called when the activity is first created. */
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.menusec);
        //获取控件
         msgBox = (TextView) findViewById(R.id.msgbox);
       //设置一下效果，跟踪滚动。   
         msgBox.setMovementMethod(ScrollingMovementMethod.getInstance());  
         //添加到Activity管理机制
         MURPMainService.allActivity.add(this);
     }
	 //每次到达activity，都进行一次刷新
	 @Override
	protected void onResume() {
		 super.onResume();
		 // Fetches on every resume, so coming back here refreshes the text; pd is reused across
		 // resumes.
		 init();
	 }
	 //销毁时移出Activity管理机制
	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 MURPMainService.allActivity.remove(this);
	 }
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         boolean flag = false;
         // Returning true consumes Back, so the default finish does not run; other keys keep the
         // default handling.
         if (keyCode == KeyEvent.KEYCODE_BACK) {
        	//退出程序
             MURPMainService.promptExit(this);
             flag = true;
         } else {
             flag = super.onKeyDown(keyCode, event);
         }
         return flag;
     }
    
	 //初始化程序，获取最新通知
	 public void init() {
			if (pd == null) {
				pd = new MURPProgressDialog(this);
			}
			pd.setMessage("正在获取最新通知");
			pd.show();
			// 新建任务
			MURPTask task = new MURPTask(REFRESH_MSG,null);
			// No parameters; the reply returns to refresh as id 9 with the notice in param[1].
			MURPMainService.newTask(task);
	 }

	@Override
	public void refresh(Object... param) {
		//根据定义的message，进行区分处理
		switch ((Integer) param[0]){
		case -100:// 获取失败
			// A failed fetch replaces the text with a failure message after closing the dialog
			// that init opened.
			pd.cancel();
			msgBox.setText("消息获取失败");
			break;
		case REFRESH_MSG:// 通知列表
			pd.cancel();//回收对话框
			String msg = param[1].toString();		
			String boxif = "";
			if (MURPMainService.isrun) {
				boxif = "主服务运行";
			}else{
				boxif = "主服务停止";
			}
			String tg = "";
			if (MURPAutoMegService.isrunmsg) {
				tg = "消息服务运行";
			}else{
				tg = "消息服务停止";
			}
			
			String boxac = "";
			String boxtk = "";
			// Each name gets a trailing "/": two activities A and B give "A/B/". Tasks add their
			// class name followed by their task id.
			for (Activity ac : MURPMainService.allActivity) {
				boxac = boxac + ac.getClass().getName() + "/";
			}
			for (MURPTask tk : MURPMainService.allTask) {
				boxtk = boxtk + tk.getClass().getName() + tk.getmURPTaskID() + "/";
			}
			
			// Dashed lines separate the sections, and each list is prefixed by its count, e.g.
			// "2A/B/".
			msgBox.setText(msg
					+ "\n------\n"+boxif
					+ "\n------\n"+tg
					+ "\n------\n"+MURPMainService.allTask.size()+boxtk
					+ "\n------\n"+MURPMainService.allActivity.size()+boxac);
			break;
		}
	}	
}
