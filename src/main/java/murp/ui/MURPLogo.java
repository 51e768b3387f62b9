/*
 * Runs the splash screen, which also serves as the launcher shortcut's target. On creation it goes
 * full screen, starts the message service and MURPMainService, then finishes and deregisters every
 * activity in MURPMainService.allActivity before registering itself. A Runnable posted to the main
 * thread compares the stored update version with the installed versionCode: when an update is
 * pending and confirmed it shows an update dialog, otherwise it opens MURPMain for a positive
 * saved mcid and MURPLogin otherwise. Downloads report back through refresh with
 * TAG_updateactionpglogo, and refresh also routes REFRESH_LogoLogin results.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import co.fenvavex.pushclient.androidpn.ServiceManager;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.db.MURPSaveUpdatePath;
import murp.logic.IMurpActivity;
import murp.logic.MURPAutoMegService;
import murp.logic.MURPMainService;
import murp.util.MURPAutoUpdateLogo;
import murp.util.MURPNetState;
import murp.util.MURPVerCheck;

public class MURPLogo extends Activity implements IMurpActivity {
	/**
	 * Task type whose result in param[1] picks between the login screen (-3, -2) and the main
	 * screen.
	 */
	public static final int REFRESH_LogoLogin = 100;
	/**
	 * Task type the logo-screen download reports progress and status under.
	 */
	public static final int TAG_updateactionpglogo = 811;
	AlphaAnimation aa;
	ImageView iv;
	private NotificationManager messageNotificationManager;
	public ProgressDialog pd;
	public MURPAutoUpdateLogo tg = null;
	/**
	 * Stays at -2 until read from saved login data; only a value above 0 counts as a saved login.
	 */
	int mcid = -2;
	/**
	 * Public static copy of the last mcid read here, so other classes can see it.
	 */
	public static int help = -2;
	int umcid = -2;
	/**
	 * Holds the screen chosen by the routing, either MURPMain or MURPLogin.
	 */
	Intent itss=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The fullscreen flags are set before setContentView so the splash layout is drawn without
		// the status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (MURPAutoMegService.isrunmsg == false) {
			Intent itmsg = new Intent(MURPLogo.this, MURPAutoMegService.class);
			startService(itmsg);
		}
		messageNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		messageNotificationManager.cancel(10001);
		Intent it = new Intent(this, MURPMainService.class);
		startService(it);

		if ((MURPMainService.allActivity != null)
				&& (MURPMainService.allActivity.size() > 0)) {

			// The loop runs from the end so that remove(i - 1) never shifts an entry not yet
			// visited; with three entries it finishes indexes 2, 1 and 0, which leaves the list
			// empty before this screen is added.
			for (int i = MURPMainService.allActivity.size(); i > 0; i--) {

				MURPMainService.allActivity.get(i - 1).finish();
				MURPMainService.allActivity.remove(i - 1);

			}

		}
		MURPMainService.allActivity.add(this);
		setContentView(R.layout.logo);

		// delFile runs before the update check, ahead of any download the dialog could start.
		MURPAutoUpdateLogo.delFile(this);

		// hasShortcut reads the marker createDeskShortCut saves, so the install broadcast is only
		// sent while that marker is empty.
		if(hasShortcut()==false)
		{
			createDeskShortCut();   //创建应用程序快捷方式图标
		}
		// With a delay of 0 the check still runs only after onCreate returns, once the layout is
		// set.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

	   			try {
	   				
	   				// For example, a stored version 12 against an installed versionCode 10 can
	   				// lead to the dialog, while a stored 10 routes straight on.
	   				int verfuture = MURPSaveUpdatePath.getUpdateVer(MURPLogo.this);
			    	int vernow = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			    	String Islv=MURPSaveUpdatePath.getIsupdata(MURPLogo.this);
					
					// Offer the update only when the stored version code is above the installed
					// one, a network is up and the live check confirms it. Otherwise route
					// straight on.
					if (verfuture > vernow && MURPNetState.checkNet(MURPLogo.this) && MURPVerCheck.VerCheck(MURPLogo.this) > 0) {
						// 需要升级
						final int murp_size = MURPSaveUpdatePath.getUpdateSize(MURPLogo.this);
						// The size is shown in the message with a "k" suffix; both it and the path
						// are final so the button listener can use them.
						final String path = MURPSaveUpdatePath.getUpdatePath(MURPLogo.this);
						
						AlertDialog.Builder ab = new AlertDialog.Builder(
								MURPLogo.this);
						ab.setTitle(R.string.ver_update);
						String message = "口袋大学新版本号:" + verfuture + "\n升级文件大小:" + murp_size
								+ "k\n";
						
						// A forced update stops the push ServiceManager and the message service
						// and offers no cancel button.
						if (Islv.equals("True")) {
							message += "\n此次版本更新必须升级!"+"\n此次更新内容："+MURPVerCheck.LvInfo;
							ServiceManager serviceManager = new ServiceManager(
									MURPLogo.this);
							serviceManager.stopService();
							if (MURPAutoMegService.isrunmsg == true) {
								Intent it = new Intent(MURPLogo.this, MURPAutoMegService.class);
								stopService(it);
							}
						}else {
							message += "此次更新内容："+MURPVerCheck.LvInfo;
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
						if (!Islv.equals("True")) {

							ab.setNegativeButton(
									R.string.ver_updatecancelbtn,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											dialog.cancel();
												
												// Cancelling routes like the normal path but does
												// not start the push or message service.
												mcid = MURPSaveLoginData.getDataMcid(MURPLogo.this);
												help = mcid;
												if (mcid > 0) {
										        itss = new Intent(MURPLogo.this,
												MURPMain.class);
										        MURPMainService.mcid = mcid;
										        umcid=MURPSaveLoginData
												.getDataUMcid(MURPLogo.this);
												MURPMainService.umcid = umcid;
												
											} else {
												itss = new Intent(MURPLogo.this,
														MURPLogin.class);
											}
												
											startActivity(itss);
											MURPMainService.allActivity
													.remove(MURPLogo.this);
											finish();
										}
									});
						}
						 
						ab.setPositiveButton(R.string.ver_updatebtn,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// Download the saved package; progress comes back through refresh(811).
										pd = new ProgressDialog(MURPLogo.this);
										pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										pd.setMessage("正在下载升级文件");
										pd.setCancelable(false);
										pd.show();
										tg = new MURPAutoUpdateLogo();
										// The stored path and size are passed to the logo-screen
										// downloader, whose progress arrives as
										// refresh(TAG_updateactionpglogo, value).
										tg.doDownloadTheFile(MURPLogo.this, path, murp_size);

									}
								});
						
						ab.create().show();
					}else {
						
						// A saved mcid of, say, 5 copies mcid and umcid into MURPMainService,
						// starts the push and message services and opens MURPMain; -2 or 0 opens
						// MURPLogin.
						mcid = MURPSaveLoginData.getDataMcid(MURPLogo.this);
						help = mcid;
						if (mcid > 0) {
					        itss = new Intent(MURPLogo.this,
							MURPMain.class);
					        MURPMainService.mcid = mcid;
					        umcid = MURPSaveLoginData
							.getDataUMcid(MURPLogo.this);
							MURPMainService.umcid = umcid;
							ServiceManager serviceManager = new ServiceManager(
									MURPLogo.this);
							serviceManager.setNotificationIcon(R.drawable.icon);
							serviceManager.startService();
					          if (MURPAutoMegService.isrunmsg == false) {
					  			Intent itmsg = new Intent(MURPLogo.this, MURPAutoMegService.class);
					  			startService(itmsg);
					  		}
							
						} else {
							
							itss = new Intent(MURPLogo.this,
									MURPLogin.class);
						}
					startActivity(itss);
					// Removing this screen from the shared list before finish keeps the list from
					// holding a finished activity.
					MURPMainService.allActivity.remove(MURPLogo.this);
					finish();
				}
					
					
				} catch (Exception e) {
				}

			}
		}, 0);

	}


	/**
	 * Any non-empty first element, such as the "Create" marker, counts as an existing shortcut.
	 */
	private boolean hasShortcut()
	{
		Object[] IsCreate = MURPSaveLocation.getIsCreate(MURPLogo.this);
		if(IsCreate[0].toString().equals(""))
		{
			return false;	
		}
		else {
			return true;
			}	
		
	}

	/**
	 * Broadcasts the launcher's install-shortcut action with no duplicates, the app name, the icon
	 * and a MAIN/LAUNCHER intent for MURPLogo, then saves the "Create" marker that hasShortcut
	 * checks.
	 */
	public void createDeskShortCut() {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		//是否可以有多个快捷方式的副本
		shortcutIntent.putExtra("duplicate", false);
		//快捷方式的标题
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		//快捷方式的图标
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent launchIntent=new Intent(getApplicationContext(), MURPLogo.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
		//快捷方式的动作
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,launchIntent);
		sendBroadcast(shortcutIntent);
		MURPSaveLocation.SaveIsCreate(MURPLogo.this, "Create");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to promptExit, as on the login screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURPMainService.promptExit(this);
			
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}

	
	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

				
       switch ((Integer) param[0]) {
		case REFRESH_LogoLogin:
			switch ((Integer) param[1]) {
			// Codes -3 and -2 fall through to the login screen; every other result starts the
			// services and opens MURPMain.
			case -3:
			case -2:
				Intent itss = new Intent(this, MURPLogin.class);
				startActivity(itss);
				MURPMainService.allActivity.remove(this);
				finish();
				break;
			default:
				if (MURPAutoMegService.isrunmsg == false) {
					Intent itmsg = new Intent(MURPLogo.this, MURPAutoMegService.class);
					startService(itmsg);
				}
				ServiceManager serviceManager = new ServiceManager(this);
				serviceManager.setNotificationIcon(R.drawable.icon);
				serviceManager.startService();
				Intent it = new Intent(this, MURPMain.class);
				startActivity(it);
				MURPMainService.allActivity.remove(this);
				finish();
				break;
			}

			break;
		case TAG_updateactionpglogo:

			// This uses the same progress and status mapping as the login screen's download
			// handler.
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
		
		default:
			break;
		}
	}

}
