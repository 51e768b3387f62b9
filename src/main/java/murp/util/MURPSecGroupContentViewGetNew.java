/*
 * Asks the viewMsgGroupNew_B SOAP service for new group messages for a member id and copies each
 * returned entry's conid, type, content, sendtime and inputdescribe into a map. The request is
 * sent with a 30-second timeout, and the response's entries are read by index until the loop stops
 * or a read fails. Every failure path returns whatever rows were collected so far, so an empty
 * list can mean either no messages or an error.
 */
package murp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSecGroupContentViewGetNew {

    public static ArrayList<HashMap<String, Object>> SecGroupContentViewGetNew(
            Integer tomcid, Context con) {
        // The endpoint is the MIP string resource followed by MURPMainService.WebBeij.
        String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

        String nameSpace = "http://soap.example/service/";
        String methodName = "viewMsgGroupNew_B";

        int conid = 0;
        int type = 0;

        String content = "";
        String sendtime = "";
        String inputdescribe = "";

        ArrayList<HashMap<String, Object>> myContent = new ArrayList<HashMap<String, Object>>();

        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Marks the envelope for a .NET-style service, which changes how ksoap2 encodes the
            // request.
            envelope.dotNet = true;

            request.addProperty("mcid", tomcid);

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                    30000);

            try {
                // The SOAPAction is the namespace joined with the method name.
                MurpHttpTransportSE.call(nameSpace + methodName, envelope);
                SoapObject temp = (SoapObject) envelope.getResponse();
                int i = -1;
                // The loop ends after an entry whose conid is -1 or lower, and that entry is still
                // added. Otherwise, reading past the last entry throws, and the catch below
                // returns the rows gathered so far.
                while (conid > -1) {
                    i++;
                    SoapObject contentdetail = (SoapObject) temp
                            .getProperty(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    // A non-numeric conid or type throws here, which also ends the list early with
                    // only the rows already added.
                    conid = Integer.parseInt(contentdetail.getProperty("conid")
                            .toString());
                    type = Integer.parseInt(contentdetail.getProperty("type")
                            .toString());
                    content = contentdetail.getProperty("content").toString();
                    sendtime = contentdetail.getProperty("sendtime").toString();
                    inputdescribe = contentdetail.getProperty("inputdescribe")
                            .toString();

                    map.put("conid", conid);
                    map.put("type", type);
                    map.put("content", content);
                    map.put("sendtime", sendtime);
                    map.put("inputdescribe", inputdescribe);

                    myContent.add(map);
                }
            } catch (Exception e) {
                return myContent;
            }

        } catch (Exception e) {
            return myContent;
        }

        return myContent;
    }

}
