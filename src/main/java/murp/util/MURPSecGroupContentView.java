/*
 * Loads one page of a group conversation from the local murp_messagecontent table and turns each
 * row into a map for a list view. The query takes the twenty newest group messages for the
 * requested page and then re-sorts them by id. Each row's send time is shown only when
 * TimeTool.CheckTime accepts it against the last time shown; otherwise the row gets a blank label.
 */
package murp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;
import murp.tools.TimeTool;

public class MURPSecGroupContentView {

	/**
	 * Shared across calls; only its CheckTime is used, to decide whether a row gets its own time
	 * label.
	 */
	private static TimeTool timetool = new TimeTool();
    // 从本地SQLite的murp_messagecontent表中分页读取群消息,每页20条
    public static ArrayList<HashMap<String, Object>> SecGroupContentView(
            Integer mcid, Integer tobid, Integer pagenow, Integer ctype,
            Context con) {

        ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();

        // Page n skips (n-1)*20 rows of the newest-first order, so page 1 has offset 0 and page 3
        // has offset 40. The outer order by id then puts that page back in stored order.
        String sql = "select * from (select * from(select * from murp_messagecontent where groupid="
                + tobid
                + " and umcid="
                + mcid
                + " and messagetype='group' order by sendtime desc ) Limit "
                + String.valueOf(20)
                + " Offset "
                + String.valueOf(((pagenow - 1) * 20))
                + " ) order by id";

        MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
        SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        String TagTime = "";
        if (cursor.getCount() > 0) {
            System.out.println("murp_messagecontent共查询" + cursor.getCount()
                    + "条数据");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                // The first row always shows its time and becomes the reference. A later row shows
                // its time only when CheckTime accepts the pair, and it then becomes the new
                // reference; otherwise it gets a single space.
                if (myContent.size() == 0) {
                    TagTime = cursor.getString(4);
                    map.put("sendtime", cursor.getString(4));
                } else {
                    if (timetool.CheckTime(TagTime, cursor.getString(4))) {
                        map.put("sendtime", cursor.getString(4));
                        TagTime = cursor.getString(4);
                    } else
                        map.put("sendtime", " ");
                }

                map.put("conid", cursor.getString(0));
                map.put("type", cursor.getString(7));
                map.put("state", cursor.getString(8));
                // Column 11, when it is non-empty, is added in parentheses: content "hi" with
                // "note" gives "hi (note)".
                if (cursor.getString(11) != null && !cursor.getString(11).equals(""))
                    map.put("content", cursor.getString(3) + " (" + cursor.getString(11) + ")");
                else
                    map.put("content", cursor.getString(3));

                // tSendTime keeps the raw time even when the display label above is blank.
                map.put("tSendTime", cursor.getString(4));
                map.put("path", "");
                map.put("media", 1);
                map.put("page", pagenow);

                myContent.add(map);
                cursor.moveToNext();
            }
        }
        // Also reached with an empty list when no rows match. The cursor, the database and the
        // helper are all closed before returning.
        cursor.close();
        db.close();

        murpSQLiteHelper.close();

        return myContent;
    }

}
