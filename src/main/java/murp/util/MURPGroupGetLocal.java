/*
 * Builds the conversation list from local SQLite. On page 1 it starts with a fixed school-notice
 * entry whose counts value is the number of murp_messagecontentschool rows with state=0. It then
 * adds groups and friends merged into one list, newest Stime first, each with its unread message
 * count. Every map carries the keys bid, bname, intr, btype, counts, type and msgcount. Any
 * exception adds a single error entry with bid -1001 to whatever was already in the list.
 */
package murp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;

public class MURPGroupGetLocal {

	public static ArrayList<HashMap<String,Object>> GroupGetLocal(Integer pagenow,Context con){
		ArrayList<HashMap<String,Object>> myGroup=new ArrayList<HashMap<String,Object>>();
		//在本地SQL数据库取得数据返回
		MURPSQLiteHelper murpSQLiteHelper = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelper.getReadableDatabase();
		try{
		// Only the first page gets the pseudo-entry with bid and btype -101.
		if(pagenow==1){	
			HashMap<String,Object> mapset=new HashMap<String, Object>();
			String sql_1="select count(id) from murp_messagecontentschool where state=0";
			MURPSQLiteHelper murpSQLiteHelpe = new MURPSQLiteHelper(con);
			SQLiteDatabase db_1 = murpSQLiteHelpe.getReadableDatabase();
			Cursor cursor_1 = db.rawQuery(sql_1, null);
			System.out.println("cursor.getCount()==="+cursor_1.getCount());
			// count(id) yields exactly one row, so counts receives that single value.
			if(cursor_1.getCount()>0){
				cursor_1.moveToFirst(); 
				while (!cursor_1.isAfterLast()) {
					mapset.put("counts",cursor_1.getString(0));
					cursor_1.moveToNext();
				}
			}else{
				mapset.put("counts","0");
			}
			cursor_1.close();
			db_1.close();
			murpSQLiteHelpe.close();
			mapset.put("bid", -101);
			mapset.put("bname", "学校通知");
			mapset.put("intr", "记录来自于学校的所有通知");
			mapset.put("btype", -101);
			mapset.put("type", "0");
			mapset.put("msgcount", 0);
			myGroup.add(mapset);	
		}
			// Groups are tagged btype '-100' and stype 'group', and their unread counts come from
			// isread=0 rows grouped by groupid. Friends are tagged btype '' and stype 'person',
			// and their counts are grouped by sendumcid. The left joins give NULL counts when
			// nothing is unread.
			String sql="select * from (" +
					"select bid,bname,intr,'-100' as btype,Stime,msgcount,murp_messagecontent.counts as counts,'group' as stype from murp_groupbase " +
					"left join (select groupid,count(groupid) as counts from murp_messagecontent where messagetype ='group' and isread=0 group by groupid) as murp_messagecontent on murp_groupbase.bid= murp_messagecontent.groupid " +
					"union all " +
					"select bid,bname,intr,'' as btype,Stime,msgcount,fr.counts as counts,'person' as stype from murp_friend " +
					"left join (select sendumcid,count(sendumcid) as counts from murp_messagecontent where messagetype ='person' and isread=0  group by sendumcid) as fr on murp_friend.bid = fr.sendumcid " +
				") as a " +
				"order by a.Stime desc";
			Cursor cursor = db.rawQuery(sql, null);
			if(cursor.getCount()>0){
				// Column positions are resolved once by name, so changing the SELECT order does
				// not break the reads below.
				int bid_i = cursor.getColumnIndex("bid");
				int bname_i = cursor.getColumnIndex("bname");
				int intr_i = cursor.getColumnIndex("intr");
				int btype_i = cursor.getColumnIndex("btype");
				int counts_i = cursor.getColumnIndex("counts");
				int stype_i = cursor.getColumnIndex("stype");
				int msgcount_i = cursor.getColumnIndex("msgcount");
				cursor.moveToFirst(); 
				while (!cursor.isAfterLast()) {
					HashMap<String,Object> mapset=new HashMap<String, Object>();
					mapset.put("bid", cursor.getInt(bid_i));
					mapset.put("bname", cursor.getString(bname_i));
					mapset.put("intr", cursor.getString(intr_i));
					// Group rows yield -100. A friend's '' btype is converted by SQLite to 0.
					mapset.put("btype", cursor.getInt(btype_i));
					String counts=cursor.getString(counts_i);
					// A NULL count from the left join becomes "0".
					if(counts==null||counts.equals("")){
						mapset.put("counts", "0");
					}else{
						mapset.put("counts", counts);
					}
					mapset.put("type", cursor.getString(stype_i));
					mapset.put("msgcount", cursor.getString(msgcount_i));		
					myGroup.add(mapset);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			murpSQLiteHelper.close();
		}catch (Exception e){
			HashMap<String,Object> map=new HashMap<String, Object>();
			map.put("bid",-1001);
			map.put("bname", "获取群组异常");
			map.put("intr", "请重新启动口袋大学");
			map.put("btype", -1001);
			map.put("counts", "0");
			map.put("type", "0");
			map.put("msgcount", "0");
			myGroup.add(map);
		}
		db.close();
		return myGroup;
	}
}
