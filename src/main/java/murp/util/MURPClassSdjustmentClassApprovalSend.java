/*
 * Sends an approval decision on a class change to the ShenPi SOAP method at the saved server
 * address plus WebTK. The five string parameters are added in a fixed order under the names umcid,
 * reason, state, id and shtype. The result is true only when the first property of the response
 * body is the string "1"; any other value, or any exception, gives false.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPClassSdjustmentClassApprovalSend 
{
	/**
	 * 向服务器提交调课审批
	 * @param con 内容窗口
	 * @param umcid 用户id
	 * @param reason 理由
	 * @param state 状态
	 * @param id 记录id
	 * @param shtype 审批类型
	 * @return classChangeReturn TRUE:服务器返回成功操作信息;FALSE:服务器返回错误操作信息
	 */
	public static boolean ClassSdjustmentClassSend(Context con,String umcid,String reason,String state,String id,String shtype)
	{
		String uip=MURPSaveLoginData.getUip(con);
		String url=uip+MURPMainService.WebTK;		//地址
		String nameSpace="http://campus.example/webservice/";   		//命名空间  
		String methodName="ShenPi";           		//待调用的webservice方法
		boolean classChangeReturn=false;
		try
		{
			SoapObject request=new SoapObject(nameSpace, methodName);   	  //设置SOAP请求消息
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);		//构建SOAP请求消息的信息。该类对SOAP消息进行序列化操作。
			envelope.dotNet=true;

			//第一参数用户id
			request.addProperty("umcid", umcid);
			//第二参数理由
			request.addProperty("reason", reason);
			//第三参数状态
			request.addProperty("state", state);
			//第四参数记录id
			request.addProperty("id", id);
			//第五参数审批类型
			request.addProperty("shtype", shtype);

			envelope.bodyOut=request;

			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,30000);		//建立连接
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);		//调用webservice
			// bodyIn is read directly and not through getResponse, so property 0 is the first
			// field of the response element.
			SoapObject temp=(SoapObject)envelope.bodyIn;
			// Compares exact strings: "1" gives true, while "0", " 1" or "true" give false.
			classChangeReturn=temp.getProperty(0).toString().equals("1");
		}
		catch(Exception e)
		{	
			// The failure is printed to standard output and not passed on; callers only see false.
			System.out.println(" e ="+e.toString());
			classChangeReturn=false;
		}
		return classChangeReturn;     
	}
}
