/*
 * Returns one page of a group's members from the local SQLite cache, excluding the caller's own
 * entry. When that page has no cached rows, it sends a grouplist request over the shared XMPP push
 * connection instead and returns an empty list. A fresh helper and database are opened for each
 * call and closed before returning.
 */
package murp.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSQLiteHelper;
import murp.tools.SerializableObj;

import org.jivesoftware.smack.XMPPConnection;
import org.velsalia.packet.ExtensionGroupPeople;
import org.velsalia.packet.Messages;

public class MURPGroupCustomGet {

	public static ArrayList<HashMap<String,Object>> GroupCustomGet(Integer page,Integer mcid,Integer mbid,Context con){
		ArrayList<HashMap<String,Object>> myGroup=new ArrayList<HashMap<String,Object>>();
		// Stored pages are zero-based while the argument is one-based: page 1 reads rows saved
		// with page=0. The mcid filter drops the caller's own row.
		String sql="select id,groupid,mcid,name,intr from murp_groupitem where groupid = "+mbid+" and mcid <> "+mcid+" and page ="+(page-1);
		MURPSQLiteHelper murpSQLiteHelpe = new MURPSQLiteHelper(con);
		SQLiteDatabase db = murpSQLiteHelpe.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst(); 
			while (!cursor.isAfterLast()) {
				HashMap<String,Object> map=new HashMap<String, Object>();
				map.put("id",cursor.getString(0));
				map.put("bid",cursor.getString(1));
				map.put("mcid",cursor.getString(2));
				map.put("bname",cursor.getString(3));
				// An empty intr is shown as a default member label instead.
				if(cursor.getString(4).equals("")){
					map.put("intr","群组成员");
				}else{
					map.put("intr",cursor.getString(4));
				}
				myGroup.add(map);
				cursor.moveToNext();
				}
		}else{
			// Nothing cached locally: ask the push server for this page of members
			ExtensionGroupPeople ep=new ExtensionGroupPeople();
			ep.setMcid(mcid);
			ep.setBid(mbid);
			// The server request carries the one-based page unchanged, unlike the SQL query above.
			ep.setPagenow(page);
			String obj_content= SerializableObj.ObjtoString(ep);
			XMPPConnection contion = Constants.xmppManager.getConnection();
			if((contion!=null)&&(contion.isConnected())){
				contion.sendPacket(new NotificationMessage(obj_content ,Messages.Type.grouplist));
				System.out.println("已发送grouplist");
			}else{
				System.out.println("与服务端断开连接");
			}
			
		}
		cursor.close();
		db.close();
		murpSQLiteHelpe.close();
		return myGroup;
	}
}
