/*
 * Submits a feedback text for a user id to the SOAP service and returns whether the server
 * answered "true". The call blocks for up to 50 seconds, and any failure yields false.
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
 * 提交意见反馈
 * 
 */
public class MURPFeedback {

	public static  boolean Feedback(Integer mcid,String opinioncontent,Context con) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		boolean result = true;
		String nameSpace = "http://webservice.example/service/";
		String methodName = "AddOpinion_B";
		try {

			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mcid", mcid);
			request.addProperty("opinioncontent", opinioncontent);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,50000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			// Reads the raw response body instead of calling getResponse(). The first property's
			// text must equal "true" exactly, so "True" counts as false.
			SoapObject so = (SoapObject) envelope.bodyIn;
			if (	so.getProperty(0).toString().equals("true")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Network, cast and missing-property failures land here, and the method then returns
			// false.
			result = false;
		}
		return result;
	}

}
