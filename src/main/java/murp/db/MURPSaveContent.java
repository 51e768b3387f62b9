/*
 * Caches fetched text per screen in SharedPreferences, one preferences file per screen. Each saveX
 * stores the text under "content" and the save time in milliseconds under "gettime". Each getX
 * returns {content, gettime, num} and then adds one to the stored "num", so reading also writes.
 * ClearTime blanks "content" in eleven files but keeps their gettime and num. Similarly named
 * methods use separate files: saveNextTermLesson and getNextTermLesson use "MenuNextTermLesson",
 * while saveNexttermlesson and getNexttermlesson use "Nexttermlesson". A few files hold a single
 * value: a prompt text, a caller-given time, a phone number and a name.
 */
package murp.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Every method is static and holds no state; everything persists in the app's private preferences
 * reached through the given Context.
 */
public class MURPSaveContent { 
	/**
	 * Writes "" rather than removing the key, so a later getX returns the same "" as for a file
	 * never saved. gettime and num survive. "workhour", "Termlesson", "Nexttermlesson" and the
	 * single-value files are not touched.
	 */
	public static void ClearTime(Context con){
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSchedule",Context.MODE_PRIVATE); 
		// commit writes synchronously; its boolean result is ignored here, as in every write in
		// this class.
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuNextTermLesson",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuExam",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuMark",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuStudyState",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuStudentXJYD",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuStudentJCXX",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuSchoolNews",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuSec",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuWeather",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
		sp=con.getSharedPreferences("MenuBalance",Context.MODE_PRIVATE); 
		sp.edit().putString("content", "").commit();
		
	}
	public static void saveSchedule(Context con,String schedule){
		// The time comes from the device clock at save time, so a later getSchedule result shows
		// how old the cached text is.
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSchedule",Context.MODE_PRIVATE); 
		// Both keys go through one editor, so a single commit writes content and time together.
		sp.edit().putString("content", schedule).putLong("gettime", myDate.getTime()).commit();		
	}
	/**
	 * Returns content ("" if never saved or if cleared), the save time as a Long (0 if never
	 * saved) and, as an Integer, the read count as it stood before this call. Both branches store
	 * the old count plus one: the first read returns 0 and stores 1, the second returns 1 and
	 * stores 2. Neither saveSchedule nor ClearTime resets num.
	 */
	public static Object[] getSchedule(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSchedule",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		// The toString and parseInt round trip only unboxes the Integer held in data[2].
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	/**
	 * Writes "MenuNextTermLesson", which ClearTime blanks; saveNexttermlesson further down writes
	 * a different file.
	 */
	public static void saveNextTermLesson(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuNextTermLesson",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	/**
	 * Same array layout and counter step as getSchedule, applied to "MenuNextTermLesson".
	 */
	public static Object[] getNextTermLesson(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuNextTermLesson",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveExam(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuExam",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getExam(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuExam",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveMark(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuMark",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getMark(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuMark",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	/**
	 * "workhour" is not among the files ClearTime blanks, so its content survives that call.
	 */
	public static void saveWorkhour(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("workhour",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getWorkhour(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("workhour",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	
	public static void saveStudentXJYD(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuStudentXJYD",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getStudentXJYD(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuStudentXJYD",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveStudentJCXX(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuStudentJCXX",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getStudentJCXX(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuStudentJCXX",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveSchoolNews(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSchoolNews",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getSchoolNews(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSchoolNews",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveSec(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSec",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getSec(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuSec",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveWeather(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuWeather",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	public static Object[] getWeather(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuWeather",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveBalance(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuBalance",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	/**
	 * "MenuBalance" is the last file ClearTime blanks; its counter keeps counting through a clear.
	 */
	public static Object[] getBalance(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("MenuBalance",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	/**
	 * Stores only the text, with no timestamp or counter. getPrompt returns it as a one-element
	 * array, or "" when unset.
	 */
	public static void savePrompt(Context con,String Prompt){
		SharedPreferences sp;
		sp = con.getSharedPreferences("Prompt",Context.MODE_PRIVATE); 
		sp.edit().putString("Promptinfo", Prompt).commit();	
	}
	public static Object[] getPrompt(Context con){
		Object[] data = new Object[1];	
		SharedPreferences sp;
		sp=con.getSharedPreferences("Prompt",Context.MODE_PRIVATE); 
		data[0] = sp.getString("Promptinfo", "");				
		return data;
	}
	/**
	 * Stores the time value the caller passes, unchanged, not the current clock.
	 */
	public static void saveSetTime(Context con,long time){
		SharedPreferences sp;
		sp = con.getSharedPreferences("Settime",Context.MODE_PRIVATE); 
		sp.edit().putLong("time", time).commit();	
	}
	public static Object[] getSetTime(Context con){
		Object[] data = new Object[1];	
		SharedPreferences sp;
		sp=con.getSharedPreferences("Settime",Context.MODE_PRIVATE); 
		try{
			// getLong throws ClassCastException when "time" was stored as another type. The catch
			// then puts an Integer 0 in data[0], while the normal path puts a Long, so the
			// element's runtime type depends on the path taken.
			data[0] = sp.getLong("time", 0);	
		}catch(Exception e){
			data[0] = 0;
		}			
		return data;
	}
	/**
	 * Reads "Termlesson", which is separate from both next-term files and outside ClearTime; the
	 * counter steps as in getSchedule.
	 */
	public static Object[] getTermlesson(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("Termlesson",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	public static void saveTermlesson(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("Termlesson",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	/**
	 * "Nexttermlesson" is not "MenuNextTermLesson", so text saved by saveNextTermLesson is not
	 * visible here, and the reverse holds too.
	 */
	public static Object[] getNexttermlesson(Context con){
		Object[] data = new Object[3];		
		SharedPreferences sp;
		sp=con.getSharedPreferences("Nexttermlesson",Context.MODE_PRIVATE); 
		data[0] = sp.getString("content", "");
		data[1] = sp.getLong("gettime", 0);	
		data[2] = sp.getInt("num", 0);	
		if(Integer.parseInt(data[2].toString()) == 0){
			sp.edit().putInt("num", 1).commit();	
		}else{
			sp.edit().putInt("num", Integer.parseInt(data[2].toString())+1).commit();	
		}
		return data;
	}
	
	public static void saveNexttermlesson(Context con,String content){
		Date myDate = new Date();   
		SharedPreferences sp;
		sp=con.getSharedPreferences("Nexttermlesson",Context.MODE_PRIVATE); 
		sp.edit().putString("content", content).putLong("gettime", myDate.getTime()).commit();		
	}
	/**
	 * The file is "savePhoneNum" and the key is "PhoneNum"; getPhone reads the same pair.
	 */
	public static void savePhoneNum(Context con,String phone){
		SharedPreferences sp;
		sp = con.getSharedPreferences("savePhoneNum",Context.MODE_PRIVATE); 
		sp.edit().putString("PhoneNum", phone).commit();	
	}
	public static Object[] getPhone(Context con){
		Object[] data = new Object[1];	
		SharedPreferences sp;
		sp=con.getSharedPreferences("savePhoneNum",Context.MODE_PRIVATE); 
		try{
			// The catch covers a "PhoneNum" stored as a non-string type, returning "" just as for
			// an unset number.
			data[0] = sp.getString("PhoneNum", "");	
		}catch(Exception e){
			data[0] = "";
		}			
		return data;
	}
	public static void saveName(Context con,String Name){
		SharedPreferences sp;
		sp = con.getSharedPreferences("saveName",Context.MODE_PRIVATE); 
		sp.edit().putString("MyName", Name).commit();	
	}
	/**
	 * Reads the value saveName stored under "MyName" in "saveName", or "" when none is stored or
	 * the stored value is not a string.
	 */
	public static Object[] getName(Context con){
		Object[] data = new Object[1];	
		SharedPreferences sp;
		sp=con.getSharedPreferences("saveName",Context.MODE_PRIVATE); 
		try{
			data[0] = sp.getString("MyName", "");	
		}catch(Exception e){
			data[0] = "";
		}			
		return data;
	}
}
