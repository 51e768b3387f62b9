/*
 * Sends a member's intr text to the ModifyIntrByMcid_B service. When the first returned value is
 * exactly "true", it saves that same text locally through MURPSaveContent.saveName and returns
 * true. Any other reply returns false, and any exception, including the 50-second timeout, is
 * caught and also returns false, so callers cannot tell a refusal from a network failure.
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

public class MURPSignSet {
    public static boolean SignSet(Integer mcid, String intr, Context con) {

        String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

        String nameSpace = "http://soap.example/service/";

        String methodName = "ModifyIntrByMcid_B";

        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            request.addProperty("mcid", mcid);
            request.addProperty("intr", intr);

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                    50000);

            MurpHttpTransportSE.call(nameSpace + methodName, envelope);
            SoapObject temp = (SoapObject) envelope.bodyIn;

            if (temp.getProperty(0).toString().equals("true")){
                MURPSaveContent.saveName(con, intr);
                return true;
            }
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }
}
