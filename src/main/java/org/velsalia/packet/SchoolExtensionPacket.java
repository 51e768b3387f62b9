/*
 * An immutable serializable record of a school notice. The constructor sets all eight fields and
 * the getters expose them; there are no setters.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 学校通知
 */
@SuppressWarnings("serial")
public class SchoolExtensionPacket implements Serializable {
	private int conid;
	/**
	 * "1" 为学校通知
	 */
	private String msgType;
	private String content;
	/**
	 * 接收人
	 */
	private int mcid;
	private String phoneno;
	private String sendtime;
	private String spname;
	private String spno;

	/**
	 * The parameters are stored in order, with no null or format checks.
	 */
	public SchoolExtensionPacket(int conid, String msgType, String content, int mcid, String phoneno,
			String sendtime, String spname, String spno) {
		this.conid = conid;
		this.msgType = msgType;
		this.content = content;
		this.mcid = mcid;
		this.phoneno = phoneno;
		this.sendtime = sendtime;
		this.spname = spname;
		this.spno = spno;
	}

	public int getConid() {
		return conid;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getContent() {
		return content;
	}

	public int getMcid() {
		return mcid;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getSpname() {
		return spname;
	}

	public String getSpno() {
		return spno;
	}
}
