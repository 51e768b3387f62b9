/*
 * Stores app data in one SQLite database. The static helper MURP, created on first use, backs
 * three calls: insert a row from parallel column and value arrays, run a caller-written update
 * statement, or run a caller-written query and return its cursor. All eleven tables are created on
 * first open. Whenever the version rises they are dropped and recreated empty, so rows do not
 * survive an upgrade. The static field db is shared by the Db_* calls, and each call overwrites it
 * before its finally block closes it.
 */
package murp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the database file "murp_db" at schema version 8. The Db_* methods go through the shared
 * instance MURP. Db_Insert and Db_Update close the connection after every call; Db_Select closes it
 * only when the query fails, since the cursor it returns reads through it.
 */
public class MURPSQLiteHelper extends SQLiteOpenHelper {
	/**
	 * getWritableDatabase and getReadableDatabase return the helper's open database when there is
	 * one. So a later Db_Insert or Db_Update can close the very connection a Db_Select cursor
	 * still reads through; read such a cursor fully first.
	 */
	private static SQLiteDatabase db;
	/**
	 * The constructor stays public, but every Db_* method works through MURP rather than through
	 * the object it is called on.
	 */
	private static MURPSQLiteHelper MURP;
	/**
	 * Creates MURP only on the first call, so the Context given then is the one the helper keeps;
	 * contexts passed later are ignored.
	 */
	public static MURPSQLiteHelper getMURPSQLiteHelper(Context context){
		if(MURP==null){
			MURP = new MURPSQLiteHelper(context);
		}
		return MURP;
	}
	public MURPSQLiteHelper(Context context) {
		// Raising the version makes the next open run onUpgrade, which discards every table's
		// rows.
		super(context, "murp_db", null, 8);
		/*context:上下文环境
		 * name-数据名库
		 * factory-游标工厂
		 * version-数据库版本
		 */
	}
	/**
	 * 
	 * @param key 列名集合
	 * @param para 数值
	 * @param tablename 将要插入的表名
	 * @param con 上下文环境
	 * @return 成功 true 失败false
	 */
	public boolean Db_Insert(String[] key,String[] para,String tablename,Context con){
		boolean Is_Insert = false;
		ContentValues values = null;
		try {
			// Called only so that MURP exists; the field is read directly on the next line.
			getMURPSQLiteHelper(con);
			db = MURP.getWritableDatabase();
			
			values = new ContentValues();
			
			// The loop is bounded by para, so key needs at least as many entries: extra keys are
			// ignored, and a shorter key throws, which the catch turns into false. Example: key
			// {"bid","bname"} with para {"7","Class A"} gives bid=7, bname=Class A. Values go in
			// as strings, and SQLite affinity stores "7" as an integer in an INTEGER column.
			for(int i=0;i<para.length;i++){
				values.put(key[i], para[i]);//列名   数值
			}
			// Is_Insert records only that no exception escaped. insert reports a rejected row,
			// such as a repeated bid in murp_groupbase, by returning -1 rather than throwing, and
			// that value is not passed on.
			db.insert(tablename, null, values);
			Is_Insert=true;
		} catch (Exception e) {
			System.out.println("入库错误信息 ="+e.toString());
		}finally{
			if(values!=null){
				values.clear();
			}
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		return Is_Insert;
	}
	/**
	 * 
	 * @param sql update(语句)
	 * @param con 上下文环境
	 * @return 成功 true 失败false
	 */
	public boolean Db_Update(String sql,Context con){
		boolean Is_Update = false;
		try {
			getMURPSQLiteHelper(con);
			db = MURP.getWritableDatabase();
			
			// The statement runs exactly as the caller built it, and any SQL error, such as a
			// missing table, makes the method return false.
			db.execSQL(sql);
			Is_Update = true;
		} catch (Exception e) {
			System.out.println("修改错误信息 ="+e.toString());
		}finally{
			if(db!=null && db.isOpen()){
				db.close();
			}
		}
		return Is_Update;
	}
	/**
	 * 
	 * @param sql select(语句)
	 * @param con 上下文环境
	 * @return 成功 Cursor 失败为NULL
	 */
	public Cursor Db_Select(String sql,Context con){
		Cursor cursor=null;
		try {
			
			getMURPSQLiteHelper(con);
			db = MURP.getReadableDatabase();
			//通过select语句，将数据从数据库到cursor
			cursor = db.rawQuery(sql,null);
			
		} catch (Exception e) {
			System.out.println("查询错误信息 ="+e.toString());
		}finally{
			// 返回的游标还要通过连接读数据，只在查询失败时关闭
			if(cursor==null && db!=null && db.isOpen()){
				db.close();
			}
		}
				
		// The caller must close the cursor; null means the query threw and the error was only
		// printed.
		return cursor;
	}

	//这个方法是在创建数据库的时候调用的，在整个程序的生命周期中，该方法只会执行一次。 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Besides the first open, this also runs at the end of every onUpgrade, after all tables
		// are dropped.
		Log.d("backlog", "创建");
		// bid here and cid in murp_custom are INTEGER PRIMARY KEY without AUTOINCREMENT, so
		// callers supply these ids and a repeated id is rejected. The other tables generate their
		// own ids.
		db.execSQL("create table if not exists murp_groupbase(bid INTEGER PRIMARY KEY,bname nvarchar(100),"+
				"intr nvarchar(100),btype Integer,Stime nvarchar(100),msgcount Integer)");
		db.execSQL("create table if not exists murp_custom(cid INTEGER PRIMARY KEY,bname nvarchar(100),intr nvarchar(100))");
		db.execSQL("create table if not exists murp_cofb(id INTEGER PRIMARY KEY AUTOINCREMENT,mgbid Integer,mcid Integer)");
		db.execSQL("create table if not exists murp_ccontent(id INTEGER PRIMARY KEY AUTOINCREMENT,content nvarchar(4000),"+
				"tSendTime nvarchar(100),type Integer,mcid Integer,conid Integer,state Integer,media Integer,path nvarchar(255))");
		db.execSQL("create table if not exists murp_notice(id INTEGER PRIMARY KEY AUTOINCREMENT,Noticeid nvarchar(100),"+ 
				"content nvarchar(100))");
		db.execSQL("create table if not exists murp_click(id INTEGER PRIMARY KEY AUTOINCREMENT,keytitle nvarcher(100)"+
				",keytime nvarcher(100))");
		// bstate, isread and recount default to 0, so an insert that leaves them out still stores
		// 0.
		db.execSQL("create table if not exists murp_messagecontent(id INTEGER PRIMARY KEY AUTOINCREMENT,umcid integer,"+
				"messagetype nvarchar(100),messagecontent nvarchar(4000),sendtime nvarchar(100),sendumcid integer,"+
				"groupid integer,btype integer,bstate integer default 0,bmsgID nvarchar(100),dataid nvarchar(100),readcount nvarchar(100),isread integer default 0,recount default 0)");
		db.execSQL("create table if not exists murp_messagecontentschool(id INTEGER PRIMARY KEY AUTOINCREMENT,conid integer,"+
				"mcid integer,schoolcontent nvarchar(4000),msgtype nvarchar(100),phoneno nvarchar(100),"+
				"sendtime nvarchar(100),spname nvarchar(100),spno nvarchar(100),state integer)");
		db.execSQL("create table if not exists murp_groupitem(id INTEGER PRIMARY KEY AUTOINCREMENT,groupid integer,"+
				"mcid integer,name nvarchar(100),intr nvarchar(100),page integer,Stime nvarchar(100))");
		db.execSQL("create table if not exists murp_friend(id INTEGER PRIMARY KEY AUTOINCREMENT,bid integer,bname nvarchar(100),intr nvarchar(100),"+
				"Stime nvarchar(100),msgcount Integer)");
		db.execSQL("create table if not exists murp_iscreate(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"key nvarcher(100))");
	}
	/*new version > 原始的version时，方法onUpgrade就会被调用，数据库升级操作场所。
	 * 	首先将老版本中的表移走，再创建新的版本。
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// oldVersion and newVersion are not consulted: an upgrade from any older version drops
		// every table and its rows.
		Log.d("backlog", "升级");
		db.execSQL("drop table if exists murp_groupbase");
		db.execSQL("drop table if exists murp_custom");
		db.execSQL("drop table if exists murp_cofb");
		db.execSQL("drop table if exists murp_ccontent");
		db.execSQL("drop table if exists murp_notice");
		db.execSQL("drop table if exists murp_click");
		db.execSQL("drop table if exists murp_messagecontent");
		db.execSQL("drop table if exists murp_messagecontentschool");
		db.execSQL("drop table if exists murp_groupitem");
		db.execSQL("drop table if exists murp_friend");
		db.execSQL("drop table if exists murp_iscreate");
		// Must follow the drops, because each create uses "if not exists" and would otherwise keep
		// the old layout.
		onCreate(db);
		
	}
	/**
	 * Works on this instance rather than MURP and lets exceptions reach the caller. It drops and
	 * recreates every table except murp_click, whose rows stay.
	 */
	public void ClearData(){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("drop table if exists murp_groupbase");
		db.execSQL("drop table if exists murp_custom");
		db.execSQL("drop table if exists murp_cofb");
		db.execSQL("drop table if exists murp_ccontent");
		db.execSQL("drop table if exists murp_notice");
		db.execSQL("drop table if exists murp_messagecontent");
		db.execSQL("drop table if exists murp_messagecontentschool");
		db.execSQL("drop table if exists murp_groupitem");
		db.execSQL("drop table if exists murp_friend");
		db.execSQL("drop table if exists murp_iscreate");
		
		// These statements repeat onCreate's schema. A column change must be made there, here, and
		// paired with a higher version so existing installs rebuild.
		db.execSQL("create table if not exists murp_groupbase(bid INTEGER PRIMARY KEY,bname nvarchar(100),"+
				"intr nvarchar(100),btype Integer,Stime nvarchar(100),msgcount Integer)");
		db.execSQL("create table if not exists murp_custom(cid INTEGER PRIMARY KEY,bname nvarchar(100),intr nvarchar(100))");
		db.execSQL("create table if not exists murp_cofb(id INTEGER PRIMARY KEY AUTOINCREMENT,mgbid Integer,mcid Integer)");
		db.execSQL("create table if not exists murp_ccontent(id INTEGER PRIMARY KEY AUTOINCREMENT,content nvarchar(4000),"+
				"tSendTime nvarchar(100),type Integer,mcid Integer,conid Integer,state Integer,media Integer,path nvarchar(255))");
		db.execSQL("create table if not exists murp_notice(id INTEGER PRIMARY KEY AUTOINCREMENT,Noticeid nvarchar(100),"+ 
				"content nvarchar(100))");
		db.execSQL("create table if not exists murp_messagecontent(id INTEGER PRIMARY KEY AUTOINCREMENT,umcid integer,"+
				"messagetype nvarchar(100),messagecontent nvarchar(4000),sendtime nvarchar(100),sendumcid integer,"+
				"groupid integer,btype integer,bstate integer default 0,bmsgID nvarchar(100),dataid nvarchar(100),readcount nvarchar(100),isread integer default 0,recount default 0)");
		db.execSQL("create table if not exists murp_messagecontentschool(id INTEGER PRIMARY KEY AUTOINCREMENT,conid integer,"+
				"mcid integer,schoolcontent nvarchar(4000),msgtype nvarchar(100),phoneno nvarchar(100),"+
				"sendtime nvarchar(100),spname nvarchar(100),spno nvarchar(100),state integer)");
		db.execSQL("create table if not exists murp_groupitem(id INTEGER PRIMARY KEY AUTOINCREMENT,groupid integer,"+
				"mcid integer,name nvarchar(100),intr nvarchar(100),page integer,Stime nvarchar(100))");
		db.execSQL("create table if not exists murp_friend(id INTEGER PRIMARY KEY AUTOINCREMENT,bid integer,bname nvarchar(100),intr nvarchar(100),"+
				"Stime nvarchar(100),msgcount Integer)");
		db.execSQL("create table if not exists murp_iscreate(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"key nvarcher(100))");
		db.close();
	}
}
