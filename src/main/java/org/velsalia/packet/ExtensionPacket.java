/*
 * An immutable serializable group message, filled once through the constructor and read back
 * through getters.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 群组消息
 */
@SuppressWarnings("serial")
public class ExtensionPacket implements Serializable {
	/**
	 * 客户端生成的消息ID
	 */
	private String msgID;
	private String content;
	/**
	 * 群id
	 */
	private int toBid;
	private int type;
	/**
	 * 服务器填写: yyyy-MM-dd HH:mm:ss
	 */
	private String sendTime;
	/**
	 * 服务器给的消息ID
	 */
	private String dataID;

	/**
	 * The arguments are stored exactly as given, without checks, so nulls and unparsed time text
	 * pass through.
	 */
	public ExtensionPacket(String msgID, String content, int toBid, int type, String sendTime, String dataID) {
		this.msgID = msgID;
		this.content = content;
		this.toBid = toBid;
		this.type = type;
		this.sendTime = sendTime;
		this.dataID = dataID;
	}

	public String getMsgID() {
		return msgID;
	}

	public String getContent() {
		return content;
	}

	public int getToBid() {
		return toBid;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getDataID() {
		return dataID;
	}
}
