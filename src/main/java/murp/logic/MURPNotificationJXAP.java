/*
 * Shows a once-a-day reminder notification when a broadcast arrives. It posts the notification
 * only if a user is saved, reminders are enabled, no time value is stored, the hour is between 7
 * and 22, and MURPMainService is not running. The notification opens MURPLogo, and today's day of
 * month is recorded so the same day is not reminded twice. A screen-dim wake lock is held from the
 * start of onReceive until the end.
 */
package murp.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.format.Time;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.ui.MURPLogo;
import murp.ui.R;

public class MURPNotificationJXAP extends BroadcastReceiver {
	private PowerManager.WakeLock murpWakeLock;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (murpWakeLock == null && context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            murpWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
                .getCanonicalName());
            murpWakeLock.acquire();
        }
        String[] save = MURPSaveLoginData.getData(context);

			if (!save[0].equals("")) {
				Time now = new Time();
				now.setToNow();
				String tishi = MURPSaveLocation.gettishi(context);
				String isCreat = MURPSaveLocation.get_Time(context);
				// now.hour > 6 && now.hour < 23 admits hours 7 through 22, so a broadcast at 06:59
				// or 23:00 posts nothing. Only monthDay is compared, so a stored "5" blocks the
				// 5th of any month until another day is stored.
				if (isCreat.equals("")
						&& MURPSaveLocation.getIsCreatTishi(context).equals(
								"true") && !tishi.equals(Integer.toString(now.monthDay))
						&& now.hour < 23 && now.hour > 6 && MURPMainService.isrun==false) {
					Intent messageIntent = new Intent(context,MURPLogo.class);
					messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					Notification perNotification = new Notification();
					perNotification.icon = R.drawable.icon;
					perNotification.tickerText = "口袋大学兜兜提示您：";
					perNotification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE; 
				    perNotification.flags = Notification.FLAG_AUTO_CANCEL;
					NotificationManager messageNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					String[] dataSt = MURPSaveLoginData.getData(context);
					// The same 10001 serves as the request code and the notification ID, so a new
					// reminder replaces any earlier one still shown.
					PendingIntent messagePendingIntent = PendingIntent.getActivity(context,10001, messageIntent, 0);
					perNotification.setLatestEventInfo(context,dataSt[0]
							.toString()
							+ "您好,"
							+ "点击<我的秘书>","看看明天的教学安排和学校通知哟",messagePendingIntent);
					messageNotificationManager.notify(10001, perNotification);
					MURPSaveLocation.Save_tishi(context, Integer.toString(now.monthDay));
				}
			}
			if (murpWakeLock != null && murpWakeLock.isHeld()) {
                murpWakeLock.release();
                murpWakeLock = null;
            }
		}
	}
