/*
 * Reports one function click to the server given by the MIP string resource plus
 * MURPMainService.WebBeij, through insertFunctionrecords_B, and tells whether the reply was
 * "true".
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 点击发送
 * 
 */

public class MURPClickSet {
	/**
	 * Sends the click text and the mcid together with the fixed values "teacher" and "android" and
	 * the app's versionCode. Every exception, including a failed package lookup, is swallowed and
	 * gives false.
	 */
	public static boolean ClickSet(Context con, Integer mcid, String click) {
		boolean result = false;
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "insertFunctionrecords_B";
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			request.addProperty("str", click);
			request.addProperty("mcid", mcid);
			request.addProperty("type", "teacher");
			request.addProperty("tec", "android");
			request.addProperty("ver", con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode);

			envelope.bodyOut = request;
			// This call allows 50000 ms, which is longer than the 30000 ms used by the other
			// requests in these files.
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,50000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);

			SoapObject temp = (SoapObject) envelope.bodyIn;
			String getstr = temp.getProperty(0).toString();
			if (getstr.equals("true"))
				result = true;
			else
				result = false;
		} catch (Exception e) {
		}
		return result;
	}
}
