/*
 * Sends a student's course choices to a SOAP web service whose URL is the stored host address plus
 * the mutual-lesson path. The selected entries are joined into one string and sent with mcid to
 * studentXKDO.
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
 * 
 * 免考课程选课
 */
public class MURPMutualLessonSubmit {
	public static Boolean MutualLessonSubmit(Integer mcid,ArrayList<HashMap<String, Object>> lSidBox,Context con) {
		Boolean isTrue = false;
		String url = MURPSaveLoginData.getUip(con) + MURPMainService.WebMutual;
		String nameSpace = "http://lessons.example/webservice/";
		String methodName = "studentXKDO";
		//获取勾选项
		String lSid = "";
		// Only maps whose "isSelect" is true add "lid:type" plus a backslash, so lid 5 type 1 and
		// lid 7 type 2 give 5:1\7:2\, and no selection sends an empty string.
		for (int lCount = 0; lCount < lSidBox.size(); lCount++) {
			HashMap<String, Object> map = lSidBox.get(lCount);
			Boolean isSelect = (Boolean) (map.get("isSelect"));
			if (isSelect) {
				String xID = map.get("lid").toString();
				lSid += xID+":"+map.get("type").toString() + "\\";
			}
		}
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// 设置是否调用的是.Net开发的Web Service
			envelope.dotNet = true;
			// 添加请求参数
			request.addProperty("mcid", mcid);
			request.addProperty("lBox", lSid);
			envelope.bodyOut = request;

			// 根据URL新建HttpTransportSE对象，准备调用Web Service
			HttpTransportSE MurpHttpTransportSE = new HttpTransportSE(
					url, 30000);
			// call()方法请求调用web service,输入参数:(nameSpace+methodName,envelope)
			MurpHttpTransportSE.call(nameSpace + methodName,
					envelope);
			// Reached only when call() returns; the response is never read, and any exception
			// leaves the result false.
			isTrue = true;
		} catch (Exception e) {
		}
		return isTrue;
	}
}
