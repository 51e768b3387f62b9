/*
 * A serializable, mutable holder of a member-list request: mcid, bid, a page number and cName.
 * Callers set the values through the three-argument constructor or through the setters.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 用户组织群成员
 */
@SuppressWarnings("serial")
public class ExtensionGroupPeople implements Serializable{
	
	/**
	 * 群id
	 */
	private int bid ;
	/**
	 * 分页
	 */
	private int pagenow;
	
	private String cName ;
	
	private int mcid ;
	
	/**
	 * cName is not set here and stays null until setcName is called.
	 */
	public ExtensionGroupPeople(int mcid ,int bid ,int pagenow){
		this.mcid = mcid;
		this.bid = bid;
		this.pagenow = pagenow;
	}
	 
	/**
	 * Leaves every int at 0, including pagenow.
	 */
	public ExtensionGroupPeople(){}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}
	
	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getPagenow() {
		return pagenow;
	}

	public void setPagenow(int pagenow) {
		this.pagenow = pagenow;
	}

}
