/*
 * Runs the login screen: it fills in saved credentials or the last login name, and if a network is
 * up it queues a version-check task on creation. Pressing login queues a REFRESH_LOGIN task with
 * the typed user and password through MURPMainService while the shared ProgressDialog pd is shown.
 * Results come back through refresh, with the task type in param[0] and the result in param[1]. A
 * successful login starts the message and push services, opens MURPMain and deregisters this
 * activity before finishing. Accepting an update swaps pd for a horizontal progress dialog that
 * download progress updates.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import co.fenvavex.pushclient.androidpn.ServiceManager;

import java.util.HashMap;

import murp.db.MURPSaveContent;
import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.logic.IMurpActivity;
import murp.logic.MURPAutoMegService;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAutoUpdate;
import murp.util.MURPNetState;
import murp.util.MURPVerCheck;

/**
 * 
 * @说明 登录类
 * 
 */
public class MURPLogin extends Activity implements IMurpActivity {

	/**
	 * Task type of a login request; refresh gets it back as param[0], with the server's result
	 * code in param[1].
	 */
	public static final int REFRESH_LOGIN = 6;
	public static final int TAG_update = 7;
	/**
	 * Task type the download reports under; refresh treats a positive param[1] as progress and a
	 * few negative values as status messages.
	 */
	public static final int TAG_updateactionpg = 81;
	Button btlogin;
	Button btnfindpass;
	CheckBox ifRememberLogin;
	/**
	 * pd is shared by the version check, login and download, and refresh cancels it for each
	 * result; every task is queued only after pd has been created, so refresh never meets a null
	 * dialog.
	 */
	public ProgressDialog pd;
	public MURPAutoUpdate tg = null;
	EditText etUser;
	EditText etPass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUser = (EditText)findViewById(R.id.loginnametext);
		etPass = (EditText)findViewById(R.id.loginpasstext);
		btlogin = (Button) findViewById(R.id.loginbuttongo);
		btlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check compares against the empty string only, so a field of spaces still
				// reaches the server.
				if (etUser.getText().toString().equals("")
						|| etPass.getText().toString().equals("")) {
					Toast.makeText(MURPLogin.this, "用户名或密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// If the version check already created pd, it is reused with a new message.
					if (pd == null) {
						pd = new ProgressDialog(MURPLogin.this);
					}
					pd.setMessage("正在登录");
					pd.show();
					// The map keys "user" and "pass" are what the queued task carries; the answer
					// arrives later as refresh(REFRESH_LOGIN, code).
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("user", etUser.getText().toString());
					param.put("pass", etPass.getText().toString());
					MURPTask task = new MURPTask(REFRESH_LOGIN, param);
					MURPMainService.newTask(task);

				}
			}

		});
		btnfindpass = (Button) findViewById(R.id.findpass);
		btnfindpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://murp.example/m/");
				intent.setData(content_url);
				// Any browser on the device may open the page.
				MURPLogin.this.startActivity(intent);
			}

		});
		// Registering in the shared list lets MURPLogo's cleanup loop finish this screen; a
		// successful login removes it again.
		MURPMainService.allActivity.add(this);
		String[] user = MURPSaveLoginData.getData(this);
		String loginName=MURPSaveLocation.get_LoginName(this);
		// Both saved fields must be non-empty to fill both boxes; for example, a saved user with
		// an empty password falls back to filling only the stored login name, if there is one.
		if (!user[0].equals("") && !user[1].equals("")) {
			etUser.setText(user[0]);
			etPass.setText(user[1]);
		} else if(!loginName.equals("")){
			etUser.setText(loginName);
		}
		// The task carries this activity under "activityobject" and its result returns as
		// refresh(TAG_update, ...); with no network only the error alert is shown and pd stays
		// null.
		if (MURPNetState.checkNet(this)) {
			if (pd == null) {
				pd = new ProgressDialog(this);
			}
			pd.setMessage("正在验证口袋大学版本");
			pd.show();

			HashMap<String, Context> tparam = new HashMap<String, Context>();
			tparam.put("activityobject", this);
			MURPTask task = new MURPTask(TAG_update, tparam);
			MURPMainService.newTask(task);
		} else {
			MURPMainService.AlertNetError(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to promptExit instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURPMainService.promptExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {
	}

	/**
	 * @param param
	 *            param[0] 为任务类型，param[1] 为结果
	 */
	@Override
	public void refresh(Object... param) {
		// Callers must pass boxed Integers, since both params are cast; -100 is a general failure
		// that reports a failed login.
		switch ((Integer) param[0]) {
		case -100:
			pd.cancel();
			Toast.makeText(MURPLogin.this, "登录失败", 2000).show();
			break;
		case REFRESH_LOGIN:
			// Only -3, -2 and -1 are errors, each with its own message; any other code counts as
			// success.
			switch ((Integer) param[1]) {
			case -3:
				pd.cancel();
				Toast.makeText(MURPLogin.this, "您是学生，请下载登录相应的版本！", 2000).show();
				break;
			case -2:
				pd.cancel();
				Toast.makeText(MURPLogin.this, "用户名或密码错误！", 2000).show();
				break;
			case -1:
				pd.cancel();
				Toast.makeText(MURPLogin.this, "登录验证服务升级中，请稍后再试", 2000).show();
				break;
			default:
				pd.cancel();
				// The message service is started only when its static isrunmsg flag is false.
				if (!MURPAutoMegService.isrunmsg) {
					Intent itmsg = new Intent(MURPLogin.this, MURPAutoMegService.class);
					startService(itmsg);
				}
				ServiceManager serviceManager = new ServiceManager(this);
				serviceManager.setNotificationIcon(R.drawable.icon);
				serviceManager.startService();
				
				Intent it = new Intent(this, MURPMain.class);
				startActivity(it);
				// The activity is removed from the shared list before finish so the list never
				// holds a finished screen; the keyboard is then hidden using the password field's
				// window token.
				MURPMainService.allActivity.remove(this);
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPass.getWindowToken(), 0);
				break;
			}

			break;
		case TAG_updateactionpg:

			// Values other than a positive number and the five listed codes leave the dialog
			// unchanged.
			if ((Integer) param[1] > 0) {
				pd.setProgress((Integer) param[1]);
			} else if ((Integer) param[1] == -200) {
				pd.setMessage("下载成功，正在准备升级");
			} else if ((Integer) param[1] == -2000) {
				pd.setMessage("下载不成功");
			} else if ((Integer) param[1] == -3000) {
				pd.setMessage("下载失败");
			} else if ((Integer) param[1] == -4000) {
				pd.setMessage("升级文件正在维护中");
			} else if ((Integer) param[1] == -1000) {
				pd.setMessage("升级服务器正在维护中");
			}
			break;
		case TAG_update:
			int Ver = 0;
			if ((Integer) param[0] > 0) {

				pd.cancel();
				// A VerCheck result of 1 means an update is offered, and 0 saves Stringinfo as a
				// prompt; any other value does nothing more.
				Ver = MURPVerCheck.VerCheck(this);
				if (Ver == 1) { // 需要升级
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setTitle("更新内容");
					String message = "";
					// When IsLv is "True" the update is forced: the note is appended and no cancel
					// button is added, while setCancelable(false) and the SEARCH-key listener keep
					// the dialog from being dismissed without a choice.
					if (MURPVerCheck.IsLv.equals("True")) {
						message = MURPVerCheck.LvInfo + "\n此次版本更新必须升级！";
					} else {
						message = MURPVerCheck.LvInfo;
					}
					ab.setMessage(message);
					ab.setCancelable(false);
					ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH)
								return true;
							return false;
						}
					});
					if (!MURPVerCheck.IsLv.equals("True")) {
						ab.setNegativeButton(R.string.ver_updatecancelbtn,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										dialog.cancel();
									}
								});
					}

					ab.setPositiveButton(R.string.ver_updatebtn,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Download the package; progress comes back through refresh(81).
									pd = new ProgressDialog(MURPLogin.this);
									// The new dialog is horizontal and cannot be cancelled, so the
									// user waits until the download reports a final status.
									pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									pd.setMessage("正在下载升级文件");
									pd.setCancelable(false);
									pd.show();
									tg = new MURPAutoUpdate();
									tg.doDownloadTheFile(MURPLogin.this);
								}
							});

					ab.create().show();
				} else if (Ver == 0) {

					MURPSaveContent.savePrompt(this, MURPVerCheck.Stringinfo);
					pd.cancel();
				}
			} else {
				pd.cancel();
			}
			break;
		default:
			break;
		}
	}
}
