/*
 * Fetches the courses a student has already enrolled in by calling the studentBMOK SOAP method at
 * the address saved at login plus WebBm. Each response element becomes a map with lid, lname,
 * describe and ch as a Double. It reads at most 20 elements, and any exception leaves the list
 * with whatever was collected before it.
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

public class MURPBMGetOK 
{
	/**
	 * 获取已经报名课程信息
	 * @param con 内容窗口
	 * @param mcid 用户id
	 * @return myGroup 课程集合 每项为课程id，课程名，课程简介，课程学费
	 */
	public static ArrayList<HashMap<String, Object>> BMGetOK(Context con,Integer mcid)
	{
		String uip=MURPSaveLoginData.getUip(con);
		String url=uip+MURPMainService.WebBm;		//地址
		String nameSpace="http://campus.example/webservice/";   		//命名空间  
		String methodName="studentBMOK";           		//待调用的webservice方法
		SoapObject temp;         	       	  			//返回的集合对象
		// lid starts as "0" only so that the loop condition passes on the first pass.
		String lid="0",lname,describe;							//课程id，课程名，课程简介
		Integer i=-1;
		Double ch=0.00;
		HashMap<String, Object> map=null;
		ArrayList<HashMap<String, Object>> myGroup=new ArrayList<HashMap<String, Object>>();
		try
		{
			SoapObject request=new SoapObject(nameSpace, methodName);   	  //设置SOAP请求消息
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);		//构建SOAP请求消息的信息。该类对SOAP消息进行序列化操作。
			// Sets the envelope to the encoding expected by .NET web services.
			envelope.dotNet=true;
			
			/**
			 * 对输出参数进行赋值
			 */
			request.addProperty("mcid", mcid);
			envelope.bodyOut=request;
			
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,30000);		//建立连接
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);		//调用webservice

			temp=(SoapObject)envelope.getResponse();

			// The check uses the lid from the previous element, so an element with an empty lid is
			// still added and then ends the loop; i goes from 0 up to 19, which caps the list at
			// 20.
			while((lid.length()>0)&&(i<19))
			{
				i++;
				
				SoapObject groupdetail=(SoapObject)temp.getProperty(i);

				map=new HashMap<String, Object>();
				//取课程id
				lid=groupdetail.getProperty("lid").toString();
				//取课程名
				lname=groupdetail.getProperty("lname").toString();
				//取课程简介
				describe=groupdetail.getProperty("describe").toString();
				//取课程学费
				ch=Double.parseDouble(groupdetail.getProperty("ch").toString());
				
				map.put("lid", lid);
				map.put("lname", lname);
				map.put("describe", describe);
				map.put("ch",ch);
				myGroup.add(map);
			}
		}
		catch(Exception e)
		{
		}
		return myGroup;     
	}
}
