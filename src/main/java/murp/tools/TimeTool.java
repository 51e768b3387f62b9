/*
 * Answers two kinds of yes/no question for callers. getCheckByDB runs a raw SQL query against the
 * database opened through MURPSQLiteHelper and reports whether it returned no rows. The two time
 * checks report whether the second timestamp comes more than a fixed number of milliseconds after
 * the first.
 */
package murp.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.Timestamp;

import murp.db.MURPSQLiteHelper;

public class TimeTool {
	public boolean getCheckByDB(String sql,Context con){
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// Only the row count matters; cursor, database and helper are closed on both branches
		// before returning.
		if(cursor.getCount()==0){
			cursor.close();
			db.close();
			murpSQLiteHelper.close();
			return true;
		}
		else{
			cursor.close();
			db.close();
			murpSQLiteHelper.close();
			return false;
		}
	}
	@SuppressWarnings("deprecation")
	public boolean CheckTime(String time,String time1){
		Timestamp Stime = Timestamp.valueOf(time);
		long S_time = Stime.getTime();
		Timestamp Stime1 = Timestamp.valueOf(time1);
		long S_time1 = Stime1.getTime();
		// Both strings must be in Timestamp.valueOf format or an IllegalArgumentException is
		// thrown. 600000 ms is ten minutes: 601000 ms apart gives true, exactly 600000 gives
		// false.
		if(S_time1-S_time>600000){
			return true;
		}else{
			return false;
		}
	}
	@SuppressWarnings("deprecation")
	public boolean CheckTimeBySendMsg(String time,String time1){
		Timestamp Stime = Timestamp.valueOf(time);
		long S_time = Stime.getTime();
		Timestamp Stime1 = Timestamp.valueOf(time1);
		long S_time1 = Stime1.getTime();
		// Same comparison with a 5000 ms window, so 5001 ms apart gives true and 5000 gives false.
		if(S_time1-S_time>5000){
			return true;
		}else{
			return false;
		}
	}
}
