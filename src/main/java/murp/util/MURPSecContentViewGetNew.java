/*
 * Polls the SOAP service for new one-to-one messages for tomcid, stores them locally and returns
 * them. A returned item is either a read receipt (type -2), whose id list marks murp_ccontent rows
 * as read, or a message. For a message, the type field serves as the other party's id: it keys a
 * murp_custom preview row and a murp_ccontent row, and the message is added to the result.
 * Processing stops at the end item or at the first exception, and the database is closed before
 * returning.
 */
package murp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;
import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSecContentViewGetNew {
	/**
	 * Returns one map per stored message, with keys conid, type, content, sendtime and
	 * inputdescribe; receipts are not returned.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentViewGetNew(
			Integer tomcid, Context con) {// 联网查询对话记录
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "viewMsgNew_B";
		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();

		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			// The service takes the id under the name mcid, filled here with tomcid.
			request.addProperty("mcid", tomcid);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();

			int conid = 0;
			int i = -1;
			// The list must end with an item whose conid is -1; that item ends the loop before it is
			// stored or returned. Without it, getProperty past the end throws, and the catch keeps
			// what was gathered.
			while (conid > -1) {// conid为-1表示没有记录了
				i = i + 1;
				SoapObject contentdetail = (SoapObject) temp.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				conid = Integer.parseInt(contentdetail.getProperty("conid")
						.toString());
				if (conid < 0) {
					break;
				}
				int type = Integer.parseInt(contentdetail.getProperty("type")
						.toString());
				int media = Integer.parseInt(contentdetail.getProperty("media")
						.toString());
				String path = contentdetail.getProperty("path").toString();
				Log.d("backlog", "个人新消息:"+media+"/"+path);
				String content = contentdetail.getProperty("content")
						.toString();
				String sendtime = contentdetail.getProperty("sendtime")
						.toString();
				String inputdescribe = contentdetail.getProperty(
						"inputdescribe").toString();
				// Receipt ids are parsed as in MURPSecContentView: the first character is skipped
				// and the rest is split on |, so "x5|9" marks conid 5 and 9 as read.
				if (type == -2 && content.length() > 0) {// 是已读通知，不保存到新消息通知
					// content中全是状态：从第2个字符起，以|分隔的记录id，逐个标记为已读
					int pos = 1;
					while (pos > 0) {
						int next;
						if (pos == 1) {
							next = content.indexOf("|", pos);
							if (next > 0) {
								String re = content.substring(pos, next);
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
					// type keys murp_custom and becomes mcid in murp_ccontent, while the stored
					// type itself is 0.
					String sql = "select * from murp_custom where cid="
							+ type;
					Cursor cursor = db.rawQuery(sql, null);
					String boxintr = "";
					int len = content.length();
					int index = content.indexOf(":", 0);
					// The preview takes up to six characters after the first colon. For "ab:hello
					// world" index is 2 and 14-2>6, so cut is "hello "; for "ab:hi" it is "hi".
					// With no colon index is -1 and the cut starts at 0.
					if (len - index > 6) {
						String cut = content.substring(index + 1, index + 7);
						boxintr = "[收到]"+cut+"------"+sendtime;
					} else {
						String cut = content.substring(index + 1, len);
						boxintr = "[收到]"+cut+"------"+sendtime;
					}
					if (cursor.getCount() == 0) {// 没有
						// Text before the colon becomes the box name; with no colon, substring(0,
						// -1) throws and the catch ends processing.
						String nameBox = content.substring(0, index);
						values.put("cid", type);
						values.put("bname", nameBox);
						values.put("intr", boxintr);
						db.insert("murp_custom", null, values);
						values.clear();
					}
					cursor.close();
					Log.d("backlog", "个人新消息2:"+media+"/"+path);
					values.put("content", content);
					values.put("tSendTime", sendtime);
					values.put("type", 0);
					values.put("path", path);
					values.put("media", media);
					values.put("mcid", type);
					values.put("conid", conid);
					values.put("state", 1);
					// Stored with state 1, like the messages fetched by MURPSecContentView.
					db.insert("murp_ccontent", null, values); 
					values.clear();
					sql = "update murp_custom set intr=? where cid="+type;
					db.execSQL(sql, new Object[] { boxintr });

					// The item is added only after the database steps, so an exception there
					// leaves it out of the result.
					map.put("conid", conid);
					map.put("type", type);
					map.put("content", content);
					map.put("sendtime", sendtime);
					map.put("inputdescribe", inputdescribe);
					myContent.add(map);
				}
			}

		} catch (Exception e) {

		}
		// Reached on both paths. Items handled before an exception stay in the tables and in the
		// returned list.
		db.close();// 关闭数据库连接
		
		return myContent;
	}
	
}
