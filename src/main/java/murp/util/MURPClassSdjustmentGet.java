/*
 * Fetches the class sessions a user may reschedule from the MySchedule SOAP method at the saved
 * server address plus WebTK. Each element of the response becomes a map of nine string fields:
 * LessonSid, LessonName, OldWeekNum, OldWeek, OldLessonSort, OldJiaoShi, JiaoShiRL, Class and
 * Kxrq. The list can be empty, and an exception keeps the rows read before it.
 */
package murp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPClassSdjustmentGet 
{
	/**
	 * 获取此用户可调整的上课时间
	 * @param con 内容窗口
	 * @param umcid 用户id
	 * @return myGroup 所有可调课课程及相关信息数目不定 每项为：
	 * LessonSid,LessonName,OldWeekNum,OldWeek,OldLessonSort,OldJiaoShi,JiaoShiRL,Class,Kxrq
	 */
	public static ArrayList<HashMap<String, Object>> ClassSdjustmentGet(Context con,String umcid)
	{
		String uip=MURPSaveLoginData.getUip(con);
		String url=uip+MURPMainService.WebTK;		//地址
		String nameSpace="http://campus.example/webservice/";   		//命名空间  
		String methodName="MySchedule";           		//待调用的webservice方法
		SoapObject temp,groupdetail;        	       	  			//返回的集合对象
		SoapObject request=null;
		SoapSerializationEnvelope envelope=null;
		HttpTransportSE MurpHttpTransportSE=null;
		HashMap<String, Object> map=null;		//数据存放
		ArrayList<HashMap<String, Object>> myGroup=new ArrayList<HashMap<String, Object>>();
		try
		{
			request=new SoapObject(nameSpace, methodName);   	  //设置SOAP请求消息
			envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);		//构建SOAP请求消息的信息。该类对SOAP消息进行序列化操作。
			envelope.dotNet=true;

			request.addProperty("umcid", umcid);
			
			envelope.bodyOut=request;

			MurpHttpTransportSE=new HttpTransportSE(url,30000);		//建立连接
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);		//调用webservice
			// getResponse gives the first element in the body; a null result returns an empty
			// list.
			temp=(SoapObject)envelope.getResponse();
			if(temp!=null)
			{
				// Reads the count once and walks every element up to it, unlike the fixed cap of
				// 20 used for enrollment data.
				int count=temp.getPropertyCount();
				for(int i=0;i<count;i++)
				{
					groupdetail=(SoapObject)temp.getProperty(i);
					
					// A null element ends the loop, and elements after it are ignored.
					if(groupdetail==null)
					{
						break;
					}
					
					map=new HashMap<String, Object>();
					
					// Each field is stored as its string form; a missing field throws, which ends
					// the loop with the rows collected so far.
					map.put("LessonSid", groupdetail.getProperty("LessonSid").toString());
					map.put("LessonName", groupdetail.getProperty("LessonName").toString());
					map.put("OldWeekNum",groupdetail.getProperty("OldWeekNum").toString());
					map.put("OldWeek", groupdetail.getProperty("OldWeek").toString());
					map.put("OldLessonSort",groupdetail.getProperty("OldLessonSort").toString());
					map.put("OldJiaoShi", groupdetail.getProperty("OldJiaoShi").toString());
					map.put("JiaoShiRL", groupdetail.getProperty("JiaoShiRL").toString());
					map.put("Class", groupdetail.getProperty("Class").toString());
					map.put("Kxrq", groupdetail.getProperty("Kxrq").toString());
					myGroup.add(map);
				}
			}
		}
		catch(Exception e)
		{	System.out.println("e = "+e.toString());
		}
		return myGroup;     
	}
}
