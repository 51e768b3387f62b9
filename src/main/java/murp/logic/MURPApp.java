/*
 * Application subclass that creates the shared map manager when the process starts and destroys it
 * on terminate. onCreate stores the instance in the static murpApp so the static listener can
 * reach an application context for its toasts.
 */
package murp.logic;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MURPApp extends Application {
	/**
	 * Assigned first in onCreate, before the map manager is initialized, so listener callbacks
	 * find it set.
	 */
	static MURPApp murpApp;
	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	boolean m_bKeyRight = true;

	@Override
	public void onCreate() {
		murpApp = this;
		mBMapMan = new BMapManager(this);
		// Initializes the manager with mStrKey; network and permission errors come back through
		// MyGeneralListener.
		mBMapMan.init(this.mStrKey, new MyGeneralListener());
		mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(murpApp.getApplicationContext(), "您的网络出错啦！",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: 授权Key错误
			if (iError == 300) {
				Toast.makeText(murpApp.getApplicationContext(),
						"请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
						.show();
				// Records the failed key check; m_bKeyRight otherwise stays true.
				murpApp.m_bKeyRight = false;
			}
		}

	}
}
