/*
 * A mutable serializable bean for one direct message. The implicit constructor leaves the ids at 0
 * and the strings null until setters fill them. Each getter returns whatever was last set, and no
 * setter checks its value.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 个人消息
 */
@SuppressWarnings("serial")
public class ExtensionPoint implements Serializable {
	/**
	 * 发消息人
	 */
	private int mcid;
	/**
	 * 接收人
	 */
	private int umcid;
	private String content;
	private String msgID;
	private String sendTime;
	/**
	 * 对方的名称
	 */
	private String userName;

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public int getUmcid() {
		return umcid;
	}

	public void setUmcid(int umcid) {
		this.umcid = umcid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
