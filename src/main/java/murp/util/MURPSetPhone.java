/*
 * Sends a member's new phone number to the ModifyPhoneByMcid_B service. Only when the first
 * returned value is the text "true" does it store the number locally through
 * MURPSaveContent.savePhoneNum and return true.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveContent;
import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSetPhone {
	public static boolean SetPhone(Integer mcid, String Phone, Context con) {

		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

		String nameSpace = "http://soap.example/service/";

		String methodName = "ModifyPhoneByMcid_B";

		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mcid", mcid);
			request.addProperty("phone", Phone);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					50000);

			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			// bodyIn is the whole response body; property 0 is the service's first return value.
			SoapObject temp = (SoapObject) envelope.bodyIn;

			if (temp.getProperty(0).toString().equals("true")) {
				MURPSaveContent.savePhoneNum(con, Phone);
				return true;
			}

			else {
				return false;
			}

		} catch (Exception e) {
			// Any failure, including the 50-second timeout or a missing property, returns false,
			// the same as a refusal.
			return false;
		}
	}
}
