/*
 * Uploads one local picture to the SOAP service and reports whether the server accepted it. The
 * file at filepath is converted by MURPPostFile.toFile and sent together with filename in a single
 * blocking call.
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
 * 上传自定义图片
 * 
 */
public class MURPCustomDataSave {
	
	
	
	public static Boolean CustomDataSavePic(Context con,String filepath,String filename) {
		String response;
		Boolean result;
		// The endpoint is the MIP string resource followed by MURPMainService.WebBeij.
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://webservice.example/service/";
		String methodName = "contentinsertincCustomPic_B";
		try {

			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("filebox", MURPPostFile.toFile(filepath));
			request.addProperty("filename", filename);
			envelope.bodyOut = request;
			// A 60-second timeout applies to this upload.
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,60000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			Object temp = envelope.getResponse();
			response=temp.toString();
			// The result is true only when the response text is "true", in any letter case. Any
			// other text gives false.
			result = Boolean.parseBoolean(response);
		} catch (Exception e) {
			// A timeout, a SOAP fault or a null response (toString throws) all end here, so the
			// caller sees false rather than an exception.
			result = false; 
		}
		return result;
	}

 
 

}
