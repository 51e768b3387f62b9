/*
 * Lets the user change their password. The original, new and confirmation fields are checked in a
 * fixed order, and the first failed check shows a toast and stops. Once all checks pass, a
 * MURPTask with code 40 is handed to MURPMainService.newTask, carrying the saved username and both
 * passwords, while a progress dialog is shown. The activity stays in MURPMainService.allActivity
 * from onCreate to onDestroy. refresh acts only on results tagged REFRESH_LOGIN, closing the
 * dialog and reading an integer status from param[1].
 */
package murp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class MURPUpdatePass extends Activity implements IMurpActivity {

	private EditText pass;
	private EditText newpass;
	private EditText repass;
	private Button btnOk;
	private Button btnCanle;
	
	public ProgressDialog pd;
	
	/**
	 * Result tag that refresh switches on; the request itself is submitted with the literal code
	 * 40, not with this constant.
	 */
	public static final int REFRESH_LOGIN=6;
	
	public static final int TAG_update = 7;	
	
	public static final int TAG_updateactionpg = 81;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepass);
		findView();
		setListensers();
		MURPMainService.allActivity.add(this);
	}

	private void findView() {
		pass = (EditText) findViewById(R.id.userpass);
		newpass = (EditText) findViewById(R.id.newpass);
		repass = (EditText) findViewById(R.id.renewpass);
		btnOk = (Button) findViewById(R.id.btnok);
		btnCanle = (Button) findViewById(R.id.btncanle);
	}

	private void setListensers() {
		btnOk.setOnClickListener(btnOkClick);
		btnCanle.setOnClickListener(btnCanleClick);
	}

	private View.OnClickListener btnOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The original password is not trimmed while the new and confirmation values are, so
			// the equality check further down compares the raw original text against the trimmed
			// new one.
			String passString = pass.getText().toString();//原密码
			String newpassString = newpass.getText().toString().trim();//新密码
			String repassString = repass.getText().toString().trim();//确认密码
			if (passString.equals("")) {
				Toast.makeText(MURPUpdatePass.this, "原密码不能为空",
						2000).show();
				return;
			}
			if (newpassString.equals("") || repassString.equals("")) {
				Toast.makeText(MURPUpdatePass.this, "新密码或确认密码不能为空",
						2000).show();
				return;
			}
			// Requires at least six characters after trimming: "abc12" (5) is rejected, "abc123"
			// (6) passes.
			if (newpassString.length()<=5) {
				Toast.makeText(MURPUpdatePass.this, "密码长度必须大于6位",
						2000).show();
				return;
			}
			if (!newpassString.equals(repassString)) {
				Toast.makeText(MURPUpdatePass.this, "新密码与确认密码不一致",
						2000).show();
				return;
			}
			// Reached only after both new entries are known to be equal, so comparing the original
			// with one of them is enough.
			if(passString.equals(newpassString))
			{
				Toast.makeText(MURPUpdatePass.this, "新密码与原密码一致，请检查填写内容后再重试",
						2000).show();
				return;
			}
			if(pd==null)
			{
				pd = new ProgressDialog(MURPUpdatePass.this); 
			}
			pd.setMessage("密码正在修改中");
			pd.show();
			
			HashMap<String,String> param = new HashMap<String,String>();
			// The username is element 0 of the array returned by MURPSaveLoginData.getData for
			// this context.
			param.put("username", MURPSaveLoginData.getData(MURPUpdatePass.this)[0]);
			param.put("pass", passString);
			param.put("newpass", newpassString);
			MURPTask task = new MURPTask(40, param);
			MURPMainService.newTask(task);
		}
	};

	private View.OnClickListener btnCanleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private boolean CheckPass(String password) {
		String strPattern = "[\\da-zA-Z]*\\d+[a-zA-Z]+[\\da-zA-Z]*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(password);
		return m.matches();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case REFRESH_LOGIN:
			// Only -1 and -3 give failure messages and keep the screen open; every other status,
			// such as 0 or any positive value, counts as success and finishes.
			if (((Integer)param[1]) == -1) {
				pd.cancel();
				Toast.makeText(this, "密码修改失败,请检查填写内容后重试！", 2000).show();
			}
			else if(((Integer)param[1]) == -3)
			{
				pd.cancel();
				Toast.makeText(this, "登录验证服务升级中，请稍后再试", 2000).show();
			}
			else
			{
				pd.cancel();
				Toast.makeText(this, "密码修改成功", 2000).show();
				finish();
			}
			break;
		}
	}

}
