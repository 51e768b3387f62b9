/*
 * Holds one course row for Custom_Fold_Adapter: the name for the group, D beside it, and D1, D2
 * and D3 for the three child rows, all as strings with getters only.
 */
package murp.util;

/*
 * 列表项-课程当量（每门课程一项）
 */
public class Custom_Inspection_Dlist {
	/*
	 * 课程名称
	 */
	private String name;
	/*
	 * 课程当量 D 及其组成 D1、D2、D3
	 */
	private String D;
	private String D1;
	private String D2;
	private String D3;

	public String getName() {
		return name;
	}
	public String getD() {
		return D;
	}
	public String getD1() {
		return D1;
	}
	public String getD2() {
		return D2;
	}
	public String getD3() {
		return D3;
	}
}
