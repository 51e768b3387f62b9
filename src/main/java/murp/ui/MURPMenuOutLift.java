/*
 * Shows a nine-entry grid of travel and nearby-services shortcuts and keeps the device's current
 * address stored while the screen is in front. Location updates run only between onResume and
 * onPause; each fix is turned into a reverse-geocode request, and the address that comes back is
 * saved through MURPSaveLocation. Each tap records a click under its own key and either opens a
 * map screen or shows a notice. Messages from background work reach refresh, which updates the
 * shared progress dialog or shows the text in a dialog box. The activity adds itself to
 * MURPMainService.allActivity on creation and removes itself on destroy.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;

import murp.db.MURPClickSum;
import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPMenuOutLift extends Activity implements IMurpActivity {
	// 加载进度条
	public MURPProgressDialog pd;
	/**
	 * Taken from MURPMainService.appS in onCreate; its map manager serves both location and
	 * search.
	 */
	MURPApp app = null;
	// 百度搜索模块
	MKSearch mSearch = null;
	// 定位
	static LocationListener mLocationListener = null;
	/**
	 * Public static, so every instance and other classes share the latest fix; it keeps 0.0 until
	 * the first non-null location arrives.
	 */
	public static Double latD = 0.0;
	public static Double lngD = 0.0;
	/**
	 * Set only by a successful reverse geocode and kept across instances; the same values are also
	 * written to storage.
	 */
	static String addr = "";
	static String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplan);
		// The map manager is started here and again in every onResume, and stopped in onPause.
		app = MURPMainService.appS;
		app.mBMapMan.start();

		// The listener is only registered in onResume, which runs after onCreate, so mSearch
		// already exists when a fix first arrives.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					latD = location.getLatitude();
					lngD = location.getLongitude();
					Log.d("backlog", "经纬度:" + latD);
					// Degrees become integer microdegrees: 31.2304 × 1e6 gives 31230400, and the
					// int cast drops any leftover fraction.
					GeoPoint pt = new GeoPoint((int) (latD * 1e6),
							(int) (lngD * 1e6));
					// 反Geo搜索
					mSearch.reverseGeocode(pt);

				}
			}
		};

		// 定位&检索
		mSearch = new MKSearch();
		// Only the address callback does anything; the other search callbacks are left empty
		// because this screen issues no other kind of search.
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code or a null result counts as not found and shows a toast,
				// and the stored location stays as it was.
				if (error == 0 && res != null) {
					addr = res.strAddr;
					city = res.addressComponents.city;
					// The coordinates are read from latD and lngD when the answer arrives and use
					// the same microdegree scaling as the request.
					MURPSaveLocation.SaveLocationNow(MURPMenuOutLift.this,
							(int) (latD * 1e6), (int) (lngD * 1e6), city, addr);
				} else {
					Toast.makeText(MURPMenuOutLift.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int error) {
			}

		});

		// The grid position of each entry is its index in meumList, and onItemClick below switches
		// on those same indexes, so reordering the maps changes what each tile opens.
		GridView gridview = (GridView) findViewById(R.id.MurpMenuGrid);
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcllogin);
		map.put("ItemText", "去学校");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcltrain);
		map.put("ItemText", "回家");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclweather);
		map.put("ItemText", "我在哪");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclbus);
		map.put("ItemText", "公交路线");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclmenu);
		map.put("ItemText", "身边朋友");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcltranslate);
		map.put("ItemText", "换客信息");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclchanger);
		map.put("ItemText", "周边休闲");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclgp);
		map.put("ItemText", "周边购物");
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclcate);
		map.put("ItemText", "周边美食");
		meumList.add(map);

		// SimpleAdapter binds each map's ItemImage value to the ImageView and its ItemText value
		// to the TextView, pairing the keys and view ids by array order.
		SimpleAdapter saMenuItem = new SimpleAdapter(this,
				meumList,// 数据来源
				R.layout.menueduplanitem,// 菜单项的XML布局

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },

				// 菜单项布局里一个ImageView和一个TextView的ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示
		gridview.setAdapter(saMenuItem);
		// 添加消息处理
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Every case records a click first, so taps on entries that only show a notice are
				// also counted.
				switch (position) {
				case 0:
					MURPClickSum.Insert_Click("goschool",
							MURPMenuOutLift.this);
					// When the first saved value is zero, the address-setup screen opens;
					// otherwise the school route screen opens directly.
					if (MURPSaveLocation.getDataU(MURPMenuOutLift.this)[0]
							.intValue() == 0) {
						Intent intento = new Intent(MURPMenuOutLift.this,
								MURPMapAddrSet.class);
						MURPMenuOutLift.this.startActivity(intento);
					}else{
						Intent intent = new Intent(MURPMenuOutLift.this,
								MURPMapBusSchool.class);
						MURPMenuOutLift.this.startActivity(intent);
					}
					break;
				case 1:
					MURPClickSum.Insert_Click("gohome",
							MURPMenuOutLift.this);
					// The first saved value is read through toString and parseInt, so it must hold
					// an integer string. Zero opens MURPMapCarHome; any other number opens
					// MURPMapCarLine.
					if ((Integer.parseInt(MURPSaveLocation
							.getDataH(MURPMenuOutLift.this)[0].toString()) == 0)) {
						Intent intent = new Intent(MURPMenuOutLift.this,
								MURPMapCarHome.class);
						MURPMenuOutLift.this.startActivity(intent);
					} else {
						Intent intent = new Intent(MURPMenuOutLift.this,
								MURPMapCarLine.class);
						MURPMenuOutLift.this.startActivity(intent);
					}
					break;
				case 2:
					MURPClickSum.Insert_Click("where",
							MURPMenuOutLift.this);
					Intent intenta = new Intent(MURPMenuOutLift.this,
							MURPMapLocation.class);
					MURPMenuOutLift.this.startActivity(intenta);
					break;
				case 3:
					MURPClickSum.Insert_Click("bus",
							MURPMenuOutLift.this);
					Intent intentb = new Intent(MURPMenuOutLift.this,
							MURPMapBus.class);
					MURPMenuOutLift.this.startActivity(intentb);
					break;
				case 4:
					MURPClickSum.Insert_Click("closefriends",
							MURPMenuOutLift.this);
					// Entries 4 and 5 only show a notice and open no screen.
					Toast.makeText(MURPMenuOutLift.this, "暂未开通", 2000).show();
					break;
				case 5:
					MURPClickSum.Insert_Click("byother",
							MURPMenuOutLift.this);
					Toast.makeText(MURPMenuOutLift.this, "暂未开通", 2000).show();
					break;
				case 6:
					MURPClickSum.Insert_Click("peripheralleisure",
							MURPMenuOutLift.this);
					Intent intentary = new Intent(MURPMenuOutLift.this,
							MURPMapListFree.class);
					MURPMenuOutLift.this.startActivity(intentary);
					break;
				case 7:
					MURPClickSum.Insert_Click("shopping",
							MURPMenuOutLift.this);
					Intent intentj = new Intent(MURPMenuOutLift.this,
							MURPMapListBuy.class);
					MURPMenuOutLift.this.startActivity(intentj);
					break;
				case 8:
					MURPClickSum.Insert_Click("food",
							MURPMenuOutLift.this);
					Intent intent2 = new Intent(MURPMenuOutLift.this,
							MURPMapListCate.class);
					MURPMenuOutLift.this.startActivity(intent2);
					break;
				// The progress dialog is created on first use and reused afterwards. It stays open
				// after the task is queued until refresh cancels it.
				default:
					if (pd == null)
						pd = new MURPProgressDialog(MURPMenuOutLift.this);
					pd.setMessage("正在查询中");
					pd.show();
					HashMap<String, Integer> param = new HashMap<String, Integer>();
					param.put("contentindex", position + 20);
					MURPTask task = new MURPTask(22, param);
					MURPMainService.newTask(task);
				}
			}
		});

		// Registers the activity with the service; refresh is presumably called on the instances
		// kept there.
		MURPMainService.allActivity.add(this);
	}

	@Override
	protected void onPause() {
		// Unregisters the listener before stopping the manager, so no fix or search runs while the
		// screen is in the background.
		app.mBMapMan.getLocationManager()
				.removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-registers the same static listener each time the screen returns to the front, then
		// restarts the manager.
		app.mBMapMan.getLocationManager()
				.requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	public void init() {

	}

	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		boolean isDispose = false;
		// Back is consumed and passed to promptExit instead of finishing the activity; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURPMainService.promptExit(MURPMenuOutLift.this);
			isDispose = true;
		} else {
			isDispose = super.onKeyDown(keyCode, event);
		}
		return isDispose;
	}

	@Override
	public void refresh(Object... params) {
		// params[0] must be an Integer message type; types not handled here are ignored. The cases
		// below cancel pd, so it must already have been created by a task started from this
		// screen.
		Integer type = (Integer) params[0];
		switch (type) {
		case -100:
			pd.cancel();
			Toast.makeText(this, "内容获取失败", 2000).show();
			break;
		case REFRESH_OLCONTENT:
			// An exact match on the acknowledgement text leaves the progress dialog open and
			// replaces its message with a three-step waiting notice. Any other text closes it and
			// is shown in a box with a single OK button.
			if (params[1].toString().equals("查询信息已发送,请等待结果")) {
				pd.setMessage("1、查询信息已发送,反馈结果等待中" + "\n------\n"
						+ "2、您也可以按回退键使用其他功能" + "\n------\n"
						+ "3、有反馈时系统会自动提醒您");
			} else {
				pd.cancel();
				AlertDialog.Builder box = new AlertDialog.Builder(this);
				box.setMessage(params[1].toString());
				box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					// 确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}

				});
				AlertDialog conTent = box.create();
				conTent.show();
			}
			break;
		// Unlike REFRESH_OLCONTENT, this type always closes the progress dialog and shows
		// params[1] as it is.
		case REFRESH_OLCONTENTSMS:
			pd.cancel();
			AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
			boxsms.setMessage(params[1].toString());
			boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				// 确定按钮
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}

			});
			AlertDialog conTent = boxsms.create();
			conTent.show();
			break;
		}
	}

	/**
	 * Message type codes that callers pass as params[0] to refresh.
	 */
	public static final int REFRESH_OLCONTENT = 2222;
	public static final int REFRESH_OLCONTENTSMS = 22221;
}
