/*
 * Works out the device's position from its serving cell tower and writes the results into static
 * fields. On a GSM phone it posts the cell id, LAC, MCC and MNC as JSON to Google's location
 * service and reads back coordinates and address parts. On any other phone type it reads the
 * base-station coordinates by reflection and reverse-geocodes them with the Google geocode API.
 * Both paths make blocking HTTP calls with 60-second timeouts. On any exception only addr is set,
 * to the error text, and the other fields keep their earlier values.
 */
package murp.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class MURPLocation {
	/**
	 * These static results are shared with the rest of the app. Readers see the last successful
	 * values until a later call overwrites them.
	 */
	public static String addr="";
	public static String locType="";
	public static String city="";
	public static double latD=0;
	public static double lngD=0;
	public static void getLocation(Context context) {
		TelephonyManager murpTManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This value is only used by the non-GSM branch.
		CellLocation cellLocation = murpTManager.getCellLocation();
		
		// CDMA, SIP and phones with no radio all take the reflection branch.
		if (murpTManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM)
		{
			GsmCellLocation murpGsm = (GsmCellLocation)murpTManager.getCellLocation();  
			if(murpGsm==null) {  
				addr="定位错误";
				return;  
			}  
			int cid=murpGsm.getCid();//基站标识
			int lac=murpGsm.getLac();//位置区码
			try { 
				// 无SIM卡或未注册网络时运营商为空,截取出错即定位错误
				int mcc=Integer.valueOf(murpTManager.getNetworkOperator().substring(0, 3));//移动国家代码
				// The operator string is split into 3 MCC digits and 2 MNC digits. For example,
				// "46000" gives mcc 460 and mnc 0.
				int mnc=Integer.valueOf(murpTManager.getNetworkOperator().substring(3, 5));//移动网络代码	
				JSONObject jObject = new JSONObject();  
				jObject.put("version", "1.1.0");  
				jObject.put("host", "maps.google.com"); 
				jObject.put("request_address", true);  
			    // MCC 460 selects Chinese address text; every other country gets English.
			    if (mcc == 460) {  
					jObject.put("address_language", "zh_CN");//使语言为中文  
			    }  
				else {  
			    	jObject.put("address_language", "en_US");  
			    } 	
			    JSONArray jArray = new JSONArray();  
			    JSONObject jData = new JSONObject();  
			    jData.put("cell_id", cid);  
			    jData.put("location_area_code", lac);  
			    jData.put("mobile_country_code", mcc);  
			    jData.put("mobile_network_code", mnc);  
			    jArray.put(jData);  
			    jObject.put("cell_towers", jArray);  
			    String gsmBox = "";
			    //联网
			    DefaultHttpClient client = new DefaultHttpClient(); 
			    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
				HttpPost post = new HttpPost("http://www.google.com/loc/json");
				StringEntity se = new StringEntity(jObject.toString());  
				post.setEntity(se); 
				HttpResponse resp = client.execute(post); 

				// A non-200 reply leaves every field unchanged, addr included.
				if (resp.getStatusLine().getStatusCode() == 200) {
					//字符转换 
					BufferedReader br = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
					String result = br.readLine();
					while (result != null) {
						gsmBox = gsmBox + result;
						result = br.readLine();
					}
					//JSON Process
					JSONObject gsmJsonObjectTop = new JSONObject(gsmBox).getJSONObject( "location");
					JSONObject gsmJsonObject = gsmJsonObjectTop.getJSONObject("address");

				 	// optDouble yields NaN when a coordinate is missing.
				 	latD = gsmJsonObjectTop.optDouble("latitude");  
				 	lngD = gsmJsonObjectTop.optDouble("longitude");
				 	// Address parts are joined with no separators, and missing parts contribute
				 	// empty strings.
				 	addr=gsmJsonObject.optString("country")+gsmJsonObject.optString("region")+gsmJsonObject.optString("county")+gsmJsonObject.optString("city")+gsmJsonObject.optString("street")+gsmJsonObject.optString("street_number")+gsmJsonObject.optString("postal_code");  
				 	locType="GSM";
				 	// The character 市 is stripped from the city name.
				 	city=gsmJsonObject.optString("city").replace("市", "");
			     }

			} catch (Exception e) {  
				addr="定位错误";
				return;  
			}  
		}
		else
		{//TelephonyManager.PHONE_TYPE_CDMA
			try {
				// 无电话功能的设备(如平板)没有基站位置,为null时即定位错误
				Class<?> cellLocationClass = cellLocation.getClass();
				Class[] aryClass = new Class[0];
				Object[] aryDummy = new Object[0];
				// getMethod throws NoSuchMethodException when the location object lacks these
				// getters. That exception lands in the catch below and marks the lookup as failed.
				Method latMethod = cellLocationClass.getMethod("getBaseStationLatitude", aryClass);
				Method lngMethod = cellLocationClass.getMethod("getBaseStationLongitude", aryClass);
				int lat = (Integer) latMethod.invoke(cellLocation, aryDummy);
				int lng = (Integer) lngMethod.invoke(cellLocation, aryDummy);
				int mcc=Integer.valueOf(murpTManager.getNetworkOperator().substring(0, 3));//移动国家代码
				String country="";
				if (mcc == 460) {  
					country = "zh_CN";//使语言为中文  
			    }  
				else {  
					country = "en_US";
			    }
				// Base station coordinates are given in units of 1/14400 degree
				latD=lat/14400.0;
				lngD=lng/14400.0;
				// The URL uses the converted degrees. For example, a raw latitude of 576000
				// becomes 40.0.
				String urlStr="http://maps.google.com/maps/api/geocode/json?latlng="+lat/14400.0+","+lng/14400.0+"&sensor=false&language="+country;
				String response="";
				DefaultHttpClient cdmaClient = new DefaultHttpClient();
				cdmaClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
				cdmaClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
				HttpGet get = new HttpGet(urlStr);
				HttpResponse hr=cdmaClient.execute(get);
				HttpEntity entity=hr.getEntity();
				//字符转换 
				BufferedReader br=new BufferedReader( 
						new InputStreamReader(entity.getContent()));
				String buff="";
				while ((buff=br.readLine())!=null){
					response=response+buff;
				}
				//JSON Process
				JSONObject jsonObject = new JSONObject(response);  
				JSONArray responseArray = jsonObject.getJSONArray("results"); 
				// Only the first geocode result is used. An empty results array makes opt(0)
				// return null, and the next call then throws into the catch.
				JSONObject jsonObject2 =(JSONObject) responseArray.opt(0);
				addr=jsonObject2.getString("formatted_address" );
				locType="CDMA";
				JSONArray responseArray2 = jsonObject2.getJSONArray("address_components");
				for(int i=0;i<responseArray2.length();i++){
					JSONObject jsonObject3 = (JSONObject)responseArray2.opt(i);
					JSONArray responseArray3=jsonObject3.getJSONArray("types");
					// city is taken from the component whose first type is "locality". If several
					// components match, the last one wins.
					if(responseArray3.optString(0).toString().compareTo("locality")==0){
						city=jsonObject3.getString("long_name");
					}
				}
			}
			catch (Exception e) {
				addr="定位错误";
				return;  
			}

		}
	}
}
