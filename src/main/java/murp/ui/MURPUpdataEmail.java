/*
 * Lets the user change their email address. The new address is typed twice, and both copies must
 * match the email pattern and each other. Then a progress dialog is shown and a MURPTask tagged
 * REFRESH_UPDATEEMAIL is handed to MURPMainService.newTask. The activity joins
 * MURPMainService.allActivity in onCreate and leaves it in onDestroy. refresh closes the dialog,
 * then finishes when param[1] reads "true" or otherwise shows that text.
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

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;

public class MURPUpdataEmail extends Activity implements IMurpActivity {

	private EditText newemaim;
	private EditText renewemaim;
	private EditText passtxt;
	private Button btnOk;
	private Button btnCanle;
	private ProgressDialog pd;
	/**
	 * Request code given to the MURPTask so the submitted task is tagged as an email update.
	 */
	public static final int REFRESH_UPDATEEMAIL=64;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateemail);
		findView();
		setListensers();
		MURPMainService.allActivity.add(this);
	}

	private void findView() {
		newemaim = (EditText) findViewById(R.id.newemailtxt);
		renewemaim = (EditText) findViewById(R.id.renewemailtxt);
		passtxt = (EditText) findViewById(R.id.emailpass);
		btnOk = (Button) findViewById(R.id.updateok);
		btnCanle = (Button) findViewById(R.id.updatecanle);
	}

	private void setListensers() {
		btnOk.setOnClickListener(btnOkClick);
		btnCanle.setOnClickListener(btnCanleClick);
	}

	private View.OnClickListener btnOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String newemaimString=newemaim.getText().toString().trim();
			String renewemaimString=renewemaim.getText().toString().trim();
			String passtxtString=passtxt.getText().toString().trim();
			if (CheckEmail(newemaimString)&&CheckEmail(renewemaimString)) {
				if (newemaimString.equals(renewemaimString)) {
					// The dialog is built once and reused, so repeated taps show the same dialog
					// instead of creating new ones.
					if (pd==null) {
						pd = new ProgressDialog(MURPUpdataEmail.this);
					}
					pd.setMessage("正在提交用户邮箱信息");
					pd.show();
					HashMap<String, String> param = new HashMap<String, String>();
					// The mcid value is read from the static MURPMainService.mcid at the moment of
					// the tap; the password is sent trimmed like the addresses.
					param.put("mcid", Integer.toString(MURPMainService.mcid));
					param.put("emaim", "");
					param.put("newemaim", newemaimString);
					param.put("pass", passtxtString);
					MURPTask task = new MURPTask(REFRESH_UPDATEEMAIL,param);
					MURPMainService.newTask(task);
				}
				else {
					Toast.makeText(MURPUpdataEmail.this, "新邮箱地址与确认邮箱地址不一致",
							2000).show();
				}
			}
			else {
				Toast.makeText(MURPUpdataEmail.this, "新邮箱地址或确认邮箱地址格式错误",
						2000).show();
			}
		}
	};

	private View.OnClickListener btnCanleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private boolean CheckEmail(String Email) {
		String strPattern = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(Email);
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
		// Only the exact text "true" in param[1] counts as success; any other value is shown to
		// the user as the message and the screen stays open.
		pd.cancel();
		if (param[1].toString().equals("true")) {
			Toast.makeText(MURPUpdataEmail.this, "邮箱修改成功！", 2000).show();
			finish();
		}
		else
		{
			Toast.makeText(MURPUpdataEmail.this, param[1].toString(),
					2000).show();
		}
	}

}
