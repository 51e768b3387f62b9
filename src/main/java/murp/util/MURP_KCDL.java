/*
 * Wraps three calls to the course-adjustment SOAP service, whose address is the one stored by
 * MURPSaveLoginData.getUip plus MURPMainService.WebGZDL: fetching the adjustment list, sending an
 * opinion and sending a confirmation. Each method resets a static errorCode on a UI class, checks
 * the network, sends its parameters with a 30-second timeout and returns the response's string
 * form. On failure it returns an empty string and leaves the reason in errorCode, so callers must
 * read that field right after the call.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;
import murp.ui.MURPMenuInformationNow;
import murp.ui.MURPOpinion;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @category Description(功能描述):课程调整 网络请求
 */
public class MURP_KCDL {

    /**
     * @category Description(获取调课列表)
     */
    public static String get_list(Context con, String umcid, String xnxq) {
        // Unlike the other services here, the base address comes from saved login data rather than
        // from the MIP string resource.
        String url = MURPSaveLoginData.getUip(con) + MURPMainService.WebGZDL;
        String Result = "";
        String methodName = "GetD";

        // Reset first so a code left by an earlier call does not survive a success. The codes are
        // 0 for success, -1 for an empty reply, -2 for an exception and -3 for no network.
        MURPMenuInformationNow.errorCode = 0;

        try {
            // When MURPNetState.checkNet reports no network, nothing is sent and the code becomes
            // -3.
            if (MURPNetState.checkNet(con)) {
                SoapObject request = new SoapObject("http://soap.example/service/",
                        methodName);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;

                request.addProperty("umcid", umcid);
                request.addProperty("xnxq", xnxq);
                envelope.bodyOut = request;

                HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                        30000);

                MurpHttpTransportSE.call("http://soap.example/service/"
                        + methodName, envelope);
                SoapObject temp = (SoapObject) envelope.bodyIn;

                // The reply counts only when it is non-null and its string form, passed through
                // Custom_String.NullToString, is not empty. Result is the SoapObject's toString
                // text, which callers must parse themselves.
                if (temp != null && !Custom_String.NullToString(temp.toString()).equals("")) {
                    Result = temp.toString();
                } else
                    MURPMenuInformationNow.errorCode = -1;
            } else
                MURPMenuInformationNow.errorCode = -3;

        } catch (Exception e) {
            // Covers transport errors, the timeout and a reply that is not a SoapObject.
            MURPMenuInformationNow.errorCode = -2;
        }

        return Result;
    }

    /**
     * Follows the same steps as get_list and adds the opinion text str, but reports through
     * MURPOpinion.errorCode instead.
     */
    public static String send_opinion(Context con, String umcid, String xnxq,
                                      String str) {
        String url = MURPSaveLoginData.getUip(con) + MURPMainService.WebGZDL;
        String Result = "";
        String methodName = "Opinion";

        // Uses the same codes as get_list: 0, -1, -2 and -3.
        MURPOpinion.errorCode = 0;

        try {
            if (MURPNetState.checkNet(con)) {
                SoapObject request = new SoapObject("http://soap.example/service/",
                        methodName);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;

                request.addProperty("umcid", umcid);
                request.addProperty("xnxq", xnxq);
                request.addProperty("str", str);
                envelope.bodyOut = request;

                HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                        30000);

                MurpHttpTransportSE.call("http://soap.example/service/"
                        + methodName, envelope);
                SoapObject temp = (SoapObject) envelope.bodyIn;

                if (temp != null && !Custom_String.NullToString(temp.toString()).equals("")) {
                    Result = temp.toString();
                } else
                    MURPOpinion.errorCode = -1;
            } else
                MURPOpinion.errorCode = -3;

        } catch (Exception e) {
            MURPOpinion.errorCode = -2;
        }

        return Result;
    }

    /**
     * Sends the D value through the DSure method and writes MURPMenuInformationNow.errorCode, the
     * same field get_list uses. If both are called one after the other, only the second call's
     * code remains.
     */
    public static String send_MURPMenuInformationNow(Context con, String umcid,
                                                     String D, String xnxq) {
        String url = MURPSaveLoginData.getUip(con) + MURPMainService.WebGZDL;
        String Result = "";
        String methodName = "DSure";

        MURPMenuInformationNow.errorCode = 0;

        try {
            if (MURPNetState.checkNet(con)) {
                SoapObject request = new SoapObject("http://soap.example/service/",
                        methodName);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;

                request.addProperty("umcid", umcid);
                request.addProperty("D", D);
                request.addProperty("xnxq", xnxq);
                envelope.bodyOut = request;

                HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                        30000);

                MurpHttpTransportSE.call("http://soap.example/service/"
                        + methodName, envelope);
                SoapObject temp = (SoapObject) envelope.bodyIn;

                if (temp != null && !Custom_String.NullToString(temp.toString()).equals("")) {
                    Result = temp.toString();
                } else
                    MURPMenuInformationNow.errorCode = -1;
            } else
                MURPMenuInformationNow.errorCode = -3;

        } catch (Exception e) {
            MURPMenuInformationNow.errorCode = -2;
        }

        // Empty exactly when errorCode is not 0.
        return Result;
    }
}
