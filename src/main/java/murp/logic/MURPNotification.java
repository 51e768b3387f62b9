/*
 * Keeps a background session alive on each broadcast it receives. It takes a screen-dim wake lock,
 * and when the network is up it restores the saved user IDs into MURPMainService, starts or stops
 * the push and message services to match the login state, and keeps the XMPP link connected. The
 * static index counts handled broadcasts; on every 45th it hands off to run() on a new thread,
 * which checks for a new version on every 720th count and uploads the local click tally. Every
 * path ends in releaseWakeLock(), which frees the lock and also advances index.
 */
package murp.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.ServiceManager;

import java.util.Date;

import murp.db.MURPClickSum;
import murp.db.MURPSaveContent;
import murp.db.MURPSaveLoginData;
import murp.db.MURPSaveUpdatePath;
import murp.ui.R;
import murp.util.MURPClickSet;
import murp.util.MURPNetState;
import murp.util.MURPVerCheck;
import murp.util.MURPVerGetHttp;

public class MURPNotification extends BroadcastReceiver implements Runnable {
	private PowerManager.WakeLock murpWakeLock;
    private ServiceManager serviceManager;
    private Context con;
    private int mcid;
    private Object[] timeinfo;
    /**
     * Static, so once the first logged-in broadcast has started the push service it stays true for
     * the rest of the process, and later broadcasts only keep the existing connection alive.
     */
    public static boolean Isupdata=false;
    private long LongTime;
    private Date time;
    @Override
    public void onReceive(Context arg0, Intent arg1) {
    	con = arg0;
    	acquireWakeLock();
    	if(MURPNetState.checkNet(con)){
    		// -2 marks that no user is logged in. If memory has lost the IDs but storage still
    		// holds them, they are copied back. If both say -2, the push and message services are
    		// stopped. Any other case starts them when the message service is not already running.
    		if (MURPMainService.umcid == -2 && MURPSaveLoginData.getDataUMcid(con) > -2) {
    			MURPMainService.umcid =  MURPSaveLoginData.getDataUMcid(con); 
    			MURPMainService.mcid = MURPSaveLoginData.getDataMcid(con);
    		} else if(MURPMainService.umcid == -2 && MURPSaveLoginData.getDataUMcid(con) == -2){
    			serviceManager = new ServiceManager(con);
			    serviceManager.stopService();
			    if(MURPAutoMegService.isrunmsg){
		   	 	   Intent it = new Intent(con, MURPAutoMegService.class);
		   	 	   con.stopService(it);
		   	 	}
			} else {
				if(MURPAutoMegService.isrunmsg == false){
		   	 	    Intent itmsg = new Intent(con, MURPAutoMegService.class);
		   	 	    con.startService(itmsg); // 启动消息服务
		   	 	    ServiceManager serviceManager = new ServiceManager(con);
				    serviceManager.setNotificationIcon(R.drawable.icon);
				    serviceManager.startService();
			 	}
			}
			if (MURPMainService.umcid != -2 && !Isupdata) {
				Isupdata = true;
				serviceManager = new ServiceManager(con);
			    serviceManager.setNotificationIcon(R.drawable.icon);
			    serviceManager.startService();
			} else if(MURPMainService.umcid != -2 && Constants.xmppManager != null && Constants.xmppManager.isConnected()){
				Constants.xmppManager.wakeLockTask();
			} else if(Constants.isonline && Constants.xmppManager != null && !Constants.xmppManager.isConnected()){
				Log.i("错误！！！！！！！！！！！！！！！！","心跳数据不发送！重新连接");
				Constants.xmppManager.connect();//心跳没发送就重新连接
			}
			System.out.println("-------------------------- index = "+index);
			// index goes up once per broadcast, so the thread runs on counts 0, 45, 90 and so on.
			// The thread releases the wake lock itself, which is why only the else branch releases
			// it here.
			if (index%45 == 0 && mcid >= 0) {
		        tNoti = new Thread(this);
				tNoti.start();
		    } else {
		    	releaseWakeLock();
		    }
    	} else {
    		releaseWakeLock();
    	}
    }
   
	private static int index = 0;
    Thread tNoti = null;
    
	public void run() {
		//检测新版本
		if(index%720 == 0){
			int vercheck = MURPVerCheck.VerCheck(con);
			
			if(vercheck > 0){
				MURPVerGetHttp.VerGetHttp(con);
				MURPSaveUpdatePath.SaveUpdatePath(con,MURPVerGetHttp.http,MURPVerCheck.LvNum,MURPVerGetHttp.size);
				MURPSaveUpdatePath.SaveIsupdata(con,MURPVerCheck.IsLv);
			} else if(vercheck == 0){
				MURPSaveContent.savePrompt(con, MURPVerCheck.Stringinfo);
			}
			// Reset before releaseWakeLock() adds one, so after a version check the count restarts
			// at 1 and the next check falls when it again reaches 720.
			index = 0;
		}
		
		//检测距上次上传点击统计的天数，超过则上传
		timeinfo = MURPSaveContent.getSetTime(con);
		LongTime = Long.parseLong(timeinfo[0].toString());
		time = new Date();
		
		System.out.println("---------------LongTime = "+LongTime);
		System.out.println("---------------(time.getTime()  = "+time.getTime());
		System.out.println("---------------(time.getTime() - LongTime)/86400000 = "+(time.getTime() - LongTime)/(24 * 60 * 60 * 1000));
		
		// Integer division by one day means the upload waits for two whole days: 47 hours gives 1
		// and is skipped, 48 hours gives 2 and uploads. A stored time of 0 uploads at once.
		if(LongTime == 0 || (time.getTime() - LongTime)/(24 * 60 * 60 * 1000) > 1){
			System.out.println("---------------上传点击次数 = "+MURPClickSum.Count_Click(con));
			boolean Isclear = MURPClickSet.ClickSet(con, MURPSaveLoginData.getDataMcid(con), MURPClickSum.Count_Click(con));
			// Only a successful upload moves the stored time forward and clears the tally, so a
			// failed upload is tried again on the next run.
			if(Isclear){
				//上传成功， 将最后上传时间更新， 并清空本地点击统计
				MURPSaveContent.saveSetTime(con, time.getTime());
				MURPClickSum.Clear_Click(con);
			}
		}
		
		
    	releaseWakeLock();
    }
    
    private void acquireWakeLock() {
        // avoid having multiple wakelocks
        if (murpWakeLock == null && con != null) {
            Log.i("线程锁", "启动线程锁--------------------------------------------");
            PowerManager pm = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
            murpWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
                .getCanonicalName());
            murpWakeLock.acquire();
        }
    }
    
    private void releaseWakeLock() {
        if (murpWakeLock != null && murpWakeLock.isHeld()) {
            Log.i("线程锁", "释放线程锁++++++++++++++++++++++++++++++++++++++++++++");
            murpWakeLock.release();
            murpWakeLock = null;
        }
        // Runs even when no lock is held, so index counts every handled broadcast, not only those
        // that took a lock.
        index++;
    }

}
