/*
 * Lets a user change the login name and password: the change button reads the five input fields,
 * fills blank new values from the old ones, shows a progress dialog and queues a task with the
 * four values on MURPMainService. The activity adds itself to MURPMainService.allActivity when
 * created and removes itself on destroy or on success. refresh then takes the result, closes the
 * dialog and either shows an error toast or opens MURPMain. The hardware back key goes to the
 * service's exit prompt, while the on-screen back button only closes this screen.
 */
package murp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAutoUpdate;
import murp.util.MURPNetState;

public class MURPloginalter extends Activity implements IMurpActivity {
	/**
	 * UI组件
	 */
	AutoCompleteTextView etUser, etUserNew;
	EditText etPass, etPassNew, etPassNewQR;
	/**
	 * 缓冲变量
	 */
	String etUserBox="", etUserNewBox="", etPassBox="", etPassNewBox="", etPassNewQRBox="";
	CheckBox ifRememberLogin;
	Button btlogin = null, btback = null;

	public static final int REFRESH_LOGIN = 6;

	// 以下是更新模块部分
	public MURPAutoUpdate tg = null; // 升级线程
	public static final int TAG_update = 7;
	public static final int TAG_updateactionpg = 81;
	
	public ProgressDialog pd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// 设置窗口
			setContentView(R.layout.loginalter);
		
			etUser = (AutoCompleteTextView) findViewById(R.id.altloginnametext);
			etUserNew = (AutoCompleteTextView) findViewById(R.id.altloginnametextn);
			etPass = (EditText) findViewById(R.id.altloginpasstext);
			etPassNew = (EditText)findViewById(R.id.altloginpasstextn);
			etPassNewQR = (EditText)findViewById(R.id.altloginpasstextnn);
			
			//设置按钮事件
			btlogin=(Button)findViewById(R.id.altloginbuttongo);
			btlogin.setOnClickListener(new Button.OnClickListener(){

				public void onClick(View v) {
					etUserBox = etUser.getText().toString();
					etUserNewBox = etUserNew.getText().toString();
					etPassBox = etPass.getText().toString();
					etPassNewBox = etPassNew.getText().toString();
					etPassNewQRBox = etPassNewQR.getText().toString();
					Log.d("backlog", "新密码:***/确认密码:***");
					// The new/confirm comparison comes first, so a mismatch is reported even when
					// the old name or password is empty, and two blank new fields count as equal.
					if(etPassNewBox.equals(etPassNewQRBox)){
						if (etUserBox.length() == 0 || etPassBox.length() == 0)
							Toast.makeText(MURPloginalter.this, "原用户名和密码需填写", 2000).show();
						else{
							// A blank new name keeps the old one, e.g. old "s01" and new "" send
							// usernew "s01".
							if(etUserNewBox.length() == 0){etUserNewBox = etUserBox;}
							// This is reached only when both new password fields are blank,
							// because they already matched. The old password is then sent as
							// "newpass".
							if(etPassNewBox.length() == 0){etPassNewBox = etPassBox;etPassNewQRBox = etPassBox;}
							// One dialog is created and then reused on later clicks; refresh
							// cancels it, so it must have been shown here before a result arrives.
							if (pd==null)
								pd = new ProgressDialog(MURPloginalter.this);
							pd.setMessage("登录信息正在修改中");
							pd.show();
							
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("username", etUserBox);
							param.put("pass", etPassBox);
							param.put("usernew", etUserNewBox);
							param.put("newpass", etPassNewBox);
							MURPTask task = new MURPTask(40,
									param);
							MURPMainService.newTask(task);
						}
					}else
						{Toast.makeText(MURPloginalter.this, "新密码与确认密码不同", 2000).show();}
				}
				
			});
			// This registration with the service is removed in onDestroy.
			MURPMainService.allActivity.add(this);

		    //检查网络
		    if(MURPNetState.checkNet(this) == false){ 
		        // finish() only asks for the screen to close, so the rest of the setup below still
		        // runs.
		        finish();
		     
		    }    
		    //返回按钮
		    btback=(Button)findViewById(R.id.altwidget109);
		    btback.setOnClickListener(new Button.OnClickListener() {         
	              public void onClick(View v) {
	            	  finish();
	            	}
	              });
	}

	//重载回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      
        // Returning true consumes the back key, so the activity is not closed by default and the
        // exit prompt decides instead.
        if(keyCode == KeyEvent.KEYCODE_BACK){//点击返回

            MURPMainService.promptExit(MURPloginalter.this);
            return true;
        }    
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
		case REFRESH_LOGIN:// 登录信息修改结果
			// param[1] must be an Integer: -1 means wrong old credentials, -3 means the check
			// service is being upgraded, and any other value, e.g. 0, is taken as success.
			int result = ((Integer) param[1]).intValue();
			if (result == -1) {
				pd.cancel();
				Toast.makeText(MURPloginalter.this, "原用户名或密码错误", 2000).show();
				break;
			} else if (result == -3) {
				pd.cancel();
				Toast.makeText(MURPloginalter.this, "登录验证服务升级中，请稍后再试", 2000)
						.show();
				break;
			} else{
				pd.cancel();
				Intent it = new Intent(MURPloginalter.this,
					MURPMain.class);
				startActivity(it);
				MURPMainService.allActivity.remove(this);
				finish();

			}
			
		}
	}

}
