/*
 * Fetches one page of groups near a latitude/longitude for a user id and returns them as a new
 * list of maps with bid, bname and intr. Each call builds its own list, so results do not
 * accumulate between calls. Failures are swallowed, and the entries read before a failure are
 * still returned.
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
 * 按位置分页获取群组
 * 
 */
public class MURPFriendGet {

	public static ArrayList<HashMap<String, Object>> FriendGet(Integer mcid,
			String latD, String lngD, Integer pagenow, Integer longap,
			Context con) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://webservice.example/service/";
		// This is the same remote method name that MURPGetLong calls, but here it is sent pagenow
		// and longap instead of the action and address fields.
		String methodName = "getLong_B";
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mcid", mcid);
			request.addProperty("latD", latD);
			request.addProperty("lngD", lngD);
			request.addProperty("pagenow", pagenow);
			request.addProperty("longap", longap);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();
			SoapObject groupdetail;
			int bid = 0;
			int i = -1;
			// Reads up to 20 entries, with i running from 0 to 19, and stops after the first entry
			// with a negative bid, which is still included. The entries are direct children of the
			// response, not nested under a named property.
			while (bid > -1 && i < 19) {
				i++;
				groupdetail = (SoapObject) temp.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				bid = Integer
						.parseInt(groupdetail.getProperty("bid").toString());
				String bname = groupdetail.getProperty("bname").toString();
				String intr = groupdetail.getProperty("intr").toString();
				// An empty introduction is replaced with a placeholder text, so the intr value is
				// never empty.
				if (intr.length() == 0) {
					intr = "暂无交流内容";
				}
				map.put("bid", bid);
				map.put("bname", bname);
				map.put("intr", intr);

				myGroup.add(map);
			}

		} catch (Exception e) {

		}
		// After a failure this list is empty or partial, but it is never null.
		return myGroup;
	}

}
