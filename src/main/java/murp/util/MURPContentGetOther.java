/*
 * Fetches a weather report for the saved city from the viewWeather SOAP method on the server given
 * by the MIP string resource plus MURPMainService.WebBeij. Fixed positions in the response are
 * formatted into lines separated by dashed dividers. Any failure returns a preformatted network
 * error text.
 */
package murp.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import murp.db.MURPSaveLocation;
import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPContentGetOther {

	public static String ContentGetOther(Context con, String keybox) {

		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "viewWeather";

		// The city is read from index 0 of the saved location strings. Before sending, the
		// character 市 is removed, so 上海市 is sent as 上海.
		String city = MURPSaveLocation.getDataNowStr(con)[0];
		// The fallback already has its divider in place, because MURPContentGet returns this text
		// without its own separator handling.
		String strerr = "抱歉,网络信号受到干扰"+"\n" + "------------------------------------" + "\n"+"请检查手机访问互联网是否畅通，或稍等2分钟后重试";
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			request.addProperty("city", city.replace("市", "") );
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);

			SoapObject temp = (SoapObject) envelope.getResponse();
			// parseWeather runs before strerr is assigned, so a parse failure leaves the fallback
			// text in place.
			strerr ="所在城市:"+ city + "\n" + "------------------------------------" + "\n"+parseWeather(temp);
		} catch (Exception e) {
		}
		return strerr;
	}

	/**
	 * Reads response properties by position: index 10 as a heading, then weather, temperature and
	 * wind for today from 6, 5 and 7, for tomorrow from 13, 12 and 14, and for the day after from
	 * 18, 17 and 19, and finally a reminder from 11. An index past the end of the response throws.
	 */
	private static String parseWeather(SoapObject detail)
			throws UnsupportedEncodingException {

		String Weatherstrs = "";
		Weatherstrs = detail.getProperty(10).toString();
		Weatherstrs += "\n" + "------------------------------------" + "\n"
				+ "今日天气:" + detail.getProperty(6).toString() + ",气温:"
				+ detail.getProperty(5).toString() + ",风力:"
				+ detail.getProperty(7).toString();
		Weatherstrs += "\n" + "------------------------------------" + "\n"
				+ "明日天气:" + detail.getProperty(13).toString() + ",气温:"
				+ detail.getProperty(12).toString() + ",风力:"
				+ detail.getProperty(14).toString();
		Weatherstrs += "\n" + "------------------------------------" + "\n"
				+ "后日天气:" + detail.getProperty(18).toString() + ",气温:"
				+ detail.getProperty(17).toString() + ",风力:"
				+ detail.getProperty(19).toString();
		Weatherstrs += "\n" + "------------------------------------" + "\n"
				+ "温馨提醒：" + detail.getProperty(11).toString();
		return Weatherstrs;
	}

}
