/*
 * Searches a group's members on the SOAP web service by mcid, bid, page number and search text. It
 * returns up to 20 maps with the keys bid, bname and intr. The endpoint URL combines the MIP
 * string resource with MURPMainService.WebBeij.
 */
package murp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPGroupCustomSearch {

	public static ArrayList<HashMap<String,Object>> GroupCustomSearch(Integer mcid,Integer mbid,Integer pagenow,String box,Context con){
		String url = con.getString(R.string.MIP)+MURPMainService.WebBeij;
		String nameSpace = "http://service.example/webservice/";
		String methodName = "searchGroupCustomNotme_B";
		ArrayList<HashMap<String,Object>> myGroup=new ArrayList<HashMap<String,Object>>();
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			// dotNet=true makes ksoap2 encode the request the way .NET-style SOAP services expect.
			envelope.dotNet = true; 
			
			request.addProperty("mcid", mcid);
			request.addProperty("bid", mbid);
			request.addProperty("pagenow", pagenow);
			request.addProperty("box", box);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);
			SoapObject temp=(SoapObject) envelope.getResponse();
			// Read at most 20 entries; a negative bid marks the end of the list
			int bid = 0;
			int i=-1;
			// i starts at -1 and is incremented before each read, so indices 0 to 19 are visited.
			// The entry carrying the negative bid is added before the loop stops. For example, if
			// the third entry has bid -1, the list holds three maps and the last has bid -1.
			while((bid>-1)&&(i<19)){
				i++;
				SoapObject groupdetail=(SoapObject)temp.getProperty(i);
				HashMap<String,Object> map=new HashMap<String, Object>();
				bid=Integer.parseInt(groupdetail.getProperty("bid").toString());
				String bname=groupdetail.getProperty("bname").toString();
				String intr=groupdetail.getProperty("intr").toString();
				if(intr.length()==0){
					intr="暂无交流内容";
				}
				map.put("bid", bid);
				map.put("bname", bname);
				map.put("intr", intr);
				myGroup.add(map);
			}

		} catch (Exception ex) {
			
		}
		return myGroup;
	}
	
	
}
