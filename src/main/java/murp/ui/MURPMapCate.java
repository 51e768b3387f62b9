/*
 * Shows one place, passed in through the Intent extras, on a Baidu map next to the device's own
 * location, and lets the user call it or plan a walking route to it. onCreate copies the extras
 * into fields and builds the destination ptEnd and the start ptCt. It then starts the shared map
 * manager, registers one search listener and wires the buttons. It ends by calling
 * SearchButtonProcess to draw the single marker. Search results come back through the listener,
 * which cancels the shared progress dialog pd and replaces the map overlays. Tapping a marker
 * rewrites catename, ptEnd, boxC and phoneNum, so the call and route buttons then act on the
 * tapped place.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.db.MURPSaveContent;
import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.util.MURPDisAndGetGroup;
import murp.util.MURPProgressDialog;

/**
 * 地图周边
 * */
public class MURPMapCate extends MapActivity implements IMurpActivity {

	/** 分组列表 */
	public List<HashMap<String, Object>> boxlist = null;
	/** 分组名称 */
	public String[] groupBox = null;
	/** 保存信息 */
	public String boxC = "";
	/** 转储信息 */
	public String boxCALL = "";
	/** 电话号码 */
	public String phoneNum = "";
	/** 搜索项目的名 */
	public String catename = "";

	/** 刷新----周边美食 */
	public static final int REFRESH_CATE = 36;
	/** 刷新----周边分组列表 */
	public static final int REFRESH_CATEPLGETG = 37;

	/**
	 * One progress dialog is shared by the marker display and the route search, and is created
	 * lazily by whichever runs first; the search callbacks cancel it.
	 */
	public MURPProgressDialog pd;

	MapView mMapView = null;
	MKSearch mSearch = null;

	/**
	 * These static fields are shared by every instance; the location listener writes them and is
	 * registered in onResume and removed in onPause.
	 */
	static GeoPoint ptNow = null;
	static LocationListener mLocationListener = null;
	public static Double latD = 0.0;
	public static Double lngD = 0.0;

	MURPApp app = null;

	/**
	 * Start point for the walking route, read from the saved location rather than the live fix in
	 * ptNow.
	 */
	GeoPoint ptCt = null;
	/**
	 * Destination point; it starts from the Intent coordinates and is replaced when a marker is
	 * tapped.
	 */
	GeoPoint ptEnd = null;

	// 返回按钮
	public Button btback;
	// 寻找周边美食
	public Button btsearch;
	// 打电话
	public Button btcall;
	// 路线规划
	public Button btplgh;

	// 名称
	public String name;
	// 详细地址
	public String address;
	// 城市
	public String city;
	// 邮政编码
	public String postCodel;
	// 详情页面
	public String toString;
	// 坐标
	public String pt1;// 坐标-纬度
	public String pt2;// 坐标-经度

	public TextView tv;

	MyLocationOverlay mLocationOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapcate);
		
		Intent intent = getIntent();

		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		city = intent.getStringExtra("city");
		phoneNum = intent.getStringExtra("phoneNum");
		if (phoneNum == null) {
			phoneNum = "";
		}
		postCodel = intent.getStringExtra("postCode");
		toString = intent.getStringExtra("toString");
		pt1 = intent.getStringExtra("pt1");
		pt2 = intent.getStringExtra("pt2");

		if (pt1 != null && !pt1.equals("") && pt2 != null && !pt2.equals("")) {
			// The extras must hold integer micro-degree strings; anything non-numeric makes
			// parseInt throw a NumberFormatException, which ends onCreate.
			ptEnd = new GeoPoint(Integer.parseInt(pt1), Integer.parseInt(pt2));
		} else {
			ptEnd = new GeoPoint(32013199, 118734300);
		}

		Long[] dataSt = MURPSaveLocation.getDataNow(this);
		// A saved latitude of zero or less counts as no saved location, and the same fixed point
		// as the destination fallback is used instead.
		if (dataSt[0].intValue() > 0) {
			ptCt = new GeoPoint(dataSt[0].intValue(), dataSt[1].intValue());
		} else {
			ptCt = new GeoPoint(32013199, 118734300);
		}

		catename = name;

		boxC = catename + "[地址:" + address + "]";

		boxC = "//*" + boxC;

		tv = (TextView) findViewById(R.id.mctwidget93);
		tv.setText("周边美食");

		app = MURPMainService.appS;

		// The shared manager is started and passed to initMapActivity before the MapView is looked
		// up and configured.
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().animateTo(ptEnd);
		mMapView.getController().setZoom(15);// 设置地图zoom级别

		mMapView.setDrawOverlayWhenZooming(true);
		
		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		// 新增我的位置
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {

					latD = location.getLatitude();
					lngD = location.getLongitude();

					Log.d("backlog", "经纬度:" + latD);

					// Latitude and longitude are scaled to integer micro-degrees and truncated;
					// for example 32.0132 becomes 32013200.
					ptNow = new GeoPoint((int) (latD * 1E6), (int) (lngD * 1E6));

					// 移动到我的位置
					mMapView.getController().animateTo(ptNow);
				}
			}
		};

		// 初始化搜索模块，注册事件监听
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				pd.cancel();

				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapCate.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}

				Log.d("backlog",
						"数组数:" + res.getMultiPoiResult().size() + "/原数:"
								+ res.getCurrentNumPois());

				if (res.getMultiPoiResult().size() > 0) {

					MyPoiOverlay poiOverlay = new MyPoiOverlay(
							MURPMapCate.this, mMapView);

					ArrayList<MKPoiResult> resultCate = res.getMultiPoiResult();

					ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();

					// Flattens every sub-result into one list, skipping sub-results that report no
					// POIs and any null entries, so the overlay gets a single list.
					for (int icate = 0; icate < resultCate.size(); icate++) {
						if (resultCate.get(icate).getCurrentNumPois() > 0) {
							for (int icatesub = 0; icatesub < resultCate.get(
									icate).getAllPoi().size(); icatesub++) {
								if (resultCate.get(icate).getAllPoi()
										.get(icatesub) != null) {
									infoCate.add(resultCate.get(icate)
											.getAllPoi().get(icatesub));
								}
							}
						}
					}

					Log.d("backlog",
							"名称" + resultCate.get(0).getPoi(0).name);

					poiOverlay.setData(infoCate);
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(
							resultCate.get(0).getPoi(0).pt);
				} else if (res.getCityListNum() > 0) {
					// Lists the cities that have matches, each followed by a comma; cities A and B
					// give "在A,B,找到结果".
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MURPMapCate.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

				pd.cancel();

				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapCate.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(MURPMapCate.this,
						mMapView);

				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				// Clearing removes the place marker, so after a route search the map shows only
				// the location overlay and the route. The route is added last, so it draws on top.
				mMapView.getOverlays().clear();
				mLocationOverlay.enableMyLocation();
				mLocationOverlay.enableCompass();
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();

				mMapView.getController().animateTo(res.getStart().pt);

				// The distance of the first plan is shown in metres.
				Toast.makeText(MURPMapCate.this,
						"距离:" + res.getPlan(0).getDistance() + "米",
						Toast.LENGTH_SHORT).show();
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {

				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapCate.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}

			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
		});

		btback = (Button) findViewById(R.id.mctwidget89);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MURPMapCate.this.finish();
			}
		});

		btsearch = (Button) findViewById(R.id.cateS);
		btsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mMapView.getController().animateTo(ptEnd);

				SearchButtonProcess();

			}
		});

		btcall = (Button) findViewById(R.id.cateCall);
		btcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phoneNum.length() > 0) {
					// Only the first of a comma-separated list is dialled; "111,222" dials
					// "tel:111".
					String[] strphonenum = phoneNum.split(",");
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri
									.parse("tel:" + strphonenum[0]));
					/* 起动打电话的intent */
					startActivity(phoneIntent);
				} else {
					Toast.makeText(MURPMapCate.this, "没有联系电话", 2000).show();
				}

			}
		});

		btplgh = (Button) findViewById(R.id.categh);
		btplgh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boxC.length() > 0) {
					// The first saved location string is used as the city name for both the start
					// and the end of the walking search.
					String[] dataSt = MURPSaveLocation
							.getDataNowStr(MURPMapCate.this);

					if (pd == null) {
						pd = new MURPProgressDialog(MURPMapCate.this);
					}
					pd.setMessage("正在规划路线");
					pd.show();

					// The route runs from ptCt, the saved location, to ptEnd, the current
					// destination, and its result arrives in onGetWalkingRouteResult.
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = ptCt;
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = ptEnd;

					// 实际使用中请对起点终点城市进行正确的设定
					mSearch.walkingSearch(dataSt[0], stNode, dataSt[0], enNode);
				} else {
					Toast.makeText(MURPMapCate.this, "没有选中对象", 2000).show();
				}

			}
		});

		MURPMainService.allActivity.add(this);
		
		SearchButtonProcess();
	}

	// 查询按钮
	void SearchButtonProcess() {

		if (pd == null) {
			pd = new MURPProgressDialog(MURPMapCate.this);
		}
		pd.setMessage("正在获取美食信息");
		pd.show();

		Object[] schedule = MURPSaveContent.getSchedule(MURPMapCate.this);
		Log.d("backlog", "测试:" + schedule[2].toString());

		String[] ss = { "美食", "饭店", "酒店", "餐", "茶舍", "麦当劳", "肯德基" };

		// 只显示当前选中的地点
		MyPoiOverlay poiOverlay = new MyPoiOverlay(MURPMapCate.this, mMapView);

		ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();

		// A single POI is built from the fields, so the overlay shows only this place; tapping it
		// sets the fields to the same values.
		MKPoiInfo mk = new MKPoiInfo();
		mk.address = address;
		mk.city = city;
		mk.ePoiType = 0;
		mk.name = name;
		mk.phoneNum = phoneNum;
		mk.postCode = postCodel;
		mk.pt = ptEnd;

		infoCate.add(mk);

		poiOverlay.setData(infoCate);
		mMapView.getController().animateTo(ptEnd);
		// Earlier overlays, including any drawn route, are removed, and the location overlay is
		// added before the marker.
		mMapView.getOverlays().clear();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getOverlays().add(poiOverlay);

		// No network request runs here, so the dialog is cancelled at once once the overlays are
		// set.
		pd.cancel();

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		// The listener is removed and the manager stopped here, and onResume undoes both, so
		// location updates only arrive while the screen is in the foreground.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();

		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		app.mBMapMan.start();

		super.onResume();
	}

	@Override
	public void init() {
	}

	/**
	 * An inner class, so a tap can write the activity's destination fields directly.
	 */
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}

		@Override
		protected boolean onTap(int index) {

			// Whatever is tapped becomes the target of the call and route buttons and the text
			// later shared through refresh.
			catename = getPoi(index).name;
			ptEnd = getPoi(index).pt;
			boxC = catename + "[地址:" + getPoi(index).address + "]";
			phoneNum = getPoi(index).phoneNum;
			boxC = "//*" + boxC;

			return super.onTap(index);
		}

	}

	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer; only REFRESH_CATEPLGETG is handled, and every other code,
		// REFRESH_CATE included, does nothing.
		switch ((Integer) param[0]) {

		case REFRESH_CATEPLGETG:

			pd.cancel();

			// For this code param[1] must be a list of maps, each with a "bname" key and a numeric
			// "bid".
			boxlist = (List<HashMap<String, Object>>) param[1];

			int size = boxlist.size();

			groupBox = new String[size];

			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				// groupBox keeps the order of boxlist, so the dialog's which index selects the
				// matching map below.
				groupBox[i] = box.get("bname").toString();
			}

			new AlertDialog.Builder(MURPMapCate.this)
					.setTitle("选择准备告知评论的伙伴")
					.setItems(groupBox, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							HashMap<String, Object> boxone = boxlist.get(which);
							// 分组编号
							Long gid = Long.parseLong(boxone.get("bid")
									.toString());

							Intent intent = new Intent();
							intent.putExtra("mbid", gid);
							intent.putExtra("bname", boxone.get("bname")
									.toString());
							intent.putExtra("boxC", boxC);
							// The id comes from the static field in MURPDisAndGetGroup, not from
							// this screen.
							intent.putExtra("plid",
									MURPDisAndGetGroup.disId);
							intent.setClass(MURPMapCate.this,
									MURPSecGroupContent.class);
							startActivity(intent);

							dialog.dismiss();
						}
					}).show();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The location overlay is turned off and the activity removed from the shared allActivity
		// list before the superclass teardown.
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}
}
