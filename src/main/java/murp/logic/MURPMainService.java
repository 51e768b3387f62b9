/*
 * Runs the app's background work as an Android service that owns one worker thread and a shared
 * queue of MURPTask objects. Screens call newTask to append a task; run takes the head of allTask
 * about once a second and passes it to doTask. doTask switches on the task ID, reads the task's
 * parameter map and calls the matching static helper, then posts the result to the Handler with
 * the task ID as the message code. The Handler runs on the main thread, looks up the target screen
 * in allActivity by class-name substring and calls IMurpActivity.refresh. The static mcid and
 * umcid hold the ids set by a successful login task, and most later tasks send one of them.
 */
package murp.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.ui.MENUInformationUPhone;
import murp.ui.MURPDis;
import murp.ui.MURPFriend;
import murp.ui.MURPLogin;
import murp.ui.MURPLogo;
import murp.ui.MURPMapBusLine;
import murp.ui.MURPMapBusSchool;
import murp.ui.MURPMapBuy;
import murp.ui.MURPMapCate;
import murp.ui.MURPMapFree;
import murp.ui.MURPMenuEduPlan;
import murp.ui.MURPMenuEduPlanClassroom;
import murp.ui.MURPMenuInformation;
import murp.ui.MURPMenuMutualLesson;
import murp.ui.MURPMenuMutualLessonOK;
import murp.ui.MURPMenuNotice;
import murp.ui.MURPMenuRss;
import murp.ui.MURPRssDis;
import murp.ui.MURPSec;
import murp.ui.MURPSecContentGroupViewNew;
import murp.ui.MURPSecContentViewNew;
import murp.ui.MURPSecCustomContent;
import murp.ui.MURPSecGroup;
import murp.ui.MURPSecGroupContent;
import murp.ui.MURPSecGroupContentNotice;
import murp.ui.MURPSecGroupCustom;
import murp.ui.MURPSecGroupCustomContact;
import murp.ui.MURPSetUserInfo;
import murp.ui.MURPUpdataEmail;
import murp.ui.MURPUpdatePass;
import murp.ui.MURPUpdateTel;
import murp.ui.MURPloginalter;
import murp.ui.R;
import murp.ui.ReplyNotice;
import murp.util.MURPBMGetOK;
import murp.util.MURPBmSubmit;
import murp.util.MURPClassSdjustmentClassApprovalSend;
import murp.util.MURPClassSdjustmentGet;
import murp.util.MURPClassSdjustmentGetApproval;
import murp.util.MURPClassSdjustmentGetClass;
import murp.util.MURPClassSdjustmentGetClassSend;
import murp.util.MURPClassSdjustmentGetResult;
import murp.util.MURPContentGet;
import murp.util.MURPContentGetClassName;
import murp.util.MURPCustomDataSave;
import murp.util.MURPDisAndGetGroup;
import murp.util.MURPDisContentView;
import murp.util.MURPFeedback;
import murp.util.MURPFriendGet;
import murp.util.MURPGetFeed;
import murp.util.MURPGetFile;
import murp.util.MURPGetLong;
import murp.util.MURPGetUPhone;
import murp.util.MURPGroupCustomContact;
import murp.util.MURPGroupCustomGet;
import murp.util.MURPGroupCustomSearch;
import murp.util.MURPGroupGetLocal;
import murp.util.MURPLocation;
import murp.util.MURPLoginAlterSet;
import murp.util.MURPLoginCheck;
import murp.util.MURPLoginLogIncAddr;
import murp.util.MURPMsgGet;
import murp.util.MURPMutualBMGet;
import murp.util.MURPMutualLessonGet;
import murp.util.MURPMutualLessonGetOK;
import murp.util.MURPMutualLessonSubmit;
import murp.util.MURPSecContentSubmit;
import murp.util.MURPSecContentSubmitOfU;
import murp.util.MURPSecContentView;
import murp.util.MURPSecContentViewGetNew;
import murp.util.MURPSecContentViewGetNewU;
import murp.util.MURPSecContentViewOfU;
import murp.util.MURPSecGroupContentSubmit;
import murp.util.MURPSecGroupContentView;
import murp.util.MURPSecGroupContentViewGetNew;
import murp.util.MURPSetPhone;
import murp.util.MURPSetUser;
import murp.util.MURPSignSet;
import murp.util.MURPUpdateEmail;
import murp.util.MURPUpdateTelNumto;
import murp.util.MURPVerCheck;
import murp.util.MURP_KCDL;

public class MURPMainService extends Service implements Runnable {
	//获取当前登陆返回的mcid
	public static Integer mcid = -2;
	/**
	 * Starts at -2 like mcid. Both stay -2 until task 6 or 66 gets a zero code from
	 * MURPLoginCheck.LoginCheck, so any task queued before that sends -2 as the user id.
	 */
	public static Integer umcid = -2;

	/**
	 * isinformation and ismail are copied from MURPLoginCheck on a successful login. They are also
	 * saved as strings through MURPSaveLoginData so the values survive a restart.
	 */
	public static Integer isinformation = -2;
	public static Integer ismail = -2;

	// 存储已激活的Activity对象
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	// 存储已激活的Task队列; 界面线程、推送线程加入，工作线程取出，所以用线程安全的列表
	public static CopyOnWriteArrayList<MURPTask> allTask = new CopyOnWriteArrayList<MURPTask>();
	// 运行标志
	public static boolean isrun = false;
	/**
	 * Set in onCreate to the application object. exitApp reads it without a null check, so exitApp
	 * needs the service to have been created first.
	 */
	public static MURPApp appS = null;
	
	/**
	 * Relative paths of .asmx web service endpoints, with no host part. They are public and static
	 * so the request helpers can reach them without a service instance.
	 */
	public static String WebBeij = "MURPWebService_bj/MURPMainService.asmx";
	public static String WebKey = "ORCL/MURPMainService.asmx";
	public static String WebMutual ="Key/MURPMutualService.asmx";
	public static String WebBm ="Key/MURPBmService.asmx";
	public static String WebMain = "Key/MURPMainService.asmx";
	public static String WebTK="KEY/MurpTkWebservice.asmx";
	
	public static String WebGZDL="key/MURPGzdlService.asmx";
	/**
	 * 通过Activity的名称返回Activity对象
	 * @param name 
	 * 				Activity名称
	 * @return
	 * 				如果找到返回该Activity对象，若未找到返回null 
	 */
	public static Activity getActivityByName(String name) {
		// Walks the list in insertion order, so when several registered screens match, the first
		// one added wins.
		Iterator<Activity> iterator = MURPMainService.allActivity.iterator();
		Activity ac;
		while (iterator.hasNext()) {
			ac = iterator.next();
			// Matching uses indexOf on the fully qualified class name, not equality. For example,
			// "MURPSecGroup" also matches murp.ui.MURPSecGroupCustom and
			// murp.ui.MURPSecGroupContent, and "MURPSet" matches murp.ui.MURPSetUserInfo.
			// Whichever of these comes first in allActivity is returned.
			if (ac.getClass().getName().indexOf(name) >= 0) {
				return ac;
			}
		}
		// Returned when no registered screen's class name contains the text. Every Handler branch
		// checks for null, so a result for a closed screen is dropped.
		return null;
	}
	
	
	/**
	 * Appends to the tail of the queue without taking the allTask lock, so a caller is never held
	 * up by a task that is running. run always takes index 0, which makes the queue first-in
	 * first-out.
	 */
	public static void newTask(MURPTask mURPTask) {
		allTask.add(mURPTask);
	}

	

	/**
	 * Returning null means a bind request gets no interface. Screens reach the service only
	 * through the static queue and fields.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on the worker thread. It always sends exactly one message to the Handler, whether the
	 * task succeeded or failed. Afterwards it removes the task from allTask, so the next loop in
	 * run sees the following task at index 0.
	 */
	@SuppressWarnings("unchecked")
	public void doTask(MURPTask mURPTask) {
		// The message code starts as the task ID, and the Handler uses that ID to choose the
		// screen. An ID with no case below still posts a message, with obj left null.
		Message mess = hand.obtainMessage();
		mess.what = mURPTask.getmURPTaskID();

		try {
			// Each case builds mess.obj from the task's parameter map. A missing key makes
			// toString throw NullPointerException, a wrong type makes a cast throw
			// ClassCastException, and bad digits make valueOf or parseInt throw
			// NumberFormatException. All of these end in the catch block below.
			switch (mURPTask.getmURPTaskID()) {
			//获得内容中心必要信息ID:2
			case 2:
				//内容ID
				Integer contentindex = (Integer) mURPTask.getmURPTaskParam().get("contentindex");
				// maintag is a static field of MURPContentGet, so it is set again right before
				// every contentGet call. Cases 2 and 62 use 0, case 21 uses 1, case 22 uses 2 and
				// case 30 uses 4. Whatever value was left from an earlier task would otherwise
				// carry over.
				MURPContentGet.maintag =0; 
				// Uses umcid, not mcid, with the content index the screen supplied.
				mess.obj = MURPContentGet.contentGet(this, MURPMainService.umcid,contentindex);
				break;
			//获得内容中心必要信息ID:22
			case 22:
				//内容ID
				Integer colourfulLifeindex = (Integer) mURPTask.getmURPTaskParam().get("contentindex");
				MURPContentGet.maintag =2; 
				mess.obj = MURPContentGet.contentGet(this, MURPMainService.umcid,colourfulLifeindex);
				break;
				
		//获得内容中心必要信息ID:30
			case 30:
				//内容ID
				Integer contentindexC = (Integer) mURPTask.getmURPTaskParam().get("contentindex");
				MURPContentGet.maintag =4; 
				mess.obj = MURPContentGet.contentGet(this, MURPMainService.umcid,contentindexC);
				break;
				
			//获得内容中心必要信息ID:21
			case 21:
				//内容ID
				Integer informationIndex = (Integer) mURPTask.getmURPTaskParam().get("contentindex");
				MURPContentGet.maintag =1; 
				mess.obj = MURPContentGet.contentGet(this, MURPMainService.umcid,informationIndex);
				break;	
				
			//获得分组信息ID:37
			case 37:
				//值
				Integer catepltype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String catebox = (String) mURPTask.getmURPTaskParam().get("box");
				// The shared static list is emptied before the helper fills it, so it holds only
				// this request's entries. mess.obj is then set to whatever
				// MURPDisAndGetGroup.group refers to after the call.
				MURPDisAndGetGroup.group.clear();
			MURPDisAndGetGroup.DisAndGetGroup(catebox, catepltype, MURPMainService.mcid,this);
				mess.obj = MURPDisAndGetGroup.group;
				break;
				
			//获得板块内容ID:41
			case 41:
				//当前页
				Integer nowpageRSSDIS = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				// The page value goes through toString and Integer.valueOf, so it may arrive as an
				// Integer or as a numeric String. Cases 44, 49 and 10 cast directly and need a
				// real Integer.
				String dnameRSS = mURPTask.getmURPTaskParam().get("dname").toString();
				// Cleared for the same reason as the group list. The result passed on is the
				// static discontent list as it stands after DisContentView.
				MURPDisContentView.discontent.clear();
				MURPDisContentView.DisContentView(nowpageRSSDIS,MURPMainService.mcid,dnameRSS,this);
				mess.obj = MURPDisContentView.discontent;
				break;	
				
			//获得二级的板块ID:42
			case 42:
				//值
				Integer rssdisgettype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String rssdisgetbox = (String) mURPTask.getmURPTaskParam().get("box");
				MURPDisAndGetGroup.group.clear();
			MURPDisAndGetGroup.DisAndGetGroup(rssdisgetbox, rssdisgettype, MURPMainService.mcid,this);
				mess.obj = MURPDisAndGetGroup.group;
				break;
			//获得发现二级的板块ID:43
			case 43:
				//值
				Integer catedistype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String catedisbox = (String) mURPTask.getmURPTaskParam().get("box");
				MURPDisAndGetGroup.group.clear();
			MURPDisAndGetGroup.DisAndGetGroup(catedisbox, catedistype, MURPMainService.mcid,this);
				mess.obj = MURPDisAndGetGroup.group;
				break;
			//其他交流中心的板块-服务台
			case 45:
				//值
				Integer freepltype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String freebox = (String) mURPTask.getmURPTaskParam().get("box");
				MURPDisAndGetGroup.group.clear();
			MURPDisAndGetGroup.DisAndGetGroup(freebox, freepltype, MURPMainService.mcid,this);
				mess.obj = MURPDisAndGetGroup.group;
				break;
			//其他交流中心的板块-有偿服务
			case 46:
				//值
				Integer buypltype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String buybox = (String) mURPTask.getmURPTaskParam().get("box");
				MURPDisAndGetGroup.group.clear();
			MURPDisAndGetGroup.DisAndGetGroup(buybox, buypltype, MURPMainService.mcid,this);
				mess.obj = MURPDisAndGetGroup.group;
				break;
				
			//联系人群组ID:49
			case 49:
				//页码
				Integer nowpagecct = (Integer) mURPTask.getmURPTaskParam().get(
				        "nowpage");
				// The page number is cast straight to Integer, so a String value here fails the
				// cast and turns into a -100 message.
				mess.obj = MURPGroupCustomContact.GroupCustomContact(
				        MURPMainService.mcid, nowpagecct,this);
				break;
			
			//获得首页二级的板块ID:38
			case 38:
				//当前页
				Integer nowpageDIS = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				String dname = mURPTask.getmURPTaskParam().get("dname").toString();
				MURPDisContentView.discontent.clear();
				MURPDisContentView.DisContentView(nowpageDIS,MURPMainService.mcid,dname,this);
				mess.obj = MURPDisContentView.discontent;
				break;	
			//查询联系人ID:44
			case 44:
				//页码
				Integer nowpagesc = (Integer) mURPTask.getmURPTaskParam().get(
				        "nowpage");
				//搜索值
				Integer mbids = (Integer) mURPTask.getmURPTaskParam().get("mbid");
				String boxcus = (String) mURPTask.getmURPTaskParam().get("box");

				// The search sends the login mcid, the mbid and page taken from the task, and the
				// box text.
				mess.obj = MURPGroupCustomSearch.GroupCustomSearch(
				        MURPMainService.mcid, mbids, nowpagesc,boxcus,this);
				break;
			//获得类别信息ID:36
			case 36:
				// Reads the last stored location. Judging by the arithmetic below and case 35,
				// slots 0 and 1 of the Long array hold latitude and longitude times one million
				// and slot 2 holds the save time in milliseconds. Slot 0 of the String array goes
				// where case 29 passes the city and slot 1 where it passes the address.
				Long[] datacate = MURPSaveLocation.getDataNow(this);
				String[] datacate1   = MURPSaveLocation.getDataNowStr(this);
				Date myDatecate = new Date();
				if (myDatecate.getTime() - datacate[2] > 60000) {
					// Stored coordinates are whole millionths of a degree, so dividing by 1e6
					// gives degrees. For example, a stored 39912345 becomes the string
					// "39.912345". The address string is the value handed to the screen.
					MURPLoginLogIncAddr.loginLogIncAddr(
							"OutLifeCate",
							MURPMainService.mcid,
							datacate1[1],
							datacate1[0],
							String.valueOf(datacate[0].doubleValue() / 1e6),
							String.valueOf(datacate[1].doubleValue() / 1e6),
							this);
					mess.obj  = datacate1[1];
				}else{
					MURPLoginLogIncAddr.loginLogIncAddr(
							"OutLifeCate",
							MURPMainService.mcid,
							datacate1[1],
							datacate1[0],
							String.valueOf(datacate[0].doubleValue() / 1e6),
							String.valueOf(datacate[1].doubleValue() / 1e6),
							this);
					mess.obj  = datacate1[1];
				}

				break;
			//提交选课ID:24
			case 24:

				// Unchecked cast covered by the method's @SuppressWarnings. The list of maps is
				// passed on as given and is not checked here.
				ArrayList<HashMap<String, Object>> lSidBox = (ArrayList<HashMap<String, Object>>) mURPTask
				        .getmURPTaskParam().get("lSidBox");

				mess.obj = MURPMutualLessonSubmit.MutualLessonSubmit(
				        MURPMainService.umcid, lSidBox,this);
				break;
			//获得提交的项目ID:25
			case 25:

				// Needs only the user id, because the helper looks up what this user has already
				// submitted.
				mess.obj = MURPMutualLessonGetOK.MutualLessonGetOK(
				        MURPMainService.umcid,this);
				break;
			//获得显示内容ID:58
			case 58:

				// These three casts need real Strings. A numeric page sent as an Integer would
				// throw ClassCastException and produce a -100 message.
				String str = (String) mURPTask.getmURPTaskParam().get("str");
				String type = (String) mURPTask.getmURPTaskParam().get("type");
				String page = (String) mURPTask.getmURPTaskParam().get("page");

				mess.obj = MURPMutualLessonGet.MutualLessonGet(
				        MURPMainService.umcid, str, type, page,this);

				break;
			
			//获得推送信息内容ID:59
			case 59:

				String ss = (String) mURPTask.getmURPTaskParam().get("mcid");
				// The id arrives as text under the key "mcid" and is parsed here. Non-numeric text
				// throws NumberFormatException and goes to the failure path.
				Integer mmid =Integer.parseInt(ss);
						 
				// Uses the parsed id instead of the login id, and the fixed content index 9999
				// instead of one from the task.
				mess.obj = MURPContentGet.contentGet(this, mmid,9999);
				break;
			// 已报名列表ID:28
			case 28:
				// Needs only the user id, like case 25.
				mess.obj = MURPBMGetOK.BMGetOK(this,
				        MURPMainService.umcid);
				break;

			// 报名ID:27
			case 27:
				ArrayList<HashMap<String, Object>> bmSidBox = (ArrayList<HashMap<String, Object>>) mURPTask
				        .getmURPTaskParam().get("lSidBox");

				mess.obj = MURPBmSubmit.BmSubmit(this, MURPMainService.umcid,
				        bmSidBox);
				break;
			// 报名列表ID:26
			case 26:

				Integer nowpagebm = (Integer) mURPTask.getmURPTaskParam().get(
				        "nowpage");
				mess.obj = MURPMutualBMGet.MutualBMGet(this, MURPMainService.umcid,
				        nowpagebm);
				break;

			// 显示规划的地址行程ID:48
			case 48:
				// Cases 47 and 48 do no work. They hand the "con" value back unchanged, so it
				// reaches the screen on the main thread through the Handler.
				mess.obj = mURPTask.getmURPTaskParam().get("con");
				break;
			// 显示规划的地址行程ID:47
			case 47:
				mess.obj = mURPTask.getmURPTaskParam().get("con");
				break;

			// 获取定位位置ID:35
			case 35:

				Long[] dataGEO = MURPSaveLocation.getDataNow(this);
				Date myDateGEO = new Date();
				// Refreshes the location only when the stored one is more than 360000 ms (6
				// minutes) old. Example: a location saved at time T is reused by a task at
				// T+300000, and a task at T+400000 fetches a new one.
				if (myDateGEO.getTime() - dataGEO[2] > 360000) {
					MURPLocation.getLocation(this);
					// A fix is saved only when the latitude is above zero. Otherwise the older
					// stored location stays in place.
					if (MURPLocation.latD > 0) {
						// Scaling by 1e6 and truncating to int stores millionths of a degree, so
						// 39.9123456 becomes 39912345. Cases 15 and 36 later divide by 1e6 to undo
						// this.
						MURPSaveLocation.SaveLocationNow(
								this,
								(int) (MURPLocation.latD * 1e6),
								(int) (MURPLocation.lngD * 1e6),
								MURPLocation.city,
								MURPLocation.addr);
					}
				}

				// The message carries no data. The screen reacts to the refresh code alone.
				mess.obj = null;

				break;

			// 返回传入的内容ID:34
			case 34:
			// Echoes the supplied value back, so the caller gets it on the main thread after any
			// tasks queued before it.
			mess.obj = mURPTask.getmURPTaskParam().get("con");
				break;

			// 获取我的关注ID:39
			case 39:
				// Page and range go through toString and Integer.valueOf, and the coordinates are
				// forwarded as their text form, so numbers or numeric strings are both accepted.
				Integer nowpageFDD = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage")
						.toString());
				Integer longapFD = Integer.valueOf(mURPTask.getmURPTaskParam().get("longap").toString());
				String latDFD = mURPTask.getmURPTaskParam().get("latD").toString();
				String lngDFD = mURPTask.getmURPTaskParam().get("lngD").toString();

				// Sends the login mcid with the caller's coordinates, page and range to build the
				// followed-users list.
				mess.obj = MURPFriendGet.FriendGet(MURPMainService.mcid,latDFD, lngDFD, nowpageFDD,longapFD,this);
			break;


			// 记录当前位置ID:29
			case 29:
				// Casts to Double, not via toString, so the caller must put Double values. These
				// degrees are logged without the 1e6 scaling used in case 36.
				Double latDBD = (Double) mURPTask.getmURPTaskParam().get("latD");
				Double lngDBD = (Double) mURPTask.getmURPTaskParam().get("lngD");
				String cityBD = (String) mURPTask.getmURPTaskParam().get("city");
				String addrBD = (String) mURPTask.getmURPTaskParam().get("addr");

				MURPLoginLogIncAddr.loginLogIncAddr("EduPlanBD", MURPMainService.mcid,
				        addrBD, cityBD, String.valueOf(latDBD), String.valueOf(lngDBD), this);
				// The screen gets back the address it sent in, after the position has been logged
				// under "EduPlanBD".
				mess.obj = addrBD;
				break;
			// 提交并获取分组ID:33
			case 33:
				
				Integer rssdistype = (Integer) mURPTask.getmURPTaskParam().get(
				        "pltype");
				String rssdisbox = (String) mURPTask.getmURPTaskParam().get("box");

				
				  MURPDisAndGetGroup.group.clear();
				// Same clear, fill and return sequence as case 37, with the pltype and box from
				// this task.
				MURPDisAndGetGroup.DisAndGetGroup(rssdisbox, rssdistype, MURPMainService.mcid,this);
				  mess.obj = MURPDisAndGetGroup.group;
				break;
			// 获取RSS内容ID:32
			case 32:
				String rssURL = (String) mURPTask.getmURPTaskParam().get("RSSURL");

				// Takes the feed address straight from the task. mess.obj is whatever
				// MURPGetFeed.getFeed returns.
				mess.obj = MURPGetFeed.getFeed(rssURL);
				break;
			// 获取号码列表ID:31
			case 31:
				 Integer pagenumber = (Integer) mURPTask.getmURPTaskParam().get("pagenumber");
				// The page value is cast to Integer, so it must arrive under the key "pagenumber"
				// as an Integer.
				mess.obj = MURPGetUPhone.GetUPhone(this, MURPMainService.umcid, pagenumber);
				break;
			// 设置手机号码ID:55
			case 55:
				String Phone  = (String) mURPTask.getmURPTaskParam().get("Phone");
				// Sends the login mcid with the new number. The Handler sends the result to the
				// screen matching "MURPSet" with code 40.
				mess.obj = MURPSetPhone.SetPhone(MURPMainService.mcid, Phone,this);
				break;
				//设置个性签名ID:56
			case 56:
				String sign = (String) mURPTask.getmURPTaskParam().get("sign");
				// The signature result goes to the "MURPSet" match with code 50.
				mess.obj = MURPSignSet.SignSet(MURPMainService.mcid, sign,this);
				break;
				//提交意见反馈 ID:57
			case 57:
				String Feedback = (String) mURPTask.getmURPTaskParam().get("Feedback");
				// The feedback result goes to the "MURPSet" match with code 51.
				mess.obj =MURPFeedback.Feedback(MURPMainService.mcid, Feedback,this);
			break;
			
			//发送消息ID:12
			case 12:

				String customsend = (String) mURPTask.getmURPTaskParam().get("box");
				// The recipient id goes through toString and valueOf. This text message sends
				// umcid as the sender, while the audio and image cases below send mcid.
				Integer tomcid = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				mess.obj = MURPSecContentSubmit.SecContentSubmit(customsend, MURPMainService.umcid, tomcid,this);
				break;
				
			case 50:

				String customsendaudio = (String) mURPTask.getmURPTaskParam().get("box");
				String filepathaudio = (String) mURPTask.getmURPTaskParam().get("filepath");
				String filenameaudio = (String) mURPTask.getmURPTaskParam().get("filename");
				Integer tomcidaudio = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				// The audio message adds the local file path and name of the recording. Its result
				// is routed to the same screen and code as a text send.
				mess.obj = MURPSecContentSubmit.SecContentSubmitIncAudio(customsendaudio, MURPMainService.mcid, tomcidaudio,this,filepathaudio,filenameaudio);
				break;
				
			case 52:

				String customsendimage = (String) mURPTask.getmURPTaskParam().get("box");
				String filepathimage = (String) mURPTask.getmURPTaskParam().get("filepath");
				String filenameimage = (String) mURPTask.getmURPTaskParam().get("filename");
				Integer tomcidimage = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				// Same as the audio case but for an image file, with the same routing.
				mess.obj = MURPSecContentSubmit.SecContentSubmitIncImage(customsendimage, MURPMainService.mcid, tomcidimage,this,filepathimage,filenameimage);
				break;

			// 退出登录ID:74
			case 74:
				String LoginOut = (String) mURPTask.getmURPTaskParam().get("LoginOut");
				// Does no remote work. It relays the "LoginOut" value so the Handler can pass it
				// on with code 9998.
				mess.obj = LoginOut;
				break;
			case 6:
				// 用户
				String username = (String) mURPTask.getmURPTaskParam().get(
				        "user");
				// 密码
				String userpass = (String) mURPTask.getmURPTaskParam().get(
				        "pass");
				// A return of 0 means success. Any other value is passed to the login screen
				// unchanged as the failure code.
				int index = MURPLoginCheck.LoginCheck(this, username, userpass);
				if (index == 0) {
					// The ids are copied from MURPLoginCheck's static fields. mcid and umcid must
					// be set before saveData, because saveData reads them from this class.
					mess.obj = MURPLoginCheck.mcid;
					MURPMainService.mcid = (Integer) mess.obj;
					MURPMainService.umcid = MURPLoginCheck.umcid;

					MURPMainService.isinformation = MURPLoginCheck.isinformation;
					MURPMainService.ismail = MURPLoginCheck.ismail;
					
					// 保存用户名及密码
					MURPSaveLoginData.saveData(this, username, userpass,
					        MURPMainService.mcid, MURPLoginCheck.uip,
					        MURPLoginCheck.umas, MURPMainService.umcid);
					
					
					// Both flags are stored as their decimal text, for example 1 becomes "1".
					MURPSaveLoginData.Save_UserInfo(this, Integer.toString(MURPMainService.isinformation));
					
					
					MURPSaveLoginData.Save_IsEmail(this, Integer.toString(MURPMainService.ismail));
				} else {
					// On failure the static ids keep their previous values, so a user who logged
					// in earlier stays that user.
					mess.obj = index;
				}


				break;
			//设置用户信息ID:63
			case 63:
				//mcid
		String mcidsu = mURPTask.getmURPTaskParam().get("mcid").toString();
		//mphone
		String mphonesu = mURPTask.getmURPTaskParam().get("mphone").toString();
		//email
		String emailsu = mURPTask.getmURPTaskParam().get("mail").toString();
		String qqNo = mURPTask.getmURPTaskParam().get("qq").toString();
		 // Every field is read via toString, so a missing "qq" key fails the whole update through
		 // the -100 path.
		 mess.obj = MURPSetUser.MURPSetUser(this, mcidsu, mphonesu, emailsu,qqNo);
				break;
				
			case 64:
				String mid = mURPTask.getmURPTaskParam().get("mcid").toString();
				// The keys are "emaim" and "newemaim", spelled exactly like this. The caller must
				// put values under these names or the lookup returns null and toString throws.
				String email = mURPTask.getmURPTaskParam().get("emaim").toString();
				String newemail = mURPTask.getmURPTaskParam().get("newemaim").toString();
				String mypass = mURPTask.getmURPTaskParam().get("pass").toString();
				mess.obj =   MURPUpdateEmail.MURPUpSetEmail(this,mid, email, newemail, mypass);
			break;
				
				case 65:
					String mymid = mURPTask.getmURPTaskParam().get("mcid").toString();
					String oldmphone = mURPTask.getmURPTaskParam().get("oldmphone").toString();
					String newmphone = mURPTask.getmURPTaskParam().get("newmphone").toString();
					String passtel = mURPTask.getmURPTaskParam().get("pass").toString();
					// The current number and password go with the new number.
					mess.obj =   MURPUpdateTelNumto.updateTel(this,mymid, oldmphone, newmphone, passtel);
				break;
				
			// 版本检查ID:7
			case 7:
				Context activityobject = (Context) mURPTask.getmURPTaskParam()
						.get("activityobject");
				// Uses the Context supplied by the caller instead of the service, so VerCheck
				// works against that screen's context.
				mess.obj = MURPVerCheck.VerCheck(activityobject);
				break;
				//提交回复的内容ID:61
			case 61:
				// The Integer from valueOf is unboxed into an int here.
				int tomcidOFu = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				String box = (String) mURPTask.getmURPTaskParam().get("box");
				String phoneNO = (String) mURPTask.getmURPTaskParam().get("phoneNO");
				String spno = (String) mURPTask.getmURPTaskParam().get("spno");
				String spname = (String) mURPTask.getmURPTaskParam().get("spname");
				 // Uses mcid and the recipient, plus phoneNO, spno and spname. The Handler sends
				 // the result to the "ReplyNotice" match.
				 mess.obj = MURPSecContentSubmitOfU.SecContentSubmitOfU(box, MURPMainService.mcid, tomcidOFu,phoneNO,spno,spname,this);
				break;
			//最新消息（电话）ID:201
			case 201:
				// Polls with umcid. The result goes to the notice menu with the phone-message
				// refresh code.
				mess.obj = MURPSecContentViewGetNewU.SecContentViewGetNewU(MURPMainService.umcid,this);
				break;
			//获得内容联系人信息ID:131
			case 131:
				//页码
				Integer nowpagecvofu = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				//联系人MCID
				Integer tomcidcvofu = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				// Fetches one page of the conversation with the given contact using umcid. The
				// Handler routes code 131 to the "MURPSecCustomContentOfU" match.
				mess.obj = MURPSecContentViewOfU.SecContentViewOfU(MURPMainService.umcid, tomcidcvofu, nowpagecvofu,this);
                break;
			//获得沟通信息内容ID:13
			case 13:
				//页码
				Integer nowpagecv = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				//联系人MCID
				Integer tomcidcv = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				// Uses the Local variant of the conversation fetch. Case 53 uses SecContentView
				// with mcid and no page for the refreshed view.
				mess.obj = MURPSecContentView.SecContentViewLocal(MURPMainService.umcid, tomcidcv, nowpagecv,this);
				break;
			//获得最新通知ID:9
			case 9:
				// The result of this poll is sent by the Handler to every open MURPSec screen, not
				// just one.
				mess.obj = MURPMsgGet.msgGet(MURPMainService.mcid, this);
				break;
			//获得最新沟通信息ID:14
			case 14:
				// The result is sent to both the notice menu and the new-messages screen when they
				// are open.
				mess.obj = MURPSecContentViewGetNew.SecContentViewGetNew(MURPMainService.mcid, this);
				break;
			//获得分组聊天信息ID:16
			case 16:
				//页码
				Integer nowpageg = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				//分组ID
				Integer tobid = Integer.valueOf(mURPTask.getmURPTaskParam().get("tobid").toString());
				 // The final-but-one argument 0 marks the ordinary group chat. Case 18 passes 1
				 // with umcid for notices of the same group.
				 mess.obj = MURPSecGroupContentView.SecGroupContentView(MURPMainService.mcid,tobid, nowpageg, 0,this);
				break;
			//获得最新分组聊天信息ID:20
			case 20:
				mess.obj = MURPSecGroupContentViewGetNew.SecGroupContentViewGetNew(MURPMainService.mcid,this);
				break;
			//获得公告信息ID:18
			case 18:
				//页码
				Integer nowpagegn = Integer.valueOf(mURPTask.getmURPTaskParam().get("nowpage").toString());
				//分组ID
				Integer tobidn = Integer.valueOf(mURPTask.getmURPTaskParam().get("tobid").toString());
				mess.obj = MURPSecGroupContentView.SecGroupContentView(MURPMainService.umcid, tobidn, nowpagegn,1,this);
				break;
			//分组聊天回复ID:17
			case 17:
				//提交的内容
				String groupsend = (String) mURPTask.getmURPTaskParam().get("box");
				//级群组的id
				Integer plid = Integer.valueOf(mURPTask.getmURPTaskParam().get("plid").toString());
				//分组ID
				Integer tobids = Integer.valueOf(mURPTask.getmURPTaskParam().get("tobid").toString());
				 // The two zeros are followed by the reply's parent id plid. Case 19 instead
				 // passes 1 as the kind flag and 0 for plid.
				 mess.obj = MURPSecGroupContentSubmit.SecGroupContentSubmit(groupsend, MURPMainService.mcid, tobids, 0,0,plid,this);
				break;
			//公告回复ID:19
			case 19:
				//提交的内容
				String groupsendn = (String) mURPTask.getmURPTaskParam().get("box");
				//分组ID
				Integer tobidsn = Integer.valueOf(mURPTask.getmURPTaskParam().get("tobid").toString());
				mess.obj = MURPSecGroupContentSubmit.SecGroupContentSubmit(groupsendn, MURPMainService.umcid, tobidsn, 0,1,0,this);
				break;
			//获得自定义分组ID:11
				case 11:
				// The page number comes from the key "page" here, not "nowpage" as in case 10.
				// Both this value and mbid must be Integers.
				Integer nowpageo = (Integer) mURPTask.getmURPTaskParam().get("page");
				Integer mbid = (Integer) mURPTask.getmURPTaskParam().get("mbid");
	         mess.obj = MURPGroupCustomGet.GroupCustomGet(nowpageo, MURPMainService.umcid, mbid,this);
				break;
				//登录检查ID:66
			case 66:
                // 用户
                String usernameIP = (String) mURPTask.getmURPTaskParam().get(
                        "user");
                // 密码
                String userpassIP = (String) mURPTask.getmURPTaskParam().get(
                        "pass");

                // Does the same login and saving as case 6. The only difference is that the
                // Handler sends the result to the "MURPLogo" match instead of the login screen.
                int indexIP = MURPLoginCheck.LoginCheck(this, usernameIP, userpassIP);

                if (indexIP == 0) {
                    mess.obj = MURPLoginCheck.mcid;
                    MURPMainService.mcid = (Integer) mess.obj;
                    MURPMainService.umcid = MURPLoginCheck.umcid;
					MURPMainService.isinformation = MURPLoginCheck.isinformation;
					MURPMainService.ismail = MURPLoginCheck.ismail;
                    // 保存用户名及密码
                    MURPSaveLoginData.saveData(this, usernameIP, userpassIP,
                            MURPMainService.mcid, MURPLoginCheck.uip,
                            MURPLoginCheck.umas, MURPMainService.umcid);

					MURPSaveLoginData.Save_UserInfo(this, Integer.toString(MURPMainService.isinformation));
					
					
					MURPSaveLoginData.Save_IsEmail(this, Integer.toString(MURPMainService.ismail));
                } else {
                    mess.obj = indexIP;
                }
                break;
				//下载文件ID:51
			case 51:
				//获取地址
				String path = (String) mURPTask.getmURPTaskParam().get("path");
				//保存路径
				String localpath = (String) mURPTask.getmURPTaskParam().get("localpath");
				// Downloads from path into localpath. Whatever getFile returns is handed to the
				// conversation screen with the download code.
				mess.obj = MURPGetFile.getFile(path, localpath);
                break;
				//获得刷新后的内容ID:53
			case 53:
				//联系人MCID
				Integer tomcidrf = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				// Re-fetches the conversation with the contact after a send. The Handler reuses
				// the send refresh code for it.
				mess.obj = MURPSecContentView.SecContentView(MURPMainService.mcid, tomcidrf,this);
                break;
				//设置图片ID:54
				case 54:
				String filepathPic = (String) mURPTask.getmURPTaskParam().get("filepath");
				String filenamePic = (String) mURPTask.getmURPTaskParam().get("filename");
				// Stores the chosen picture via MURPCustomDataSave.CustomDataSavePic, using this
				// service as the context.
				mess.obj = MURPCustomDataSave.CustomDataSavePic(this, filepathPic, filenamePic);
				break;
			//获得本地分组ID:10
			case 10:
				Integer nowpage = (Integer) mURPTask.getmURPTaskParam().get("nowpage");
				// Reads groups through the local variant, given only the page and this service.
				mess.obj = MURPGroupGetLocal.GroupGetLocal(nowpage, this);
				break;
			//获得距离ID:15
			case 15:
				Integer tomcidlong = Integer.valueOf(mURPTask.getmURPTaskParam().get("tomcid").toString());
				Long[] dataLong = MURPSaveLocation.getDataNow(this);
				String[] dataLong1 = MURPSaveLocation.getDataNowStr(this);
				// Sends the stored city, address and coordinates with the contact id. The
				// coordinates are scaled back to degrees as in case 36, for example 121473701
				// becomes "121.473701".
				mess.obj = MURPGetLong.getLong("GetLong", MURPMainService.mcid, dataLong1[1], dataLong1[0],
						String.valueOf(dataLong[0].doubleValue() / 1e6),
						String.valueOf(dataLong[1].doubleValue() / 1e6), tomcidlong, this);
				break;
			//修改密码ID:40
			case 40:
				String usernameAlter = (String) mURPTask.getmURPTaskParam().get("username");
				String pass = (String) mURPTask.getmURPTaskParam().get("pass");
				String Newpass = (String) mURPTask.getmURPTaskParam().get("newpass");
				String usernameNew = (String) mURPTask.getmURPTaskParam().get("usernew");
				// When "usernew" is absent the old name is passed twice. For example, username "a"
				// with no usernew sends "a" as both old and new name, so only the password
				// changes.
				MURPLoginAlterSet.LoginAlterSet(MURPMainService.mcid, usernameAlter, usernameNew == null ? usernameAlter : usernameNew, pass, Newpass, this);
				// The result is read from MURPLoginAlterSet's static field after the call returns,
				// not from a return value.
				mess.obj = MURPLoginAlterSet.mcid;
				break;
			//获得课程名称ID:62
			case 62:
				Integer classNameIndex = (Integer) mURPTask.getmURPTaskParam().get("contentindex");
				MURPContentGet.maintag =0; 
				// Resets maintag to 0 like case 2, then calls the class-name variant of the
				// content fetch.
				mess.obj = MURPContentGetClassName.contentGet(this, MURPMainService.umcid,classNameIndex);
				break;
			//调课申请ID:75
			case 75:
				// Cases 75, 79 and 80 pass the user id as decimal text, so -2 before login is sent
				// as "-2".
				mess.obj = MURPClassSdjustmentGet.ClassSdjustmentGet(this, Integer.toString(MURPMainService.umcid));
				break;
			//查询可调课程ID:76
			case 76:
				String zc = mURPTask.getmURPTaskParam().get("zc").toString();
				String xingqi = mURPTask.getmURPTaskParam().get("xingqi").toString();
				String jc = mURPTask.getmURPTaskParam().get("jc").toString();
				String endjc = mURPTask.getmURPTaskParam().get("endjc").toString();
				String rl = mURPTask.getmURPTaskParam().get("rl").toString();
				String ctype = mURPTask.getmURPTaskParam().get("ctype").toString();
				// All six search fields are read via toString, so each must be present.
				mess.obj = MURPClassSdjustmentGetClass.ClassSdjustmentGetClass(this, zc, xingqi, jc, endjc, rl, ctype);
				break;
			//提交调课申请ID:77
			case 77:
				// Every field is read by key via toString. isneedclassroom is also parsed to int,
				// so it must be numeric text or a number. umcid fills the applicant slot.
				mess.obj = MURPClassSdjustmentGetClassSend.ClassSdjustmentClassSend(this,
						mURPTask.getmURPTaskParam().get("lessonsid").toString(),
						mURPTask.getmURPTaskParam().get("oldweeknum").toString(),
						mURPTask.getmURPTaskParam().get("oldweek").toString(),
						mURPTask.getmURPTaskParam().get("oldlessonsort").toString(),
						mURPTask.getmURPTaskParam().get("newweeknum").toString(),
						mURPTask.getmURPTaskParam().get("newweek").toString(),
						mURPTask.getmURPTaskParam().get("newlessonsort").toString(),
						mURPTask.getmURPTaskParam().get("classnum").toString(),
						mURPTask.getmURPTaskParam().get("newaddress").toString(),
						mURPTask.getmURPTaskParam().get("classroomid").toString(),
						mURPTask.getmURPTaskParam().get("tkreason").toString(),
						Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("olddate").toString(),
						mURPTask.getmURPTaskParam().get("newdate").toString(),
						Integer.parseInt(mURPTask.getmURPTaskParam().get("isneedclassroom").toString()),
						mURPTask.getmURPTaskParam().get("unneedclassroomreaason").toString(),
						mURPTask.getmURPTaskParam().get("classlist").toString(),
						mURPTask.getmURPTaskParam().get("own").toString());
				break;
			//提交调课申请ID:78
			case 78:
				// Identical to case 77. The two differ only in which screen the Handler notifies:
				// 77 goes to the class-list screen and 78 to the application-list screen.
				mess.obj = MURPClassSdjustmentGetClassSend.ClassSdjustmentClassSend(this,
						mURPTask.getmURPTaskParam().get("lessonsid").toString(),
						mURPTask.getmURPTaskParam().get("oldweeknum").toString(),
						mURPTask.getmURPTaskParam().get("oldweek").toString(),
						mURPTask.getmURPTaskParam().get("oldlessonsort").toString(),
						mURPTask.getmURPTaskParam().get("newweeknum").toString(),
						mURPTask.getmURPTaskParam().get("newweek").toString(),
						mURPTask.getmURPTaskParam().get("newlessonsort").toString(),
						mURPTask.getmURPTaskParam().get("classnum").toString(),
						mURPTask.getmURPTaskParam().get("newaddress").toString(),
						mURPTask.getmURPTaskParam().get("classroomid").toString(),
						mURPTask.getmURPTaskParam().get("tkreason").toString(),
						Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("olddate").toString(),
						mURPTask.getmURPTaskParam().get("newdate").toString(),
						Integer.parseInt(mURPTask.getmURPTaskParam().get("isneedclassroom").toString()),
						mURPTask.getmURPTaskParam().get("unneedclassroomreaason").toString(),
						mURPTask.getmURPTaskParam().get("classlist").toString(),
						mURPTask.getmURPTaskParam().get("own").toString());
				break;
			//调课申请结果ID:79
			case 79:
				// Fetches the results of this user's adjustment requests.
				mess.obj = MURPClassSdjustmentGetResult.ClassSdjustmentGet(this, Integer.toString(MURPMainService.umcid));
				break;
			//调课审批列表ID:80
			case 80:
				// Fetches the requests waiting for this user to approve.
				mess.obj = MURPClassSdjustmentGetApproval.ClassSdjustmentGet(this, Integer.toString(MURPMainService.umcid));
				break;
			//提交调课审批ID:81
			case 81:
				// Sends the approval decision with reason, state, request id and shtype, with
				// umcid as the approver.
				mess.obj = MURPClassSdjustmentClassApprovalSend.ClassSdjustmentClassSend(this,
						Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("reason").toString(),
						mURPTask.getmURPTaskParam().get("state").toString(),
						mURPTask.getmURPTaskParam().get("id").toString(),
						mURPTask.getmURPTaskParam().get("shtype").toString());
				break;
			case 82:
				// Gets the MURP_KCDL list for the given xnxq. The Handler passes it on with code
				// 1.
				mess.obj = MURP_KCDL.get_list(this, Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("xnxq").toString());
				break;
			//提交意见ID:83
			case 83:
				// Sends the opinion text for the term.
				mess.obj = MURP_KCDL.send_opinion(this, Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("xnxq").toString(),
						mURPTask.getmURPTaskParam().get("str").toString());
				break;
			case 84:
				// Sends "D" with the term. The result reaches the same screen as case 82, with
				// code 2.
				mess.obj = MURP_KCDL.send_MURPMenuInformationNow(this, Integer.toString(MURPMainService.umcid),
						mURPTask.getmURPTaskParam().get("D").toString(),
						mURPTask.getmURPTaskParam().get("xnxq").toString());
				break;
			}
		} catch (Exception e) {
			// The failed task's ID goes in arg1; handleMessage's case -100 uses it to tell the
			// Activity that asked for the task.
			mess.arg1 = mess.what;
			// mess.obj is not cleared here. The Handler's -100 branch ignores it and passes null.
			mess.what = -100;
		}

		// The message is queued for the main thread before the task leaves the queue. The screen
		// is therefore notified even if removal happens afterwards.
		hand.sendMessage(mess);
		// Removes by object, which drops the first list entry equal to this task. Normally that is
		// index 0, the one run just took.
		allTask.remove(mURPTask);
	}

	// Thread-based Code
	@Override
	public void run() {
		// Checked once per pass. After onDestroy clears isrun, the thread ends when the current
		// task and sleep finish.
		while (isrun) {

			// Holding the list's lock makes each pass handle one task at a time. newTask does not
			// take this lock, so screens can keep adding while a task runs.
			synchronized (allTask) {
				if (allTask.size() > 0) {
					// Read but not removed; doTask removes it when it is done. With an empty list,
					// nothing happens until the next pass.
					MURPTask firstMURPTask = allTask.get(0);

					doTask(firstMURPTask);
				}
			}
			try {
				// Each pass sleeps one second, so at most one task runs per second. For example,
				// three quick queued tasks finish no sooner than about two to three seconds apart,
				// plus their own network time. An interrupt is ignored and the loop carries on.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onCreate() {
		// isrun must be true before the thread starts, or run would see false and end at once.
		super.onCreate();
		isrun = true;
		appS = (MURPApp) this.getApplication();
		// The map manager is created on the shared application object, so screens can use it and
		// exitApp can destroy it.
		appS.mBMapMan = new BMapManager(this.getApplication());
		appS.mBMapMan.init(appS.mStrKey,
		        new MURPApp.MyGeneralListener());
		// A single worker thread, so tasks run strictly in queue order.
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only the loop flag is cleared. The queue and static ids keep their contents.
		isrun = false;
	}

	/**
	 * Handler，用于处理Service回调
	 */
	private Handler hand = new Handler() {

		/**
		 * Handler接收回调信息的方法
		 * 
		 * @param msg
		 */
		public void handleMessage(Message msg) {
			// Created with no Looper argument, the Handler is tied to the main thread that builds
			// the service. Each refresh therefore runs on the UI thread, even though doTask ran on
			// the worker thread.
			super.handleMessage(msg);

			// 任务的What号区分由哪个Activity发起
			switch (msg.what) {
			
		case 2:
				// Each case finds the screen the task ID belongs to and passes that screen's
				// refresh code with the result. Nothing happens if the screen has been closed.
				IMurpActivity IMURPAim = (IMurpActivity)getActivityByName("MURPMenuEduPlan");
				if (IMURPAim != null) {
					IMURPAim.refresh(MURPMenuEduPlan.REFRESH_CONTENT,msg.obj);
				}				
				break;
			case 6:
				IMurpActivity iaLogin = (IMurpActivity)getActivityByName("MURPLogin");
				if (iaLogin != null) {
					iaLogin.refresh(MURPLogin.REFRESH_LOGIN, msg.obj);
				}
				break;
			case 7: 
				
				IMurpActivity iaLoginupdate = (IMurpActivity)getActivityByName("MURPLogin");
				if (iaLoginupdate != null) {
					iaLoginupdate.refresh(MURPLogin.TAG_update, msg.obj);
				}
				break;
		case 10:
			IMurpActivity iaMURPSecGroup = (IMurpActivity)getActivityByName("MURPSecGroup");
			if (iaMURPSecGroup != null) {
				iaMURPSecGroup.refresh(MURPSecGroup.REFRESH_GROUPLIST, msg.obj);
			}
				break;
		case 11:
			IMurpActivity iaMURPSecGroupCustom = (IMurpActivity)getActivityByName("MURPSecGroupCustom");
			if (iaMURPSecGroupCustom != null) {
				iaMURPSecGroupCustom.refresh(MURPSecGroupCustom.REFRESH_GROUPCUSTOMLIST, msg.obj);
			}
				break;
		case 49:
			IMurpActivity iaMURPSecGroupCustomContact = (IMurpActivity)getActivityByName("MURPSecGroupCustomContact");
			if (iaMURPSecGroupCustomContact != null) {
				iaMURPSecGroupCustomContact.refresh(MURPSecGroupCustomContact.REFRESH_GROUPCUSTOMCONTACTLIST, msg.obj);
			}
				break;	
		case 44:
			IMurpActivity iaMURPSecGroupCustomS = (IMurpActivity)getActivityByName("MURPSecGroupCustom");
			if (iaMURPSecGroupCustomS != null) {
				iaMURPSecGroupCustomS.refresh(MURPSecGroupCustom.REFRESH_SEARCHC, msg.obj);
			}
				break;
		case 12:
			IMurpActivity iaMURPSecCustomContentSend = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentSend != null) {
				iaMURPSecCustomContentSend.refresh(MURPSecCustomContent.REFRESH_SECCONTENTSEND, msg.obj);
			}
				break;	
		case 50:
			IMurpActivity iaMURPSecCustomContentSendAudio = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentSendAudio != null) {
				iaMURPSecCustomContentSendAudio.refresh(MURPSecCustomContent.REFRESH_SECCONTENTSEND, msg.obj);
			}
				break;
		case 52:
			IMurpActivity iaMURPSecCustomContentSendImage = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentSendImage != null) {
				iaMURPSecCustomContentSendImage.refresh(MURPSecCustomContent.REFRESH_SECCONTENTSEND, msg.obj);
			}
				break;
		case 51:
			IMurpActivity iaMURPSecCustomContentFileDownload = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentFileDownload != null) {
				iaMURPSecCustomContentFileDownload.refresh(MURPSecCustomContent.REFRESH_FILEDOWNLOAD, msg.obj);
			}
			break;
		case 131:
			IMurpActivity iaMURPSecCustomContentOfU = (IMurpActivity)getActivityByName("MURPSecCustomContentOfU");
			if (iaMURPSecCustomContentOfU != null) {
				// Some screens are sent bare numbers as refresh codes, here the task ID itself,
				// instead of a named constant. Those numbers must match what the screen's refresh
				// method expects.
				iaMURPSecCustomContentOfU.refresh(new Integer(131), msg.obj);
			}
				break;
		case 121:
			IMurpActivity iaMURPSecCustomContentSendOfU = (IMurpActivity)getActivityByName("MURPSecCustomContentOfU");
			if (iaMURPSecCustomContentSendOfU != null) {
				iaMURPSecCustomContentSendOfU.refresh(new Integer(121), msg.obj);
			}
				break;
		case 13:
			IMurpActivity iaMURPSecCustomContent = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContent != null) {
				iaMURPSecCustomContent.refresh(MURPSecCustomContent.REFRESH_SECCONTENTVIEW, msg.obj);
			}
				break;
		case 53:
			IMurpActivity iaMURPSecCustomContentRefurbish = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentRefurbish != null) {
				iaMURPSecCustomContentRefurbish.refresh(MURPSecCustomContent.REFRESH_SECCONTENTSEND, msg.obj);
			}
				break;
		case 14:
			IMurpActivity iaMURPSecCustomContentViewNew = (IMurpActivity)getActivityByName("MURPMenuNotice");
			if (iaMURPSecCustomContentViewNew != null) {
				// A single result can update two screens. Both are looked up on their own, and
				// each is skipped if absent.
				iaMURPSecCustomContentViewNew.refresh(MURPMenuNotice.REFRESH_SECCONTENTVIEWNEW, msg.obj);
			}
			IMurpActivity iaMURPSecContentViewNew = (IMurpActivity)getActivityByName("MURPSecContentViewNew");
			if (iaMURPSecContentViewNew != null) {
				iaMURPSecContentViewNew.refresh(MURPSecContentViewNew.REFRESH_SECCONTENTVIEWNEW, msg.obj);
			}
			break;
		case 9:
			// Delivers to every open screen that is a MURPSec instance, not just the first match.
			// Each one is cast to IMurpActivity.
			for (Activity ac : allActivity)
				if (ac instanceof MURPSec)
					((IMurpActivity) ac).refresh(new Integer(9), msg.obj);
			break;
		case 201:
			IMurpActivity iaMURPSecGroupContentViewNewU = (IMurpActivity)getActivityByName("MURPMenuNotice");
			if (iaMURPSecGroupContentViewNewU != null) {
				iaMURPSecGroupContentViewNewU.refresh(MURPMenuNotice.REFRESH_SECUCONTENTVIEWNEW, msg.obj);
			}
				break;
		case 15:
			IMurpActivity iaMURPSecCustomContentViewLong = (IMurpActivity)getActivityByName("MURPSecCustomContent");
			if (iaMURPSecCustomContentViewLong != null) {
				iaMURPSecCustomContentViewLong.refresh(MURPSecCustomContent.REFRESH_SECCONTENTVIEWLONG, msg.obj);
			}
				break;
		case 16:
			IMurpActivity iaMURPSecGroupContentView = (IMurpActivity)getActivityByName("MURPSecGroupContent");
			if (iaMURPSecGroupContentView != null) {
				iaMURPSecGroupContentView.refresh(MURPSecGroupContent.REFRESH_SECGROUPCONTENTVIEW, msg.obj);
			}
				break;
		case 20:
			IMurpActivity iaMURPSecGroupContentViewNew = (IMurpActivity)getActivityByName("MURPMenuNotice");
			if (iaMURPSecGroupContentViewNew != null) {
				
				iaMURPSecGroupContentViewNew.refresh(MURPMenuNotice.REFRESH_SECGROUPCONTENTVIEWNEW, msg.obj);
			}
			IMurpActivity iaMURPSecContentGroupViewNew = (IMurpActivity)getActivityByName("MURPSecContentGroupViewNew");
			if (iaMURPSecContentGroupViewNew != null) {
				iaMURPSecContentGroupViewNew.refresh(MURPSecContentGroupViewNew.REFRESH_SECGROUPCONTENTVIEWNEW, msg.obj);
			}
				break;
		case 17:
			IMurpActivity iaMURPSecGroupContentSend = (IMurpActivity)getActivityByName("MURPSecGroupContent");
			if (iaMURPSecGroupContentSend != null) {
				iaMURPSecGroupContentSend.refresh(MURPSecGroupContent.REFRESH_SECGROUPCONTENTSEND, msg.obj);
			}
				break;	
		case 18:
			IMurpActivity iaMURPSecGroupContentNView = (IMurpActivity)getActivityByName("MURPSecGroupContentNotice");
			if (iaMURPSecGroupContentNView != null) {
				iaMURPSecGroupContentNView.refresh(MURPSecGroupContentNotice.REFRESH_SECGROUPCONTENTVIEW, msg.obj);
			}
				break;
		case 19:
			IMurpActivity iaMURPSecGroupContentNSend = (IMurpActivity)getActivityByName("MURPSecGroupContentNotice");
			if (iaMURPSecGroupContentNSend != null) {
				iaMURPSecGroupContentNSend.refresh(MURPSecGroupContentNotice.REFRESH_SECGROUPCONTENTSEND, msg.obj);
			}
				break;	
			case 55:
				IMurpActivity iaMURPSetPhone = (IMurpActivity)getActivityByName("MURPSet");
				if (iaMURPSetPhone != null) {
					// The "MURPSet" match gets code 40 for task 55, 50 for task 56 and 51 for task
					// 57. The codes differ from the task IDs.
					iaMURPSetPhone.refresh(new Integer(40), msg.obj);
				}
					break;
			case 56:
				IMurpActivity iSet = (IMurpActivity)getActivityByName("MURPSet");
				if (iSet != null) {
					iSet.refresh(new Integer(50), msg.obj);
				}
					break;
			case 57:
				IMurpActivity Feed = (IMurpActivity)getActivityByName("MURPSet");
				if (Feed != null) {
					Feed.refresh(new Integer(51), msg.obj);
				}
					break;
			case 38:
				IMurpActivity iaMURPDISALL = (IMurpActivity)getActivityByName("MURPDis");
				if (iaMURPDISALL != null) {
					iaMURPDISALL.refresh(MURPDis.REFRESH_DISGETALL, msg.obj);
				}
					break;
				
			case 41:
				IMurpActivity iaMURPRSSDISALL = (IMurpActivity)getActivityByName("MURPRssDis");
				if (iaMURPRSSDISALL != null) {
					iaMURPRSSDISALL.refresh(MURPRssDis.REFRESH_RSSDISGETALL, msg.obj);
				}
					break;
			case 42:
				IMurpActivity iaMURPRssDis = (IMurpActivity)getActivityByName("MURPRssDis");
				if (iaMURPRssDis != null) {
					iaMURPRssDis.refresh(MURPRssDis.REFRESH_RSSDISGETG, msg.obj);
				}
					break;
			case 39:
				IMurpActivity iaMURPFriend = (IMurpActivity)getActivityByName("MURPFriend");
				if (iaMURPFriend != null) {
					iaMURPFriend.refresh(MURPFriend.REFRESH_FRIENDLIST, msg.obj);
				}
					break;
			case 40:
				IMurpActivity iaMURPupdatepass = (IMurpActivity)getActivityByName("MURPUpdatePass");
				// A password change result goes to both the change-password screen and the
				// login-alter screen, whichever are open.
				if (iaMURPupdatepass != null) {
					iaMURPupdatepass.refresh(MURPUpdatePass.REFRESH_LOGIN, msg.obj);
				}
				IMurpActivity iaMURPloginalter = (IMurpActivity)getActivityByName("MURPloginalter");
				if (iaMURPloginalter != null) {
					iaMURPloginalter.refresh(MURPloginalter.REFRESH_LOGIN, msg.obj);
				}
					break;
			case 21:
				IMurpActivity iaMURPMenuInformation = (IMurpActivity)getActivityByName("MURPMenuInformation");
				if (iaMURPMenuInformation != null) {
					iaMURPMenuInformation.refresh(MURPMenuInformation.REFRESH_IMCONTENT, msg.obj);
				}
					break;
			case 22:
				IMurpActivity iaMURPMenuColourfulLife = (IMurpActivity)getActivityByName("MURPMenuColourfulLife");
				if (iaMURPMenuColourfulLife != null) {
					iaMURPMenuColourfulLife.refresh(new Integer(22), msg.obj);
				}
					break;					
			case 58:
				IMurpActivity iaMURPCL = (IMurpActivity)getActivityByName("MURPMenuMutualLesson");
				if (iaMURPCL != null) {
					iaMURPCL.refresh(MURPMenuMutualLesson.REFRESH_MUTUALLESSONVIEW, msg.obj);
				}
				break;
			case 59:
				IMurpActivity iaMURPLOK = (IMurpActivity)getActivityByName("MURPMenuMutualLesson");
				if (iaMURPLOK != null) {
					iaMURPLOK.refresh(MURPMenuMutualLesson.REFRESH_SECCONTENTSEND, msg.obj);
				}
				break;
			case 24:
				IMurpActivity iaMURPMutualLessonSUB = (IMurpActivity)getActivityByName("MURPMenuMutualLesson");
				if (iaMURPMutualLessonSUB != null) {
					iaMURPMutualLessonSUB.refresh(MURPMenuMutualLesson.REFRESH_MUTUALLESSONDO, msg.obj);
				}
				break;
			case 25:
				IMurpActivity iaMURPMutualLessonOK = (IMurpActivity)getActivityByName("MURPMenuMutualLessonOK");
				if (iaMURPMutualLessonOK != null) {
					iaMURPMutualLessonOK.refresh(MURPMenuMutualLessonOK.REFRESH_MUTUALLESSONVIEWOK, msg.obj);
				}
				break;


			case 26:
				IMurpActivity iaMURPBM = (IMurpActivity)getActivityByName("MURPMenuBM");
				if (iaMURPBM != null) {
					iaMURPBM.refresh(new Integer(26), msg.obj);
				}
				break;
		case 28:
				IMurpActivity iaMURPBMOK = (IMurpActivity)getActivityByName("MURPMenuBMOK");
				if (iaMURPBMOK != null) {
					iaMURPBMOK.refresh(new Integer(28), msg.obj);
				}
				break;	
		case 27:
				IMurpActivity iaMURPBmSUB = (IMurpActivity)getActivityByName("MURPMenuBM");
				if (iaMURPBmSUB != null) {
					iaMURPBmSUB.refresh(new Integer(27), msg.obj);
				}
					break;
		case 29:
				IMurpActivity IMURPMenuEduPlanBD = (IMurpActivity)getActivityByName("MURPMenuEduPlan");
				if (IMURPMenuEduPlanBD != null) {
					IMURPMenuEduPlanBD.refresh(MURPMenuEduPlan.REFRESH_BD, msg.obj);
				}
				break;
		case 30:
			IMurpActivity IMURPMenuClassroom = (IMurpActivity)getActivityByName("MURPMenuEduPlanClassroom");
				if (IMURPMenuClassroom != null) {
					IMURPMenuClassroom.refresh(MURPMenuEduPlanClassroom.REFRESH_CLASSROOM, msg.obj);
				}
					break;	
		case 31:
			IMurpActivity IMURPMenuUPhone = (IMurpActivity)getActivityByName("MENUInformationUPhone");
				if (IMURPMenuUPhone != null) {
					IMURPMenuUPhone.refresh(MENUInformationUPhone.REFRESH_UPHONE, msg.obj);
				}
					break;				
		case 32:
			IMurpActivity IMURPMenuRSS = (IMurpActivity)getActivityByName("MURPMenuRss");
				if (IMURPMenuRSS != null) {
					IMURPMenuRSS.refresh(MURPMenuRss.REFRESH_RSS, msg.obj);
				}
					break;
		case 33:
			IMurpActivity iaMURPSecGroupPL = (IMurpActivity)getActivityByName("MURPMenuRssRead");
			if (iaMURPSecGroupPL != null) {
				iaMURPSecGroupPL.refresh(new Integer(33), msg.obj);
			}
				break;
				
		case 34:
			IMurpActivity iaMURPMapBusSchool = (IMurpActivity)getActivityByName("MURPMapBusSchool");
			if (iaMURPMapBusSchool != null) {
				iaMURPMapBusSchool.refresh(MURPMapBusSchool.REFRESH_MBS, msg.obj);
			}
				break;	
		case 35:
			IMurpActivity iaMURPMapBusSchoolGEO = (IMurpActivity)getActivityByName("MURPMapBusSchool");
			if (iaMURPMapBusSchoolGEO != null) {
				iaMURPMapBusSchoolGEO.refresh(MURPMapBusSchool.REFRESH_GEO, msg.obj);
			}
				break;	
		case 36:
			IMurpActivity iaMURPMapCate = (IMurpActivity)getActivityByName("MURPMapCate");
			if (iaMURPMapCate != null) {
				iaMURPMapCate.refresh(MURPMapCate.REFRESH_CATE, msg.obj);
			}
				break;	
		case 37:
			IMurpActivity iaMURPMapCatePLCate = (IMurpActivity)getActivityByName("MURPMapCate");
			if (iaMURPMapCatePLCate != null) {
				iaMURPMapCatePLCate.refresh(MURPMapCate.REFRESH_CATEPLGETG, msg.obj);
			}
				break;	
		case 43:
			IMurpActivity iaMURPMapCateDISCate = (IMurpActivity)getActivityByName("MURPDis");
			if (iaMURPMapCateDISCate != null) {
				iaMURPMapCateDISCate.refresh(MURPDis.REFRESH_CATEDISGETG, msg.obj);
			}
			break;
		case 45:
			IMurpActivity iaMURPMapFreePLCate = (IMurpActivity)getActivityByName("MURPMapFree");
			if (iaMURPMapFreePLCate != null) {
				iaMURPMapFreePLCate.refresh(MURPMapFree.REFRESH_FREEPLGETG, msg.obj);
			}
				break;	
		case 46:
			IMurpActivity iaMURPMapBuyPLCate = (IMurpActivity)getActivityByName("MURPMapBuy");
			if (iaMURPMapBuyPLCate != null) {
				iaMURPMapBuyPLCate.refresh(MURPMapBuy.REFRESH_BUYPLGETG, msg.obj);
			}
				break;	
				
		case 47:
			IMurpActivity iaMURPMapBusLine = (IMurpActivity)getActivityByName("MURPMapBusLine");
			if (iaMURPMapBusLine != null) {
				iaMURPMapBusLine.refresh(MURPMapBusLine.REFRESH_MBL, msg.obj);
			}
				break;	
		case 48:
			IMurpActivity iaMURPMapCarLine = (IMurpActivity)getActivityByName("MURPMapCarLine");
			if (iaMURPMapCarLine != null) {
				iaMURPMapCarLine.refresh(new Integer(48), msg.obj);
			}
				break;
		
		case 61:
			IMurpActivity Rep = (IMurpActivity) getActivityByName("ReplyNotice");
			if (Rep != null) {
				Rep.refresh(ReplyNotice.REFRESH_SENDOKOFU, msg.obj);
			}			
			break;
		case 62:
			IMurpActivity iaMURPMenuEduPlanClassName = (IMurpActivity) getActivityByName("MURPMenuEduPlan");
			if (iaMURPMenuEduPlanClassName != null) {
				iaMURPMenuEduPlanClassName.refresh(MURPMenuEduPlan.REFRESH_CLASSNAME, msg.obj);
			}
			break;
		case 63:
			IMurpActivity iaMURPSetUserInfo = (IMurpActivity)getActivityByName("MURPSetUserInfo");
			if (iaMURPSetUserInfo != null) {
				iaMURPSetUserInfo.refresh(MURPSetUserInfo.REFRESH_USERINFO, msg.obj);
			}
			break;
		case 64:
			
			
			IMurpActivity iaMURPupdateEmail = (IMurpActivity) getActivityByName("MURPUpdataEmail");
			if (iaMURPupdateEmail != null) {
				iaMURPupdateEmail.refresh(MURPUpdataEmail.REFRESH_UPDATEEMAIL, msg.obj);
			}
			break;
		case 65:
			IMurpActivity iaMURPupdateTel = (IMurpActivity) getActivityByName("MURPUpdateTel");
			if (iaMURPupdateTel != null) {
				iaMURPupdateTel.refresh(new Integer(MURPUpdateTel.REFRESH_UPDATETEL), msg.obj);
			}
				
			break;
			
			//返回登录界面
		case 66:
			IMurpActivity iaMURPLogo = (IMurpActivity) getActivityByName("MURPLogo");
			if (iaMURPLogo != null) {
				iaMURPLogo.refresh(MURPLogo.REFRESH_LogoLogin, msg.obj);
			}
			break;
		case 74:
			IMurpActivity MURPSecGroup1 = (IMurpActivity) getActivityByName("MURPSecGroup");
			if (MURPSecGroup1 != null) {
				// The logout value reaches the group screen under code 9998.
				MURPSecGroup1.refresh(9998, msg.obj);
			}
			break;
			//班级调整申请
			case 75:
					IMurpActivity iaMURPClassSdjustment1 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApply");
					if (iaMURPClassSdjustment1 != null) {
						// The adjustment screens are sent plain codes: 30 for list loads, and 100
						// or 200 for results on the class-list screens.
						iaMURPClassSdjustment1.refresh(30, msg.obj);
					}
					break;
			case 76:
				IMurpActivity iaMURPClassSdjustment2 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyListClass");
				if (iaMURPClassSdjustment2 != null) {
					iaMURPClassSdjustment2.refresh(100, msg.obj);
				}
				break;
			case 77:
				IMurpActivity iaMURPClassSdjustment3 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyListClass");
				if (iaMURPClassSdjustment3 != null) {
					iaMURPClassSdjustment3.refresh(200, msg.obj);
				}
				break;
			case 78:
				IMurpActivity iaMURPClassSdjustment4 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyList");
				if (iaMURPClassSdjustment4 != null) {
					iaMURPClassSdjustment4.refresh(100, msg.obj);
				}
				break;
			case 79:
				IMurpActivity iaMURPClassSdjustment5 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyResult");
				if (iaMURPClassSdjustment5 != null) {
					iaMURPClassSdjustment5.refresh(30, msg.obj);
				}
				break;
			case 80:
				IMurpActivity iaMURPClassSdjustment6 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyApproval");
				if (iaMURPClassSdjustment6 != null) {
					iaMURPClassSdjustment6.refresh(30, msg.obj);
				}
				break;
			case 81:
				IMurpActivity iaMURPClassSdjustment7 = (IMurpActivity)getActivityByName("MURPClassSdjustmentApplyApprovalList");
				if (iaMURPClassSdjustment7 != null) {
					iaMURPClassSdjustment7.refresh(100, msg.obj);
				}
				break;
			case 82:
				IMurpActivity iaMURPKcdl1 = (IMurpActivity)getActivityByName("MURPMenuInformationNow");
				if (iaMURPKcdl1 != null) {
					// Tasks 82 and 84 both reach the same screen, told apart by codes 1 and 2.
					iaMURPKcdl1.refresh(1, msg.obj);
				}
				break;
			case 83:
				IMurpActivity iaMURPKcdl2 = (IMurpActivity)getActivityByName("MURPOpinion");
				if (iaMURPKcdl2 != null) {
					iaMURPKcdl2.refresh(83, msg.obj);
				}
				break;
			case 84:
				IMurpActivity iaMURPKcdl3 = (IMurpActivity)getActivityByName("MURPMenuInformationNow");
				if (iaMURPKcdl3 != null) {
					iaMURPKcdl3.refresh(2, msg.obj);
				}
				break;
			// 任务执行出错(arg1为任务号): 以-100通知该任务结果本该送到的Activity
			case -100:
				// Turns the failed task ID in arg1 into the screen that asked for it. IDs not
				// listed here, apart from 9, notify no screen, so their callers hear nothing back.
				String failedBy = null;
				switch (msg.arg1) {
				case 2: case 29: case 62: failedBy = "MURPMenuEduPlan"; break;
				case 6: case 7: failedBy = "MURPLogin"; break;
				case 21: failedBy = "MURPMenuInformation"; break;
				case 22: failedBy = "MURPMenuColourfulLife"; break;
				case 30: failedBy = "MURPMenuEduPlanClassroom"; break;
				case 75: failedBy = "MURPClassSdjustmentApply"; break;
				case 76: case 77: failedBy = "MURPClassSdjustmentApplyListClass"; break;
				case 78: failedBy = "MURPClassSdjustmentApplyList"; break;
				case 79: failedBy = "MURPClassSdjustmentApplyResult"; break;
				case 80: failedBy = "MURPClassSdjustmentApplyApproval"; break;
				case 82: case 84: failedBy = "MURPMenuInformationNow"; break;
				case 83: failedBy = "MURPOpinion"; break;
				}
				// Lookup uses the same substring match as the success path. The failure reaches
				// the screen as code -100 with a null result.
				IMurpActivity iaFailed = failedBy == null ? null : (IMurpActivity) getActivityByName(failedBy);
				if (iaFailed != null) {
					iaFailed.refresh(new Integer(-100), null);
				}
				// A failed poll for task 9 is sent to every open MURPSec screen, matching how its
				// success is delivered.
				if (msg.arg1 == 9) {
					for (Activity ac : allActivity)
						if (ac instanceof MURPSec)
							((IMurpActivity) ac).refresh(new Integer(-100), null);
				}
				break;
			}
		}
	};

	/**
	 * 提示网络异常，可跳转到网络设置
	 */
	public static void AlertNetError(final Context con) {
		// The Builder needs a Context that can show windows, normally the calling Activity. The
		// dialog is only built and shown here, not kept.
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setTitle(R.string.NoRouteToHostException);
		ab.setMessage(R.string.NoSignalException);
		ab.setNegativeButton(R.string.apn_is_wrong1_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ab.setPositiveButton(R.string.apn_is_wrong1_setnet, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This action string opens the system wireless settings page. It is started from
				// the caller's context after the dialog closes.
				con.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
			}
		});
		ab.create().show();
	}

	/**
	 * 退出程序：关闭所有Activity，清空任务并停止服务
	 */
	public static void exitApp(Context con) {
		// Clears a static flag in MURPContentGet before shutting down. It needs appS to be set, so
		// onCreate must have run.
		MURPContentGet.murpsms = false;
		if (appS.mBMapMan != null) {
			appS.mBMapMan.destroy();
		}
		// Repeatedly finishes and removes the head until the list is empty. For example, three
		// open screens take three passes, oldest first.
		while (allActivity.size() > 0) {
			allActivity.get(0).finish();
			allActivity.remove(allActivity.get(0));
		}
		// Queued tasks that have not started are dropped. A task already inside doTask still
		// finishes and posts its message.
		while (allTask.size() > 0) {
			allTask.remove(allTask.get(0));
		}
		// Stops the service. onDestroy then clears isrun and ends the worker
		// loop.
		Intent it = new Intent(con, MURPMainService.class);
		con.stopService(it);
	}

	/**
	 * 弹出退出确认对话框
	 */
	public static void promptExit(final Context con) {
		// The layout is inflated with a null parent because it becomes the dialog's content view.
		View exitV = LayoutInflater.from(con).inflate(R.layout.exitdialog, null);
		AlertDialog.Builder ab = new AlertDialog.Builder(con);
		ab.setView(exitV);
		ab.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
				// The dialog is closed first and then the app shuts down, using the same context.
				// The Cancel button has a null listener and only dismisses the dialog.
				MURPMainService.exitApp(con);
			}
		});
		ab.setNegativeButton(R.string.cancel, null);
		ab.show();
	}
}
