/*
 * Stores login credentials and related fields in the "logindata" preferences file, plus one-key
 * files for the user number, the email flag and the email address. The three saveData overloads
 * write progressively more keys, but none clears the keys it omits. A value such as mcid from an
 * earlier save therefore stays until delData clears the whole file. Getters supply defaults: ""
 * for strings, -2 for mcid and umcid, and "0" for IsUser and IsEmail.
 */
package murp.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MURPSaveLoginData
{
	public static void saveData(Context con, String us, String ps)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",Activity.MODE_PRIVATE); 		
		// 保存用户名和密码
		sp.edit().putString("us", us).putString("ps", ps).commit(); // 批量多个数据更新
	}
	
	/**
	 * mcid is unboxed by putInt, so passing null throws NullPointerException.
	 */
	public static void saveData(Context con, String us, String ps,Integer mcid)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",Activity.MODE_PRIVATE);
		sp.edit().putString("us", us).putString("ps", ps).putInt("mcid", mcid).commit();
	}
	
	/**
	 * umcid is unboxed the same way; uip and umas go into the same file as the credentials.
	 */
	public static void saveData(Context con, String us, String ps,Integer mcid,String uip,String umas,Integer umcid)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",Activity.MODE_PRIVATE);
		sp.edit().putString("us", us).putString("ps", ps).putInt("mcid", mcid).putInt("umcid", umcid).putString("uip", uip).putString("umas", umas).commit();
	}

	/**
	 * Returns [us, ps]; MURPCallAlarm treats an empty us as not logged in and skips its
	 * notification.
	 */
	public static String[] getData(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);
		String[] data = { sp.getString("us", ""),sp.getString("ps", "") };
		
		
		
		return data;
	}
	
	public static Integer getDataMcid(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);
		// -2 means the value was never saved or was cleared by delData.
		return sp.getInt("mcid", -2);
	}
	
	public static Integer getDataUMcid(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);
		return sp.getInt("umcid", -2);
	}
	
	public static String getUip(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);
		return sp.getString("uip", "");
	}

	
	public static String getUmas(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);
		return sp.getString("umas", "");
	}
	
	// 找到logindata的sharedPreference文件并清空后提交
	public static void delData(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("logindata",
				Activity.MODE_PRIVATE);		
		// Only logindata is cleared; the IsUser, IsEmail and Email files survive this call.
		sp.edit().clear().commit();
	}
	
	//保存用户号
	public static void Save_UserInfo(Context con, String User)
	{
		SharedPreferences sp = con.getSharedPreferences("IsUser",Activity.MODE_PRIVATE);
		sp.edit().putString("IsUser", User).commit();
	}
	
	public static String get_UserInfo(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("IsUser",Activity.MODE_PRIVATE);		
		// Defaults to "0" rather than "" when no user number was saved.
		return sp.getString("IsUser","0");
	}
	
	
	//保存初始邮件
	public static void Save_IsEmail(Context con, String IsEmail)
	{
		SharedPreferences sp = con.getSharedPreferences("IsEmail",Activity.MODE_PRIVATE);
		sp.edit().putString("IsEmail", IsEmail).commit();
	}
	
	public static String get_Email(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("IsEmail",Activity.MODE_PRIVATE);		
		return sp.getString("IsEmail","0");
	}
	
	//保存用户号对于邮件地址
	public static void Save_Email(Context con, String Email)
	{
		SharedPreferences sp = con.getSharedPreferences("Email",Activity.MODE_PRIVATE);
		sp.edit().putString("Email", Email).commit();
	}
	
	public static String get_MyEmail(Context con)
	{
		SharedPreferences sp = con.getSharedPreferences("Email",Activity.MODE_PRIVATE);		
		return sp.getString("Email","");
	}
}
