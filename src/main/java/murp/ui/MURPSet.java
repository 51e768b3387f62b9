/*
 * Settings screen: it shows the stored login name, phone and nickname, and wires each row to log
 * its click through MURPClickSum and then either open another screen, show a dialog or hand a
 * MURPTask to MURPMainService. The reminder row turns a daily repeating AlarmManager broadcast to
 * MURPCallAlarm on or off, and keeps the on/off flag and chosen time through MURPSaveLocation.
 * Results from the service come back through refresh(): param[0] picks a REFRESH_* case and
 * param[1] is "true" on success. The activity adds itself to MURPMainService.allActivity in
 * onCreate and removes itself in onDestroy, and logout relies on that list to finish every
 * registered screen.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import co.fenvavex.pushclient.androidpn.NotificationService;

import java.util.Calendar;
import java.util.HashMap;

import murp.db.MURPClickSum;
import murp.db.MURPSQLiteHelper;
import murp.db.MURPSaveContent;
import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.db.MURPSaveSqliteTime;
import murp.logic.IMurpActivity;
import murp.logic.MURPCallAlarm;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPMyAdapter;
import murp.util.MURPProgressDialog;

/**
 * 设置界面
 */
public class MURPSet extends Activity implements IMurpActivity {
	/**
	 * Text box of the feedback dialog; it is reassigned each time that dialog is built and read by
	 * its confirm button.
	 */
	EditText etext;
	public Button btback;
	private TextView phoneView, nameView; // 手机号，昵称
	/**
	 * Rows of the settings layout; each gets its own click listener in onCreate.
	 */
	public RelativeLayout rlphone, rlopinion,
	// 意见反馈
			zhuxiao, tuichu, set,
			// 关于
			updatePass, updateEmail,
			// 更改密码
			SetOffOrOn,// 提示开关
			rlcache,// 清除缓存
			rlstatistics;// 数据统计

	/**
	 * Label of the reminder row; its text also serves as the toggle state, because the click
	 * handler checks whether it contains "开启".
	 */
	private TextView SettText;
	public MURPMyAdapter adapter;
	public int nowpage = 1;
	int num = 140;
	private NotificationManager messageNotificationManager;
	public MURPProgressDialog pd;
	/**
	 * Shared Calendar, used both to read the current time for the picker's default and to build
	 * the alarm trigger time.
	 */
	private Calendar c = Calendar.getInstance();
	/**
	 * Codes expected in param[0] of refresh(); REFRESH_FRIENDLIST is accepted but does nothing.
	 */
	public static final int REFRESH_FRIENDLIST = 39, REFRESH_PHONE = 40,
			REFRESH_SIGN = 50, REFRESH_FEEDBACK = 51;
	protected @Override
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.murpset);

		// 得到通知管理器
		messageNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 获取系统的Alarm服务的实例
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		/* 添加需要延时定时执行的事件执行响应的对任务方法 */
		Intent intent = new Intent();
		/* 通过MURPCallAlarm这个类来声明将要执行的对任务 */
		intent.setClass(MURPSet.this, MURPCallAlarm.class);
		/* 声明intent的执行方式为repeating(重复执行) */
		intent.setAction("repeating");
		/* 获取pendingIntent */
		PendingIntent pi = PendingIntent.getBroadcast(MURPSet.this, 0, intent, 0);
		btback = (Button) findViewById(R.id.murpsettuichu);

		// Back only finishes this activity; the other registered screens stay open.
		btback.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View arg0) {
				finish();
			}
		});

		// Index 0 of the saved login data is the login name, the same value that logout stores as
		// the last login name.
		String[] us = MURPSaveLoginData.getData(MURPSet.this);
		TextView tbox = (TextView) findViewById(R.id.murpsettextView3);
		tbox.setText(us[0]);
		phoneView = (TextView) findViewById(R.id.murpsettextView4);
		// Must run after phoneView is assigned, since getphone writes into it.
		getphone();
		rlphone = (RelativeLayout) findViewById(R.id.murpsetrelativeLayout5);
		rlphone.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				// Every row records a click under its own key before it acts.
				MURPClickSum.Insert_Click("modifyphone", MURPSet.this);
				Intent intent = new Intent(MURPSet.this, MURPUpdateTel.class);
				startActivity(intent);
			}
		});
		nameView = (TextView) findViewById(R.id.murpsettextView12);
		getName();
		rlopinion = (RelativeLayout) findViewById(R.id.murpsetrelativeLayout14);
		rlopinion.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("feedback", MURPSet.this);
				LayoutInflater inflater = (LayoutInflater) MURPSet.this
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.customeditsignature, null);
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						MURPSet.this);
				builder2.setView(view);
				etext = (EditText) view.findViewById(R.id.editText2);
				builder2.setTitle("意见反馈（200字以内）")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The input dialog is closed before validation, so on
										// empty input the user sees an error box and has to reopen
										// feedback to try again.
										dialog.cancel();
										String s = etext.getText().toString();
										// Only exactly empty text is rejected; text made of spaces
										// is sent as it is.
										if (s == null || s.equals("")) {
											AlertDialog.Builder box1 = new AlertDialog.Builder(
													MURPSet.this);
											box1.setMessage("输入不正确");
											box1.setNeutralButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
											box1.show();
										} else {
											// Only hands the task to MURPMainService; no
											// confirmation is shown from this listener.
											HashMap<String, String> tparam = new HashMap<String, String>();
											tparam.put("Feedback", etext
													.getText().toString());
											MURPTask task = new MURPTask(
													57,
													tparam);
											MURPMainService.newTask(task);
										}
									}
								}).create().show();
			}
		});
		rlcache = (RelativeLayout) findViewById(R.id.murpsetrelativeLayout23);
		rlcache.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("clearcache", MURPSet.this);
				AlertDialog.Builder box1 = new AlertDialog.Builder(MURPSet.this);
				box1.setMessage("是否\t清除缓存数据？");
				box1.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing runs four steps: stored reminder times, the cached
								// notification table, status-bar notifications 0, 1 and 2, and a
								// reset of MURPSecGroup's list.
								cleanSchoolInfo();
								cleanNotification();
								// 删除状态栏通知
								messageNotificationManager.cancel(2);
								messageNotificationManager.cancel(1);
								messageNotificationManager.cancel(0);
								MURPSecGroup.reIntList(MURPSet.this);
								Toast.makeText(MURPSet.this, "清除缓存数据成功！",
										2000).show();
							}
						});
				box1.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				box1.show();
			}
		});
		SettText = (TextView) findViewById(R.id.settext);
		// The label is rebuilt from persisted state on each create; only the stored string "false"
		// shows it as off, and any other value shows it as on with the saved time appended.
		if (MURPSaveLocation.getIsCreatTishi(MURPSet.this).equals("false")) {
			SettText.setText("秘书通知(已关闭)");
		} else {
			String str = MURPSaveLocation.get_Time(MURPSet.this);
			SettText.setText("秘书通知(已开启)" + str);
		}
		SetOffOrOn = (RelativeLayout) findViewById(R.id.setonoroff);
		SetOffOrOn.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("setnotice", MURPSet.this);
				// "开启" appears after index 0 in both "on" labels, "秘书通知(已开启)…" and "秘书通知每日…(已开启)",
				// and never in the off label, so a result > 0 means the reminder is currently on.
				if (SettText.getText().toString().indexOf("开启") > 0) {
					MURPSaveLocation.Save_IsCreatTishi(MURPSet.this, "false");
					SettText.setText("秘书通知(已关闭)");
					// Cancels any alarm registered with an equal PendingIntent (same target class,
					// "repeating" action and request code 0), so an alarm set on an earlier visit
					// to this screen is cancelled too.
					am.cancel(pi);
				} else {
					// The flag is saved as "true" only once a time is chosen. Dismissing the
					// picker leaves the notice off and keeps the old label.
					// 设置时间界面
					// 读系统时间
					c.setTimeInMillis(System.currentTimeMillis());
					// The picker opens at the current time in 24-hour mode.
					int mHour = c.get(Calendar.HOUR_OF_DAY);
					int mMinute = c.get(Calendar.MINUTE);
					new TimePickerDialog(MURPSet.this,
							new OnTimeSetListener() {
								public @Override
								void onTimeSet(TimePicker view, int hourOfDay,
										int minute) {
									// The trigger is built from today's date with the chosen hour
									// and minute and zero seconds, then moved one day ahead.
									// Example: picking 08:30 gives today 08:30 + 86,400,000 ms,
									// i.e. tomorrow 08:30, then every 86,400,000 ms; a time later
									// today also fires first tomorrow.
									c.setTimeInMillis(System
											.currentTimeMillis());
									// 小时
									c.set(Calendar.HOUR_OF_DAY, hourOfDay);
									// 分钟
									c.set(Calendar.MINUTE, minute);
									c.set(Calendar.SECOND, 0);
									c.set(Calendar.MILLISECOND, 0);
									// 从次日起每天重复提醒
									am.setRepeating(AlarmManager.RTC_WAKEUP, c
											.getTimeInMillis()
											+ (24 * 60 * 60 * 1000),
											24 * 60 * 60 * 1000, pi);
									// Uses a full-width colon; for example, 8 and 5 give "08：05".
									tmpS = format(hourOfDay) + "："
											+ format(minute);
									MURPSaveLocation.Save_IsCreatTishi(MURPSet.this, "true");
									MURPSaveLocation.Save_Time(MURPSet.this,
											tmpS);
									SettText.setText("秘书通知每日" + tmpS + "(已开启)");
								}
							}, mHour, mMinute, true).show();
				}
			}
		});

		zhuxiao = (RelativeLayout) findViewById(R.id.id3);
		zhuxiao.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("cancellation", MURPSet.this);
				View logoutV = LayoutInflater.from(MURPSet.this).inflate(
						R.layout.logoutdialog, null);
				AlertDialog.Builder ab = new AlertDialog.Builder(MURPSet.this);
				ab.setView(logoutV);
				ab.setPositiveButton(R.string.murpdismiss,
						new DialogInterface.OnClickListener() {
							public @Override
							void onClick(DialogInterface arg0, int arg1) {
								// The last login name must be saved before delData, because
								// getData afterwards no longer returns the current user.
								arg0.cancel();
								// 设置最近登陆者
								MURPSaveLocation.Save_LoginName(MURPSet.this,
										MURPSaveLoginData
												.getData(MURPSet.this)[0]);

								MURPSaveLoginData.delData(MURPSet.this);
								// Both ids in the service and in the saved login data are set to
								// the same -2, with the string fields blanked.
								MURPMainService.mcid =-2;
								MURPMainService.umcid =-2;
								MURPSaveLoginData.saveData(MURPSet.this,"","",
										-2, "", "", -2);

								// Stops the push notification service before the local caches are
								// cleared.
								Intent intent = NotificationService
										.getIntent();
								MURPSet.this.stopService(intent);
								// 清除秘书时间
								cleanSchoolInfo();
								// 清除通知缓存数据
								cleanNotification();
								// 清除数据库时间
								MURPSaveSqliteTime.clearSqliteTime(MURPSet.this);

								// The login screen is started first, and then every registered
								// activity, this one included, is finished.
								Intent it = new Intent(MURPSet.this,MURPLogin.class);
								startActivity(it);

								// Each pass finishes and removes entry 0, so the loop ends when
								// the list is empty; the later remove(this) in onDestroy then
								// finds this activity already gone.
								while (MURPMainService.allActivity.size()>0){
									MURPMainService.allActivity.get(0).finish();
									MURPMainService.allActivity.remove(MURPMainService.allActivity.get(0));
								}
							}
						});
				// A null listener means the back button only closes the dialog.
				ab.setNegativeButton(R.string.back, null);
				ab.show();
			}
		});
		tuichu = (RelativeLayout) findViewById(R.id.id4);
		tuichu.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("exit", MURPSet.this);
				// Exit confirmation and shutdown are handled by MURPMainService.
				MURPMainService.promptExit(MURPSet.this);
			}
		});

		updatePass = (RelativeLayout) findViewById(R.id.murpsetrelativeLayout7);
		updatePass.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("modifypassword", MURPSet.this);
				Intent intent = new Intent(MURPSet.this, MURPUpdatePass.class);
				startActivity(intent);
			}
		});

		updateEmail = (RelativeLayout) findViewById(R.id.murpsetrelativeLayout6);
		updateEmail.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View arg0) {
				MURPClickSum.Insert_Click("modifymail", MURPSet.this);
				Intent intent = new Intent(MURPSet.this, MURPUpdataEmail.class);
				startActivity(intent);
			}
		});

		set = (RelativeLayout) findViewById(R.id.murpset1);
		set.setOnClickListener(new OnClickListener() {
			public @Override
			void onClick(View v) {
				MURPClickSum.Insert_Click("about", MURPSet.this);
				Intent intent = new Intent(MURPSet.this, MURPOnthe.class);
				startActivity(intent);
			}
		});

		// Paired with the removal in onDestroy; logout finishes activities through this list.
		MURPMainService.allActivity.add(this);

	}

	/**
	 * Shared by clear-cache and logout; it erases the reminder times kept by MURPSaveContent.
	 */
	private void cleanSchoolInfo() {
		MURPSaveContent.ClearTime(MURPSet.this);
	}

	/**
	 * Opens a new helper on each call and deletes every row through ClearData.
	 */
	private void cleanNotification() {
		// 删除缓存中的通知列表
		// 打开数据库
		MURPSQLiteHelper sql = new MURPSQLiteHelper(MURPSet.this);
		// 删除全部数据
		sql.ClearData();
	}

	/**
	 * Also called again from refresh() after a successful signature update, to show the newly
	 * stored name.
	 */
	private void getName() {
		String text = MURPSaveContent.getName(MURPSet.this)[0].toString();
		if (!text.equals("") || text != "") {
			nameView.setText(text);
		}
	}

	/**
	 * Also called again from refresh() after a successful phone update, to show the newly stored
	 * number.
	 */
	private void getphone() {
		String text = MURPSaveContent.getPhone(MURPSet.this)[0].toString();
		if (!text.equals("") || text != "") {
			phoneView.setText(text);
		}
	}

	/**
	 * Pads to at least two digits: 7 gives "07", 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;

		if (s.length() == 1)
			s = "0" + s;
		return s; 
	}

	protected @Override
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends a crop request for a square 1:1 PNG scaled to 60×60, with the image returned in the
	 * result intent under request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置文件uri和类型
		intent.setDataAndType(uri, "image/png");
		// 允许裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		 // 照片大小
		intent.putExtra("outputX", 60);
		intent.putExtra("outputY", 60);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	public @Override
	void init() {

	}

	public @Override
	boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected @Override
	void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * Static, so the last formatted reminder time is shared across instances of this class.
	 */
	static String tmpS = "";
	public static int bid;
	/**
	 * Builds a new dialog on each call; param[1] is compared as text, so only "true" counts as
	 * success, and any other value follows the failure branch.
	 */
	public @Override
	void refresh(Object... param) {
		AlertDialog.Builder box1 = new AlertDialog.Builder(MURPSet.this);
		String str = "";
		switch ((Integer) param[0]) {
		case REFRESH_FRIENDLIST:
			break;
		case REFRESH_PHONE:
			box1.setMessage("新号码已经提交");
			// 成功
			if (param[1].toString().equals("true")) {
				box1.setNeutralButton("成功", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getphone();
						dialog.cancel();
					}
				});
				box1.show();
			}
			// 失败
			else {
				box1.setNeutralButton("失败", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				box1.show();
			}
			break;
		case REFRESH_SIGN:
			box1.setMessage("签名已经提交");
			// 成功
			if (param[1].toString().equals("true")) {
				box1.setNeutralButton("成功", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getName();
						dialog.cancel();
					}
				});
				box1.show();
			}
			// 失败
			else {
				box1.setNeutralButton("失败", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				box1.show();
			}
			break;
		case REFRESH_FEEDBACK:
			// Example: a result of "true" shows "意见提交成功".
			str = "意见提交";
			if (param[1].toString().equals("true")) {
				str += "成功";
			} else {
				str += "失败";
			}
			box1.setMessage(str);
			box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			box1.show();
			break;
		default:
			break;
		}
	}

}
