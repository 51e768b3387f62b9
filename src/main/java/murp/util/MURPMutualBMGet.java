/*
 * Fetches one page of entries for a member from the studentBMView operation, at the address from
 * getUip followed by WebBm. Each child of the reply becomes a HashMap with lid, lname, describe,
 * ch as a Double, and isSelect set to false. Reading stops at 20 children, at the first empty lid,
 * or at the first exception, which includes indexing past the last child. Rows added before the
 * stop are returned, so the result is never null but may be empty.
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

//获取报名列表的类
public class MURPMutualBMGet {
	
	//mcid为用户的id pagenow查看的页码
	public static ArrayList<HashMap<String, Object>> MutualBMGet(Context con,Integer mcid,Integer pagenow )

    { 			
			String EndPoint = MURPSaveLoginData.getUip(con) + MURPMainService.WebBm; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "studentBMView";	//调用的方法名称
		    
		    ArrayList<HashMap<String, Object>> myGroup= new ArrayList<HashMap<String, Object>>();
	        
	    	
		    try{
		    	
	        	 
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("mcid", mcid);
	            request.addProperty("pagenow", pagenow);
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            SoapObject temp = (SoapObject) envelope.getResponse();//获取查询返回的结果		           
	            
	            
	            //逐条读取，最多20条；越界时由异常结束
	            int i=-1;
	            // The non-empty seed exists only to let the first pass of the loop run.
	            String lid="0";
	            while(lid.length()>0 && i<19 )
	            {
	            	i++;
		            SoapObject groupdetail = (SoapObject)temp.getProperty(i);
		           	HashMap<String, Object> map = new HashMap<String, Object>();

		         	lid=groupdetail.getProperty("lid").toString();
		        	String lname=groupdetail.getProperty("lname").toString();
		        	String describe=groupdetail.getProperty("describe").toString();
		        	// A ch that is not a number throws NumberFormatException, which ends the loop
		        	// and drops this row and all later ones.
		        	Double ch=Double.parseDouble(groupdetail.getProperty("ch").toString());

        		    map.put("lid", lid); 
        		    map.put("lname", lname);        

                    map.put("describe", describe);        
		            map.put("ch", ch);
		            
		            // Every row starts unselected.
		            map.put("isSelect", false);

        		    // A row with an empty lid is not added, and the while condition then ends the
        		    // loop.
        		    if (lid.length()>0) {
        		    	myGroup.add(map);
        		    }
                
	        		    
	            }
	            
	            	                
	          
	       
		    }
		    catch (Exception e) {
		    	
		    }
		    return myGroup;
		    
        
		    
		}
	
	
	
}
