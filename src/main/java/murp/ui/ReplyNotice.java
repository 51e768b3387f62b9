/*
 * Shows a pushed message passed in Intent extras, lets the user send a reply and keeps the last
 * successful reply in the local murp_notice table, keyed by the message's conid. onCreate reads
 * the extras and shows any stored reply, and the OK button calls init, which checks the text,
 * shows a progress dialog and queues a task carrying the sender details. refresh receives the
 * outcome; on success InsertSql replaces the stored reply and shows it again through SelectSql.
 * The activity stays in MURPMainService.allActivity from onCreate until onDestroy.
 */
package murp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;

public class ReplyNotice extends Activity implements IMurpActivity {
	public static final int REFRESH_SENDOKOFU = 61;
	private TextView msgBox; // 系统消息
	private TextView EdiRe;
	private EditText EdiTxt;
	private Button btn_Ok = null,btn_back=null;
	private ProgressDialog pd;
	private String phoneNO;
	private String spno;
	private String spname;
	String tSendTime;
	String conid;
	String type; // 内容类别
	String content; // 内容
	String sendtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.replynotice);
		
		Bundle b = this.getIntent().getExtras();
		conid = b.getString("conid");
		type = b.getString("type");
		content = b.getString("content");
		sendtime = b.getString("sendtime");
		tSendTime = b.getString("tSendTime");
		phoneNO = b.getString("phoneno");
		spno = b.getString("spno");
		spname = b.getString("spname");
		
		msgBox = (TextView)findViewById(R.id.rsscmsgbox);
		msgBox.setText(content);// 显示推送短信内容
		EdiTxt = (EditText)findViewById(R.id.loginpasstext);
		EdiRe = (TextView)findViewById(R.id.re);
		
		// Fills the reply view with any reply saved earlier for this conid; if none is stored the
		// view keeps its layout text.
		SelectSql(conid);
		
		btn_back = (Button)findViewById(R.id.rsscwidget89);
		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
				finish();
			}   
		});
		
		btn_Ok = (Button) findViewById(R.id.uwidget98);
        btn_Ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {			
        	    init();
			}   
		});
		
		MURPMainService.allActivity.add(this);
	
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		finish();
	}
	
	//发送
	@Override
	public void init() {
		// An empty reply is rejected with a toast, so no dialog is shown and no task is queued.
		String SendTxt = EdiTxt.getText().toString();
		if(SendTxt.length()==0)
			Toast.makeText(ReplyNotice.this, "请填写发送内容", 2000).show();
		else{
		    if (pd == null)
			    pd = new ProgressDialog(ReplyNotice.this);
		    pd.setMessage("正在发送");
		    pd.show();
		    
		    HashMap<String, String> param = new HashMap<String, String>();
		    param.put("tomcid", "-101");
		    param.put("box", SendTxt);
		    param.put("phoneNO", phoneNO);
		    param.put("spno", spno);
		    param.put("spname", spname);
		    // The task type is REFRESH_SENDOKOFU, and the receiver details come from the phoneno,
		    // spno and spname extras.
		    MURPTask task = new MURPTask(REFRESH_SENDOKOFU,
			        param);
	        MURPMainService.newTask(task);	
		}
	}
	
	private void InsertSql(String id,String content){
		// Deleting the old rows for this id first leaves only the new reply, which SelectSql then
		// reads back.
		SelectCheck(id);
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		
		// Formats the current local time as year, month and day with Chinese unit characters, then
		// hours, minutes and seconds, with a trailing space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		
		ContentValues values = new ContentValues();
		values.put("Noticeid", id);
		values.put("content", "[回复时间]:"+str+"  [回复内容]:"+content);
		db.insert("murp_notice", null, values);
		
		values.clear();
		db.close();
		
		SelectSql(id);
	}
	
	private void SelectCheck(String id){
		String sql = "select * from murp_notice where Noticeid=?";
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor.getCount()>0){
			sql = "delete from murp_notice where Noticeid =?";
			db.execSQL(sql, new Object[]{id});
		}
		cursor.close();
		db.close();
	}
	
	private void SelectSql(String id){
		String sql = "select * from murp_notice where Noticeid=?";
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(this);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		// Only the first matching row is used: the loop breaks after one pass and shows the third
		// column of that row.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EdiRe.setText(cursor.getString(2));
				break;
			}
		}
			cursor.close();
			db.close();
	}
	
	//检测处理改变
	@Override
	public void refresh(Object... param) {
		// param[1] is compared by its text, so a Boolean true or the string "true" counts as
		// success and anything else reports failure. The saved text is read from the field again,
		// not taken from the sent task.
		if(param[1].toString().equals("true")){
			//添加历史发送消息
			InsertSql(conid,EdiTxt.getText().toString());
			pd.cancel();
			Toast.makeText(ReplyNotice.this, "发送成功！", 2000).show();
		}
		else{
			pd.cancel();
			Toast.makeText(ReplyNotice.this, "发送失败，请重发！", 2000).show();
		}
	
	}
}
