/*
 * Fetches a member's list from the studentXKOK operation, at the address from getUip followed by
 * WebMutual. Each reply child becomes a HashMap with lid, lname, describe and ch parsed as a
 * Double, after empty-element text is replaced by defaults. Reading stops after 60 children, after
 * the first empty lid, or at the first exception. The rows gathered so far are returned, so the
 * result is never null.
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

//获取选课列表的类
public class MURPMutualLessonGetOK {
	

	//mcid为用户的id
	public static ArrayList<HashMap<String, Object>> MutualLessonGetOK(Integer mcid,Context con )

    { 
			String EndPoint = MURPSaveLoginData.getUip(con) + MURPMainService.WebMutual; //方法存在的地址
			String namespace = "http://service.example/webservice/";   //webservice方法的命名空间
		    String method = "studentXKOK";	//调用的方法名称
		    
		    // Returned as built up to the point reading stops, even when the call itself fails.
		    ArrayList<HashMap<String, Object>> myGroup= new ArrayList<HashMap<String, Object>>();
	        
	    	
		    try{
		    	
	        	 
	            SoapObject request = new SoapObject(namespace, method);//创建SoapObject对象
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;  
	            
	            request.addProperty("mcid", mcid);
	            
	            // 设置需调用WebService接口需要传入的参数  	             
	            envelope.bodyOut = request;
	            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(EndPoint,30000);//超时为30s
	            MurpHttpTransportSE.call(namespace+method, envelope);	            
	            SoapObject temp = (SoapObject) envelope.getResponse();//获取查询返回的结果	            
	            
	            
	            //逐条读取，最多60条；越界时由异常结束
	            int i=-1;
	            String lid="0";
	            // Indexes 0 to 59 are read, since i is incremented before each use.
	            while(lid.length()>0 && i<59 )
	            {
	            	i++;
		            SoapObject groupdetail = (SoapObject)temp.getProperty(i);
		           	HashMap<String, Object> map = new HashMap<String, Object>();

		         	lid=groupdetail.getProperty("lid").toString();
		        	String lname=groupdetail.getProperty("lname").toString();
		        	String describe=groupdetail.getProperty("describe").toString();
		        	// ch is parsed only after the checks below, so an empty ch counts as 0.
		        	String ch=groupdetail.getProperty("ch").toString();
		        	
		        	
		        	// The text "anyType{}" is ksoap2's text form of an empty element, so it is
		        	// stored as "". An emptied lid ends the loop, and its row is not added.
		        	if (lid==null || lid.equals("anyType{}")) {
		        		lid="";
					}
		        	if (lname==null || lname.equals("anyType{}")) {
		        		lname="";
					}
		        	if (describe==null || describe.equals("anyType{}")) {
		        		describe="";
					}
		        	if (ch==null || ch.equals("anyType{}"))
		        	{
		        		// Using "0" lets the parse below give 0.0 instead of throwing.
		        		ch="0";
		        	}
		        	
                   
        		    map.put("lid", lid);        	
        		    map.put("lname", lname);        

                   
                    map.put("describe", describe);        

                   
		            // Any other non-numeric ch throws NumberFormatException, which drops this row
		            // and every later one.
		            map.put("ch", Double.parseDouble(ch));

        		    // Rows whose lid is empty, including a lid that was empty-element text, are
        		    // left out.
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
