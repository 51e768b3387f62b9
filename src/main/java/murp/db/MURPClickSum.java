/*
 * Counts feature use in two stores: a SQLite table murp_click of keytitle/keytime rows, and a
 * private SharedPreferences file named "Click" that holds two integer counters per feature.
 * Insert_Click adds one timestamped row, Count_Click reads every row back as one pipe-joined
 * string, and Clear_Click deletes them. Each save_ method adds one to a plain key and to the same
 * key with a "1" suffix. Set_ClickSum reports the plain counters as label|count pairs and
 * ClearClick zeroes them, while FlowSum weighs the suffixed counters, which no method here resets.
 * Tosplit splits such strings on a literal separator.
 */
package murp.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * All members are static and keep no fields: each call opens its own database helper or
 * preferences handle, so calls may come in any order.
 */
public class MURPClickSum {
	/**插入点击*/
	public static void Insert_Click(String key,Context con){
		// A new helper and database handle are made on every call and closed before returning, so
		// no connection outlives the insert.
		MURPSQLiteHelper mHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// The pattern gives 14 digits in 24-hour time followed by a trailing space, so each stored
		// keytime is 15 characters and carries that space into Count_Click's output.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmmss ");
		Date curDate=new Date(System.currentTimeMillis());
		String time=formatter.format(curDate);
		ContentValues cv=new ContentValues();
		cv.put("keytitle",key);
		cv.put("keytime", time);
		// The row id returned by insert is not checked, so a failed insert leaves no trace for the
		// caller.
		db.insert("murp_click",null,cv);
		cv.clear();
		db.close();
	}
	/**
	 * Returns the rows in the "title|time|title|time" layout built by SelectClickSun, or an empty
	 * string when the table has no rows.
	 */
	public static String Count_Click(Context con){
		return SelectClickSun(con);
	}
	/**清空数据*/
	public static void Clear_Click(Context con){
		MURPSQLiteHelper mHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Removes every row but keeps the table, so later Insert_Click calls keep working without
		// any setup.
		String sql = "delete from murp_click";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * Walks all rows of murp_click and joins each title and time with a pipe after every field,
	 * then drops the final pipe. Example: rows (a, T1) and (b, T2) give "a|T1|b|T2". A title or
	 * time that itself holds a pipe cannot be told apart from the separator when the string is
	 * split again.
	 */
	private static String SelectClickSun(Context con){
		MURPSQLiteHelper mHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String text="";
		int keytitle,keytime;
		String sSQL="select * from murp_click";
		Cursor cursor= db.rawQuery(sSQL,null);
		// Column indexes are looked up only when rows exist; on an empty table text stays "" and
		// the trim below is skipped.
		if(cursor.getCount()>0){
			keytitle=cursor.getColumnIndex("keytitle");
			keytime=cursor.getColumnIndex("keytime");
			
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				// Each row adds two fields and two pipes, so after the loop the string always ends
				// in one surplus pipe.
				text+=cursor.getString(keytitle)+"|"+cursor.getString(keytime)+"|";
			}
		}
		cursor.close();
		db.close();
		
		// Drops that last pipe; the length guard keeps substring from failing on an empty result.
		if(text.length()>0){
			text=text.substring(0, text.length()-1);
		}
		
		return text;
	}
	/**
	 * Splits sourStr on splitstr matched as plain text, not as a regular expression, and keeps
	 * empty fields, trailing ones included. Example with "|": "a||b|" gives ["a","","b",""]; a
	 * string with no separator gives a single element, and "" gives [""]. splitstr must be
	 * non-empty, since the search moves forward by its length.
	 */
	public static String[] Tosplit(String sourStr,String splitstr) 
	{ 
	 int index=0; 
	 String[] splited=null; 

	 Vector vector=new Vector(); 
	 // Each pass finds the next separator from just past the previous one; the loop stops once
	 // indexOf returns -1.
	 for(int index_a=sourStr.indexOf(splitstr);index_a<sourStr.length() && index_a!=-1;index_a=sourStr.indexOf(splitstr, index_a+splitstr.length())){ 
	  String a_val=sourStr.substring(index,index_a); 
	  vector.addElement(a_val); 
	  // index marks where the next field starts, just past the separator just found.
	  index=index_a+splitstr.length(); 
	 } 
	 // The text after the last separator is always added, so the array has one more element than
	 // there are separators.
	 vector.addElement(sourStr.substring(index)); 
	 splited=new String[vector.size()]; 

	 // Copies the Vector into a String array of the same size and order.
	 for(int index_i=0;index_i<vector.size();index_i++){ 
	  splited[index_i]=(String) vector.elementAt(index_i); 
	 } 
	 return splited; 
	} 
	
	/**保存*/
	public static void save_nextlesson(Context con){
		// Reads both counters, with a default of 0 for absent keys, and writes each back one
		// higher. The ==0 branch stores 1, which is the same as 0+1, so both branches add one.
		// Each counter has its own commit, a separate synchronous write. A counter at
		// Integer.MAX_VALUE wraps to Integer.MIN_VALUE on the next call.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		// The ints are boxed into Object and turned back into ints through toString and parseInt,
		// which yields the same values as using them directly.
		Object[] sum={Clicks.getInt("nextlesson", 0),Clicks.getInt("nextlesson1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("nextlesson", 1).commit();
		}else{
			Clicks.edit().putInt("nextlesson",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("nextlesson1", 1).commit();
		}else{
			Clicks.edit().putInt("nextlesson1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_schedule(Context con){
		// Same increment as save_nextlesson for schedule and schedule1; Set_ClickSum labels
		// schedule as teachertomorrowlesson, and FlowSum weighs schedule1 by 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("schedule", 0),Clicks.getInt("schedule1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("schedule", 1).commit();
		}else{
			Clicks.edit().putInt("schedule",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("schedule1", 1).commit();
		}else{
			Clicks.edit().putInt("schedule1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_nexttermylesson(Context con){
		// Same increment for nexttermylesson and nexttermylesson1; it is reported as
		// teacherschedule and weighted 0.01.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("nexttermylesson", 0),Clicks.getInt("nexttermylesson1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("nexttermylesson", 1).commit();
		}else{
			Clicks.edit().putInt("nexttermylesson",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("nexttermylesson1", 1).commit();
		}else{
			Clicks.edit().putInt("nexttermylesson1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_exam(Context con){
		// Same increment for exam and exam1; it is reported as teacherexam and weighted 0.04.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("exam", 0),Clicks.getInt("exam1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("exam", 1).commit();
		}else{
			Clicks.edit().putInt("exam",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("exam1", 1).commit();
		}else{
			Clicks.edit().putInt("exam1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_mark(Context con){
		// Same increment for Mark and Mark1, keys with a capital M; it is reported as
		// teacherinvigilate and weighted 0.06.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Mark", 0),Clicks.getInt("Mark1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Mark", 1).commit();
		}else{
			Clicks.edit().putInt("Mark",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Mark1", 1).commit();
		}else{
			Clicks.edit().putInt("Mark1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_classroom(Context con){
		// Same increment for classroom and classroom1; it is reported under its own name and
		// weighted 0.06.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("classroom", 0),Clicks.getInt("classroom1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("classroom", 1).commit();
		}else{
			Clicks.edit().putInt("classroom",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("classroom1", 1).commit();
		}else{
			Clicks.edit().putInt("classroom1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_BM(Context con){
		// Same increment for bm and bm1; it is reported as ClassNameANDORID and weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("bm", 0),Clicks.getInt("bm1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("bm", 1).commit();
		}else{
			Clicks.edit().putInt("bm",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("bm1", 1).commit();
		}else{
			Clicks.edit().putInt("bm1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_XK(Context con){
		// Same increment for xk and xk1; it is reported as teachertermlesson and weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("xk", 0),Clicks.getInt("xk1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("xk", 1).commit();
		}else{
			Clicks.edit().putInt("xk",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("xk1", 1).commit();
		}else{
			Clicks.edit().putInt("xk1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	
	/**正点报报路*/
	public static void save_Rollcallreported(Context con){
		// Same increment for rcr and rcr1; it is reported as Totask and carries the smallest
		// weight, 0.002.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("rcr", 0),Clicks.getInt("rcr1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("rcr", 1).commit();
		}else{
			Clicks.edit().putInt("rcr",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("rcr1", 1).commit();
		}else{
			Clicks.edit().putInt("rcr1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**学生学习状态点击率*/
	public static void save_studystate(Context con){
		// Same increment for studystate and studystate1; it is reported as teacherworkhour and
		// weighted 0.04.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("studystate", 0),Clicks.getInt("studystate1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("studystate", 1).commit();
		}else{
			Clicks.edit().putInt("studystate",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("studystate1", 1).commit();
		}else{
			Clicks.edit().putInt("studystate1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**学生学籍异动*/
	public static void save_studentxjyd(Context con){
		// Same increment for studentxjyd and studentxjyd1; it is reported as studentinfo and
		// weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("studentxjyd", 0),Clicks.getInt("studentxjyd1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("studentxjyd", 1).commit();
		}else{
			Clicks.edit().putInt("studentxjyd",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("studentxjyd1", 1).commit();
		}else{
			Clicks.edit().putInt("studentxjyd1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	
	public static void save_studentjcxx(Context con){
		// Same increment for studentjcxx and studentjcxx1; it is reported as mywork and weighted
		// 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("studentjcxx", 0),Clicks.getInt("studentjcxx1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("studentjcxx", 1).commit();
		}else{
			Clicks.edit().putInt("studentjcxx",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("studentjcxx1", 1).commit();
		}else{
			Clicks.edit().putInt("studentjcxx1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_news(Context con){
		// Same increment for news and news1; it is weighted 0.01.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("news", 0),Clicks.getInt("news1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("news", 1).commit();
		}else{
			Clicks.edit().putInt("news",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("news1", 1).commit();
		}else{
			Clicks.edit().putInt("news1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_sec(Context con){
		// Same increment for sec and sec1; it is reported as teachersec and weighted 0.06.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("sec", 0),Clicks.getInt("sec1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("sec", 1).commit();
		}else{
			Clicks.edit().putInt("sec",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("sec1", 1).commit();
		}else{
			Clicks.edit().putInt("sec1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_world(Context con){
		// Same increment for world and world1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("world", 0),Clicks.getInt("world1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("world", 1).commit();
		}else{
			Clicks.edit().putInt("world",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("world1", 1).commit();
		}else{
			Clicks.edit().putInt("world1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_schoolphone(Context con){
		// Same increment for schoolphone and schoolphone1; it is weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("schoolphone", 0),Clicks.getInt("schoolphone1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("schoolphone", 1).commit();
		}else{
			Clicks.edit().putInt("schoolphone",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("schoolphone1", 1).commit();
		}else{
			Clicks.edit().putInt("schoolphone1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_weatherinfo(Context con){
		// Same increment for weatherinfo and weatherinfo1; it is weighted 0.06.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("weatherinfo", 0),Clicks.getInt("weatherinfo1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("weatherinfo", 1).commit();
		}else{
			Clicks.edit().putInt("weatherinfo",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("weatherinfo1", 1).commit();
		}else{
			Clicks.edit().putInt("weatherinfo1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	
	/**MURP缴费明细*/
	public static void save_murppaylist(Context con){
		// Same increment for murppaylist and murppaylist1; it is weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("murppaylist", 0),Clicks.getInt("murppaylist1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("murppaylist", 1).commit();
		}else{
			Clicks.edit().putInt("murppaylist",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("murppaylist1", 1).commit();
		}else{
			Clicks.edit().putInt("murppaylist1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_goschool(Context con){
		// Same increment for goschool and goschool1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("goschool", 0),Clicks.getInt("goschool1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("goschool", 1).commit();
		}else{
			Clicks.edit().putInt("goschool",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("goschool1", 1).commit();
		}else{
			Clicks.edit().putInt("goschool1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_gohome(Context con){
		// Same increment for gohome and gohome1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("gohome", 0),Clicks.getInt("gohome1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("gohome", 1).commit();
		}else{
			Clicks.edit().putInt("gohome",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("gohome1", 1).commit();
		}else{
			Clicks.edit().putInt("gohome1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**别人在哪了*/
	public static void save_Where(Context con){
		// Same increment for Where and Where1, keys with a capital W that must match the other
		// methods exactly; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Where", 0),Clicks.getInt("Where1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Where", 1).commit();
		}else{
			Clicks.edit().putInt("Where",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Where1", 1).commit();
		}else{
			Clicks.edit().putInt("Where1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**校车在哪了*/
	public static void save_bus(Context con){
		// Same increment for bus and bus1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("bus", 0),Clicks.getInt("bus1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("bus", 1).commit();
		}else{
			Clicks.edit().putInt("bus",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("bus1", 1).commit();
		}else{
			Clicks.edit().putInt("bus1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**附近的亲们*/
	public static void save_Closefriends(Context con){
		// Same increment for Closefriends and Closefriends1; it is weighted 0.02.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Closefriends", 0),Clicks.getInt("Closefriends1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Closefriends", 1).commit();
		}else{
			Clicks.edit().putInt("Closefriends",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Closefriends1", 1).commit();
		}else{
			Clicks.edit().putInt("Closefriends1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**别校的小伙怎么样*/
	public static void save_byOther(Context con){
		// Same increment for byOther and byOther1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("byOther", 0),Clicks.getInt("byOther1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("byOther", 1).commit();
		}else{
			Clicks.edit().putInt("byOther",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("byOther1", 1).commit();
		}else{
			Clicks.edit().putInt("byOther1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**周边休闲*/
	public static void save_Peripheralleisure(Context con){
		// Same increment for Peripheralleisure and Peripheralleisure1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Peripheralleisure", 0),Clicks.getInt("Peripheralleisure1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Peripheralleisure", 1).commit();
		}else{
			Clicks.edit().putInt("Peripheralleisure",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Peripheralleisure1", 1).commit();
		}else{
			Clicks.edit().putInt("Peripheralleisure1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	public static void save_Shopping(Context con){
		// Same increment for Shopping and Shopping1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Shopping", 0),Clicks.getInt("Shopping1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Shopping", 1).commit();
		}else{
			Clicks.edit().putInt("Shopping",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Shopping1", 1).commit();
		}else{
			Clicks.edit().putInt("Shopping1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**话说吃货*/
	public static void save_food(Context con){
		// Same increment for food and food1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("food", 0),Clicks.getInt("food1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("food", 1).commit();
		}else{
			Clicks.edit().putInt("food",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("food1", 1).commit();
		}else{
			Clicks.edit().putInt("food1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	/**霍乱波利*/
	public static void save_Poly(Context con){
		// Same increment for Poly and Poly1; it is weighted 0.1.
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		Object[] sum={Clicks.getInt("Poly", 0),Clicks.getInt("Poly1", 0)};
		if(Integer.parseInt(sum[0].toString())==0){
			Clicks.edit().putInt("Poly", 1).commit();
		}else{
			Clicks.edit().putInt("Poly",  Integer.parseInt(sum[0].toString())+1).commit();
		}
		if(Integer.parseInt(sum[1].toString())==0){
			Clicks.edit().putInt("Poly1", 1).commit();
		}else{
			Clicks.edit().putInt("Poly1",  Integer.parseInt(sum[1].toString())+1).commit();
		}
	}
	
	/**
	 * Builds 28 label|count pairs from the plain counters only, in a fixed order. Several labels
	 * differ from their preference keys, so the label, not the key, is what a reader of this
	 * string sees. With every counter at 0 it gives
	 * "teachernextlesson|0|teachertomorrowlesson|0|...|Poly|0", which Tosplit on "|" turns into 56
	 * alternating fields.
	 */
	public static String Set_ClickSum(Context con){
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		// A single reused slot holds each boxed count just long enough to append it.
		Object[] sum=new Object[1];
		StringBuffer sb=new StringBuffer();
		sum[0]=Clicks.getInt("nextlesson", 0);
		sb.append("teachernextlesson|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("schedule", 0);
		sb.append("teachertomorrowlesson|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("nexttermylesson", 0);
		sb.append("teacherschedule|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("exam", 0);
		sb.append("teacherexam|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Mark", 0);
		sb.append("teacherinvigilate|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("classroom", 0);
		sb.append("classroom|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("bm", 0);
		sb.append("ClassNameANDORID|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("xk", 0);
		sb.append("teachertermlesson|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("rcr", 0);
		sb.append("Totask|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("studystate", 0);
		sb.append("teacherworkhour|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("studentxjyd", 0);
		sb.append("studentinfo|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("studentjcxx", 0);
		sb.append("mywork|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("news", 0);
		sb.append("news|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("sec", 0);
		sb.append("teachersec|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("world", 0);
		sb.append("world|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("schoolphone", 0);
		sb.append("schoolphone|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("weatherinfo", 0);
		sb.append("weatherinfo|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("murppaylist", 0);
		sb.append("murppaylist|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("goschool", 0);
		sb.append("goschool|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("gohome", 0);
		sb.append("gohome|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Where", 0);
		sb.append("Where|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("bus", 0);
		sb.append("bus|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Closefriends", 0);
		sb.append("Closefriends|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("byOther", 0);
		sb.append("byOther|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Peripheralleisure", 0);
		sb.append("Peripheralleisure|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Shopping", 0);
		sb.append("Shopping|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("food", 0);
		sb.append("food|"+sum[0].toString()+"|");
		sum[0]=Clicks.getInt("Poly", 0);
		// The last pair gets no trailing pipe, so the string needs no trim, unlike the one built
		// by SelectClickSun.
		sb.append("Poly|"+sum[0].toString());
		return sb.toString();
	}
	/**
	 * Returns the weighted total of the suffixed counters. Example: nextlesson1 = 5 and bus1 = 3,
	 * all others 0, gives 5*0.04 + 3*0.1 = 0.5, subject to double rounding. Because ClearClick
	 * leaves these keys alone, the total keeps growing across clears.
	 */
	public static double FlowSum(Context con){
		SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
		// The weights line up by index with the reads below, from nextlesson1 at 0 to Poly1 at 27;
		// a new feature needs an entry in both places at the same position, or later weights
		// shift.
		double[] wordK={0.04,0.02,0.01,0.04,0.06,0.06,0.02
				,0.02,0.002,0.04,0.02,0.02
				,0.01,0.06,0.1,0.02,0.06
				,0.02,0.1,0.1,0.1,0.1
				,0.02,0.1,0.1,0.1,0.1,0.1};//每项点击的权重
		// Starts at 0, so a file with no counters yet yields 0.0.
		double Sum=0;
		
		Sum+=Clicks.getInt("nextlesson1", 0)*wordK[0];
		Sum+=Clicks.getInt("schedule1", 0)*wordK[1];
		Sum+=Clicks.getInt("nexttermylesson1", 0)*wordK[2];
		Sum+=Clicks.getInt("exam1", 0)*wordK[3];
		Sum+=Clicks.getInt("Mark1", 0)*wordK[4];
		Sum+=Clicks.getInt("classroom1", 0)*wordK[5];
		Sum+=Clicks.getInt("bm1", 0)*wordK[6];
		Sum+=Clicks.getInt("xk1", 0)*wordK[7];
		Sum+=Clicks.getInt("rcr1", 0)*wordK[8];
		Sum+=Clicks.getInt("studystate1", 0)*wordK[9];
		Sum+=Clicks.getInt("studentxjyd1", 0)*wordK[10];
		Sum+=Clicks.getInt("studentjcxx1", 0)*wordK[11];
		Sum+=Clicks.getInt("news1", 0)*wordK[12];
		Sum+=Clicks.getInt("sec1", 0)*wordK[13];
		Sum+=Clicks.getInt("world1", 0)*wordK[14];
		Sum+=Clicks.getInt("schoolphone1", 0)*wordK[15];
		Sum+=Clicks.getInt("weatherinfo1", 0)*wordK[16];
		Sum+=Clicks.getInt("murppaylist1", 0)*wordK[17];
		Sum+=Clicks.getInt("goschool1", 0)*wordK[18];
		Sum+=Clicks.getInt("gohome1", 0)*wordK[19];
		Sum+=Clicks.getInt("Where1", 0)*wordK[20];
		Sum+=Clicks.getInt("bus1", 0)*wordK[21];
		Sum+=Clicks.getInt("Closefriends1", 0)*wordK[22];
		Sum+=Clicks.getInt("byOther1", 0)*wordK[23];
		Sum+=Clicks.getInt("Peripheralleisure1", 0)*wordK[24];
		Sum+=Clicks.getInt("Shopping1", 0)*wordK[25];
		Sum+=Clicks.getInt("food1", 0)*wordK[26];
		Sum+=Clicks.getInt("Poly1", 0)*wordK[27];
		return Sum;
	}
	/**清空页面点击总和*/
	public static void ClearClick(Context con){
	// Sets only the plain counters back to 0 and leaves the "1" keys as they are, so Set_ClickSum
	// starts again from zero while FlowSum does not. After this, each save_ method takes its ==0
	// branch again on the next call.
	SharedPreferences Clicks=con.getSharedPreferences("Click", Context.MODE_PRIVATE);
	// Every key gets its own edit and commit, so this method makes 28 separate synchronous writes;
	// a failure part way leaves the earlier keys reset and the later ones unchanged.
	Clicks.edit().putInt("nextlesson", 0).commit();
	Clicks.edit().putInt("schedule", 0).commit();
	Clicks.edit().putInt("nexttermylesson", 0).commit();
	Clicks.edit().putInt("exam", 0).commit();
	Clicks.edit().putInt("Mark", 0).commit();
	Clicks.edit().putInt("classroom", 0).commit();
	Clicks.edit().putInt("bm", 0).commit();
	Clicks.edit().putInt("xk", 0).commit();
	Clicks.edit().putInt("rcr", 0).commit();
	Clicks.edit().putInt("studystate", 0).commit();
	Clicks.edit().putInt("studentxjyd", 0).commit();
	Clicks.edit().putInt("studentjcxx", 0).commit();
	Clicks.edit().putInt("news", 0).commit();
	Clicks.edit().putInt("sec", 0).commit();
	Clicks.edit().putInt("world", 0).commit();
	Clicks.edit().putInt("schoolphone", 0).commit();
	Clicks.edit().putInt("weatherinfo", 0).commit();
	Clicks.edit().putInt("murppaylist", 0).commit();
	Clicks.edit().putInt("goschool", 0).commit();
	Clicks.edit().putInt("gohome", 0).commit();
	Clicks.edit().putInt("Where", 0).commit();
	Clicks.edit().putInt("bus", 0).commit();
	Clicks.edit().putInt("Closefriends", 0).commit();
	Clicks.edit().putInt("byOther", 0).commit();
	Clicks.edit().putInt("Peripheralleisure", 0).commit();
	Clicks.edit().putInt("Shopping", 0).commit();
	Clicks.edit().putInt("food", 0).commit();
	Clicks.edit().putInt("Poly", 0).commit();
	}
}
