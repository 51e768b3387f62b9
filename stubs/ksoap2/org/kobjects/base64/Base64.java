// Stands in for org.kobjects.base64.Base64, shipped with the ksoap2 library: only what the app calls.
package org.kobjects.base64;

public class Base64 {
	/** Standard Base64 with "=" padding, "\r\n" after every 60 output characters. */
	public static String encode(byte[] data) {
		return java.util.Base64.getMimeEncoder(60, new byte[] { '\r', '\n' }).encodeToString(data);
	}
}
