/*
 * Keeps update information: the download path, version and package size in "updatePathData", and
 * an update flag string in the separate "Isupdata" file. Because delData clears only the first
 * file, the flag survives it.
 */
package murp.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MURPSaveUpdatePath
{
	// 保存有更新信息
	public static void SaveUpdatePath(Context con, String updatepath,int ver,int size)
	{
		SharedPreferences sp = con.getSharedPreferences("updatePathData",
				Activity.MODE_PRIVATE);
		sp.edit().putString("updatepath", updatepath).putInt("ver", ver).putInt("size", size).commit();
	}
	
	//保存是否更新
	public static void SaveIsupdata(Context con, String Isupdata)
	{
		SharedPreferences sp = con.getSharedPreferences("Isupdata",
				Activity.MODE_PRIVATE);
		sp.edit().putString("Isupdata", Isupdata).commit();
	}

	//获取是否更新
	public static String getIsupdata(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("Isupdata",
				Activity.MODE_PRIVATE);
		// The default is the string "false", so callers compare against text, not a boolean.
		return sp.getString("Isupdata","false");
	}
	//获取更新地址
	public static String getUpdatePath(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("updatePathData",
				Activity.MODE_PRIVATE);
		// Unlike the other getters, the default here is null, so callers must check for null
		// before using the path.
		return sp.getString("updatepath",
				null);
	}
	//获取更新版本号
	public static Integer getUpdateVer(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("updatePathData",
				Activity.MODE_PRIVATE);
		// 0 when no update information has been saved.
		return sp.getInt("ver", 0);
	}	
	//获取更新包大小
	public static Integer getUpdateSize(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("updatePathData",
				Activity.MODE_PRIVATE);
		// Defaults to 1 rather than 0 when no size was saved.
		return sp.getInt("size",1);
	}
	
	// 找到updatePathData的sharedPreference文件并清空后提交
	public static void delData(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("updatePathData",
				Activity.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
