/*
 * Submits one class-rescheduling application to the JiaoShiShenQing SOAP method and reports
 * whether the server accepted it. The endpoint is the saved server address plus
 * MURPMainService.WebTK. The eighteen arguments after the context are copied into the request
 * under fixed property names, and the first value of the reply decides the result.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 调课申请发送
 */
public class MURPClassSdjustmentGetClassSend {

    /**
     * Returns true only when the first property of the response body reads exactly "1". Any other
     * reply, and any exception, gives false.
     */
    public static boolean ClassSdjustmentClassSend(Context con, String lessonsid, String oldweeknum, String oldweek, String oldlessonsort,
                                                   String newweeknum, String newweek, String newlessonsort, String classnum,
                                                   String newaddress, String classroomid, String tkreason, String umcid,
                                                   String olddate, String newdate, int isneedclassroom, String unneedclassroomreaason,
                                                   String classlist, String own) {


        // Starts as false, so every path that does not reach the "1" check reports failure.
        boolean tag = false;
        String uip = MURPSaveLoginData.getUip(con);
        String url = uip + MURPMainService.WebTK;
        String nameSpace = "http://murpcn.com/murpwebservice/";
        String methodName = "JiaoShiShenQing";
        SoapObject temp;
        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            // dotNet gives the .NET element style. The timeout below is 30000 ms.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            request.addProperty("lessonsid", lessonsid);
            request.addProperty("oldweeknum", oldweeknum);
            request.addProperty("oldweek", oldweek);
            request.addProperty("oldlessonsort", oldlessonsort);

            request.addProperty("newweeknum", newweeknum);
            request.addProperty("newweek", newweek);
            request.addProperty("newlessonsort", newlessonsort);
            request.addProperty("classnum", classnum);

            request.addProperty("newaddress", newaddress);
            request.addProperty("classroomid", classroomid);
            request.addProperty("tkreason", tkreason);
            request.addProperty("umcid", umcid);

            request.addProperty("olddate", olddate);
            request.addProperty("newdate", newdate);
            // isneedclassroom is the only integer argument, and it is added as a number rather
            // than as a string.
            request.addProperty("isneedclassroom", isneedclassroom);
            request.addProperty("unneedclassroomreaason", unneedclassroomreaason);

            request.addProperty("classlist", classlist);
            request.addProperty("own", own);


            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url, 30000);
            MurpHttpTransportSE.call(nameSpace + methodName, envelope);


            // bodyIn is read directly instead of through getResponse, so index 0 is the first
            // value inside the response element. If the body is not a SoapObject or has no
            // properties, the cast or the lookup throws and the catch returns false.
            temp = (SoapObject) envelope.bodyIn;

            if (temp.getProperty(0).toString().equals("1")) {
                tag = true;
            }
        } catch (Exception e) {
            System.out.println(" e =" + e.toString());
            tag = false;
        }
        return tag;
    }
}
