/*
 * Fetches one page of department phone entries for a user id and returns them as a new list of
 * maps with bid, bname and intr. Unlike the other SOAP calls here, the endpoint is
 * MURPSaveLoginData.getUip plus MURPMainService.WebKey. Failures are printed, and the empty or
 * partial list is still returned.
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

/**
 * 分页获取部门电话
 * 
 */
public class MURPGetUPhone {

	public static  ArrayList<HashMap<String, Object>> GetUPhone(Context con,Integer mcid,Integer pagenumber) {
		String url =MURPSaveLoginData.getUip(con) + MURPMainService.WebKey;
		String nameSpace = "http://webservice.example/service/";
		String methodName = "getDeptPhoneByPage_S";
		ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
		
			request.addProperty("mcid", mcid);
			// The page number is sent under the name page, not pagenow as in the other paged
			// calls.
			request.addProperty("page", pagenumber);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();
			SoapObject groupdetail;
			int bid = 0;
			int i = -1;
			// At most 20 entries are read per page, with i running from 0 to 19. A negative bid
			// ends the loop after that entry is added, and a failure on any entry keeps the
			// entries before it.
			while (bid > -1 && i < 19) {
				i++;
				groupdetail = (SoapObject) temp.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				bid = Integer
						.parseInt(groupdetail.getProperty("bid").toString());
				String bname = groupdetail.getProperty("bname").toString();
				String intr = groupdetail.getProperty("intr").toString();
				map.put("bid", bid);
				map.put("bname", bname);
				map.put("intr", intr);
				 
				myGroup.add(map);
			}

		} catch (Exception e) {
			System.out.println("学校电话："+ e.getMessage());
		}
		return myGroup;
	}

}
