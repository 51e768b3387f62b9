/*
 * A serializable, mutable data holder for one group's counters: two int identifiers, a group id
 * string, two message counts and a string of mcids, each exposed through a getter and setter. The
 * three constructors fill different subsets of these fields, so which values are meaningful
 * depends on which constructor built the object.
 */
package org.velsalia.packet;

import java.io.Serializable;

/**
 * 服务器返回用户所在群组的消息数量
 */
@SuppressWarnings("serial")
public class ExtensionGroupCountState implements Serializable{
	private int bid;
	private int mcid;
	/**
	 * 群id
	 */
	private String dataId;
	/**
	 * 群最新消息条数
	 */
	private int count;
	/**
	 * 收到该群消息条数
	 */
	private int recvCount;
	/**
	 * 记录的所有群队员的mcid
	 */
	private String mcids;
	
	public ExtensionGroupCountState() {
		super();
	}
	
	/**
	 * Fills only mcid and dataId, so count, recvCount and bid stay 0 and mcids stays null.
	 */
	public ExtensionGroupCountState(int mcid,String dataId) {
		this.mcid =mcid;
		this.dataId = dataId ;
	}
	
	/**
	 * Leaves mcid at 0; bid comes last here although it is declared first among the fields, so
	 * callers must pass it in this order.
	 */
	public ExtensionGroupCountState(String dataId , int count , int recvCount ,String mcids ,int bid) {
		this.dataId = dataId ;
		this.count = count ;
		this.recvCount = recvCount ;
		this.mcids = mcids ;
		this.bid = bid ;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRecvCount() {
		return recvCount;
	}

	public void setRecvCount(int recvCount) {
		this.recvCount = recvCount;
	}

	public String getMcids() {
		return mcids;
	}

	public void setMcids(String mcids) {
		this.mcids = mcids;
	}
	
}
