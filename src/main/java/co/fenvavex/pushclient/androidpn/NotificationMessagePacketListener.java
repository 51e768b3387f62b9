/*
 * Reacts to NotificationMessage packets from the XMPP connection. It acknowledges each one,
 * deserializes the content with SerializableObj, and branches on the message type to write group,
 * member, friend and message rows into local SQLite tables. Incoming chats also raise a status-bar
 * notification whose text counts messages through the static GroupInt and PerInt counters.
 * MURPMainService is started first when it is not found among running services. Most branches then
 * queue a numbered MURPTask on MURPMainService, passing page and id values in a map, so screens
 * reload from the updated tables.
 */
package co.fenvavex.pushclient.androidpn;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import murp.db.MURPSQLiteHelper;
import murp.db.MURPSaveSqliteTime;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.tools.SerializableObj;
import murp.tools.TimeTool;
import murp.ui.MURPMain;
import murp.ui.MURPSecGroup;
import murp.ui.MURPSecGroupContentNotice;
import murp.ui.MURPSecGroupCustom;
import murp.ui.R;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.velsalia.packet.ExtensionGroupCountState;
import org.velsalia.packet.ExtensionGroupPeople;
import org.velsalia.packet.ExtensionGroupState;
import org.velsalia.packet.ExtensionPacket;
import org.velsalia.packet.ExtensionPlatform;
import org.velsalia.packet.ExtensionPoint;
import org.velsalia.packet.Messages;

/**
 * This class is to listen the notification message packet.
 */
public class NotificationMessagePacketListener implements PacketListener {

	/**
	 * Running count shown in the group notification text. It is read before each post and
	 * incremented after, so the third group message shows 3 and leaves it at 4. It is public and
	 * static, so it is shared across listener instances; this class only ever increments it.
	 */
	public static int GroupInt = 1;
	/**
	 * Same counter for person messages, which are posted under notification id 0 instead of 1.
	 */
	public static int PerInt = 1;
	/**
	 * Set to false on the group chat path that notifies while the group content screen is not in
	 * front.
	 */
	public static boolean isnotifi = false;
	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationMessagePacketListener.class);

	/**
	 * Supplies the Context for database, notification and activity-manager access, and the
	 * connection used to send acknowledgements. It must be non-null before the first packet
	 * arrives.
	 */
	private XmppManager xmppManager;
	// 消息通知Manager
	private NotificationManager messageNotificationManager;

	/** The time tool. */
	private TimeTool tool = new TimeTool();

	public NotificationMessagePacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet pack) {
		// Packets of any other class are ignored. One database handle is opened per packet and
		// shared by the branches. Several branches close it themselves, and the isOpen check at
		// the end closes it for the rest.
		if (pack instanceof NotificationMessage) {
			SQLiteDatabase db = new MURPSQLiteHelper(
					xmppManager.getContext()).getReadableDatabase();
			NotificationMessage notificationMessage = (NotificationMessage) pack;
			// Acknowledges receipt with the message's mcid and dataid before any parsing, so the
			// server is answered even if the content cannot be deserialized or a later step
			// throws.
			xmppManager.getConnection().sendPacket(new NotificationMessage(notificationMessage
					.getMcid(), notificationMessage.getDataid()));
			// Chat content must deserialize to an ExtensionPacket addressed to a group (getToBid).
			// Any other object gets only the acknowledgement above.
			if (notificationMessage.getMsgType() == Messages.Type.chat)// 消息
			{
				Object obj_str = SerializableObj.StringtoObj(notificationMessage
						.getContent());
				if (obj_str instanceof ExtensionPacket) {
					ExtensionPacket ep = (ExtensionPacket) obj_str;
					// 发送确认回执
					xmppManager.getConnection().sendPacket(new NotificationMessage(
							notificationMessage.getMcid(), ep.getDataID(), ""));

					// Taken only when three things hold: the foreground activity is the group
					// content screen, it shows the same group as the message (mbid equals toBid),
					// and it is on page 1. The message is then stored as already read and the open
					// page is reloaded through task 18. Any other case, including viewing page 2
					// of the same group, falls to the else branch and stores the message unread.
					if (isInLauncherByTalk()
							&& MURPSecGroupContentNotice.mbid == ep.getToBid()
							&& MURPSecGroupContentNotice.groupconentnowpage == 1) {
						// Tapping the notification opens MURPMain with checkid set to the
						// radio_button3 resource id as a string.
						Intent messageIntent = new Intent(
								xmppManager.getContext(), MURPMain.class);
						Bundle bundle = new Bundle();
						bundle.putString("checkid", String.valueOf(R.id.radio_button3));
						messageIntent.putExtras(bundle);
						Notification GroupNotification = new Notification();
						GroupNotification.icon = R.drawable.icon;
						GroupNotification.tickerText = "口袋大学有新消息";
						GroupNotification.defaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
						GroupNotification.flags = Notification.FLAG_AUTO_CANCEL;
						messageNotificationManager = (NotificationManager) xmppManager
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						PendingIntent messagePendingIntent = PendingIntent
								.getActivity(xmppManager.getContext(), 1,
										messageIntent, 0);
						GroupNotification.setLatestEventInfo(
								xmppManager.getContext(), "口袋大学新消息",
								"您有" + GroupInt + "条即时通知,请及时查收！",
								messagePendingIntent);
						// Notification id 1 is reused for every group message, so each post
						// replaces the previous one and only the count in its text grows.
						messageNotificationManager.notify(1, GroupNotification);
						GroupInt += 1;
						System.out.println("群组时间入库" + ep.getSendTime());
						// Stamps the target group's row with this message's send time. The value
						// is placed inside quotes in the SQL text.
						String sql = "update murp_groupbase set Stime = '"
								+ ep.getSendTime() + "'  where bid = "
								+ ep.getToBid();
						db.execSQL(sql);

						// 写入消息表
						ContentValues values1 = new ContentValues();
						// umcid is the mcid of the notification itself. sendumcid is stored as "0"
						// for group messages, and isread is 1 because the user is viewing this
						// group page.
						values1.put("umcid", notificationMessage.getMcid());
						values1.put("messagetype", "group");
						values1.put("messagecontent", ep.getContent());
						values1.put("sendtime", ep.getSendTime());
						values1.put("sendumcid", "0");
						values1.put("groupid", ep.getToBid());
						values1.put("btype", 0);
						values1.put("isread", 1);
						db.insert("murp_messagecontent", null, values1);
						values1.clear();

						// Closed here; the isOpen check at the end of processPacket then does
						// nothing for this path.
						db.close();
						HashMap<String, Integer> tparam = new HashMap<String, Integer>();
						tparam.put("nowpage", MURPSecGroupContentNotice.groupconentnowpage);
						tparam.put("tobid", MURPSecGroupContentNotice.mbid);
						// Reloads the content page the user is on, passing the current page (1 on
						// this path) and the displayed group id.
						MURPMainService.newTask(new MURPTask(18, tparam));
					} else {
						// Starts MURPMainService only when it is not found among running services;
						// the database and notification work continue either way.
						if (!isInLauncherByMsgService()) {
							Intent it = new Intent(xmppManager.getContext(),
									MURPMainService.class);
							xmppManager.getContext().startService(it);
						}

						System.out.println("群组时间入库" + ep.getSendTime());
						String sql = "update murp_groupbase set Stime = '"
								+ ep.getSendTime() + "'  where bid = "
								+ ep.getToBid();
						db.execSQL(sql);
						isnotifi = false;

						Intent messageIntent = new Intent(
								xmppManager.getContext(), MURPMain.class);
						Bundle bundle = new Bundle();

						bundle.putString("checkid", String.valueOf(R.id.radio_button3));
						messageIntent.putExtras(bundle);
						Notification GroupNotification = new Notification();
						GroupNotification.icon = R.drawable.icon;
						GroupNotification.tickerText = "口袋大学有新消息";
						GroupNotification.defaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
						GroupNotification.flags = Notification.FLAG_AUTO_CANCEL;
						messageNotificationManager = (NotificationManager) xmppManager
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						PendingIntent messagePendingIntent = PendingIntent
								.getActivity(xmppManager.getContext(), 1,
										messageIntent, 0);
						GroupNotification.setLatestEventInfo(
								xmppManager.getContext(), "口袋大学新消息",
								"您有" + GroupInt + "条即时通知,请及时查收！",
								messagePendingIntent);
						// Same id-1 replacement as above; this class never resets GroupInt.
						messageNotificationManager.notify(1, GroupNotification);
						GroupInt += 1;

						// 写入消息表
						try {
							ContentValues values1 = new ContentValues();
							values1.put("umcid", notificationMessage.getMcid());
							values1.put("messagetype", "group");
							values1.put("messagecontent", ep.getContent());
							values1.put("sendtime", ep.getSendTime());
							values1.put("sendumcid", "0");
							values1.put("groupid", ep.getToBid());
							values1.put("btype", 0);
							values1.put("isread", 0);
							db.insert("murp_messagecontent", null, values1);
							values1.clear();
						} catch (Exception ex) {

						}

						// 改变排序
						db.close();
						// Rebuilds the group list after the Stime update above.
						MURPSecGroup.reList();
					}
				}
			} else if (notificationMessage.getMsgType() == Messages.Type.state)
			{
				// State content must be a serialized List; elements are treated as
				// ExtensionGroupState when read in the loop.
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				// 将字符串转换成List<ExtensionGroupState>
				@SuppressWarnings("unchecked")
				List<ExtensionGroupState> listgroup = (List<ExtensionGroupState>) obj_str;
				ContentValues values1 = new ContentValues();
				// A non-empty list replaces the whole murp_groupbase table. Every group row is
				// deleted, then one row per entry is inserted with empty Stime and msgcount 0, so
				// earlier timestamps and unread counts are lost. A null or empty list leaves the
				// table untouched.
				if (listgroup != null && listgroup.size() > 0) {
					String sql = "delete from murp_groupbase";
					db.execSQL(sql);
					for (int i = 0; i < listgroup.size(); i++) {
						int bid = listgroup.get(i).getBid();
						String bname = listgroup.get(i).getBname();
						String intr = listgroup.get(i).getIntr();
						// btype arrives as text and must be a decimal integer. Otherwise parseInt
						// throws after the delete has run, leaving only the rows inserted so far.
						int btype = Integer.parseInt(listgroup.get(i)
								.getBtype());
						values1.put("bid", bid);
						values1.put("bname", bname);
						values1.put("intr", intr);
						values1.put("btype", btype);
						values1.put("Stime", "");
						values1.put("msgcount", 0);
						db.insert("murp_groupbase", null, values1);
						values1.clear();
						System.out.println("已入库群组=" + bname);
					}
					db.close();
				}
				// Runs whether or not the list had entries. Task 10 then reloads the group list at
				// its current page.
				MURPSaveSqliteTime.saveSqliteTime(xmppManager.getContext(), 0);

				HashMap<String, Integer> tparam = new HashMap<String, Integer>();
				tparam.put("nowpage", MURPSecGroup.groupnowpage);
				MURPMainService.newTask(new MURPTask(10, tparam));

			} else if (notificationMessage.getMsgType() == Messages.Type.grouplist) // 群组列表的返回
			{
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				@SuppressWarnings("unchecked")
				List<ExtensionGroupPeople> listgroup = (List<ExtensionGroupPeople>) obj_str;
				ContentValues values = new ContentValues();
				// Member rows of the group held in MURPSecGroupCustom.bid are deleted through db,
				// while new rows go through a second handle from getMURPSQLiteHelper. Each
				// inserted row takes its groupid from the packet, not from MURPSecGroupCustom.bid.
				if (listgroup != null && listgroup.size() > 0) {
					SQLiteDatabase base = MURPSQLiteHelper.getMURPSQLiteHelper(
							xmppManager.getContext()).getReadableDatabase();
					String sql = "delete from murp_groupitem where groupid ="
							+ MURPSecGroupCustom.bid;
					db.execSQL(sql);
					for (int i = 0; i < listgroup.size(); i++) {
						int group_id = listgroup.get(i).getBid();
						int mcid = listgroup.get(i).getMcid();
						String name = listgroup.get(i).getcName();
						int page = listgroup.get(i).getPagenow();
						values.put("groupid", group_id);
						values.put("mcid", mcid);
						values.put("name", name);
						values.put("intr", "");
						// page records the server page each member came from (getPagenow).
						values.put("page", page);
						base.insert("murp_groupitem", null, values);
						values.clear();
					}
					base.close();
					System.out.println("群组list入库完毕");

					// 空列表不再重取: 本地仍无成员, 重取只会再向服务端要一次
					HashMap<String, Integer> tparam = new HashMap<String, Integer>();
					tparam.put("mbid", MURPSecGroupCustom.bid);
					tparam.put("page", 1);
					// Task 11 reloads the members of that group starting at page 1.
					MURPMainService.newTask(new MURPTask(11, tparam));
				}
			} else if (notificationMessage.getMsgType() == Messages.Type.groupnormal) // 发群组消息
			{
				// groupnormal content is an ExtensionPacket for a group message sent from this
				// client, carrying the server's dataID and send time.
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				ExtensionPacket ep = (ExtensionPacket) obj_str;
				System.out.println("群组时间入库" + ep.getSendTime());
				String sql = "update murp_groupbase set Stime = '"
						+ ep.getSendTime() + "'  where bid = " + ep.getToBid();
				db.execSQL(sql);
				// Finds the locally queued row by bmsgID, moves it from bstate -1, the state the
				// resend query selects, to 0, and stores the server dataID. Later groupmsgcount
				// packets use that dataID to locate the row.
				sql = "update murp_messagecontent set bstate=0,dataid='"
						+ ep.getDataID() + "' , sendtime = '" + ep.getSendTime()
						+ "' where bmsgID='" + ep.getMsgID() + "'";
				db.execSQL(sql);
				db.close();
				// 改变排序
				SelectMsgGroup(ep.getToBid() + "");
				// After SelectMsgGroup has recounted pending rows, the content screen is moved
				// back to page 1. Task 18 reloads it for MURPSecGroupContentNotice.mbid, which
				// need not be the echoed group.
				HashMap<String, Integer> tparam = new HashMap<String, Integer>();
				MURPSecGroupContentNotice.groupconentnowpage = 1;
				tparam.put("nowpage", 1);
				tparam.put("tobid", MURPSecGroupContentNotice.mbid);
				MURPMainService.newTask(new MURPTask(18, tparam));

			} else if (notificationMessage.getMsgType() == Messages.Type.headline) // 发个人消息
			{
				// headline content is an ExtensionPoint: getMcid is the sender and getUmcid the
				// receiver.
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				// 将字符串转换成ExtensionPoint
				ExtensionPoint ep = (ExtensionPoint) obj_str;

				System.out.println("ExtensionPoint发送人=" + ep.getMcid() + "，接收人="
						+ ep.getUmcid() + "，接收内容=" + ep.getContent());
				System.out.println("MURPMainService.umcid="
						+ MURPMainService.umcid);

				// A sender id equal to the logged-in umcid marks the server echo of a message this
				// user sent; any other sender is an incoming message.
				if (ep.getMcid() == MURPMainService.umcid.intValue()) {
					System.out.println("发送信息成功");
					// Marks the pending row with the matching bmsgID as sent and stores the server
					// send time. Unlike the group echo, no dataid is recorded.
					String sql = "update murp_messagecontent set bstate=0 , sendtime = '"
							+ ep.getSendTime()
							+ "' where bmsgID='"
							+ ep.getMsgID() + "'";
					db.execSQL(sql);
					db.close();
					// 写入最近交流好友表
					CheckByToumcid(ep.getUmcid(), ep.getUserName(),
							ep.getContent(), ep.getSendTime(),
							xmppManager.getContext());
					// The friend row above is keyed by the recipient, the other party. SelectMsg
					// recounts rows still pending to that recipient, and task 13 reloads that
					// conversation from page 1.
					SelectMsg(ep.getUmcid() + "");
					HashMap<String, Integer> tparam = new HashMap<String, Integer>();
					tparam.put("nowpage", 1);
					tparam.put("tomcid", ep.getUmcid());
					MURPMainService.newTask(new MURPTask(13, tparam));

				} else // 接收对方发来的消息
				{
					// True when the private conversation screen is in front. The message is then
					// stored as read, and task 13 reloads the conversation keyed by the sender.
					if (isHeadLineByTalk()) {
						Intent messageIntent = new Intent(
								xmppManager.getContext(), MURPMain.class);
						Bundle bundle = new Bundle();
						bundle.putString("checkid", String.valueOf(R.id.radio_button3));
						messageIntent.putExtras(bundle);
						Notification GroupNotification = new Notification();
						GroupNotification.icon = R.drawable.icon;
						GroupNotification.tickerText = "口袋大学有新消息";
						GroupNotification.defaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
						GroupNotification.flags = Notification.FLAG_AUTO_CANCEL;
						messageNotificationManager = (NotificationManager) xmppManager
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						PendingIntent messagePendingIntent = PendingIntent
								.getActivity(xmppManager.getContext(), 1,
										messageIntent, 0);
						GroupNotification.setLatestEventInfo(
								xmppManager.getContext(), "口袋大学新消息",
								"您有" + PerInt + "条个人通知,请及时查收！",
								messagePendingIntent);
						// Person notifications use id 0, separate from the group notification's id
						// 1, so one of each can be shown at the same time.
						messageNotificationManager.notify(0, GroupNotification);
						PerInt += 1;
						// 写入消息表
						ContentValues values1 = new ContentValues();
						// Incoming rows store the receiver in umcid and the sender in sendumcid;
						// the platform resend path reads these two columns back.
						values1.put("umcid", ep.getUmcid());
						values1.put("messagetype", "person");
						values1.put("messagecontent", ep.getContent());
						values1.put("sendtime", ep.getSendTime());
						values1.put("sendumcid", ep.getMcid());
						values1.put("groupid", 0);
						values1.put("btype", 0);
						values1.put("isread", 1);
						db.insert("murp_messagecontent", null, values1);
						values1.clear();
						// 改变排序
						MURPSecGroup.reList();
						HashMap<String, Integer> tparam = new HashMap<String, Integer>();
						tparam.put("nowpage", 1);
						tparam.put("tomcid", ep.getMcid());
						MURPMainService.newTask(new MURPTask(13, tparam));
						
					} else {
						if (!isInLauncherByMsgService()) {
							Intent it = new Intent(xmppManager.getContext(),
									MURPMainService.class);
							xmppManager.getContext().startService(it);
						}

						Intent messageIntent = new Intent(
								xmppManager.getContext(), MURPMain.class);
						Bundle bundle = new Bundle();

						bundle.putString("checkid", String.valueOf(R.id.radio_button3));
						messageIntent.putExtras(bundle);
						Notification GroupNotification = new Notification();
						GroupNotification.icon = R.drawable.icon;
						GroupNotification.tickerText = "口袋大学有新消息";
						GroupNotification.defaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
						GroupNotification.flags = Notification.FLAG_AUTO_CANCEL;
						messageNotificationManager = (NotificationManager) xmppManager
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						PendingIntent messagePendingIntent = PendingIntent
								.getActivity(xmppManager.getContext(), 1,
										messageIntent, 0);
						GroupNotification.setLatestEventInfo(
								xmppManager.getContext(), "口袋大学新消息",
								"您有" + PerInt + "条个人通知,请及时查收！",
								messagePendingIntent);
						messageNotificationManager.notify(0, GroupNotification);
						PerInt += 1;
						// 写入消息表
						ContentValues values1 = new ContentValues();
						values1.put("umcid", ep.getUmcid());
						values1.put("messagetype", "person");
						values1.put("messagecontent", ep.getContent());
						values1.put("sendtime", ep.getSendTime());
						values1.put("sendumcid", ep.getMcid());
						values1.put("groupid", 0);
						values1.put("btype", 0);
						// isread 0 because the conversation screen is not in front.
						values1.put("isread", 0);
						db.insert("murp_messagecontent", null, values1);
						values1.clear();
						// 改变排序
						MURPSecGroup.reList();
					}
					// After either path, the friend row for the sender takes this message as its
					// last text and time, or is created.
					System.out.println("个人消息ID=" + ep.getMcid() + "名称"
							+ ep.getUserName() + "内容" + ep.getContent());
					// 写入最近交流好友表
					CheckByToumcid(ep.getMcid(), ep.getUserName(),
							ep.getContent(), ep.getSendTime(),
							xmppManager.getContext());

				}

			}
			/* 个人发送群发消息的回执 */
			else if (notificationMessage.getMsgType() == Messages.Type.groupmsgcount) {
				// Each entry reports, for one sent group message, how many members received it.
				// Its dataId matches the dataid stored by the groupnormal echo.
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				@SuppressWarnings("unchecked")
				List<ExtensionGroupCountState> list = (List<ExtensionGroupCountState>) obj_str;
				// Ends up holding the last entry's bid. Only that group's content page is
				// reloaded, and an empty list leaves it 0 so no task is queued.
				int bid = 0;
				if (list.size() > 0) {
					for (ExtensionGroupCountState gcs : list) {
						String count = Integer.toString(gcs.getCount());
						String recvcount = Integer.toString(gcs.getRecvCount());
						String dataid = gcs.getDataId();
						bid = gcs.getBid();
						// readcount is stored as the text received/total; for example, recvCount 5
						// and count 12 give 5/12.
						String sql = "update murp_messagecontent set readcount='"
								+ recvcount
								+ "/"
								+ count
								+ "' where dataid='" + dataid + "'";
						db.execSQL(sql);
					}

				}
				db.close();
				if (bid > 0) {
					HashMap<String, Integer> tparam = new HashMap<String, Integer>();
					tparam.put("nowpage", 1);
					tparam.put("tobid",bid);
					MURPMainService.newTask(new MURPTask(18, tparam));
				}
			}/* 平台数据处理 */
			else if (notificationMessage.getMsgType() == Messages.Type.platform) {
				Object obj_str = SerializableObj
						.StringtoObj(notificationMessage.getContent());
				ExtensionPlatform platform = (ExtensionPlatform) obj_str;
				// Runs only when getError returns true, which the log line reports as a successful
				// platform send. When it returns false, nothing is done for this type.
				if (platform.getError()) {
					System.out.println("发送平台成功!");
					// 加重绘任务
					IMurpActivity MURPSecGroupview = (IMurpActivity) MURPMainService
							.getActivityByName("MURPSecGroup");
					if (MURPSecGroupview != null)
						MURPSecGroupview.refresh(MURPSecGroup.REFRESH_REFRESH, null);
					// 获取消息表中未发送的信息
					String sql = "select * from murp_messagecontent where bstate=-1 and messagetype = 'group' ";
					//群组消息重发机制
					Cursor cursor = db.rawQuery(sql, null);
					// Walks every pending group row and resends it, building the ExtensionPacket
					// and NotificationMessage from fixed column positions of the row.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							// Column 13 is the value written back as recount. It rises by one for
							// each pass made while disconnected, for example 0, 1, 2, then 3 after
							// three offline passes. A row at 3 is no longer resent; it is marked
							// read with bstate 0 so later queries skip it. A sent row keeps bstate
							// -1 until its server echo arrives.
							if (cursor.getInt(13) != 3) {
								String obj_content = SerializableObj
										.ObjtoString(new ExtensionPacket(cursor
												.getString(9), cursor
												.getString(3), Integer
												.parseInt(cursor.getString(6)),
												1, null,
												null));
								// Uses the global Constants.xmppManager rather than this
								// listener's manager, and sends only when that connection exists
								// and is connected.
								XMPPConnection contion = Constants.xmppManager
										.getConnection();
								if (contion != null && contion.isConnected()) {
									contion.sendPacket(new NotificationMessage(
											obj_content, Integer
													.parseInt(cursor
															.getString(1)),
											Integer.parseInt(cursor
													.getString(6)), 0, 1, 0));
									System.out.println("群组重发");
								} else {
									System.out.println("与服务端断开连接");
									sql = "update murp_messagecontent set recount ="
											+ (cursor.getInt(13) + 1)
											+ " where id=" + cursor.getString(0);
									db.execSQL(sql);
								}
							} else {
								sql = "update murp_messagecontent set isread=1,bstate = 0 where id="
										+ cursor.getString(0);
								db.execSQL(sql);
							}
							cursor.moveToNext();
						}
					}
					//个人消息重发机制
					sql = "select * from murp_messagecontent where bstate=-1 and messagetype ='person'";
					Cursor cursor1 = db.rawQuery(sql, null);
					if (cursor1 != null && cursor1.getCount() > 0) {
						cursor1.moveToFirst();
						while (!cursor1.isAfterLast()) {
							// Same counter rule for person rows. The rebuilt ExtensionPoint takes
							// mcid from the umcid column and umcid from sendumcid, and sets only
							// content and bmsgID besides those.
							if (cursor1.getInt(13) != 3) {
								ExtensionPoint ep = new ExtensionPoint();
								ep.setMcid(cursor1.getInt(cursor1
										.getColumnIndex("umcid")));// 发消息人
								ep.setUmcid(cursor1.getInt(cursor1
										.getColumnIndex("sendumcid")));// 接收人
								ep.setContent(cursor1.getString(cursor1
										.getColumnIndex("messagecontent")));// 消息内容
								ep.setMsgID(cursor1.getString(cursor1
										.getColumnIndex("bmsgID")));// 消息ID
								String obj_content = SerializableObj
										.ObjtoString(ep);
								XMPPConnection contion = Constants.xmppManager
										.getConnection();
								if (contion != null && contion.isConnected()) {
									contion.sendPacket(new NotificationMessage(
											obj_content, Messages.Type.headline));
									System.out.println("个人重发");
								} else {
									System.out.println("与服务端断开连接");
									sql = "update murp_messagecontent set recount ="
											+ (cursor1.getInt(13) + 1)
											+ " where id=" + cursor1.getString(0);
									db.execSQL(sql);
								}
							} else {
								sql = "update murp_messagecontent set isread=1,bstate = 0 where id="
										+ cursor1.getString(0);
								db.execSQL(sql);
							}
							cursor1.moveToNext();
						}
					}
					// Both cursors are closed only after both loops have finished.
					cursor.close();
					cursor1.close();
				}
			}

			// Branches that already closed db are skipped. The rest, such as platform, incoming
			// headline and grouplist, close it here.
			if (db.isOpen()) {
				db.close();
			}
		}
	}

	/*
	 * 最近交流好友表murp_friend的插入或修改
	 */
	public static void CheckByToumcid(int umcid, String bname, String content,
			String time, Context con) {
		// Upserts the recent-contact row keyed by bid. An existing row gets the new last text and
		// time through bound arguments. bname is written only on the first insert, with msgcount
		// 0. The method opens and closes its own helper, so it works after processPacket's handle
		// is closed.
		String sql = "select * from murp_friend where bid = " + umcid;
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			System.out.println("以修改最近交流朋友");
			sql = "update murp_friend set intr = ? , Stime = ? where bid = " + umcid;
			System.out.println("sql = " + sql);
			db.execSQL(sql, new Object[] { content, time });
		} else {
			System.out.println("以插入最近交流朋友");
			ContentValues values1 = new ContentValues();
			values1.put("bid", umcid);
			values1.put("bname", bname);
			values1.put("intr", content);
			values1.put("Stime", time);
			values1.put("msgcount", 0);
			db.insert("murp_friend", null, values1);
			values1.clear();
		}
		cursor.close();
		db.close();
		murpSQLiteHelper.close();
	}

	/**
	 * Returns true only when the top activity of the most recent task is
	 * murp.ui.MURPSecCustomContent, compared case-insensitively. An empty task list or any other
	 * exception gives false, which callers treat as the screen not being open.
	 */
	private boolean isHeadLineByTalk() {
		boolean flag = false;
		try {
			ActivityManager am = (ActivityManager) xmppManager.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list = am.getRunningTasks(1);
			// 拿到目前最上面的activity
			ComponentName cn = list.get(0).topActivity;
			String className = cn.getClassName().trim().toLowerCase();
			String paramIn = "murp.ui.MURPSecCustomContent".toLowerCase();
			flag = className.equals(paramIn);
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Same test against murp.ui.MURPSecGroupContentNotice; the caller also checks the group id and
	 * page.
	 */
	private boolean isInLauncherByTalk() {
		boolean flag = false;
		try {
			ActivityManager am = (ActivityManager) xmppManager.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list = am.getRunningTasks(1);
			// 拿到目前最上面的activity
			ComponentName cn = list.get(0).topActivity;
			String className = cn.getClassName().trim().toLowerCase();
			String paramIn = "murp.ui.MURPSecGroupContentNotice"
					.toLowerCase();
			flag = className.equals(paramIn);
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	private boolean isInLauncherByMsgService() {
		boolean flag = false;
		try {
			ActivityManager serviceManager = (ActivityManager) xmppManager
					.getContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			// Scans at most 30 running services for the exact class name. If the service lies
			// beyond the first 30, the result is false and the caller calls startService, which
			// Android delivers to a running instance rather than creating a second one.
			List<RunningServiceInfo> mServiceList = serviceManager
					.getRunningServices(30);
			int i;
			for (i = 0; i < mServiceList.size(); i++) {
				if ("murp.logic.MURPMainService".equals(mServiceList.get(i).service
						.getClassName())) {
					flag = true;
					break;
				}
			}

		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Counts pending (bstate -1) group rows for the group and stores the count as its msgcount;
	 * for example, two unsent messages give msgcount 2. mbid is placed unquoted in the SQL, so it
	 * must be a numeric id.
	 */
	private void SelectMsgGroup(String mbid) {
		String sql = "select * from murp_messagecontent where bstate = -1 and messagetype = 'group' and groupid = "
				+ mbid;
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(
				xmppManager.getContext());
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		sql = "update murp_groupbase set msgcount = " + cursor.getCount()
				+ " where bid = " + mbid;
		db.execSQL(sql);
		cursor.close();
		db.close();
		murpSQLiteHelper.close();
		reList();
	}

	/**
	 * Queues task 10 with the group list's current page. SelectMsgGroup calls this, while
	 * SelectMsg calls the static MURPSecGroup.reList instead.
	 */
	private void reList() {
		HashMap<String, Integer> tparam = new HashMap<String, Integer>();
		tparam.put("nowpage", MURPSecGroup.groupnowpage);
		MURPMainService.newTask(new MURPTask(10, tparam));
	}

	/**
	 * Same count for person rows, matched on sendumcid and stored in the friend row whose bid
	 * equals the given id.
	 */
	private void SelectMsg(String mcid) {
		String sql = "select * from murp_messagecontent where bstate=-1 and messagetype ='person' and sendumcid = "
				+ mcid;
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(
				xmppManager.getContext());
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		sql = "update murp_friend set msgcount = " + cursor.getCount()
				+ " where bid = " + mcid;
		db.execSQL(sql);
		cursor.close();
		db.close();
		murpSQLiteHelper.close();
		MURPSecGroup.reList();
	}
}
