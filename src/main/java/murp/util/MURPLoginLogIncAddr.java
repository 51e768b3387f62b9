/*
 * Sends the same loginloginsert_B operation as MURPLoginLog but adds address, city, latitude and
 * longitude strings, and uses a 50 second timeout. It first asks MURPNetState.checkNet(con) and
 * sends only when that is true. The result is a success message after the call, a fixed message
 * when no network is reported, or the exception's message on failure.
 */
package murp.util;

import android.content.Context;
import android.util.Log;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//发送在线状态（含地址）的类
public class MURPLoginLogIncAddr {
	
	public static String loginLogIncAddr(String actionname, Integer mcid,String Addr,String City,String LatD,String LngD, Context con)

    { 
			
			
			String EndPoint = con.getString(R.string.MIP) + MURPMainService.WebBeij; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "loginloginsert_B";	//调用的方法名称
		    // Starts empty, but every path below assigns it before the return.
		    String res="";
        	try{
	     			Log.d("backlog", "进入");

	     	        //网络状态为可用时才发送
	     	        if(MURPNetState.checkNet(con))
	     	        {
	     	        	
	     	        	// Reached only when MURPNetState.checkNet reports a network. Otherwise
	     	        	// nothing is sent and the message in the else branch is returned.
	     	        	SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	     	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     	            envelope.dotNet = true;  
	     	            
	     	            // LatD and LngD go out exactly as the caller gave them, with no parsing or
	     	            // range check on this side.
	     	            request.addProperty("mcid", mcid);
	     	            request.addProperty("actionname", actionname);
	     	            request.addProperty("addr", Addr);
	     	            request.addProperty("city", City);
	     	            request.addProperty("latD", LatD);
	     	            request.addProperty("lngD", LngD);	     	          	     	                	            
	     	            
	     	            // 设置需调用WebService接口需要传入的参数  	             
	     	            envelope.bodyOut = request;
	     	            // Longer than the 30 second timeout that MURPLoginLog uses for the same
	     	            // operation.
	     	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,50000);//超时为50s
	     	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	     	              
	     	            res="在线状态登记成功";	     	   
	            }
	            else
	            {
	            	res="查询信息已发送,请等待结果";
	            }	                                
	        }
	        catch (Exception e)
	        {
	        	// getMessage can be null for some exceptions, in which case the method returns
	        	// null rather than a message.
	        	res=e.getMessage();
	        }	
            
	        return res;

    }

	

}
