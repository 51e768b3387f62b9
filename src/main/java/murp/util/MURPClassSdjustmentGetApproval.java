/*
 * Fetches the class-rescheduling requests waiting for approval for one user id and turns each
 * returned record into a string map for list display. The endpoint is the server address saved by
 * MURPSaveLoginData joined with MURPMainService.WebTK, and the SOAP method Daisptkxx is called
 * with the umcid. Errors never propagate: they are printed, and whatever list was built up to that
 * point is returned.
 */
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
 * 调课审批请求查询
 */
public class MURPClassSdjustmentGetApproval {


    /**
     * Returns one map per response child, each holding the eleven text fields Id through ShType
     * under the same key names. An empty list means either that there were no records or that the
     * call failed before the first record.
     */
    public static ArrayList<HashMap<String, Object>> ClassSdjustmentGet(Context con, String umcid) {
        String uip = MURPSaveLoginData.getUip(con);
        String url = uip + MURPMainService.WebTK;
        String nameSpace = "http://murpcn.com/murpwebservice/";
        String methodName = "Daisptkxx";

        ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
        // create a soap object
        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            // dotNet makes the body use the .NET style of qualified element names.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            request.addProperty("umcid", umcid);

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                    30000);
            // The SOAPAction is the namespace followed by the method name, and the transport waits
            // at most 30000 ms.
            MurpHttpTransportSE.call(nameSpace + methodName, envelope);

            SoapObject temp = (SoapObject) envelope.getResponse();
            if (temp != null) {
                int count = temp.getPropertyCount();
                for (int i = 0; i < count; i++) {
                    // A child that is not a SoapObject throws ClassCastException and ends the loop
                    // through the catch, but maps already added are kept.
                    SoapObject groupdetail = (SoapObject) temp.getProperty(i);
                    if (groupdetail != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // getProperty by name throws when a field is absent. A record missing any
                        // of these keys therefore stops parsing at that record; it is not skipped.
                        map.put("Id",
                                groupdetail.getProperty("Id").toString());
                        map.put("TkIntime",
                                groupdetail.getProperty("TkIntime").toString());
                        map.put("TeacherName",
                                groupdetail.getProperty("TeacherName")
                                        .toString());
                        map.put("LessonName",
                                groupdetail.getProperty("LessonName")
                                        .toString());
                        map.put("Class",
                                groupdetail.getProperty("Class").toString());
                        map.put("SkTime",
                                groupdetail.getProperty("SkTime").toString());
                        map.put("Skdd",
                                groupdetail.getProperty("Skdd").toString());
                        map.put("TkReason",
                                groupdetail.getProperty("TkReason").toString());
                        map.put("RejectReason", groupdetail.getProperty(
                                "RejectReason").toString());
                        map.put("SpState",
                                groupdetail.getProperty("SpState").toString());
                        map.put("ShType",
                                groupdetail.getProperty("ShType").toString());

                        myGroup.add(map);
                    } else {
                        // A null child ends parsing, and no later children are read.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Network, timeout and parsing failures all end here, so the caller cannot tell them
            // apart from a short or empty result.
            System.out.println("e =" + e.toString());
        }
        return myGroup;
    }

}
