/*
 * Handles packets arriving on the push connection, acting only on NotificationIQ packets whose
 * child XML carries the notification namespace. Each such packet's fields are first rebroadcast as
 * a SHOW_NOTIFICATION intent, which NotificationReceiver picks up. The data id then chooses the
 * local action. For "to_close", the client is marked offline and a MURPMainService task is queued.
 * Any other payload is deserialized as a SchoolExtensionPacket, and message type "1" is stored in
 * murp_messagecontentschool. That row is either saved with state 1 and followed by a refresh task
 * when MURPSecCustomContentOfU is on top, or saved with state 0 and announced in the status bar,
 * using the static SchoolInt as a counter.
 */
package co.fenvavex.pushclient.androidpn;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import murp.db.MURPSQLiteHelper;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.tools.SerializableObj;
import murp.ui.MURPSecCustomContentOfU;
import murp.ui.MURPSecGroup;
import murp.ui.R;
import murp.util.MURPProgressDialog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.velsalia.packet.SchoolExtensionPacket;

/**
 * This class notifies the receiver of incoming notifcation packets
 * asynchronously.
 */
public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;
	/**
	 * Number shown in the school notice text. It starts at 1 and rises after each posted notice.
	 * Being static, it is shared by every listener instance, and nothing in this class resets it.
	 */
	public static int SchoolInt = 1;
	Notification GroupNotification;
	Notification SchoolNotice;
	Notification perNotification;
	private NotificationManager messageNotificationManager;
	public MURPProgressDialog pd;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	/**
	 * Called by Smack for each packet routed to this listener. Packets of other types, and
	 * NotificationIQs without the namespace, are dropped silently.
	 */
	public void processPacket(Packet packet) {
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			if (notification.getChildElementXML().contains(
					"androidpn:iq:notification")) {
				String notificationMessage = notification.getMessage();
				String notificationDataId = notification.getDataId();
				String notificationApiKey = notification.getApiKey();
				String notificationSendUsername = notification.getSendUsername();
				String notificationSendName = notification.getSendName();
				String notificationHaveImage = notification.getHaveImage();
				String notificationGps = notification.getGps();
				String notificationUri = notification.getUri();
				String notificationTime = notification.getTime();
				
				Intent intent = new Intent(
						"co.fenvavex.pushclient.androidpn.SHOW_NOTIFICATION");
				intent.putExtra("NOTIFICATION_DATA_ID", notificationDataId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_SEND_USERNAME", notificationSendUsername);
				intent.putExtra("NOTIFICATION_SEND_NAME", notificationSendName);
				intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				
				intent.putExtra("NOTIFICATION_HAVE_IMAGE", notificationHaveImage);
				intent.putExtra("NOTIFICATION_GPS", notificationGps);
				intent.putExtra("NOTIFICATION_URI", notificationUri);
				intent.putExtra("NOTIFICATION_TIME", notificationTime);
				// The broadcast goes out before the to_close check, so the receiver also sees
				// close requests and filters them itself.
				xmppManager.getContext().sendBroadcast(intent);

				// The reserved data id to_close acts as a logout command. Its message text is
				// handed to the task under the LoginOut key.
				if (notificationDataId.equals("to_close")) {
					System.out.println(notificationMessage);
					// Cleared before the task is queued, so code reading Constants.isonline sees
					// the client as offline from this point on.
					Constants.isonline = false;
					HashMap<String, String> tparam = new HashMap<String, String>();
					tparam.put("LoginOut", notificationMessage);

					MURPMainService.newTask(new MURPTask(
							74, tparam));
					
				} else {
					System.out.println("收到内容 = "+notificationMessage);
					// Any other payload must be a serialized SchoolExtensionPacket string.
					// Payloads whose message type is not "1" need no further handling once the
					// broadcast has gone out.
					SchoolExtensionPacket sp= (SchoolExtensionPacket)SerializableObj.StringtoObj(notificationMessage);
					if(sp.getMsgType().equals("1"))
					{
						// Set before either branch, so the content screen shows this title whether
						// it is already open or opened from the notification.
						MURPSecCustomContentOfU.cname = "学校通知";
						MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(xmppManager.getContext());  
						// This handle serves the insert in whichever branch runs, and each branch
						// closes both the database and the helper right after inserting.
						SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();  
						// If MURPSecCustomContentOfU is already in front, the row is stored with
						// state 1 and the open screen is asked to reload through a task, so no
						// status-bar notice is posted.
						if(isInLauncherByTalk())
						{
							ContentValues values1 = new ContentValues(); 
							values1.put("conid", sp.getConid()); 
							values1.put("schoolcontent",sp.getContent()); 
							values1.put("mcid", sp.getMcid()); 
							values1.put("msgtype", sp.getMsgType());
							values1.put("phoneno", sp.getPhoneno());
							values1.put("sendtime", sp.getSendtime());
							values1.put("spname", sp.getSpname());
							values1.put("spno", sp.getSpno());
							values1.put("state", 1); 
							db.insert("murp_messagecontentschool", null, values1);
							values1.clear();
							
							db.close();
					        murpSQLiteHelper.close();
					        
							// The task carries the screen's current page and a fixed tomcid of
							// -101.
							HashMap<String, Integer> tparam = new HashMap<String, Integer>();
							tparam.put("nowpage", MURPSecCustomContentOfU.schoolnowpage);
							tparam.put("tomcid", -101);
							MURPMainService.newTask(new MURPTask(
									131, tparam));
						}
						else
						{
							// Otherwise the same row is stored with state 0, and the user is
							// alerted through the status bar.
							ContentValues values1 = new ContentValues(); 
							values1.put("conid", sp.getConid()); 
							values1.put("schoolcontent",sp.getContent()); 
							values1.put("mcid", sp.getMcid()); 
							values1.put("msgtype", sp.getMsgType());
							values1.put("phoneno", sp.getPhoneno());
							values1.put("sendtime", sp.getSendtime());
							values1.put("spname", sp.getSpname());
							values1.put("spno", sp.getSpno());
							values1.put("state", 0); 
							db.insert("murp_messagecontentschool", null, values1);
							values1.clear();
							
							db.close();
					        murpSQLiteHelper.close();
							MURPSecCustomContentOfU.cname = "学校通知";
							Intent messageIntent = new Intent(xmppManager.getContext(),MURPSecCustomContentOfU.class);
							// NEW_TASK is required when starting an activity from a non-activity
							// context such as this listener's. MULTIPLE_TASK lets a new task open
							// even if one already exists.
							messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							Bundle b = new Bundle();
							// Tells the opened screen which radio button to select, passing the
							// resource id as a string.
							b.putString("checkid", String.valueOf(R.id.radio_button3));
							messageIntent.putExtras(b);

							SchoolNotice = new Notification();
							SchoolNotice.icon = R.drawable.icon;
							SchoolNotice.tickerText = "口袋大学有新消息";
							SchoolNotice.defaults = Notification.DEFAULT_VIBRATE
									| Notification.DEFAULT_SOUND;
							SchoolNotice.flags = Notification.FLAG_AUTO_CANCEL;

							messageNotificationManager = (NotificationManager) xmppManager
									.getContext().getSystemService(
											Context.NOTIFICATION_SERVICE);
							
							// Uses the same fixed request code 2 every time. With flags 0, a
							// matching PendingIntent that already exists is returned as it is, and
							// its existing extras are kept.
							PendingIntent messagePendingIntent2 = PendingIntent
									.getActivity(xmppManager.getContext(), 2,
											messageIntent, 0);
							
							SchoolNotice.setLatestEventInfo(
									xmppManager.getContext(), "口袋大学新消息", "您有"+SchoolInt+"条学校通知,请及时查收！",
									messagePendingIntent2);
							// The fixed id 2 makes each new school notice replace the previous one
							// instead of stacking, while the text shows the running count.
							messageNotificationManager.notify(2, SchoolNotice);
							// Incremented after posting, so the first notice says 1, the second
							// says 2, and so on.
							SchoolInt++;
						}
						// Runs for every type "1" message, whichever branch stored it.
						MURPSecGroup.reList();
					}
				}
			}
		}
	}
	/**
	 * Returns true only when the top activity of the most recent task is MURPSecCustomContentOfU,
	 * comparing lowercased names. Any exception, such as an empty task list, leaves the result
	 * false.
	 */
	private boolean isInLauncherByTalk() {  
        boolean islauncher = false;  
        try {  
            ActivityManager am = (ActivityManager) xmppManager.getContext().getSystemService(  
                    Context.ACTIVITY_SERVICE);  
            // Asks for at most one entry, the most recent task.
            List<RunningTaskInfo> tasks = am.getRunningTasks(1);  
            String startActivity = tasks.get(0).topActivity.getClassName().trim().toLowerCase();  
            startActivity = startActivity.toLowerCase();  
            String path = "murp.ui.MURPSecCustomContentOfU".toLowerCase();  
            if (startActivity.equals(path)) {  
            	islauncher=true;  
            }  
        } catch (Exception e) {  
        }  
        return islauncher;  
    }  
	/**
	 * Performs the same foreground check as isInLauncherByTalk, but compares against
	 * murp.ui.MURPMenuNotice.
	 */
	private boolean isInLauncherByNotice() {  
        boolean islauncher = false;  
        try {  
            ActivityManager am = (ActivityManager) xmppManager.getContext().getSystemService(  
                    Context.ACTIVITY_SERVICE);  
            List<RunningTaskInfo> tasks = am.getRunningTasks(1);  
            String startActivity = tasks.get(0).topActivity.getClassName().trim().toLowerCase();  
            startActivity = startActivity.toLowerCase();  
            String path = "murp.ui.MURPMenuNotice".toLowerCase();  
            if (startActivity.equals(path)) {  
            	islauncher=true;  
            }  
        } catch (Exception e) {  
        }  
        return islauncher;  
    }  
	//检测服务有没有启动
	private void isInLauncherByService() {  
        
        // Scans up to 30 running services for MURPMainService by class name. It only prints
        // whether the service was found, returns nothing and swallows any failure.
        try {
        	String servicename = "murp.logic.MURPMainService";
        	boolean IsAlive=false;
        	 ActivityManager am = (ActivityManager) xmppManager.getContext().getSystemService(  
                     Context.ACTIVITY_SERVICE);  
        	 List<RunningServiceInfo> mServiceList  =  am.getRunningServices(30 );
        	 for(int i= 0 ;i < mServiceList.size(); i ++) { 
        		    if  (servicename.equals(mServiceList.get(i).service.getClassName()))  { 
        		       IsAlive=true ;
        		       break ; 
        		    } 
        	     } 
        	     if (IsAlive == false ) 
        	    	 System.out.println("主服务没有启动");
        	     else System.out.println("主服务已经启动");
        } catch (Exception e) {  
        }  
        
    }  
	private void isInLauncherByMsgService() {  
        
        // Performs the same scan for MURPAutoMegService, again just printing the result.
        try {
        	String servicename = "murp.logic.MURPAutoMegService";
        	boolean IsAlive=false;
        	 ActivityManager am = (ActivityManager) xmppManager.getContext().getSystemService(  
                     Context.ACTIVITY_SERVICE);  
        	 List<RunningServiceInfo> mServiceList  =  am.getRunningServices(30 );
        	 for(int i= 0 ;i < mServiceList.size(); i ++) { 
        		    if  (servicename.equals(mServiceList.get(i).service.getClassName()))  { 
        		       IsAlive=true ;
        		       break ; 
        		    } 
        	     } 
        	     if (IsAlive == false ) 
        	    	 System.out.println("MSG服务没有启动");
        	     else System.out.println("MSG服务已经启动");
        } catch (Exception e) {  
        }  
        
    }  
	/**
	 * Splits str at every occurrence of the literal separator and keeps empty pieces. For example,
	 * "a,,b" with "," finds commas at 1 and 2, adds "a" and then "" (substring 2 to 2), and
	 * finally adds "b". A string without the separator yields a one-element array holding the
	 * whole string.
	 */
	public String[] Tosplit(String str, String split) { 
		Vector<String> v = new Vector<String>(); 
		int idx = 0; 
		// start of the piece after the last separator found
		int start = 0; 
		idx = str.indexOf(split); 
		String temp = null; 
		// The loop ends when indexOf finds no further separator past the current start.
		while (idx < str.length() && idx != -1) { 
			temp = str.substring(start, idx); 
			v.addElement(temp); 
			idx = idx + split.length(); 
			start = idx; 
			idx = str.indexOf(split, idx); 
		} 
		// This last piece is always added, so a trailing separator produces a trailing empty
		// string.
		v.addElement(str.substring(start)); 
		String[] str1 = new String[v.size()]; 
				for (int i = 0; i < v.size(); i++) { 
					str1[i] = v.elementAt(i);
				}
				return str1; 
		}

}
