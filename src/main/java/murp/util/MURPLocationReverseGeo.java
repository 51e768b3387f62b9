/*
 * Reverse-geocodes a latitude and longitude through the Google geocode API, asking for Chinese
 * text. On success it stores the first result's formatted address in the static addr and returns
 * true. On any failure it returns false and leaves addr unchanged. This method does not assign
 * city.
 */
package murp.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class MURPLocationReverseGeo{
	public static String addr="";
	public static String city="";
	public static Boolean LocationReverseGeo(double latD,double lngD){
	    try {
	    String urlStr="http://maps.google.com/maps/api/geocode/json?latlng="+latD+","+lngD+"&sensor=false&language=zh_CN";
	    String response="";
	    DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
		Log.d("backlog","反GEO起步");
		HttpGet get = new HttpGet(urlStr);
		HttpResponse hr=client.execute(get);
		HttpEntity entity=hr.getEntity();
		//字符转换 
		BufferedReader br=new BufferedReader( 
				new InputStreamReader(entity.getContent()));
		String buff="";
		// The response body is concatenated line by line without newlines before JSON parsing.
		while ((buff=br.readLine())!=null){
			response=response+buff;
		}
		Log.d("backlog","反GEO结束");
		//JSON Process
		JSONObject jsonObject = new JSONObject(response);  
		JSONArray responseArray = jsonObject.getJSONArray("results"); 
		// An empty results array makes this null, so the next call throws and the method returns
		// false.
		JSONObject jsonObject2 =(JSONObject) responseArray.opt(0);
		addr=jsonObject2.getString("formatted_address" );
		
		return true;
	    }catch (Exception e) {  
		return false;  
	    }  
	}
}
