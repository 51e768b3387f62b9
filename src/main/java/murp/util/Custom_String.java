package murp.util;

/**
 * 字符串工具
 */
public class Custom_String {
	/**
	 * null 转为 ""，其它原样返回
	 */
	public static String NullToString(String s) {
		return s == null ? "" : s;
	}
}
