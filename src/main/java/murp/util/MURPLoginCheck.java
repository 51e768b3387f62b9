/*
 * Sends a login name and password to a SOAP web service, together with a "|"-joined device
 * summary, and turns the reply into a status code. It returns 0 on success, -2 or -3 when the
 * reply's bid holds those values, and -1 on any exception. On success it copies fields of the
 * reply into the public static fields of this class, where other code reads them after the call,
 * and stores the returned mail address through MURPSaveLoginData.Save_Email. A -2 or -3 reply
 * leaves those fields untouched. isWifiActive is public and also feeds the device summary.
 */
package murp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//验证用户名密码技术的类
public class MURPLoginCheck {
	/**
	 * Set from the reply's bname property on a successful login; empty until then.
	 */
	public static String uip = ""; //uip
	public static Integer mcid = 0; //mcid 会员ID
	public static Integer umcid = 0; //umcid 教师id
	public static String umas = ""; //umas 自我介绍
	/**
	 * Stays -1 until a successful login parses the reply's isinformation value; ismail below works
	 * the same way.
	 */
	public static Integer isinformation = -1;
	public static Integer ismail = -1;
	public static String mail = ""; //该账号预留的邮箱地址
	
	/** 执行检查后的返回代表如下  
	 * 
	 * MURPLoginCheck.LoginCheck返回 0 : 检查成功
	 * MURPLoginCheck.LoginCheck返回 -1 : 出现异常或者未知错误
	 * MURPLoginCheck.LoginCheck返回 -2 : 用户名或者密码错误
	 *  MURPLoginCheck.LoginCheck返回 -3 : 被锁定技术账号
	 *   
	 *    
	 *****/
	
	public static int LoginCheck(Context con,String name,String pass)  
    { 		
			//注入上下文con 获取资源接口
		
			String EndPoint = con.getString(R.string.MIP) + MURPMainService.WebBeij; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    // The SOAP action passed to call is namespace+method, so both strings must match the
		    // service's operation exactly.
		    String method = "loginverifyteacherfd_B";	//调用的方法名称
	        try{    	    
	        	Log.d("backlog",name);
	        	
	        	SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            // Makes ksoap2 serialize the request in the style expected by .NET web services.
	            envelope.dotNet = true;  
	            
	            
	            // These property names are the service's parameter names, so renaming any of them
	            // changes what the server receives.
	            request.addProperty("loginname", name);
	            request.addProperty("loginpass", pass);
	            request.addProperty("tec","android");//增加android的头
	            request.addProperty("type","100");	            
	            // getTelInfo needs the telephony and connectivity system services from con, so con
	            // must be a live Context.
	            request.addProperty("logininfo", getTelInfo(con));	//携带的登录信息
	            request.addProperty("strbak", "");	//传递字符型参数
	            
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            // The timeout is in milliseconds; the call blocks the calling thread until a reply
	            // arrives or the timeout passes.
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            // The cast throws ClassCastException if the reply is a primitive rather than a
	            // structure; the catch below turns that into -1.
	            SoapObject temp = (SoapObject) envelope.getResponse();//获取查询返回的结果
	            
	         
	              
	            //登录错误（-2用户名或者密码错误） 
	            if (Integer.parseInt(temp.getProperty("bid").toString())==-2)
	            {
	            	return -2;
	            }
	            
	            //被锁定（用户被锁定）
	            if (Integer.parseInt(temp.getProperty("bid").toString())== -3)
	            {
	            	return -3;
	            }
	            
	            //保存各类数据，放入到公共静态变量中

	            
	            uip=temp.getProperty("bname").toString(); //uip
	            umas=temp.getProperty("intr").toString(); //自我介绍
	            // bid here is neither -2 nor -3; a non-numeric bid would already have thrown at
	            // the first check and given -1.
	            mcid=Integer.parseInt(temp.getProperty("bid").toString()); //bid 用户ID
	            umcid=Integer.parseInt(temp.getProperty("umcid").toString()); //教师id
	            
	            // If parsing any of these throws, the method returns -1, but uip, umas, mcid and
	            // umcid already hold the new reply's values.
	            isinformation=Integer.parseInt(temp.getProperty("isinformation").toString());
	            ismail=Integer.parseInt(temp.getProperty("ismail").toString());
	            mail=temp.getProperty("mail").toString();
	            
	            
	            Log.d("backlog",uip+"/"+umas+"/"+mcid+"/"+umcid+"/"+isinformation+"/"+ismail);
	            
	            System.out.println("打印"+uip+"/"+umas+"/"+mcid+"/"+umcid+"/"+isinformation+"/"+ismail);
	            System.out.println("mail="+mail);
	            
	            
	            //保存这边预留的邮箱地址
	            MURPSaveLoginData.Save_Email(con, mail);
	            
	            // 0 is returned only after Save_Email has run without throwing.
	            return 0;//检查成功
	   
	        }
	        catch (Exception e) {
	        	System.out.println("错误="+e.toString());	
	        	// Network errors, timeouts, bad casts and unparseable numbers all collapse into
	        	// this one code.
	        	return -1;//出现异常
			}		

    } 
	
	
	//获取用户登录信息，返回以“|”分隔的一串字符串 
		private static String getTelInfo(Context con)
		{

			  //获取外部服务 设备 
		     TelephonyManager tm = (TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);//获取本机信息的对象tm
		     
		     
		     
			 System.out.println("手机型号="+android.os.Build.MODEL);      
		     System.out.println("是否使用wifi= "+isWifiActive(con)); 
		     System.out.println("版本号 ="+Build.VERSION.RELEASE);
		     System.out.println("手机号码="+tm.getLine1Number());
		     
		     
		     	     		      		    		    		    
			 // Example: a device with model X1, no Wi-Fi, release 9 and no readable number gives
			 // "X1|false|9|null", because Java concatenation writes a null as "null".
			 String str=android.os.Build.MODEL+"|"+isWifiActive(con)+"|"+Build.VERSION.RELEASE+"|"+tm.getLine1Number();
			 
			 System.out.println("打印="+str);
		     
		     return str;

		}
		
		
		/**
		 * 判断Wifi是否已连接
		 */
		public static boolean isWifiActive(Context icontext) {
			// Uses the application context, so any Context the caller passes reaches the same
			// connectivity service.
			ConnectivityManager connectivity = (ConnectivityManager) icontext
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// Walks every network the system reports and returns true at the first one whose
				// type name is "WIFI" and that is connected.
				NetworkInfo info[] = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI")
								&& info[i].isConnected()) {
							return true;
						}
					}
				}
			}
			// Reached when there is no connectivity service, no network list, or no connected
			// Wi-Fi entry.
			return false;
		}


}
