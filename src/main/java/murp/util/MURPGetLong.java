/*
 * Reports a location-related action for a user to the SOAP service and returns the server's reply
 * as text. The request carries the action name, address, city, coordinates and a second user id
 * (mcidother). Progress and the reply are logged under the backlog tag.
 */
package murp.util;

import android.content.Context;
import android.util.Log;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 上报位置感应信息
 * 
 */
public class MURPGetLong {

	public static  String getLong(String actionname,Integer mcid,String addr,String city,String latD,String lngD,int mcidother,Context con) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;
		String nameSpace = "http://webservice.example/service/";
		String methodName = "getLong_B";
		String res="";
		
		try {
			Log.d("backlog", "进入感应");
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			request.addProperty("mcid", mcid);
			request.addProperty("actionname", actionname);
			request.addProperty("addr", addr);
			request.addProperty("city", city);
			request.addProperty("latD", latD);
			request.addProperty("lngD", lngD);
			request.addProperty("mcidother", mcidother);
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,30000);
			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			// A null response makes toString throw, and that is handled below like any other
			// failure.
			Object temp = envelope.getResponse();
			res = temp.toString();
			Log.d("backlog", res);
		} catch (Exception e) {
			// On failure the exception message is returned in place of a reply, and that message
			// may be null.
			return e.getMessage();
		}
		return res;
	}

}
