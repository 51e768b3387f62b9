/*
 * Reports an action name for a member id to the loginloginsert_B SOAP operation and returns a
 * status message. The reply body is never read: the success text is set once call returns without
 * throwing. Any exception is swallowed, so the initial message becomes the result.
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//发送在线状态的类
public class MURPLoginLog {
	
	public static String loginLog(String actionname, Integer mcid, Context con)

    { 
			
			String EndPoint = con.getString(R.string.MIP) + MURPMainService.WebBeij; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "loginloginsert_B";	//调用的方法名称
		    // Returned unchanged whenever anything below throws, since the catch block does
		    // nothing.
		    String res="在线状态登记服务器升级中,请稍后再试";
        	try{
         	
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("actionname", actionname);
	            request.addProperty("mcid", mcid);
	            
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            

	            // Reached only if call returned normally; what the service answered is not
	            // inspected.
	            res="在线状态登记成功";
	            
	           
	   
	        }
	        catch (Exception e) {
	        	
	        }	
            
	        return res;

    }

	

}
