/*
 * Records when each of five local tables was last touched, as millisecond timestamps in the
 * "SqliteTime" preferences file. saveSqliteTime maps a type code from 0 to 4 onto one key.
 * getSqliteTime returns all five values in the same order, with 0 meaning never recorded.
 */
package murp.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class MURPSaveSqliteTime
{

	// 保存各表的读写时间
	public static void saveSqliteTime(Context con,Integer type)
	{
		Date myDate = new Date();
		SharedPreferences sp = con.getSharedPreferences("SqliteTime",
				Activity.MODE_PRIVATE);
		// Codes outside 0 to 4 match no case and write nothing; a null type throws
		// NullPointerException when it is unboxed for the switch.
		switch(type){
		case 0:{ //groupbase表
			sp.edit().putLong("groupbase", myDate.getTime()).commit();
			break;
		}
		case 1:{ //custom表
			sp.edit().putLong("custom", myDate.getTime()).commit();
			break;
		}
		case 2:{ //cofb表
			sp.edit().putLong("cofb", myDate.getTime()).commit();
			break;
		}
		case 3:{ //gcontent表
			sp.edit().putLong("gcontent", myDate.getTime()).commit();
			break;
		}
		case 4:{ //ccontent表
			sp.edit().putLong("ccontent", myDate.getTime()).commit();
			break;
		}
		}
	}
	
	
	// 重置groupbase表读写时间
	public static void clearSqliteTime(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("SqliteTime",
				Activity.MODE_PRIVATE);
		// Only groupbase is reset, and its 0 then reads the same as "never recorded" in
		// getSqliteTime.
		sp.edit().putLong("groupbase", 0)
				.commit();
	}

	public static Long[] getSqliteTime(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("SqliteTime",
				Activity.MODE_PRIVATE);
		// Index i of the result corresponds to type code i; for example, index 2 is cofb.
		Long[] data = {
						sp.getLong("groupbase", 0),
						sp.getLong("custom", 0),
						sp.getLong("cofb", 0),
						sp.getLong("gcontent", 0),
						sp.getLong("ccontent", 0)};
		return data;
	}
}
