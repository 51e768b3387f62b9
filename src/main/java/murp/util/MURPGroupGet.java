/*
 * Asks the push server for the group-state list for a user and page by sending an
 * ExtensionGroupState over the shared XMPP connection. When that connection is missing or closed,
 * it queues a MURPTask of type 10 with MURPMainService instead.
 */
package murp.util;

import android.content.Context;

import co.fenvavex.pushclient.androidpn.Constants;
import co.fenvavex.pushclient.androidpn.NotificationMessage;

import java.util.HashMap;

import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.tools.SerializableObj;
import murp.ui.MURPSecGroup;

import org.jivesoftware.smack.XMPPConnection;
import org.velsalia.packet.ExtensionGroupState;
import org.velsalia.packet.Messages;

public class MURPGroupGet {

	public static void GroupGet(Integer mcid,Integer pagenow,Context con){
		//消息服务器 发送信息。
		ExtensionGroupState ep=new ExtensionGroupState();
		ep.setMcid(mcid);
		ep.setPagenow(pagenow);
		String obj_content= SerializableObj.ObjtoString(ep);
		XMPPConnection contion = Constants.xmppManager.getConnection();
		if((contion!=null)&&(contion.isConnected())){
			contion.sendPacket(new NotificationMessage(obj_content ,Messages.Type.state));
			System.out.println("已发送群组列表请求");
		}else{
			System.out.println("与服务端断开连接");
			HashMap<String, Integer> tparam=new HashMap<String, Integer>();
			// The queued task carries MURPSecGroup.groupnowpage under the key "nowpage", not the
			// pagenow argument.
			tparam.put("nowpage", MURPSecGroup.groupnowpage);
			MURPTask task = new MURPTask(10,tparam);
			MURPMainService.newTask(task);
		}
		
	}
}
