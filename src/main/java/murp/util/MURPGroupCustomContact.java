/*
 * Reads one page of local contacts that have stored messages, newest message first, into maps with
 * bid, bname and intr. Each contact's cid becomes its bid. If the database fails, a single error
 * row with bid -1001 is appended to any rows already read, instead of throwing.
 */
package murp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;

/**
 * 从本地数据库分页获取有消息的联系人
 * 
 */
public class MURPGroupCustomContact {

	public static ArrayList<HashMap<String, Object>> GroupCustomContact(
			Integer mcid, Integer pagenow, Context con) {
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		try {
			// Pages hold 20 rows and the offset is (pagenow - 1) * 20, so pagenow 3 skips 40 rows.
			// DISTINCT removes the repeats that the join produces for a contact with several
			// messages.
			String sql = "select distinct murp_custom.* from murp_custom join murp_ccontent on murp_custom.cid=murp_ccontent.mcid order by murp_ccontent.rowid desc Limit "
					+ 20 + " Offset " + String.valueOf((pagenow - 1) * 20);

			Cursor cursor = db.rawQuery(sql, null);
			int bidIndex = cursor.getColumnIndex("cid");
			int bnameIndex = cursor.getColumnIndex("bname");
			int bintrIndex = cursor.getColumnIndex("intr");

			// On an empty result the cursor is already past the last row, so the loop does not run
			// and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, Object> mapset = new HashMap<String, Object>();
				mapset.put("bid", cursor.getInt(bidIndex));
				mapset.put("bname", cursor.getString(bnameIndex));
				mapset.put("intr", cursor.getString(bintrIndex));
				myGroup.add(mapset);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			HashMap<String, Object> mapset = new HashMap<String, Object>();
			// The error row uses bid -1001 with a text saying the database is being cleaned up.
			mapset.put("bid", -1001);
			mapset.put("bname", "错误");
			mapset.put("intr", "数据库正在清理中");
			myGroup.add(mapset);
		}
		// The database is closed on both the success path and the error path, after the catch.
		db.close();
		return myGroup;
	}

}
