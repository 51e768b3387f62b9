/*
 * Reads the stored school notices for mcid from murp_messagecontentschool, newest first, and turns
 * each row into a display map with fixed media 1, empty path and state 0.
 */
package murp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;

public class MURPSecContentViewOfU {
	/**
	 * Returns one map per row: conid, type (from msgtype), content (from schoolcontent), phoneno,
	 * sendtime and tSendTime (both from sendtime), spname and spno. On an exception, the rows read
	 * so far are returned.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentViewOfU(
			Integer mcid, Integer tomcid, Integer pagenow, Context con) {
		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();// 聊天记录
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			String sql = "select * from murp_messagecontentschool where mcid="
					+ mcid + " order by sendtime desc";
			cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				System.out.println("murp_messagecontentschool学校通知共查询"
						+ cursor.getCount() + "条数据");
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					// Indexes are looked up by column name, so the table's column order does not
					// matter here; they are fetched again on every row.
					int conid_index = cursor.getColumnIndex("conid");
					int msgtype_index = cursor.getColumnIndex("msgtype");
					int schoolcontent_index = cursor
							.getColumnIndex("schoolcontent");
					int phoneno_index = cursor.getColumnIndex("phoneno");
					int sendtime_index = cursor.getColumnIndex("sendtime");

					int spname_index = cursor.getColumnIndex("spname");
					int spno_index = cursor.getColumnIndex("spno");

					map.put("conid", cursor.getString(conid_index));
					map.put("type", cursor.getString(msgtype_index));
					map.put("content", cursor.getString(schoolcontent_index));
					map.put("phoneno", cursor.getString(phoneno_index));
					map.put("sendtime", cursor.getString(sendtime_index));
					map.put("tSendTime", cursor.getString(sendtime_index));

					map.put("spname", cursor.getString(spname_index));
					map.put("spno", cursor.getString(spno_index));
					System.out.println(cursor.getString(spno_index));
					map.put("media", 1);
					map.put("path", "");
					map.put("state", 0);

					myContent.add(map);
					cursor.moveToNext();

				}
			}

		} catch (Exception e) {
			System.out.println("MURPSecContentViewOfU类报错："+e.toString());
		} finally {
			cursor.close();
			db.close();// 关闭数据库连接
			murpSQLiteHelper.close();
		}
		return myContent;

	}

}
