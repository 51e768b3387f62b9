/*
 * Fetches new messages for tomcid from the service at the address in the login data and returns
 * them as maps of conid, content and sendtime, without touching the database.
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

public class MURPSecContentViewGetNewU {
	/**
	 * An exception, including reading past the last item, ends the loop and its message is
	 * printed; the items read so far are returned.
	 */
	public static ArrayList<HashMap<String, Object>> SecContentViewGetNewU(
			Integer tomcid, Context con) {// 联网查询对话记录
		String url = MURPSaveLoginData.getUip(con) + MURPMainService.WebKey;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "viewMsgNew_S";
		ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();
		try {
			// 新建webservice的访问对象
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			request.addProperty("mcid", tomcid);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.getResponse();

			int conid = 0;
			int i = -1;
			// Unlike MURPSecContentViewGetNew there is no break here. The item with conid -1 is
			// added to the list before the condition is checked, so it is the last entry whenever
			// the server sends it.
			while (conid > -1) {// conid为-1表示没有记录了
				i = i + 1;
				SoapObject contentdetail = (SoapObject) temp.getProperty(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				conid = Integer.parseInt(contentdetail.getProperty("conid")
						.toString());
				String content = contentdetail.getProperty("content")
						.toString();
				String sendtime = contentdetail.getProperty("sendtime")
						.toString();
				map.put("conid", conid);
				map.put("content", content);
				map.put("sendtime", sendtime);
				myContent.add(map);
			}
		} catch (Exception ex) {
			String test = ex.getMessage();
			System.out.println("错误=" + test);
		}
		return myContent;
	}
}
