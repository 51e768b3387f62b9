/*
 * Lets the user change their phone number. The current number, the new number and its confirmation
 * must each pass CheckTel. The two new entries must be equal and must differ from the current one.
 * Only then is a MURPTask tagged REFRESH_UPDATETEL handed to MURPMainService.newTask, carrying the
 * mcid, both numbers and the password, under a progress dialog. The checks are nested, so only the
 * first one that fails shows a toast. refresh closes the dialog and finishes only when param[1]
 * reads "true".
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

public class MURPUpdateTel extends Activity implements IMurpActivity {

	private EditText TelTxt;
	private EditText newTelTxt;
	private EditText RenewTelTxt;
	private EditText pass;
	private Button btnOk;
	private Button btnCanle;
	private ProgressDialog pd;

	/**
	 * Task code attached to the update request built in btnOkClick.
	 */
	public static int REFRESH_UPDATETEL = 65;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatetel);
		findView();
		setListensers();
		MURPMainService.allActivity.add(this);
	}

	private void findView() {
		TelTxt = (EditText) findViewById(R.id.teltxt);
		newTelTxt = (EditText) findViewById(R.id.newteltxt);
		RenewTelTxt = (EditText) findViewById(R.id.renewteltxt);
		pass = (EditText) findViewById(R.id.telpass);
		btnOk = (Button) findViewById(R.id.telok);
		btnCanle = (Button) findViewById(R.id.telcanle);
	}

	private void setListensers() {
		btnOk.setOnClickListener(btnOkClick);
		btnCanle.setOnClickListener(btnCanleClick);
	}

	private View.OnClickListener btnOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String Tel = TelTxt.getText().toString().trim();
			String NewTel = newTelTxt.getText().toString().trim();
			String ReNewTel = RenewTelTxt.getText().toString().trim();
			String passTxt = pass.getText().toString().trim();

			// The current number must pass the same pattern, so a current number in an
			// unrecognised format blocks the update even when the new one is valid.
			if (CheckTel(Tel)) {
				if (CheckTel(NewTel) && CheckTel(ReNewTel)) {
					if (NewTel.equals(ReNewTel)) {
						if (!Tel.equals(NewTel)) {
							if (pd == null) {
								pd = new ProgressDialog(MURPUpdateTel.this);
							}
							pd.setMessage("正在修改用户手机号码");
							pd.show();
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("mcid",
									Integer.toString(MURPMainService.mcid));
							param.put("oldmphone", Tel);
							param.put("newmphone", NewTel);
							param.put("pass", passTxt);
							MURPTask task = new MURPTask(REFRESH_UPDATETEL,
									param);
							MURPMainService.newTask(task);
						} else {
							Toast.makeText(MURPUpdateTel.this, "新手机号码与原手机号码一致，请检查填写内容后再重试",
									2000).show();
						}
					} else {
						Toast.makeText(MURPUpdateTel.this, "新手机号码与确认手机号码不一致",
								2000).show();
					}
				} else {
					Toast
							.makeText(MURPUpdateTel.this,
									"新手机号码或确认手机号码格式错误", 2000).show();
				}
			} else {
				Toast.makeText(MURPUpdateTel.this, "原手机号码格式错误", 2000).show();
			}
		}
	};

	private View.OnClickListener btnCanleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	private boolean CheckTel(String Tel) {
		// Accepts an 11-digit mobile number starting 13, 15 or 18, such as "13812345678", or a
		// landline starting with 0. That is either a three-digit area code plus 8 digits, as in
		// "010-12345678", or a four-digit area code plus 7 or 8 digits, as in "0371-1234567". The
		// hyphen is optional, and a 1 to 4 digit extension may follow a further hyphen.
		Pattern p = Pattern
				.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
		Matcher m = p.matcher(Tel);
		return m.matches();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {
		pd.cancel();
		// Any other value in param[1] gets a generic failure toast, leaving the form open for
		// another attempt.
		if (param[1].toString().equals("true")) {
			Toast.makeText(this, "手机号码修改成功！", 2000).show();
			finish();
		} else {
			Toast.makeText(this, "手机号码修改失败,请检查填写内容后重试！", 2000).show();
		}

	}

}
