/*
 * Fetches a one-to-one conversation from the SOAP service, writes it into the local SQLite tables,
 * then reads back a page of chat rows for display. SecContentView sends mcid and tomcid to the
 * service. It treats each returned item either as a list of ids to mark read or as a new message,
 * which goes into murp_ccontent along with a preview line in murp_custom. It then closes its
 * database and returns SecContentViewLocal for page 1, which pages murp_messagecontent twenty rows
 * at a time. SecContentViewLocalLast returns the newest murp_ccontent row for tomcid, and each
 * method opens its own MURPSQLiteHelper.
 */
package murp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;
import murp.logic.MURPMainService;
import murp.tools.TimeTool;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSecContentView {
	/**
	 * Shared by all calls; SecContentViewLocal uses it to decide which rows show a time label.
	 */
	private static TimeTool timetool = new TimeTool();
	/**
	 * Any exception (network, cast or number parsing) silently ends the loop over items. Items
	 * already written stay in the tables, and the method still returns the local page.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentView(
			Integer mcid, Integer tomcid, Context con) {// 本地联网查询对话记录
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "contentview_B";
		MURPSQLiteHelper murpSQLiteHelper =new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();// 创建数据库对象
		try {
			ContentValues values = new ContentValues();
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			request.addProperty("mcid", mcid);
			request.addProperty("tomcid", tomcid);
			envelope.bodyOut = request;
			// The second argument is the transport timeout in milliseconds, here 30 seconds.
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();

			// i starts at -1 and is raised before use, so the loop visits indexes 0 to
			// getPropertyCount()-1; with zero items it never runs.
			int i = -1;
			while (i < temp.getPropertyCount() - 1) {
				i = i + 1;
				SoapObject contentdetail = (SoapObject) temp.getProperty(i);
				int conid = Integer.parseInt(contentdetail.getProperty("conid")
						.toString());
				int type = Integer.parseInt(contentdetail.getProperty("type")
						.toString());
				String content = contentdetail.getProperty("content")
						.toString();
				int media = Integer.parseInt(contentdetail.getProperty("media")
						.toString());
				String path = contentdetail.getProperty("path").toString();
				String sendtime = contentdetail.getProperty("sendtime")
						.toString();
				// Type 2 items carry read receipts rather than a message, so nothing is inserted
				// for them.
				if (type == 2 && content.length() > 0) {
					// content中全是状态：从第2个字符起，以|分隔的记录id，逐个标记为已读
					int pos = 1;
					// Worked example for content "x12|34|56": pos 1 finds | at 3 and marks 12. pos
					// 3 searches from 4, finds | at 6 and marks 34. pos 6 finds none, marks 56
					// from 7 to the end, and pos becomes -1, which ends the loop. The first
					// character is never read as an id.
					while (pos > 0) {
						int next;
						// The first id starts right at pos, while later ids start one past the |
						// that pos points at, hence the two branches.
						if (pos == 1) {
							next = content.indexOf("|", pos);
							if (next > 0) {
								String re = content.substring(pos, next);
								// A piece that is not a number makes parseInt throw, such as the
								// empty piece from content of length 1. The outer catch then stops
								// all further items.
								int cid = Integer.parseInt(re);
								String sql = "update murp_ccontent set state=1 where conid="
										+ cid;
								db.execSQL(sql);
							} else {
								// A single id has no "|" after it and runs to the end.
								String re = content.substring(pos, content.length());
								db.execSQL("update murp_ccontent set state=1 where conid=?",
										new Object[] { Integer.parseInt(re) });
							}
						} else {
							next = content.indexOf("|", pos + 1);
							if (next > 0) {
								String re = content.substring(pos + 1, next);
								int cid = Integer.parseInt(re);
								String sql = "update murp_ccontent set state=1 where conid="
										+ cid;
								db.execSQL(sql);
							} else {
								String re = content.substring(pos + 1,
										content.length());
								int cid = Integer.parseInt(re);
								String sql = "update murp_ccontent set state=1 where conid="
										+ cid;
								db.execSQL(sql);
							}
						}
						pos = next;
					}
				} else {
					// intr becomes [收到], up to six leading characters, six dashes and the send
					// time; for "ab:hello" sent at T that is [收到]ab:hel------T.
					String boxintr = "";
					int len = content.length();
					if (len > 6) {
						len = 6;
					}
					String cut = content.substring(0, len);
					boxintr = "[收到]"+cut+"------"+sendtime;// 收到，截取6个字，发送时间
					String boxSql = "select * from murp_custom where cid="+tomcid;
					Cursor cursor = db.rawQuery(boxSql, null);
					// A murp_custom row for tomcid is created only when none exists, named by the
					// text before the first colon. Content without a colon makes substring(0, -1)
					// throw into the outer catch.
					if (cursor.getCount() == 0) {// 没有
						int index = content.indexOf(":", 0);
						String nameBox = content.substring(0, index);
						values.put("cid", tomcid);
						values.put("bname", nameBox);
						values.put("intr", boxintr);
						db.insert("murp_custom", null, values);
						// values is reused for the message insert below, so it is cleared to keep
						// the box fields out of the murp_ccontent row.
						values.clear();
					}
					cursor.close();
					values.put("content", content);
					values.put("tSendTime", sendtime);
					values.put("type", type);
					values.put("path", path);
					values.put("media", media);
					values.put("mcid", tomcid);
					values.put("conid", conid);
					values.put("state", 1);
					db.insert("murp_ccontent", null, values); 
					values.clear();
					// Runs even right after the insert above, so an existing box gets its preview
					// refreshed to the latest message.
					String sql = "update murp_custom set intr=? where cid="+tomcid ;
					db.execSQL(sql, new Object[] { boxintr });
				}
			}
		} catch (Exception e) {

		}
		db.close();// 关闭数据库连接		
		// The database is closed first because SecContentViewLocal opens its own. The page
		// returned comes from murp_messagecontent, not from the murp_ccontent rows written above.
		return SecContentViewLocal(mcid,tomcid,1,con);// 调用本地最近聊天记录
	}
	/**
	 * Returns page pagenow (counted from 1) of rows for mcid and tomcid. Each row is a map with
	 * keys conid, type, state, content, sendtime, tSendTime, path, media and page.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentViewLocal(
			Integer mcid, Integer tomcid, Integer pagenow, Context con) {
		String TagTime = "";
		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();// 聊天记录
		// The inner query takes the newest 20 rows by sendtime after skipping (pagenow-1)*20, so
		// pagenow 2 gives rows 21 to 40. The outer query puts them back in ascending id order.
		String sql = "select * from (select * from(select * from murp_messagecontent" +
				" where groupid=0 and umcid="+mcid+" and sendumcid="+tomcid+" and messagetype='person' order by sendtime desc )" +
				"  Limit " + String.valueOf(20) + " Offset "
				+ String.valueOf((pagenow - 1) * 20) + " ) order by id";

		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();// 创建数据库对象
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			System.out.println("murp_messagecontent共查询" + cursor.getCount()
					+ "条数据");
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The first row always shows its time. A later row shows its time only when
				// CheckTime(TagTime, row time) is true, and then becomes the new TagTime;
				// otherwise it gets a single space.
				if(myContent.size()==0){
					TagTime = cursor.getString(4);
					map.put("sendtime", cursor.getString(4));// 时间
				}else{
					if( timetool.CheckTime(TagTime,cursor.getString(4))){
						map.put("sendtime", cursor.getString(4));	
						TagTime = cursor.getString(4);
					}
					else
						map.put("sendtime", " ");
				}
				// Columns are read by position (0, 3, 4, 7, 8), so these keys depend on the column
				// order of murp_messagecontent.
				map.put("conid", cursor.getString(0));
				map.put("type", cursor.getString(7));
				map.put("state", cursor.getString(8));
				map.put("content", cursor.getString(3));
				map.put("tSendTime", cursor.getString(4));
				map.put("path", "");
				map.put("media", 1);
				map.put("page", pagenow);
				System.out.println("cursor.getString(3)="+cursor.getString(3));
				myContent.add(map);
				cursor.moveToNext();
			}
		}			
			cursor.close();
			db.close();// 关闭数据库连接
			murpSQLiteHelper.close();
			return myContent;

	}

	/**
	 * Returns the murp_ccontent rows for tomcid whose id equals the largest id for tomcid, with
	 * sendtime as text and tSendTime parsed into a Date.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentViewLocalLast(
			Integer mcid, Integer tomcid, Integer pagenow, Context con) {

		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();// 聊天记录
		MURPSQLiteHelper murpSQLiteHelper =new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();// 创建数据库对象
		try {			
			String sql = "select * from murp_ccontent where mcid=" + tomcid
					+ " and id=(select max(id) from murp_ccontent  where mcid=" + tomcid + ")";
			Cursor cursor = db.rawQuery(sql, null);
			int id_index = cursor.getColumnIndex("id");
			int type_index = cursor.getColumnIndex("type");
			int content_index = cursor.getColumnIndex("content");
			int tSendTime_index = cursor.getColumnIndex("tSendTime");
			int state_index = cursor.getColumnIndex("state");
			int media_index = cursor.getColumnIndex("media");
			int path_index = cursor.getColumnIndex("path");
			// On an empty cursor isAfterLast is true at once, so the list stays empty.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> mapset = new HashMap<String, Object>();
				mapset.put("conid", cursor.getInt(id_index));
				mapset.put("type", cursor.getInt(type_index));
				mapset.put("media", cursor.getInt(media_index));
				mapset.put("path", cursor.getString(path_index));
				mapset.put("content", cursor.getString(content_index));
				mapset.put("state", cursor.getInt(state_index));
				String sendTime = cursor.getString(tSendTime_index);
				mapset.put("sendtime", sendTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A sendtime not in yyyy-MM-dd HH:mm:ss form makes parse throw, and the catch
				// returns the list as it stood.
				Date tSendTime = sdf.parse(sendTime);
				mapset.put("tSendTime", tSendTime);
				myContent.add(mapset);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception ex) {
		}
		db.close();// 关闭数据库连接
		return myContent;

	}

}
