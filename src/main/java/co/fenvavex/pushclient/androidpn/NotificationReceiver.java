/*
 * Receives the SHOW_NOTIFICATION broadcasts that NotificationPacketListener sends. A to_close data
 * id only posts message 1 to closeAppHandler, which just logs. Any other id passes its extras to
 * notify, which builds a Notification from client_preferences and may show a toast. notify also
 * sends a RESULT IQ carrying the data id over the shared XMPP connection. When a chat with the
 * sender is open, it appends the message to the chat text through updateChatContentHandler. notify
 * reads closeAppContext, which is stored only in onReceive, so onReceive must run first.
 */
package co.fenvavex.pushclient.androidpn;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import org.jivesoftware.smack.packet.IQ;

/**
 * Broadcast receiver that handles push notification messages from the server.
 */
public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationReceiver.class);
	
	/**
	 * Overwritten on every onReceive call, then used by notify to read preferences and show
	 * toasts.
	 */
	private Context closeAppContext;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the receiver.
	 */
	private	Handler closeAppHandler = new Handler(){
		@Override  
        public void handleMessage(Message msg) {   
	        switch (msg.what){   
	        case 1:
	        {    
	        	System.out.println("NotificationReceiver-closeAppHandler 跳转到主页面");
	        	
	        	break;
	        }  
	        default:   
	            break;   
	        }  
	    }
	};
	
	//聊天界面的handler
	public Handler updateChatContentHandler = new Handler(){
		@Override  
        public void handleMessage(Message msg) {   
	        switch (msg.what){   
	        //  更新UI界面  
	        case 3:
	        {    
	        	// The time is shown from character 11 onward, so it must be at least 11 characters
	        	// long, or subSequence throws.
	        	String message = msg.getData().getString("message");
	        	String time = msg.getData().getString("time");
	        	// Appends a line with the peer's name, username and shortened time, then the
	        	// message, to the trimmed existing chat text.
	        	Constants.exitTextChatContent.setText(Constants.exitTextChatContent.getText().toString().trim()+"\n"+Constants.now_recv_name+"("+Constants.now_recv_username+") "+time.subSequence(11, time.length())+"\n"+message);
	        	break;
	        }  
	       
	        default:   
	            break;   
	        }  
	    }
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "onReceive()...");
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);
		closeAppContext = context;

		if ("co.fenvavex.pushclient.androidpn.SHOW_NOTIFICATION".equals(action)) {
			String notificationDataId = intent.getStringExtra("NOTIFICATION_DATA_ID");
			// Close requests stop here, since the listener has already started the logout task.
			if(notificationDataId.equals("to_close"))
			{
				closeAppHandler.sendEmptyMessage(1);
			}
			else
			{
			String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
			String notificationSendUsername = intent.getStringExtra("NOTIFICATION_SEND_USERNAME");
			String notificationSendName = intent.getStringExtra("NOTIFICATION_SEND_NAME");
			String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
			String notificationHaveImage = intent.getStringExtra("NOTIFICATION_HAVE_IMAGE");
			String notificationGps = intent.getStringExtra("NOTIFICATION_GPS");
			String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
			String notificationTime = intent.getStringExtra("NOTIFICATION_TIME");
			System.out.println("NotificationReceiver-onReceive 接收到新消息的事件响应");
			// Arguments go in the order data id, api key, sender username, sender name, message,
			// gps, uri and time.
			notify(notificationDataId,notificationApiKey,notificationSendUsername,notificationSendName,notificationMessage,notificationGps,notificationUri,notificationTime);
			}
		}
	}

	/**
	 * Sends a receipt for the notification, optionally shows a toast and
	 * updates the open chat window.
	 */
	public void notify(String notificationDataId, String apiKey,String sendUsername, String sendName,String message,String gps, String uri, String time) {
		Notification notification = new Notification();
		SharedPreferences sharedPrefs = closeAppContext.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);

		// Falls back to 0 if the client never stored an icon id.
		notification.icon = sharedPrefs.getInt("NOTIFICATION_ICON", 0);

		// Lights are always on. Sound and vibration default to on unless turned off in
		// preferences, while the toast below defaults to off.
		notification.defaults = Notification.DEFAULT_LIGHTS;

		// Sound
		if (sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// Vibrate
		if (sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// Popup toast
		if (sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false)) {
			Toast toast= Toast.makeText(closeAppContext, "来自"+sendName+"的信息\n"+message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		// 发送回执
		IQ result = new IQ() {
			public String getChildElementXML() {
				return null;
			}
		};
		Log.d("回执id",notificationDataId);
		result.setType(IQ.Type.RESULT);
		result.setPacketID(notificationDataId);
		result.setTo(Constants.login_username);
		// Any send failure, including an absent connection, is ignored so that the chat update
		// below still runs.
		try{
			Constants.xmppManager.getConnection().sendPacket(result);
		}catch(Exception e){}

		// 如果有聊天窗口打开了
		if(Constants.isChating && Constants.now_recv_username!=null
				&& sendUsername.equals(Constants.now_recv_username))
		{
			// The value 3 matches the case in updateChatContentHandler that changes the chat text
			// on that handler's thread.
			Message msg = new Message();
			msg.what = 3;
			Bundle bd = new Bundle();
			bd.putString("message", message);
			bd.putString("time", time);
			msg.setData(bd);
			updateChatContentHandler.sendMessage(msg);
		}
		else
		{
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = message;
			
		}
	
	}

}
