/*
 * Shows the installed version name on the about screen and stays in MURPMainService.allActivity
 * while alive.
 */
package murp.ui;

import murp.logic.MURPMainService;
import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 名称：关于
 */
public class MURPOnthe extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onthe);
		try {
			// If the lookup throws, the version line keeps the text from the layout.
			String ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.murpvertext)).setText("版本：" + ver);
		} catch (NameNotFoundException e) {
		}
		MURPMainService.allActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}
}
