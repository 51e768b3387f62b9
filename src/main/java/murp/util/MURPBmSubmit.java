/*
 * Sends a student's selected courses to the studentBMDO SOAP method. It concatenates the lid of
 * each map with isSelect true into one slash-separated string, sends it with the student id, and
 * reports success when the call finishes without throwing. The response body is not read.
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

public class MURPBmSubmit 
{
	/**
	 * 上传需要报名的课程和学生
	 * @param con 内容窗口
	 * @param mcid 学生id
	 * @param lSidBox 报名课程ArrayList{HashMap{课程id,课程名,课程描述,课程优先度,课程费用(人民币),是否被选中(默认:false)}}
	 * @return true 成功
	 */
	public static Boolean BmSubmit(Context con,Integer mcid,ArrayList<HashMap<String, Object>> lSidBox)
	{
		String uip=MURPSaveLoginData.getUip(con);
		String url=uip+MURPMainService.WebBm;		//地址
		String nameSpace="http://campus.example/webservice/";   		//命名空间  
		String methodName="studentBMDO";           		//待调用的webservice方法
		String lSid="";				         			//选中的课程id，以"/"分隔
		HashMap<String, Object> map=null;

		/**
		 * 获取lSidBox中选中的课程id组合成lSid发送到服务器
		 * lSidBox格式：课程id	课程名	课程描述	课程优先度	课程学费(人民币)	是否被选中(默认：false)
		 */
		for(int lCount=0;lCount<lSidBox.size();lCount++)
		{
			map=lSidBox.get(lCount);
			if((Boolean) map.get("isSelect"))
			{
				// Each selected id is followed by "/": picking lids 12 and 15 gives "12/15/"; with
				// nothing selected, an empty string is sent.
				lSid=lSid+map.get("lid").toString()+"/";
			}
		}

		try
		{
			SoapObject request=new SoapObject(nameSpace, methodName);   	  //设置SOAP请求消息
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);		//构建SOAP请求消息的信息。该类对SOAP消息进行序列化操作。
			envelope.dotNet=true;

			/**
			 * 对输出参数进行赋值
			 */
			request.addProperty("mcid", mcid);
			request.addProperty("lBox", lSid);
			envelope.bodyOut=request;

			HttpTransportSE MurpHttpTransportSE=new HttpTransportSE(url,30000);		//建立连接
			MurpHttpTransportSE.call(nameSpace+methodName, envelope);		//调用webservice

		}
		catch(Exception e)
		{
			// Any exception while building or sending the request returns false.
			return false;
		}
		// True means only that the call did not throw; the server's reply is not checked.
		return true;
	}
}
