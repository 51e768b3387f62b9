package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPUpdateTelNumto {
	/**
	 * The result stays false unless the first value is exactly "true". Exceptions, including the
	 * 30-second timeout, are swallowed and also give false, so a refusal looks the same as a
	 * network failure.
	 */
	public static boolean updateTel(Context con, String mid,String oldphone,String newphone,String pass){
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

		String nameSpace = "http://soap.example/service/";

		String methodName = "InformationPhoneUpdate_B";
		 
		boolean result = false;
		try {

			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mid", mid);
			request.addProperty("oldmphone", oldphone);
			request.addProperty("newmphone", newphone);
			request.addProperty("pass", pass);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					30000);

			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.bodyIn;
			System.out.println("返回="+temp);

			if (temp.getProperty(0).toString().equals("true")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {

		}
		return result;
	}

}
