/*
 * Sends one-to-one messages and keeps the local SQLite message tables in step with the results.
 * SecContentSubmit stores a text message in murp_messagecontent as pending, pushes it as an XMPP
 * headline packet carrying a serialized ExtensionPoint, then reads back the latest 20 rows of that
 * conversation. The audio and image methods upload a file through a SOAP web service, mark the
 * newest type-1 murp_ccontent row for the peer as sent (0) or failed (-2), apply delivery receipts
 * and new incoming messages from the response, then reload the conversation. That newest type-1
 * row is the one SecContentSubmitLocal inserts with state -1, so the local insert must come before
 * an upload for the status update to land on the right row.
 */
package murp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import murp.db.MURPSQLiteHelper;
import murp.tools.SerializableObj;
import murp.tools.TimeTool;
import murp.ui.R;

import org.jivesoftware.smack.XMPPConnection;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.velsalia.packet.ExtensionPoint;
import org.velsalia.packet.Messages;

public class MURPSecContentSubmit {
	
//公司内部发送消息
	public static ArrayList<HashMap<String, Object>> SecContentSubmit(String box,
			Integer mcid, Integer tomcid, Context con) {

		// The message ID is the 17-character timestamp followed by the random int in lowercase
		// hex, 1 to 8 characters long; a negative int such as -1 always gives 8 characters,
		// "ffffffff".
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		String dateStr = dateformat.format(new Date());
		Random random= new Random();
		String msgrandom= Integer.toHexString(random.nextInt());
		String msgID=dateStr+msgrandom;
				
		// The ExtensionPoint carries sender, receiver, text and message ID.
		// SerializableObj.ObjtoString turns it into the string that becomes the packet body.
		ExtensionPoint ep=new ExtensionPoint();
		ep.setMcid(mcid);
		ep.setUmcid(tomcid);
		ep.setContent(box);
		ep.setMsgID(msgID);
		//transform object to send string
		String obj_content=SerializableObj.ObjtoString(ep);

		// This separate zero-padded, fixed-width timestamp goes into the sendtime column. Because
		// every value has the same layout, the later "order by sendtime" sorts text in the same
		// order as time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(new Date());
		
		MURPSQLiteHelper murpSQLiteHelper1 = new MURPSQLiteHelper(con);
		SQLiteDatabase db1 = murpSQLiteHelper1.getReadableDatabase();
		ContentValues values1 = new ContentValues();
		TimeTool tool = new TimeTool();

		// umcid holds the sender and sendumcid the receiver, and groupid 0 marks a one-to-one
		// chat. The query below filters on exactly these values, so changing any of them hides the
		// new row from the returned list. bmsgID stores the same msgID that went into the packet,
		// so the row and the packet share a key.
		values1.put("umcid", mcid);
		values1.put("messagetype", "person");
		values1.put("messagecontent", box);
		values1.put("sendtime", dateString);
		values1.put("sendumcid", tomcid);
		values1.put("groupid", 0);
		values1.put("btype", 1);
		values1.put("bstate", -1);// -1：已存本地数据库，尚未确认发送
		values1.put("bmsgID", msgID);
		values1.put("dataid", "");
		values1.put("isread", 1);
		
		db1.insert("murp_messagecontent", null, values1);
		values1.clear();
		
		// The packet goes out only over a live connection; otherwise this is only logged, and the
		// row above is stored with bstate -1 either way, before the server's confirmation can arrive.
		XMPPConnection contion=Constants.xmppManager.getConnection();
		if(contion!=null&&contion.isConnected()){

		NotificationMessage packet = new NotificationMessage(obj_content, Messages.Type.headline);
		contion.sendPacket(packet);
		System.out.println("已发送headLine");
		}
		else{
		System.out.println("与服务端断开连接");
		}

		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();
		// The inner query keeps the 20 newest rows by sendtime, and the outer one reorders them by
		// id ascending. For example, with 25 stored rows the 5 oldest are dropped and the rest
		// come back in insertion order, oldest first.
		String sql = "select * from(select * from murp_messagecontent where groupid=0 and umcid="+ mcid + " and sendumcid="+ tomcid + " and messagetype='person' order by sendtime desc Limit " + String.valueOf(20) + " Offset "+ String.valueOf(0) + ") order by id";

		Cursor cursor = db1.rawQuery(sql, null);
		// When nothing matches, the loop is skipped and an empty list is returned.
		if (cursor.getCount() > 0) {
			System.out.println("murp_messagecontent共查询" + cursor.getCount()+ "条数据");
			String TagTime = "";
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				HashMap<String, Object> map = new HashMap<String, Object>();// 每次循环声明一个map
				// The first row always shows its time and becomes the reference TagTime. A later
				// row shows its time, and moves the reference, only when tool.CheckTime(TagTime,
				// thisTime) returns true; otherwise it gets a blank " " so the list shows no time
				// header. tSendTime always keeps the real time.
				if (myContent.size() == 0) {
					TagTime = cursor.getString(4);
					map.put("sendtime", cursor.getString(4));
				} else {
					if (tool.CheckTime(TagTime, cursor.getString(4))) {
						map.put("sendtime", cursor.getString(4));
						TagTime = cursor.getString(4);
					} else {
						map.put("sendtime", " ");
					}
				}
				// These positional indexes tie each map key to the table's column order, so
				// reordering the columns changes what every key receives.
				map.put("conid", cursor.getString(0));
				map.put("type", cursor.getString(7));
				map.put("state", cursor.getString(8));
				map.put("content", cursor.getString(3));
				map.put("tSendTime", cursor.getString(4));
				// path is empty and media is fixed at 1 because this method only ever sends text.
				map.put("path", "");
				map.put("media", 1);
				System.out.println("cursor.getString(3)="+cursor.getString(3));
				myContent.add(map);
				
				cursor.moveToNext();
			}
		}
		// The cursor, database and helper are all closed before returning. The list holds plain
		// strings, so it stays usable afterwards.
		cursor.close();
		db1.close();
		murpSQLiteHelper1.close();
		return myContent;
	}
	
//公司内部回传音频信息
	public static ArrayList<HashMap<String, Object>> SecContentSubmitIncAudio(String box,
			Integer mcid, Integer tomcid, Context con,String filepath,String filename) {
				
		// The endpoint is the server address from the MIP string resource plus the service path.
		// The call below uses a SOAP 1.1 envelope in .NET mode with a 60000 ms timeout.
		String url=con.getString(R.string.MIP)+"MURPWebService/MURPFileDo.asmx?wsdl";
		String nameSpace="http://murpcn.com/murpwebservice/";
		String methodName="contentinsertincAudio_B";
		ArrayList<HashMap<String, Object>> ibl = null;
		//数据本地数据库
		MURPSQLiteHelper murpSQLiteHelper=new MURPSQLiteHelper(con);
		SQLiteDatabase db=murpSQLiteHelper.getReadableDatabase();
		
		try {
			ContentValues values=new ContentValues();
			SoapObject request=new SoapObject(nameSpace,methodName);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			request.addProperty("content", box);			
			request.addProperty("mcid", mcid);
			request.addProperty("tomcid", tomcid);
			Date myDate = new Date();
			SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			request.addProperty("sendtime", d1.format(myDate));
			// MURPPostFile.toFile converts the file at filepath, and the result is sent inline as
			// the filebox property, together with its name.
			request.addProperty("filebox", MURPPostFile.toFile(filepath));
			request.addProperty("filename", filename);
			envelope.bodyOut=request;
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,60000);
			MurpHttpTransportSE.call(nameSpace+methodName,envelope);
			SoapObject temp=(SoapObject)envelope.getResponse();
			// A conID greater than 0 means the server accepted the message; 0 or less takes the
			// failure branch. Any exception here, such as a network error, a timeout, a missing
			// property or a non-numeric conID, goes to the catch, which also marks the row as -2.
			int conidsend=Integer.parseInt(temp.getProperty("conID").toString()); 
			if(conidsend>0){
				//			更改本地状态
				String sql="update murp_ccontent set state=0,conid="+conidsend+" where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
	    		db.execSQL(sql);
	    		//已发送
	    		int sentLen=box.length();
	    		if(sentLen>6){sentLen=6;}
	    		String sentIntr="[已发]"+box.substring(0, sentLen)+"------"+d1.format(myDate);
	    		String sentSql="update murp_custom set intr=? where cid="+tomcid;
	    		db.execSQL(sentSql, new Object[]{sentIntr});
				
				// i starts at -1 and is incremented before use, so it covers indexes 0 to count-1.
				// An empty dcall list runs no iterations.
				SoapObject contentdetailAll=(SoapObject)temp.getProperty("dcall");
				int i=-1;
				while(i<(contentdetailAll.getPropertyCount()-1)){
					i=i+1;
					SoapObject contentdetail=(SoapObject)contentdetailAll.getProperty(i);
					int conid=Integer.parseInt(contentdetail.getProperty("conid").toString());
					int type=Integer.parseInt(contentdetail.getProperty("type").toString());
					int media=Integer.parseInt(contentdetail.getProperty("media").toString());
					String path=contentdetail.getProperty("path").toString();
					String content=contentdetail.getProperty("content").toString();
					String sendtime=contentdetail.getProperty("sendtime").toString();
					// A type-2 item with non-empty content is a delivery receipt, and every conid
					// it lists is set to state 1. Parsing starts at index 1, so the list is read
					// as if a separator came first. For example, "|12|34" gives substring(1,3) =
					// "12", then indexOf returns -1 after 34, so substring(4) = "34" and the loop
					// ends.
					if (type==2 && content.length()>0){
						// content 为以 | 分隔的已收到消息的 conid 列表
						int ii=1;
						// The loop ends when indexOf finds no further "|" and returns -1, which is
						// then stored in ii.
						while(ii>0){
								
							String lSidOne=null;
							if (ii==1){
									int iNext=content.indexOf("|", ii);
									if (iNext>0){
									lSidOne=content.substring(ii, iNext);
										String sql1="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
										db.execSQL(sql1);
									}
									else{
										lSidOne=content.substring(ii, content.length());
										db.execSQL("update murp_ccontent set state=1 where conid=?", new Object[] { Integer.parseInt(lSidOne) });
									}
									ii=iNext;
							}
							else{
								int iNext=content.indexOf("|", ii+1);
								if (iNext>0){
									lSidOne=content.substring(ii+1, iNext);
									String sql2="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
									db.execSQL(sql2);
								}
								else{
									lSidOne=content.substring(ii+1, content.length());
									String sql2="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
									db.execSQL(sql2);
								}
								ii=iNext;
							}
						}
							
					}
					else{
	
							//在库里插入一条数据
						int len=content.length();
						if(len>6){len=6;}
						String boxintr="[收到]"+content.substring(0, len)+"------"+sendtime;
						String boxSql="select * from murp_custom where cid="+tomcid;
						Cursor cursor=db.rawQuery(boxSql,null);
						// When the peer has no murp_custom row yet, one is created. Its name is
						// the text before the first ':' in the message content.
						if (cursor.getCount()==0){
							int ibox=content.indexOf(":",0);
							String nameBox=content.substring(0, ibox);
							values.put("cid", tomcid);
							values.put("bname", nameBox);
							values.put("intr", boxintr);
							db.insert("murp_custom", null,values);
							values.clear();
						}
						cursor.close();
	
						values.put("content", content);
						values.put("tSendTime",sendtime);
						values.put("type",type);
						values.put("path", path);
						values.put("media",media);
						values.put("mcid",tomcid);
						values.put("conid", conid);
						values.put("state", 1);
			    		// The incoming row is keyed by mcid = tomcid, the same key as outgoing
			    		// rows, so both directions show up in one conversation.
			    		db.insert("murp_ccontent", null,values);
	
			    		values.clear();
			    		
				    	//更改提醒箱中的最近数据
			    		String sql3="update murp_custom set intr=? where cid="+tomcid;
			    		db.execSQL(sql3, new Object[]{boxintr});
						
					}
				}	
				// The database is closed on every path, including the two failure paths, before
				// the conversation is reloaded.
				db.close();				
			}else{
				//更改有问题消息发送失败
				String sql="update murp_ccontent set state=-2 where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
				db.execSQL(sql);
				
				db.close();
			}	
		} catch (Exception e) {
			//更改有问题消息发送失败
			String sql="update murp_ccontent set state=-2 where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
			db.execSQL(sql);
			
			db.close();
		}
		// The conversation is reloaded through MURPSecContentView.SecContentViewLocal whether the
		// upload succeeded or failed, so the returned list shows the updated state of each row.
		ibl=MURPSecContentView.SecContentViewLocal(mcid, tomcid,1,con);

		return ibl;
	}
	
//公司内部回传图片信息
	public static ArrayList<HashMap<String, Object>> SecContentSubmitIncImage(String box,
			Integer mcid, Integer tomcid, Context con,String filepath,String filename) {
				
		String url=con.getString(R.string.MIP)+"MURPWebService/MURPFileDo.asmx?wsdl";
		String nameSpace="http://murpcn.com/murpwebservice/";
		// The flow is identical to the audio method above, including the receipt parsing and the
		// -2 failure marking; only the web method name differs.
		String methodName="contentinsertincImage_B";
		ArrayList<HashMap<String, Object>> ibl = null;
		//数据本地数据库
		MURPSQLiteHelper murpSQLiteHelper=new MURPSQLiteHelper(con);
		SQLiteDatabase db=murpSQLiteHelper.getReadableDatabase();
		
		try {
			ContentValues values=new ContentValues();
			SoapObject request=new SoapObject(nameSpace,methodName);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			request.addProperty("content", box);			
			request.addProperty("mcid", mcid);
			request.addProperty("tomcid", tomcid);
			Date myDate = new Date();
			SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			request.addProperty("sendtime", d1.format(myDate));
			request.addProperty("filebox", MURPPostFile.toFile(filepath));
			request.addProperty("filename", filename);
			envelope.bodyOut=request;
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,60000);
			MurpHttpTransportSE.call(nameSpace+methodName,envelope);
			SoapObject temp=(SoapObject)envelope.getResponse();
			int conidsend=Integer.parseInt(temp.getProperty("conID").toString()); 
			if(conidsend>0){
				//			更改本地状态
				String sql="update murp_ccontent set state=0,conid="+conidsend+" where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
	    		db.execSQL(sql);
	    		//已发送
	    		int sentLen=box.length();
	    		if(sentLen>6){sentLen=6;}
	    		String sentIntr="[已发]"+box.substring(0, sentLen)+"------"+d1.format(myDate);
	    		String sentSql="update murp_custom set intr=? where cid="+tomcid;
	    		db.execSQL(sentSql, new Object[]{sentIntr});
				
				SoapObject contentdetailAll=(SoapObject)temp.getProperty("dcall");
				int i=-1;
				while(i<(contentdetailAll.getPropertyCount()-1)){
					i=i+1;
					SoapObject contentdetail=(SoapObject)contentdetailAll.getProperty(i);
					int conid=Integer.parseInt(contentdetail.getProperty("conid").toString());
					int type=Integer.parseInt(contentdetail.getProperty("type").toString());
					int media=Integer.parseInt(contentdetail.getProperty("media").toString());
					String path=contentdetail.getProperty("path").toString();
					String content=contentdetail.getProperty("content").toString();
					String sendtime=contentdetail.getProperty("sendtime").toString();
					// The receipt list is parsed exactly as in the audio method: ids are read
					// starting at index 1 and split on "|".
					if (type==2 && content.length()>0){
						// content 为以 | 分隔的已收到消息的 conid 列表
						int ii=1;
						while(ii>0){
								
							String lSidOne=null;
							if (ii==1){
									int iNext=content.indexOf("|", ii);
									if (iNext>0){
									lSidOne=content.substring(ii, iNext);
										String sql1="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
										db.execSQL(sql1);
									}
									else{
										lSidOne=content.substring(ii, content.length());
										db.execSQL("update murp_ccontent set state=1 where conid=?", new Object[] { Integer.parseInt(lSidOne) });
									}
									ii=iNext;
							}
							else{
								int iNext=content.indexOf("|", ii+1);
								if (iNext>0){
									lSidOne=content.substring(ii+1, iNext);
									String sql2="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
									db.execSQL(sql2);
								}
								else{
									lSidOne=content.substring(ii+1, content.length());
									String sql2="update murp_ccontent set state=1 where conid="+Integer.parseInt(lSidOne);
									db.execSQL(sql2);
								}
								ii=iNext;
							}
						}
							
					}
					else{
	
							//在库里插入一条数据
						int len=content.length();
						if(len>6){len=6;}
						String boxintr="[收到]"+content.substring(0, len)+"------"+sendtime;
						String boxSql="select * from murp_custom where cid="+tomcid;
						Cursor cursor=db.rawQuery(boxSql,null);
						// As in the audio method, a missing contact row is created here, named
						// from the text before the first ':'.
						if (cursor.getCount()==0){
							int ibox=content.indexOf(":",0);
							String nameBox=content.substring(0, ibox);
							values.put("cid", tomcid);
							values.put("bname", nameBox);
							values.put("intr", boxintr);
							db.insert("murp_custom", null,values);
							values.clear();
						}
						cursor.close();
	
						values.put("content", content);
						values.put("tSendTime",sendtime);
						values.put("type",type);
						values.put("path", path);
						values.put("media",media);
						values.put("mcid",tomcid);
						values.put("conid", conid);
						values.put("state", 1);
			    		db.insert("murp_ccontent", null,values);
	
			    		values.clear();
			    		
				    	//更改提醒箱中的最近数据
			    		String sql3="update murp_custom set intr=? where cid="+tomcid;
			    		db.execSQL(sql3, new Object[]{boxintr});
						
					}
				}	
				db.close();				
			}else{
				//更改有问题消息发送失败
				String sql="update murp_ccontent set state=-2 where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
				db.execSQL(sql);
				
				db.close();
			}	
		} catch (Exception e) {
			//更改有问题消息发送失败
			String sql="update murp_ccontent set state=-2 where id=(select max(id) from murp_ccontent where type=1 and mcid="+tomcid+")";
			db.execSQL(sql);
			
			db.close();
		}
		ibl=MURPSecContentView.SecContentViewLocal(mcid, tomcid,1,con);

		return ibl;
	}

	/**
	 * Inserts the outgoing message as type 1 with conid -1 and state -1, so it shows as pending.
	 * The upload methods later rewrite this row by picking max(id) among type-1 rows for the same
	 * peer.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentSubmitLocal(String box,
			Integer mcid, Integer tomcid, Context con,Integer media,String path) {
		
		MURPSQLiteHelper murpSQLiteHelper=new MURPSQLiteHelper(con);
		SQLiteDatabase db=murpSQLiteHelper.getReadableDatabase();
		//数据本地数据库
		// 在数据库构建一条数据
		Date myDate = new Date();
		SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	    	ContentValues values=new ContentValues();
			values.put("content", box);
			values.put("tSendTime",d1.format(myDate));
			values.put("type",1);
			values.put("mcid",tomcid);
			values.put("conid", -1);
			values.put("state", -1);//先显示成待发状态
			values.put("media", media);
			values.put("path", path);
    		db.insert("murp_ccontent", null,values);
    		values.clear();
    		
    		// The preview uses the same 6-character cut as the other methods, but with a pending
    		// marker in front.
    		int len=box.length();
    		if(len>6){len=6;}
    		String boxintr="[待发]"+box.substring(0, len)+"------"+d1.format(myDate);
    		String sql31="update murp_custom set intr=? where cid="+tomcid;
    		db.execSQL(sql31, new Object[]{boxintr});

    	db.close();
		// The database is closed first, then MURPSecContentView.SecContentViewLocalLast builds the
		// list that is returned.
		return MURPSecContentView.SecContentViewLocalLast(mcid, tomcid,1,con);
	}

}
