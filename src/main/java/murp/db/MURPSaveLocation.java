/*
 * Persists small pieces of app state, mostly in SharedPreferences files with one file per topic,
 * and one flag in a SQLite table. Location snapshots go into three independent files: the current
 * one, "locationDataU" and "locationDataH". Each saver writes all its keys in a single edit and
 * commit, and the matching getter reads the same file and keys. Getters fall back to 0 or "" when
 * nothing was saved, so a zero "gettime" means no snapshot exists yet.
 */
package murp.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class MURPSaveLocation
{

	/**
	 * Stores the coordinates, city, address and the current wall-clock millis as "gettime" in one
	 * commit, so readers see them as one set; the int coordinates are widened to long, which is
	 * why the getters read them with getLong.
	 */
	public static void SaveLocationNow(Context con, int latE6,
			int lngE6, String city, String addr)
	{
		Date myDate = new Date();
		SharedPreferences sp = con.getSharedPreferences("locationData",Activity.MODE_PRIVATE);
	    sp.edit().putLong("latE6", latE6).putLong("lngE6", lngE6).putString("city", city).putString("addr", addr).putLong("gettime", myDate.getTime()).commit(); // 批量多个数据更新
	}

	/**
	 * Returns [latE6, lngE6, gettime] in that fixed order, each 0 if never saved.
	 */
	public static Long[] getDataNow(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("locationData",Activity.MODE_PRIVATE);
		Long[] data = { sp.getLong("latE6", 0),
						sp.getLong("lngE6", 0), 
						sp.getLong("gettime", 0) };
		return data;
	}
	/**
	 * Returns [city, addr], with empty strings when nothing was saved.
	 */
	public static String[] getDataNowStr(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("locationData",Activity.MODE_PRIVATE);
		String[] data = { sp.getString("city",""),
						sp.getString("addr","")};
		return data;
	}
	
	
	
	
	
	
	/**
	 * Same as SaveLocationNow but written to the separate "locationDataU" file and without city or
	 * address, so it never overwrites the current snapshot.
	 */
	public static void SaveLocationU(Context con, int latE6,
			int lngE6)
	{
		Date myDate = new Date();
		SharedPreferences sp = con.getSharedPreferences("locationDataU",Activity.MODE_PRIVATE);
	    sp.edit().putLong("latE6", latE6).putLong("lngE6", lngE6).putLong("gettime", myDate.getTime()).commit(); // 批量多个数据更新
	}
	/**
	 * Same index order as getDataNow.
	 */
	public static Long[] getDataU(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("locationDataU",Activity.MODE_PRIVATE);
		Long[] data = { sp.getLong("latE6", 0),
						sp.getLong("lngE6", 0), 
						sp.getLong("gettime", 0) };
		return data;
	}
	
	
	
	/**
	 * Third independent snapshot, in "locationDataH", with the same five keys as SaveLocationNow.
	 */
	public static void SaveLocationH(Context con, int latE6,
			int lngE6, String city, String addr)
	{
		Date myDate = new Date();
		SharedPreferences sp = con.getSharedPreferences("locationDataH",Activity.MODE_PRIVATE);
	    sp.edit().putLong("latE6", latE6).putLong("lngE6", lngE6).putString("city", city).putString("addr", addr).putLong("gettime", myDate.getTime()).commit(); // 批量多个数据更新
	}
	/**
	 * The element types are mixed: indices 0 to 2 are Long and 3 to 4 are String, so callers must
	 * cast by index.
	 */
	public static Object[] getDataH(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("locationDataH",Activity.MODE_PRIVATE);
		Object[] data = { sp.getLong("latE6", 0),
						sp.getLong("lngE6", 0), 
						sp.getLong("gettime", 0),
						sp.getString("city",""),
						sp.getString("addr","")};
		return data;
	}
	
	
	
	
	//保存提示星期几
	public static void Save_tishi(Context con,String day)
	{
		SharedPreferences sp = con.getSharedPreferences("Istishi",
				Activity.MODE_PRIVATE);
		sp.edit().putString("tishiday", day).commit();
	}

	public static String gettishi(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("Istishi",
				Activity.MODE_PRIVATE);	
		return sp.getString("tishiday","");
	}
	
	
	
	
	//保存是否创建获取的数据文件
	public static void SaveIsCreate(Context con, String Iscreat)
	{
		SharedPreferences sp = con.getSharedPreferences("IsCreat",Activity.MODE_PRIVATE);		
		sp.edit().putString("create", Iscreat).commit();
	}

	/**
	 * Wraps the single stored string in a one-element array; element 0 is "" if nothing was saved.
	 */
	public static Object[] getIsCreate(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("IsCreat",Activity.MODE_PRIVATE);
		Object[] data = {sp.getString("create",""),};
		return data;
	}
	
	
	
	//数据库保存
	public static void Save_IsCreatTishi(Context con, String Iscreate)
	{
		MURPSQLiteHelper murpSQLiteHelper=new MURPSQLiteHelper(con);		
		
		SQLiteDatabase  db=murpSQLiteHelper.getReadableDatabase();
		//删除murp_iscreate表数据
		String  sql="delete from murp_iscreate";

		// Deleting every row before the insert keeps the table to one row, so the last-row read in
		// getIsCreatTishi returns this value.
		db.execSQL(sql);
		
		//添加	
		ContentValues  values1=new ContentValues();
		values1.put("key",Iscreate);
		db.insert("murp_iscreate", null, values1);
		values1.clear();
		
		db.close();//关闭数据库连接	
	}
	
	/**
	 * Walks all rows and keeps the key of the last one; an empty table, an empty value or any
	 * exception all yield "true", so the flag defaults to on, and MURPCallAlarm compares the
	 * result with "true".
	 */
	public static String getIsCreatTishi(Context con)  
	{
		MURPSQLiteHelper murpSQLiteHelper=new MURPSQLiteHelper(con);		
		String creat = "";		
		SQLiteDatabase  db=murpSQLiteHelper.getReadableDatabase();
		try
		{
		String  sql = "select id,key from murp_iscreate";
	     Cursor  cursor = db.rawQuery(sql, null);
	    	 int keyIndex=cursor.getColumnIndex("key");
	    	 
	    	 if(cursor.getColumnCount() > 0)
	    	 {
	    		 cursor.moveToFirst();
	    		 // 取最后一条记录的值
	    		 while (!cursor.isAfterLast())
			       {
	    			 creat = cursor.getString(keyIndex);
			    cursor.moveToNext();
			    }
	    		 cursor.close();
	    	 }
	     
	     
	    	db.close();//关闭数据库连接
	    	
	    	// For example, after Save_IsCreatTishi(con, "") the stored "" reads back as "true";
	    	// only a non-empty value such as "false" turns the flag off.
	    	if("".equals(creat))
	    		creat="true";
		}
		catch(Exception ex)
		{
			creat="true";
			db.close();//关闭数据库连接	
			return creat;
		}
	    
	     return creat;
	}	
	/**
	 * Uses "TIME1" both as the file name and the key; get_Time returns "" until this has been
	 * called.
	 */
	public static void Save_Time(Context con, String Time)
	{
		SharedPreferences sp = con.getSharedPreferences("TIME1",Activity.MODE_PRIVATE);
		sp.edit().putString("TIME1", Time).commit();
	}
	
	public static String get_Time(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("TIME1",Activity.MODE_PRIVATE);		
		return sp.getString("TIME1","");
	}

	/**
	 * The stored login name reads back as "" from get_LoginName until this has been saved.
	 */
	public static void Save_LoginName(Context con, String name)
	{
		SharedPreferences sp = con.getSharedPreferences("LoginName",Activity.MODE_PRIVATE);
		sp.edit().putString("LoginName", name).commit();
	}
	
	public static String get_LoginName(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("LoginName",Activity.MODE_PRIVATE);		
		return sp.getString("LoginName","");
	}
}
