/*
 * Asks the InformationMailUpdate_B service to change a member's email from oldmail to newmail,
 * checked with pass, and returns the service's first value as text. Nothing is stored locally, so
 * callers must compare the result themselves and save the new address if they need it. On any
 * exception a fixed network-error message comes back instead.
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPUpdateEmail {
	public static String MURPUpSetEmail(Context con, String mcid,
			String oldmail, String newmail, String pass) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

		String nameSpace = "http://soap.example/service/";

		String methodName = "InformationMailUpdate_B";

		try {

			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mid", mcid);
			request.addProperty("oldmail", oldmail);
			request.addProperty("newmail", newmail);
			request.addProperty("pass", pass);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					30000);

			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.bodyIn;

			// Unlike the other setters, this one does not check the reply against "true".
			return temp.getProperty(0).toString();

		} catch (Exception ex) {
			System.out.println("--------------------------------"
					+ ex.toString());
			return "网络异常,请稍后再试";
		}
	}
}
