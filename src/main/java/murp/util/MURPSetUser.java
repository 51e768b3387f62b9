/*
 * Sends a member's phone, email and QQ number to the InformationInsert_B service and reports the
 * outcome as a string. The result is "true" on success, the service's own first return value
 * otherwise, or a fixed network-error message when the call throws. On success the email is also
 * saved locally through MURPSaveLoginData.Save_Email; the phone and QQ are not stored here.
 */
package murp.util;

import android.content.Context;

import murp.db.MURPSaveLoginData;
import murp.logic.MURPMainService;
import murp.ui.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MURPSetUser {

	/**
	 * 修改或添加用户自己的个人信息;
	 * 
	 * @param con
	 *            android的context
	 * @param mcid
	 *            用户身份信息
	 * @param Tel
	 *            用户的电话信息
	 * @param email
	 *            用户的email
	 * @param qq
	 *            用户的qq号码
	 * */
	public static String MURPSetUser(Context con, String mcid, String Tel,
			String email, String qq) {
		String url = con.getString(R.string.MIP) + MURPMainService.WebBeij;

		String nameSpace = "http://soap.example/service/";

		String methodName = "InformationInsert_B";

		try {

			SoapObject request = new SoapObject(nameSpace, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;

			// The mcid parameter is sent under the name mid.
			request.addProperty("mid", mcid);
			request.addProperty("mphone", Tel); // 电话
			request.addProperty("mail", email); // email
			request.addProperty("qq", qq); // qq
			request.addProperty("informationbak1", ""); // 备用
			request.addProperty("informationbak2", ""); // 备用
			request.addProperty("informationbak3", ""); // 备用
			request.addProperty("informationbak4", ""); // 备用
			// isinformation is always sent as 1, next to four empty backup fields.
			request.addProperty("isinformation", 1);

			envelope.bodyOut = request;
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(url,
					30000);

			MurpHttpTransportSE.call(nameSpace + methodName, envelope);
			SoapObject temp = (SoapObject) envelope.bodyIn;

			if (temp.getProperty(0).toString().equals("true")) {
				MURPSaveLoginData.Save_Email(con, email); // 如果地址修改成功,则将此次的email进行保存
				return "true";
			}

			else {
				// Callers get the server's text as it is, so anything other than "true" should be
				// treated as a message, not a flag.
				return temp.getProperty(0).toString();
			}

		} catch (Exception ex) {
			System.out.println("异常 = " + ex.toString());
			return "当前网络异常，请稍后重试";
		}
	}
}
