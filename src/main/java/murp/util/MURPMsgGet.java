/*
 * Fetches the messages for a member id from the viewMsg SOAP operation and returns them as display
 * text. Each "/" in the reply becomes a newline, a dashed rule and another newline. When the call
 * fails, the initial message is returned with the same replacement applied.
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//获取消息的类
public class MURPMsgGet {
	
	public static String msgGet(Integer mcid,Context con)

    { 
		
			String EndPoint = con.getString(R.string.MIP) + MURPMainService.WebBeij; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "viewMsg";	//调用的方法名称
		    // Kept as the result whenever the call or the reading of the reply throws, because the
		    // catch block is empty.
		    String res="消息服务器升级中,请稍后再试";
        	
        	try{
         	
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("mcid", mcid);
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            // If the response is null, toString below throws a NullPointerException and the
	            // initial message is kept.
	            Object temp = envelope.getResponse();//获取查询返回的结果	            
	            
	              
	            res=temp.toString();	            	            
	           
	   
	        }
	        catch (Exception e) {
	        	
	        }	
            
	        // Example: a reply "a/b" becomes "a", a line "------", then "b". Every slash is
	        // replaced, including any inside a message's own text.
	        return res.replace("/", "\n------\n");

    }

	

}
