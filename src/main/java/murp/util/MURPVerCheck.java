/*
 * Sends the installed versionCode to the ververifynew_B service and leaves the reply in the static
 * fields for callers to read afterwards. A reply of exactly three values fills LvNum, LvInfo and
 * IsLv and returns 1. Any other reply is joined into Stringinfo and returns 0, and any failure
 * returns -1.
 */
package murp.util;

import android.content.Context;

import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPVerCheck {
    public static int LvNum = 0;
    public static String LvInfo = "";//返回当前版本的更新内容
    public static String IsLv = "";
    public static String Stringinfo = "";//所有版本的更新内容

    public static int VerCheck(Context context) {

        String url = context.getString(R.string.MIP) + MURPMainService.WebBeij;

        String nameSpace = "http://soap.example/service/";
        String methodName = "ververifynew_B";
        try {
            SoapObject request = new SoapObject(nameSpace, methodName);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            request.addProperty("type", "murpteacher_nl");
            request.addProperty("tec", "android");

            // getPackageInfo can throw NameNotFoundException, which the catch turns into -1.
            int verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            request.addProperty("ver", verCode);

            envelope.bodyOut = request;
            HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
                    50000);

            MurpHttpTransportSE.call(nameSpace + methodName, envelope);
            SoapObject temp = (SoapObject) envelope.getResponse();

            // Each returned value is copied as text, in order, so the branch below depends only on
            // how many values came back.
            String strver[] = new String[temp.getPropertyCount()];
            for (int i = 0; i < temp.getPropertyCount(); i++) {
                strver[i] = temp.getProperty(i).toString();
            }
            if(strver.length==3)
            {
                // parseInt throws on a non-number, which sends the call to -1 before LvInfo and
                // IsLv are set.
                LvNum=Integer.parseInt(strver[0].toString());
                LvInfo=strver[1].toString();
                IsLv=strver[2].toString();
                return 1;
            }
            else
            {
                // Cleared first so each call rebuilds it. Values 1 to 10 are joined with "@" and
                // value 0 is skipped, giving for example "a@b@...@j". A reply with fewer than
                // eleven values throws on the index, and the method returns -1.
                Stringinfo = "";
                for (int i = 0; i < 10; i++) {
                    if (i + 1 != 10) {
                        Stringinfo = Stringinfo + strver[i + 1] + "@";
                    }
                    else {
                        Stringinfo = Stringinfo + strver[i + 1];
                    }
                }
                return 0;
            }

        } catch (Exception e) {
            return -1;
        }
    }
}
