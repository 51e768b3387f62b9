/*
 * Reports whether the device currently has a connected active network.
 */
package murp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class MURPNetState {
	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean checkNet(Context con) {
		ConnectivityManager connectivity = (ConnectivityManager) con
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as no network.
		if (connectivity == null)
			return false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives false.
		return info != null && info.isConnected();
	}
}
