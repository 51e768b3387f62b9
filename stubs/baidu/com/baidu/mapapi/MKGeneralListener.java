// Stand-in for the Baidu map SDK's MKGeneralListener: network and key state callbacks (the stand-in checks neither).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
