/*
 * Fetches the group list for a box from the SOAP service and stores it in static fields shared
 * with callers. The response's tgif value goes to disId, and the entries under gall are copied
 * into group as maps with bid, bname and intr keys. DisAndGetGroup returns nothing and swallows
 * every failure, so callers read the static fields after it returns.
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

/**
 * 获取群组
 * 
 */
public class MURPDisAndGetGroup {
	/**
	 * Entries are appended to this list. This class never clears it, so repeated calls add to what
	 * is already there unless the caller clears it first.
	 */
	public static ArrayList<HashMap<String, Object>> group = new ArrayList<HashMap<String, Object>>();
	public static  Integer disId = 0;
	
	public static void  DisAndGetGroup(String box,Integer distype,Integer mcid,Context con) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		try {
			String nameSpace = "http://webservice.example/service/";
			String methodName = "getDisAll_B";
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("box", box);
			request.addProperty("distype", distype);
			request.addProperty("mcid", mcid);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,30000);
	 
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();
			SoapObject groupdetail;
			// disId is set from tgif before any entry is read, so it can change even when reading
			// the entries fails.
			disId = Integer.parseInt(temp.getProperty("tgif").toString());
			SoapObject groupdetailAll = (SoapObject) temp
			.getProperty("gall");
			int bid = 0;
			int i = -1;

		
			// Reads at most 20 entries, with i running from 0 to 19. The loop stops right after an
			// entry whose bid is negative, and that entry is still added. A failure on any entry
			// ends the loop and keeps the entries added before it, so a page with 5 entries yields
			// those 5.
			while (bid > -1 && i < 19) {
				i++;
				groupdetail =  (SoapObject)groupdetailAll.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				bid = Integer.parseInt(groupdetail.getProperty("bid").toString());
				String bname = groupdetail.getProperty("bname").toString();
				String intr = groupdetail.getProperty("intr").toString();
				map.put("bid", bid );
				map.put("bname", bname );
				map.put("intr", intr);
				group.add(map);
			}



		} catch (Exception e) {
		}
	}
}
