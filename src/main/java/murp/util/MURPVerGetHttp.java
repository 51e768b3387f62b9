/*
 * Fetches the download address and size for an HTTP upgrade from the verupdateaddr_B service. It
 * leaves them in the static fields http and size, which callers read after VerGetHttp returns.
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
 * @category Description(功能描述):采用http方式升级的时候用来获取地址
 */
public class MURPVerGetHttp {

    /**
     * Holds either the address from the reply or, after any failure, a fixed message saying the
     * upgrade server is being updated, so callers cannot use it as a URL without checking.
     */
    public static String http = "";
    /**
     * Starts at 1 and is left unchanged when the call fails.
     */
    public static Integer size = 1;

    public static void VerGetHttp(Context con) {
        String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

        String nameSpace = "http://soap.example/service/";
        String methodName = "verupdateaddr_B";
        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            // Sends type "murpteacher", a different value from the "murpteacher_nl" that
            // MURPVerCheck sends.
            request.addProperty("type", "murpteacher");
            request.addProperty("tec", "android");

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                    50000);

            MurpHttpTransportSE.call(nameSpace + methodName, envelope);
            SoapObject temp = (SoapObject) envelope.getResponse();

            http = temp.getProperty("http").toString();
            // A non-numeric size throws after http has been set, but the catch then overwrites
            // http with the message.
            size = Integer.parseInt(temp.getProperty("size").toString());

        } catch (Exception e) {
            http = "升级服务器正在更新中,请稍后再试";
        }
    }
}
