/*
 * Holds one parsed evaluation response: a response header, a list of entries, the school year-term
 * values, a returned string and a field D, each with a plain getter and setter.
 */
package murp.util;

import java.util.List;

/*
 * 组合对象-返回体-我的考评
 */
public class Custom_Inspection_TheReturn {
	/*
	 * 响应头
	 */
	private Custom_Inspection_ResponsetHeader rh;
	/*
	 * 列表
	 */
	private List<Custom_Inspection_Dlist> Dlist;
	private String D;
	/*
	 * 学年学期
	 */
	private String[] xnxq;
	/*
	 * 返回串
	 */
	private String str;

	public Custom_Inspection_ResponsetHeader getRh() {
		return rh;
	}
	public void setRh(Custom_Inspection_ResponsetHeader rh) {
		this.rh = rh;
	}
	public List<Custom_Inspection_Dlist> getDlist() {
		return Dlist;
	}
	public void setDlist(List<Custom_Inspection_Dlist> dlist) {
		Dlist = dlist;
	}
	public String getD() {
		return D;
	}
	public void setD(String d) {
		D = d;
	}
	/**
	 * Returns the stored array itself, so changes made by a caller also change this object.
	 */
	public String[] getXnxq() {
		return xnxq;
	}
	public void setXnxq(String[] xnxq) {
		this.xnxq = xnxq;
	}
	/**
	 * @return the str
	 */
	public String getStr() {
		return str;
	}
	/**
	 * @param str the str to set
	 */
	public void setStr(String str) {
		this.str = str;
	}
}
