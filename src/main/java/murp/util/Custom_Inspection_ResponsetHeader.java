/*
 * Carries the error code and message of a response header, both as strings with getters only.
 */
package murp.util;

/*
 * 响应头-我的考评
 */
public class Custom_Inspection_ResponsetHeader {
	/*
	 * 错误代码，成功为 SUCCESS
	 */
	private String errorCode;
	/*
	 * 错误信息
	 */
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
}
