/*
 * Searches students page by page through the SearchStudentByPage operation, at the address from
 * getUip followed by WebMain. It sends the search type, the number-or-name text and the page. Each
 * reply child becomes a HashMap of lname, lid, describe and ch, all kept as strings. Reading ends
 * after 30 children, after a row with an empty lid, or at the first exception, such as indexing
 * past the last child.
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

//按页搜索学生列表的类
public class MURPMutualLessonGet {
	

	//mcid为用户的id，eBNamEt为学号或姓名，MURPSearch为搜索类型
	public static ArrayList<HashMap<String, Object>> MutualLessonGet(Integer mcid,String eBNamEt,String MURPSearch,String pagenow ,Context con)

    { 
			String EndPoint = MURPSaveLoginData.getUip(con) + MURPMainService.WebMain; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "SearchStudentByPage";	//调用的方法名称
		    
		    ArrayList<HashMap<String, Object>> myGroup= new ArrayList<HashMap<String, Object>>();
	        
	    	
		    try{
		    	
	        	 
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("mcid", mcid);
	            request.addProperty("type", MURPSearch);
	            request.addProperty("xh_or_xm", eBNamEt);
	            // The page goes out as the String the caller passed, whereas MURPMutualBMGet sends
	            // an Integer.
	            request.addProperty("page", pagenow);
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            // A primitive reply makes this cast throw; the catch below then leaves the list
	            // empty rather than null.
	            SoapObject temp = (SoapObject) envelope.getResponse();//获取查询返回的结果	            
	            
	            //如果temp为空，则直接返回空对象
	            if (temp==null || temp.equals("anyType{}"))
	            {
	            	myGroup=null;
	            	return myGroup;	
	            }
	            
	            //逐条读取，最多30条；越界时由异常结束
	            int i=-1;
	            // As in the other readers, i starts at -1 and is incremented first, so indexes 0
	            // to 29 are read.
	            String lid="0";
	            while(lid.length()>0 && i<29 )
	            {
	            	i++;
		            SoapObject groupdetail = (SoapObject)temp.getProperty(i);
		           	HashMap<String, Object> map = new HashMap<String, Object>();

		           	String lname =groupdetail.getProperty("lname").toString();
                    // Unlike MURPMutualBMGet, the row is added without checking lid, so a row with
                    // an empty lid is included and then stops the loop.
                    lid=groupdetail.getProperty("lid").toString();
             	    String describe=groupdetail.getProperty("describe").toString();

        		    // ch stays a String here, while MURPMutualBMGet and MURPMutualLessonGetOK
        		    // store it as a Double.
        		    String ch=groupdetail.getProperty("ch").toString();
                   
        		    map.put("lname", lname);
        		    map.put("lid", lid);        	
                    map.put("describe", describe);        
		            map.put("ch", ch);

        		    myGroup.add(map);  
	            }
	            	                
	          
	       
		    }
		    catch (Exception e) {
		    	// Indexing past the last child also lands here, so this prints for any reply with
		    	// fewer than 30 children, not only on real errors.
		    	System.out.println("异常 = "+e.toString());
		    }
		    

		    
        // Null comes only from the empty-reply return above; here it is a list that may be empty.
        return myGroup;
		    
		}
	
	
	
}
