/*
 * Fetches one page of pushed group content from the SOAP service into static fields shared with
 * callers. The response supplies three counters (disID, disGNUM, disENUM) and a dcall list, and
 * each entry of that list becomes a map appended to discontent. DisContentView returns nothing and
 * swallows failures, so callers read the static fields after it returns.
 */
package murp.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 获取群组推送内容
 * 
 */
public class MURPDisContentView {
	/**
	 * Each map holds conid, type, state, content, sendtime (the raw text), tSendTime (the parsed
	 * Date), media and path. The list is appended to and never cleared in this class.
	 */
	public static ArrayList<HashMap<String, Object>> discontent = new ArrayList<HashMap<String, Object>>();
	public static  Integer disId = 0;
	public static  Integer disG = 0;
	public static  Integer disE = 0;
	
	public static void  DisContentView(Integer pagenow,Integer mcid,String box,Context con) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		try {
			String nameSpace = "http://webservice.example/service/";
			String methodName = "disviewgroupall_B";
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("pagenow", pagenow);
			request.addProperty("mcid", mcid);
			request.addProperty("box", box);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();
			SoapObject contentdetail;
			// All three counters are assigned before any entry is read, so they can change even
			// when the entries then fail to parse.
			disId = Integer.parseInt(temp.getProperty("disID").toString());
			disG = Integer.parseInt(temp.getProperty("disGNUM").toString());
			disE = Integer.parseInt(temp.getProperty("disENUM").toString());
			SoapObject contentdetailAll = (SoapObject) temp
			.getProperty("dcall");
			int conid = 0;
			int i = -1;

		
			// Up to 20 entries are read, with i running from 0 to 19. The loop stops after the
			// first entry with a negative conid, and that entry is still added.
			while (conid > -1 && i < 19) {
				i++;
				contentdetail =  (SoapObject)contentdetailAll.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				conid = Integer.parseInt(contentdetail.getProperty("conid").toString());
				int type = Integer.parseInt(contentdetail.getProperty("type").toString());
				String content = contentdetail.getProperty("content").toString();
				String sendtime = contentdetail.getProperty("sendtime").toString();
				// sendtime must match yyyy-MM-dd HH:mm:ss. A parse failure throws before the map
				// is added, which ends the loop and keeps only the earlier entries.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date tSendTime  = sdf.parse(sendtime);
				int media = Integer.parseInt(contentdetail.getProperty("media").toString());
				String path = contentdetail.getProperty("path").toString();
				map.put("conid",conid );
				map.put("type", type );
				// state does not come from the response; every entry starts at 0.
				map.put("state", 0);
				map.put("content", content );
				map.put("sendtime", sendtime);
				map.put("tSendTime", tSendTime);
				map.put("media", media );
				map.put("path", path );
				discontent.add(map);
			}
		} catch (Exception e) {
		}
	}
 

}
