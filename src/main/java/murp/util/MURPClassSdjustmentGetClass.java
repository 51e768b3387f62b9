package murp.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调课空余教室查询
 */
public class MURPClassSdjustmentGetClass {


    /**
     * Queries spare rooms through GetSpareroomList. All six filters are sent as strings exactly as
     * given. It returns an empty list, never null, when the response is empty. A failed call throws,
     * so the task reaches the screen as a failure instead of as a list without rooms.
     */
    public static ArrayList<HashMap<String, Object>> ClassSdjustmentGetClass(Context con, String zc, String xingqi, String jc, String endjc, String rl, String ctype) {
        String uip = MURPSaveLoginData.getUip(con);
        String url = uip + MURPMainService.WebTK;
        String nameSpace = "http://murpcn.com/murpwebservice/";
        String methodName = "GetSpareroomList";
        ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
        // create a soap object
        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            // dotNet matches the .NET element style. The timeout below is 30000 ms.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            request.addProperty("zc", zc);
            request.addProperty("xingqi", xingqi);
            request.addProperty("jc", jc);
            request.addProperty("endjc", endjc);
            request.addProperty("rl", rl);
            request.addProperty("ctype", ctype);

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
            MurpHttpTransportSE.call(nameSpace + methodName, envelope);

            SoapObject temp = (SoapObject) envelope.getResponse();
            if (temp != null) {
                int count = temp.getPropertyCount();
                for (int i = 0; i < count; i++) {
                    // The first null row ends parsing, and rows after it are dropped.
                    SoapObject groupdetail = (SoapObject) temp.getProperty(i);
                    if (groupdetail != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // A missing property throws, and the call fails as a whole.
                        map.put("ClassId", groupdetail.getProperty("ClassId").toString());
                        map.put("ClassName", groupdetail.getProperty("ClassName").toString());
                        map.put("JiaoShiRL", groupdetail.getProperty("JiaoShiRL").toString());
                        map.put("ClassType", groupdetail.getProperty("ClassType").toString());
                        map.put("Js", groupdetail.getProperty("Js").toString());
                        myGroup.add(map);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return myGroup;
    }
}
