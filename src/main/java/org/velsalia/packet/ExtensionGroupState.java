/*
 * A serializable, mutable description of one group, holding bid, name, introduction, type, the
 * user's mcid and a member page number, with a getter and setter for each. It differs from the
 * member-list holder in that pagenow starts at 1 instead of 0.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 用户注册到自己所在每天群组后，会收到服务器返回的群的对象
 */
@SuppressWarnings("serial")
public class ExtensionGroupState implements Serializable {
	/**
	 * 用户所有群的BID
	 */
	private int bid ;
	/**
	 * bname(包括多种群类型的名称)
	 */
	private String bname;
	/**
	 * 群介绍
	 */
	private String intr;
	/**
	 * 群类型
	 */
	private String btype;
	
	/**
	 * 用户ID
	 */
	private int mcid;
	/**
	 * 群成员分页
	 */
	private int pagenow = 1;
	
	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public int getPagenow() {
		return pagenow;
	}

	/**
	 * Stores any int unchecked, so 0 or a negative page replaces the default of 1.
	 */
	public void setPagenow(int pagenow) {
		this.pagenow = pagenow;
	}
	
	
}
