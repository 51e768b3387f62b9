/*
 * Form that collects a phone number, an email and a QQ number, checks them, and submits them with
 * the current MURPMainService.mcid as a REFRESH_USERINFO task. A progress dialog stays up until
 * the service calls refresh(). On "true", that method marks the info as saved, opens MURPMain and
 * finishes; otherwise it shows param[1] as a toast. The back key is consumed, so this screen does
 * not close through back.
 */
package murp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import murp.db.MURPSaveLoginData;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;

public class MURPSetUserInfo extends Activity implements IMurpActivity{

	
	private EditText phoneNum;	
	private EditText Email;
	private EditText qq;
	
	private Button btn_Set;	
	private ProgressDialog pd;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.userinfo);
		
		findView();
	
		setListensers();
		
		MURPMainService.allActivity.add(this);
		
	}

	
	
	private void findView(){		
		phoneNum=(EditText)findViewById(R.id.phonenum);		
		
		Email=(EditText)findViewById(R.id.email);
		
		qq=(EditText)findViewById(R.id.qq);
		
		btn_Set = (Button)findViewById(R.id.btn_set);
	}
	

	private void setListensers(){			
		btn_Set.setOnClickListener(btnSetClick);
	}
	

	public static final int REFRESH_USERINFO = 63;
	
	/**
	 * Checks run in order (both fields not empty, then email, then phone), and the first failure
	 * shows a toast and stops. QQ is sent without any check and may be empty.
	 */
	private OnClickListener btnSetClick = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String tel=phoneNum.getText().toString().trim();
			String email=Email.getText().toString().trim();
			String qqstring=qq.getText().toString().trim();
			
			
			if(tel.equals("")||email.equals("") ){
				Toast.makeText(MURPSetUserInfo.this, "邮箱或手机号码不能为空！", 2000).show();
			}
			else if (!CheckEmail(email)) {
				Toast.makeText(MURPSetUserInfo.this, "邮箱格式错误！", 2000).show();
			}
			else if(!CheckTel(tel)||tel.length()!=11)
			{
				// The length test keeps 11-character numbers only: "13812345678" passes, while
				// "010-12345678" matches CheckTel but has 12 characters and is rejected.
				Toast.makeText(MURPSetUserInfo.this, "手机号码格式错误！", 2000).show();
			}
			else
			{
				// 输入格式正确，提交用户信息
				if(pd==null)
					pd = new ProgressDialog(MURPSetUserInfo.this);
				// The dialog is created on the first submit and reused afterwards; refresh()
				// cancels it.
				pd.setMessage("正在提交用户信息");
				pd.show();
				
					
				HashMap<String, String> param = new HashMap<String, String>();
				// mcid is taken from the service as it stands now.
				param.put("mcid", Integer.toString(MURPMainService.mcid));
				param.put("mphone", tel);
				param.put("mail", email);
				param.put("qq", qqstring);
				MURPTask task = new MURPTask(REFRESH_USERINFO, param);
				MURPMainService.newTask(task);
			}
			
		}
	};

	
	private boolean CheckTel(String Tel) {

	    // Whole-string match: mobile numbers starting 13, 15 or 18 followed by 9 digits, or
	    // landlines starting with 0 and an area code, with an optional hyphen and an optional
	    // extension.
	    Pattern p = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
	    Matcher m = p.matcher(Tel);
	    return m.matches();

	}
	
	
	private boolean CheckEmail(String Email){
		String strPattern = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
	    Pattern p = Pattern.compile(strPattern);
	    Matcher m = p.matcher(Email);
	    return m.matches();
	 }


	@Override
	public void init() {
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed without finishing, so the screen stays until refresh() reports
		// success.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
			
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		finish();
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}
	
	@Override
	public void refresh(Object... param) {
		// Assumes a submit has already happened, since pd is only created in the submit branch.
		pd.cancel();
		if(param[1].toString().equals("true"))
		{
			Toast.makeText(MURPSetUserInfo.this, "信息提交成功！", 2000).show();
			
			// "1" records that the user info has been filled in before moving on to the main
			// screen.
			MURPSaveLoginData.Save_UserInfo(MURPSetUserInfo.this, "1");
			
			Intent it=new Intent(this,MURPMain.class);
			startActivity(it);
			finish();
		}
		else
		{
			Toast.makeText(MURPSetUserInfo.this, param[1].toString(), 2000).show();
		}
		
	}
}
