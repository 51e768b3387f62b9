/*
 * Builds a message id, stores the outgoing group message in murp_messagecontent and pushes it over
 * the XMPP connection held by Constants.xmppManager when connected. It then reads back the latest
 * page and stamps murp_groupbase. The insert comes before the send and the readback after it, so
 * the new row is read back whether or not the packet went out.
 */
package murp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import murp.db.MURPSQLiteHelper;
import murp.tools.SerializableObj;
import murp.tools.TimeTool;

import org.jivesoftware.smack.XMPPConnection;
import org.velsalia.packet.ExtensionPacket;

/**
 * Saves a group message locally, sends it over XMPP, returns the newest 20 group messages and sets
 * the group's Stime.
 */
public class MURPSecGroupContentSubmit {
	/**
	 * themeid, gtype and disid go only into the NotificationMessage, while mcid and tobid also key
	 * the local rows.
	 */
	public static ArrayList<HashMap<String, Object>> SecGroupContentSubmit(
			String box, Integer mcid, Integer tobid, Integer themeid,
			Integer gtype, Integer disid, Context con) {

		// msgID is the local time as yyyyMMddhhmmssSSS (hh is the 12-hour clock) followed by the
		// hex of a random int: 17 digits plus 1 to 8 hex digits. The same id is stored in bmsgID
		// and passed to ExtensionPacket.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		java.util.Date curDate = new java.util.Date();
		String dateStr = dateformat.format(curDate);
		Random random = new Random();
		String msgrandom = Integer.toHexString(random.nextInt());
		String msgID = dateStr + msgrandom;
		ExtensionPacket msgpacket = new ExtensionPacket(msgID, box, tobid, 1,
				null, null);
		
		// The serialized packet, not box itself, is the payload handed to NotificationMessage.
		String obj_content = SerializableObj.ObjtoString(msgpacket);

		// dateString serves as both the row's sendtime and the group's Stime below, so the two
		// match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(new Date());
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		
		TimeTool tool = new TimeTool();
		// umcid, groupid and messagetype 'group' are the fields the readback query below filters
		// on, so the new row appears in it.
		values.put("umcid", mcid);
		values.put("messagetype", "group");
		values.put("messagecontent", box);
		values.put("sendtime", dateString);
		values.put("sendumcid", "0");
		values.put("groupid", tobid);
		values.put("btype", 1);
		// bstate -1 is written before the packet is sent, whether or not it goes out: the server's
		// confirmation (bstate 0) can arrive as soon as it is.
		values.put("bstate", -1);
		values.put("bmsgID", msgID);
		values.put("dataid", "");
		values.put("isread", 1);
		db.insert("murp_messagecontent", null, values);
		values.clear();
		
		XMPPConnection connection = Constants.xmppManager.getConnection();
		// When disconnected nothing is sent, but the message is still saved above and shown below.
		if (null != connection&&connection.isConnected()) {
			NotificationMessage notificationMessage = new NotificationMessage(
					obj_content, mcid, tobid, themeid, gtype, disid);
			connection.sendPacket(notificationMessage);
			System.out.println("已发送group");
		}else{
			System.out.println("与服务端断开连接");
		}
		
		// 聊天记录
		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();

		// Takes the newest 20 rows of this group for mcid by sendtime and returns them in
		// ascending id order. The offset is fixed at 0, so this is always the first page.
		String sql = "select * from(select * from murp_messagecontent where groupid="
				+ tobid
				+ " and umcid="
				+ mcid
				+ " and messagetype='group' order by sendtime desc Limit "
				+ String.valueOf(20)
				+ " Offset "
				+ String.valueOf(0)
				+ ") order by id";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			String TagTime = "";
			System.out.println("murp_messagecontent共查询" + cursor.getCount()
					+ "条数据");
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Same time-label rule as SecContentViewLocal: the first row shows its time, later
				// rows only when CheckTime is true, and the rest get a space.
				if (myContent.size() == 0) {
					TagTime = cursor.getString(4);
					map.put("sendtime", cursor.getString(4));// 时间
				} else {
					if (tool.CheckTime(TagTime, cursor.getString(4))) {
						map.put("sendtime", cursor.getString(4));
						TagTime = cursor.getString(4);
					} else
						map.put("sendtime", " ");
				}
				// Read by position as in SecContentViewLocal, so the keys depend on the column
				// order of murp_messagecontent.
				map.put("conid", cursor.getString(0));
				map.put("type", cursor.getString(7));
				map.put("state", cursor.getString(8));
				map.put("content", cursor.getString(3));
				map.put("tSendTime", cursor.getString(4));
				map.put("path", "");
				map.put("media", 1);
				myContent.add(map);
				cursor.moveToNext();
			}
		}

		// Stime is set to this send time whether or not the packet was sent.
		sql = "update murp_groupbase set Stime = '" + dateString
				+ "'  where bid = " + tobid;
		db.execSQL(sql);

		cursor.close();
		db.close();// 关闭数据库连接
		murpSQLiteHelper.close();

		return myContent;
	}

}
