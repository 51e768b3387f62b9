/*
 * Sends the same viewMsgCount1 request as MURPMsgGetCount, but to the base address that
 * MURPSaveLoginData.getUip returns, followed by MURPMainService.WebKey, rather than to the
 * R.string.MIP resource. Results land in this class's own static ccount and bcount, which are
 * separate from MURPMsgGetCount's fields. Failures are silently ignored and leave the previous
 * values.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//消息数量的类,对U的服务器进行访问
public class MURPMsgGetCountOfU {
	
	public static Integer ccount=0;
	public static Integer bcount=0;
	
	
	//mcid为用户的id
	public static void MsgGetCountOfU(Integer mcid,Context con)

    { 
			// The base address comes from stored login data, so its value depends on what
			// MURPSaveLoginData holds for con.
			String EndPoint = MURPSaveLoginData.getUip(con) + MURPMainService.WebKey; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "viewMsgCount1";	//调用的方法名称
		    
        	try{
         	
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("mcid", mcid);
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,50000);//超时为50s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            SoapObject temp = (SoapObject) envelope.getResponse();//获取查询返回的结果	            
	            	            
	            // As in MURPMsgGetCount, a failure on bcount leaves ccount updated and bcount at
	            // its earlier value.
	            ccount=Integer.parseInt(temp.getProperty("ccount").toString());
	            bcount=Integer.parseInt(temp.getProperty("bcount").toString());

	           
	   
	        }
	        catch (Exception e) {
	        	
	        }	
            

    }

	

}
