/*
 * Calls the murpverifymod_B SOAP method with the current and new login name and password plus
 * mcid. It copies the reply into the static fields uip, umas, mcid and umcid. Callers must read
 * those fields after the call returns. On any failure mcid becomes -1 and the other fields keep
 * their previous values.
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPLoginAlterSet {
	public static String uip="";
	public static Integer  mcid=0;
	public static Integer umcid=0;
	public static String umas="";
	public static void LoginAlterSet(int Mcid,String name,String nameNew,String pass,String passNew,Context con){
		String url = con.getString(R.string.MIP)+MURPMainService.WebBeij;
		String nameSpace = "http://service.example/webservice/";
		String methodName = "murpverifymod_B";
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			envelope.dotNet = true; 
			request.addProperty("tgname", name);
			request.addProperty("tgpass", pass);
			request.addProperty("tgnamenew", nameNew);
			request.addProperty("tgpassnew", passNew);
			// mcid is sent as a string, while the name and password fields are passed as given.
			request.addProperty("mcid", Integer.toString(Mcid));
			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url, 30000);
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);
			SoapObject temp=(SoapObject) envelope.getResponse();
			// The reply reuses generic field names: bname fills uip, intr fills umas, and bid
			// fills mcid.
			uip=temp.getProperty("bname").toString();
			umas=temp.getProperty("intr").toString();
			mcid=Integer.parseInt(temp.getProperty("bid").toString());
			umcid=Integer.parseInt(temp.getProperty("umcid").toString());	
		}catch (Exception ex){
			mcid=-1;
		}
	}

}
