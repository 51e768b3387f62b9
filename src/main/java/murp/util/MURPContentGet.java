/*
 * Maps a numeric menu key to a query keyword and sends it with the user's mcid to the viewContent
 * SOAP method on the saved server. The reply is returned as display text, with '|' separators
 * turned into dashed divider lines. Some keys skip the request and return weather text from
 * MURPContentGetOther instead. The class extends BroadcastReceiver with an empty onReceive, and
 * the work is done in the static contentGet.
 */
package murp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import murp.db.MURPClickSum;
import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 获取课表信息
 * 
 */

public class MURPContentGet extends BroadcastReceiver {
	public static Boolean murpsms = false;
	public static int maintag = 0;

	@Override
	public void onReceive(Context arg0, Intent arg1) {
	}

	public static String contentGet(Context con, Integer mcid, Integer key) {

		String uip = MURPSaveLoginData.getUip(con);
		String url = uip + MURPMainService.WebMain;
		String nameSpace = "http://murpcn.com/murpwebservice/";
		String methodName = "viewContent";
		String strerr = "";
		String keybox = "";
		Boolean other = false;
		// Keys 5 and 12 send an empty keyword, and keys 22 and 23 both send dinerrecomend. Any key
		// without a case, such as 9 or 19, sends "name".
		switch (key) {
		case 0:
			keybox = "teachersec";
			break;
		case 1:
			keybox = "teachertomorrowlesson";
			break;
		case 2:
			keybox = "teacherschedule";
			break;
		case 3:
			keybox = "teacherexam";
			break;
		case 4:
			keybox = "teacherinvigilate";
			break;
		case 5:
			keybox = "";
			break;
		case 6:
			keybox = "classname";
			break;
		case 7:
			keybox = "teachertermlesson";
			break;
		case 8:
			keybox = "teachernextlesson";
			break;
		case 10:
			keybox = "teacherworkhour";
			break;
		case 11:
			keybox = "searchstudent";
			break;
		case 12:
			keybox = "";
			break;
		case 13:
			keybox = "news";
			break;
		case 14:
			keybox = "teachernexttermlesson";
			break;
		case 15:
			keybox = "schooltraininfo";
			break;
		case 16:
			keybox = "masterexaminfo";
			break;
		case 17:
			keybox = "goabroadinfo";
			// Keys 17, 21, 26, 27 and 28 set other, which skips viewContent entirely.
			other = true;
			break;
		case 18:
			keybox = "balance";
			break;
		case 20:
			keybox = "password";
			break;
		case 21:
			keybox = "weatherinfo";
			other = true;
			break;
		case 22:
			keybox = "dinerrecomend";
			break;
		case 23:
			keybox = "dinerrecomend";
			break;
		case 24:
			keybox = "dinermenu";
			break;
		case 25:
			keybox = "recentactivity";
			break;
		case 26:
			keybox = "bussearch";
			other = true;
			break;
		case 27:
			keybox = "trainsearch";
			other = true;
			break;
		case 28:
			keybox = "goabroadinfo";
			other = true;
			break;
		case 5000:
			keybox = "classroomnextlesoon";
			break;
		case 5001:
			keybox = "classroomday";
			break;
		case 5002:
			keybox = "classroommorning";
			break;
		case 5003:
			keybox = "classroomafternoon";
			break;
		case 5004:
			keybox = "classroomnight";
			break;
		case 5005:
			keybox = "classroomnextday";
			break;
		case 9999:
			keybox = "studystate";
			break;
		default:
			keybox = "name";
			break;
		}
		if (!other) {
			// 保存点击数
			if(key==5000||key==5001||key==5002||key==5003||key==5004||key==5005)
			MURPClickSum.Insert_Click(keybox, con);
			try {
				// With no network nothing is sent, and a fixed message is returned saying the
				// query was sent and asking the user to wait for the result.
				if (MURPNetState.checkNet(con)) {
					SoapObject request = new SoapObject(nameSpace, methodName);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					request.addProperty("mcid", mcid);
					request.addProperty("key", keybox);

					envelope.bodyOut = request;
					HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(
							url, 30000);
					MurpHttpTransportSE.call(nameSpace + methodName, envelope);

					Object temp = envelope.getResponse();
					// getResponse gives the first value of the reply, and its string form becomes
					// the text shown.
					strerr = temp.toString();
				} else {
					strerr = "查询信息已发送,请等待结果";
				}
			} catch (Exception e) {
				System.out.println("e =" + e.toString());
				// The error text uses '|*' so that the divider step below splits it into two
				// lines.
				strerr = "抱歉,网络信号受到干扰|*请检查手机访问互联网是否畅通，或稍等2分钟后重试";
			}
			// If the text holds '|*', only those pairs become dividers and a lone '|' is kept.
			// Otherwise every '|' becomes a divider. For example, "A|*B|C" becomes A, a divider,
			// then "B|C", while "A|B" becomes A, a divider, then B.
			if (strerr.contains("|*"))
				strerr = strerr.replace("|*", "\n" + "------------------------------------" + "\n");
			else
				strerr = strerr.replace("|", "\n" + "------------------------------------" + "\n");
		} else {
			Log.d("backlog", "we");
			// The fixed argument "we" is passed for each of these keys, so all of them return the
			// same weather text built from the saved city.
			strerr = MURPContentGetOther.ContentGetOther(con, "we");
		}
		return strerr;
	}
}
