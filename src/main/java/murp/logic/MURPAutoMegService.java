/*
 * Service whose creation schedules two repeating wake-up alarms, and whose destruction cancels
 * both. One broadcasts to MURPNotification every 2 minutes starting now. The other broadcasts to
 * MURPNotificationJXAP every 12 hours starting 10 seconds later. The static isrunmsg is true from
 * onCreate until onDestroy, so other code can tell whether the service is alive. Binding is not
 * supported, since onBind returns null.
 */
package murp.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MURPAutoMegService extends Service
{
	private Intent messageIntent=null;
	private Intent messageIntentJXAP=null;
	public static boolean isrunmsg;
	private AlarmManager murpam=null;
	private PendingIntent messagePendingIntent=null;
	
	private AlarmManager murpamjxap=null;
	private PendingIntent messagePendingIntentJXAP=null;	

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	//开启
	@Override
	public void onCreate()
	{
		super.onCreate();
		isrunmsg=true;
		messageIntent=new Intent(this,MURPNotification.class);
		// 2*60*1000 below is 120,000 ms, so this fires every two minutes and waks the device
		// because RTC_WAKEUP is used.
		messagePendingIntent=PendingIntent.getBroadcast(this, 0, messageIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		murpam=(AlarmManager) getSystemService(ALARM_SERVICE);
		//定时开启消息提醒广播实现
		murpam.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2*60*1000,
				messagePendingIntent);
		
		
		
		//定时开启for教学安排
		messageIntentJXAP=new Intent(this,MURPNotificationJXAP.class);
		messagePendingIntentJXAP=PendingIntent.getBroadcast(this, 0, messageIntentJXAP,PendingIntent.FLAG_CANCEL_CURRENT);
		murpamjxap=(AlarmManager) getSystemService(ALARM_SERVICE);
		//定时开启消息提醒广播实现
		murpamjxap.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10*1000, 12*60*60*1000,
				messagePendingIntentJXAP);
		

	}
	
	//销毁
	@Override
	public void onDestroy()
	{
		isrunmsg=false;	
		
		
		Intent i = new Intent(this,MURPNotification.class);
		// Cancellation works because this new PendingIntent targets the same class with request
		// code 0, matching the one the alarm was scheduled with.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		murpam.cancel(sender);

		

		
		Intent ijxap = new Intent(this,MURPNotificationJXAP.class);
		PendingIntent senderjxap = PendingIntent.getBroadcast(this, 0, ijxap, PendingIntent.FLAG_CANCEL_CURRENT);
		// Cancels the second alarm by the same matching rule.
		murpamjxap.cancel(senderjxap);
		

		
        super.onDestroy();
	}

}
