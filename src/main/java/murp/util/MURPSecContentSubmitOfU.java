/*
 * Sends a text message to an outside recipient through the SOAP method contentinsert_school. The
 * URL is the stored login server address plus MURPMainService.WebKey, and the call uses a
 * .NET-style SOAP 1.1 envelope with a 60000 ms timeout. Returns the first property of the response
 * body as a string, or "false" when any exception occurs.
 */
package murp.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSecContentSubmitOfU {
	
//公司外部发送文字信息
	public static String SecContentSubmitOfU(String box,Integer mcid, Integer tomcid, String phoneNO,String spno,String spname,Context con) {
		
		String url=MURPSaveLoginData.getUip(con)+MURPMainService.WebKey;
		String nameSpace="http://murpcn.com/murpwebservice/";
		String methodName="contentinsert_school";
		
		String contentReturn="false";
		
		//回归后台在线生成一条通信数据
		try {
			
			SoapObject request=new SoapObject(nameSpace,methodName);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			request.addProperty("content", box);			
			request.addProperty("mcid", mcid);
			request.addProperty("tomcid", tomcid);
			Date myDate = new Date();
			SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			request.addProperty("sendtime", d1.format(myDate));
			// The phone number and spno travel as phoneno and destaddr, and the message text is
			// sent twice, as content and as msgcontent.
			request.addProperty("phoneno", phoneNO);
			request.addProperty("destaddr", spno);
			request.addProperty("msgcontent", box);
			envelope.bodyOut=request;
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,60000);
			MurpHttpTransportSE.call(nameSpace+methodName,envelope);
			// The result is read from bodyIn, not getResponse, and only its first property is
			// used. Because errors also return "false", a caller cannot tell a failed call from a
			// server that itself answered "false".
			SoapObject result=(SoapObject)envelope.bodyIn;
			contentReturn=result.getProperty(0).toString();
		} catch (Exception e) {
			System.out.println("e="+e.toString());
			contentReturn="false";
		}
		return contentReturn;
	}


}
