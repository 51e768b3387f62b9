/*
 * Sends the device's current or last saved location, with the user's mcid, to the ClassNameAndroid
 * SOAP method. It returns the text reply with its '|' separators turned into dashed divider lines.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLocation;
import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 地址获取课表信息
 * 
 */

public class MURPContentGetClassName {
	public static Boolean murpsms = false;
	public static int maintag = 0;

	public static String contentGet(Context con, Integer mcid, Integer key) {

		String uip = MURPSaveLoginData.getUip(con);
		String url = uip + MURPMainService.WebMain;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "ClassNameAndroid";
		// The network error text is the default value, so any exception returns it.
		String strerr = "抱歉,网络信号受到干扰|*请检查手机访问互联网是否畅通，或稍等2分钟后重试";
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			// A fresh fix is saved first, with latitude and longitude scaled by 1e6 and truncated
			// to int; for example, 31.2304 becomes 31230400. When latD is not above 0, the values
			// saved earlier are used.
			if(MURPLocation.latD>0)
				MURPSaveLocation.SaveLocationNow(
					con,
					(int) (MURPLocation.latD * 1e6),
					(int) (MURPLocation.lngD * 1e6),
					MURPLocation.city,
					MURPLocation.addr);
			Long[] dataSt = MURPSaveLocation.getDataNow(con);
			String[] datastrbox = MURPSaveLocation.getDataNowStr(con);
			request.addProperty("mcid", mcid);
			request.addProperty("actionname", methodName);
			// Index 1 of the saved location strings is sent as addr and index 0 as city.
			request.addProperty("addr", datastrbox[1].toString());
			request.addProperty("city", datastrbox[0].toString());
			// The stored integers are divided by 1e6 again, so 31230400 is sent as the string
			// "31.2304".
			request.addProperty("latD", String.valueOf((double)dataSt[0] / 1e6));
			request.addProperty("lngD", String.valueOf((double)dataSt[1] / 1e6));
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);

			Object temp = envelope.getResponse();
			strerr = temp.toString();
		} catch (Exception e) {
		}
		if (strerr.contains("|*"))
			strerr = strerr.replace("|*", "\n" + "------------------------------------" + "\n");
		else
			strerr = strerr.replace("|", "\n" + "------------------------------------"
				+ "\n");
		// After the branch above, any '|' still left is also turned into a divider. For example,
		// "A|*B|C" first becomes A, divider, "B|C", and then every bar has been converted.
		strerr = strerr.replace("|", "\n" + "------------------------------------" + "\n");
		return strerr;

	}
}
