/*
 * Hosts the four tab activities in a TabHost and switches them from the bottom radio group.
 * onCreate first restores process-wide state in MURPMainService: the running service, the
 * application object and the user ids. A user whose info flag is "0" is sent to MURPSetUserInfo
 * and this screen finishes before any UI is built. Each instance joins MURPMainService.allActivity
 * until destroyed, and the back key calls promptExit instead of closing. The start tab comes from
 * a checkid extra, or from firstTab, which MURPMainAuto overrides.
 */
package murp.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 名称：主界面
 * 四个标签：教学安排、我的资讯、多彩生活、我的秘书；由底部单选按钮切换。
 */
@SuppressWarnings("deprecation")
public class MURPMain extends TabActivity implements OnCheckedChangeListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened in a fresh process (from a notification): the service, the map manager and the user come back first.
		if (!MURPMainService.isrun) {
			startService(new Intent(this, MURPMainService.class));
		}
		if (MURPMainService.appS == null) {
			MURPMainService.appS = (MURPApp) getApplication();
		}
		// While mcid still equals -2, both ids are reloaded from the saved login.
		if (MURPMainService.mcid == -2) {
			MURPMainService.mcid = MURPSaveLoginData.getDataMcid(this);
			MURPMainService.umcid = MURPSaveLoginData.getDataUMcid(this);
		}
		// The personal information is completed first.
		if ("0".equals(MURPSaveLoginData.get_UserInfo(this))) {
			startActivity(new Intent(this, MURPSetUserInfo.class));
			// Finishing and returning here skips the tabs and the allActivity registration for
			// this instance.
			finish();
			return;
		}
		MURPMainService.allActivity.add(this);
		setContentView(R.layout.maintab);
		((TextView) findViewById(R.id.main_title_date)).setText(new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date()));
		findViewById(R.id.main_title_set).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MURPMain.this, MURPSet.class));
			}
		});
		tabHost = getTabHost();
		// These tags must match the ones onCheckedChanged selects by.
		addTab("TabJXAP", MURPMenuEduPlan.class);
		addTab("TabWDZX", MURPMenuInformation.class);
		addTab("TabDCSH", MURPMenuOutLift.class);
		addTab("TabWDMS", MURPSecGroup.class);
		RadioGroup mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);
		String checkid = getIntent().getStringExtra("checkid");
		// checkid holds a radio button id as decimal text; a non-numeric value makes parseInt
		// throw.
		int check = checkid != null ? Integer.parseInt(checkid) : firstTab();
		// Checking a radio button is what moves the TabHost, through onCheckedChanged.
		mainRadio.check(check);
	}

	/** The tab shown when no checkid is given. */
	protected int firstTab() {
		return R.id.radio_button0;
	}

	private void addTab(String tag, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not listed leaves the current tab unchanged.
		if (checkedId == R.id.radio_button0) {
			tabHost.setCurrentTabByTag("TabJXAP");
		} else if (checkedId == R.id.radio_button1) {
			tabHost.setCurrentTabByTag("TabWDZX");
		} else if (checkedId == R.id.radio_button2) {
			tabHost.setCurrentTabByTag("TabDCSH");
		} else if (checkedId == R.id.radio_button3) {
			tabHost.setCurrentTabByTag("TabWDMS");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURPMainService.promptExit(this);
			// Returning true consumes the back key, so the activity is not closed by it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}
}
