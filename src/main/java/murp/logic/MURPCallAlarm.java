/*
 * Broadcast receiver that posts a reminder notification which opens MURPLogo. It posts only when
 * the stored reminder flag reads "true", MURPMainService.isrun is false and a login username is
 * stored. The notification cancels itself when tapped. It uses the fixed id 10001, so a repeat
 * replaces the earlier one instead of adding another.
 */
package murp.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.ui.MURPLogo;
import murp.ui.R;

public class MURPCallAlarm extends BroadcastReceiver
{

	// 接受广播以后，发出提醒通知
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 判断是否开启提醒功能且主服务未运行
		if (MURPSaveLocation.getIsCreatTishi(context).equals("true")
				&& MURPMainService.isrun == false)
		{
			// 启动Notification消息通知
			
			
			Intent messageIntent;// Notification的灵魂所在
			messageIntent = new Intent(context, MURPLogo.class);
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than from an activity.
			messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			PendingIntent messagePendingIntent;
			Notification perNotification = new Notification(); // 消息内容构建
			
			perNotification.icon = R.drawable.icon;
			perNotification.tickerText = "口袋大学兜兜提示您：";
			perNotification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;// 消息提醒方式
			perNotification.flags = Notification.FLAG_AUTO_CANCEL;

			NotificationManager messageNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);// 获取消息通道

			// 获取登录数据
			String[] dataSt = MURPSaveLoginData.getData(context);
			// A missing or empty username means nobody is logged in, so nothing is shown.
			if (dataSt[0] == null || dataSt[0].equals(""))
			{

			} else
			{
				// The request code 10001 with flags 0 reuses any existing matching PendingIntent.
				messagePendingIntent = PendingIntent.getActivity(context,
						10001, messageIntent, 0);
				perNotification
						.setLatestEventInfo(
								context,
								dataSt[0].toString() + "您好,点击<我的秘书>",
								"看看明天的教学安排和学校通知哟",
								messagePendingIntent);
				// 发出信息
				messageNotificationManager.notify(10001, perNotification);
			}
		}
	}

}
