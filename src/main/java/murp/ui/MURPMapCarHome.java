/*
 * Shows a map on which the user picks a home location and plans a driving route to it from the
 * saved current position. onCreate reads the saved current and home data through MURPSaveLocation
 * and centres the map. It then registers one MKSearch listener that draws POI search results as a
 * tappable overlay and driving results as a route overlay. Tapping a POI stores it as home and
 * sets endPoint and city, and init() runs a driving search with the static routeState policy. The
 * view-line button hands these values to MURPMapCarLine's static fields before starting it.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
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

import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.util.MURPProgressDialog;

public class MURPMapCarHome extends MapActivity implements IMurpActivity {

	public Button btplgh, btback, btSet; // 方式选择，返回,设置家庭位置
	public Button mBtnSearch;// 搜索按钮
	public Button mBtnViewLine;// 查看路线按钮
	public Button mstback;// 返回按钮

	// 参数
	public static final int REFRESH_GEOSET = 0x24;// 定位成功;
	/**
	 * Static, so MURPMapCarLine can set it before starting this screen; onCreate replaces the -100
	 * marker with 0, and a value already set is kept.
	 */
	public static Integer routeState = -100;// 路线规划方式，-100表示未初始化
	public MURPProgressDialog pd;
	MapView mMapView = null;
	MKSearch mSearch = null;

	GeoPoint tempPoint = null;

	/**
	 * startPoint comes from the saved position or the fixed fallback. endPoint comes from the
	 * saved home or a tapped POI, and while it is null init() only shows a toast.
	 */
	GeoPoint startPoint = null;
	GeoPoint endPoint = null;

	// 定位
	static GeoPoint ptNow = null;

	/**
	 * city is the home city passed as the end city of drivingSearch; startcity is the start city,
	 * taken from the saved current-location strings.
	 */
	String city = null;
	String startcity = null;

	MURPApp app = null;
	Integer typeif = 2;// 搜索方式

	EditText editCitySearchKey = null;
	EditText editAddrSearchKey = null;

	MyLocationOverlay mLocationOverlay = null;

	static LocationListener mLocationListener = null;
	/**
	 * Last fix in degrees, written by mLocationListener.
	 */
	public static Double latD = 0.0;
	public static Double lngD = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapcarhome);
		editCitySearchKey = (EditText) findViewById(R.id.mchcitysearchkey);
		editAddrSearchKey = (EditText) findViewById(R.id.mchaddrsearchkey);
		app = MURPMainService.appS;
		/* 初始化百度地图应用 */
		app.mBMapMan.start();
		/* 初始化MapActivity */
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		/* 设置放大缩小按钮 */
		mMapView.setBuiltInZoomControls(true);
		/* 开启拖动缩放支持 */
		mMapView.setDrawOverlayWhenZooming(true);
		// dataSt1 holds the current position in micro-degrees at 0 and 1. dataSt2 holds the home
		// latitude and longitude at 0 and 1, its city at 3 and its address text at 4. dataSt3
		// holds the current city at 0.
		Long[] dataSt1 = MURPSaveLocation.getDataNow(MURPMapCarHome.this);
	    Object[] dataSt2 = MURPSaveLocation.getDataH(MURPMapCarHome.this);
	    String[] dataSt3=MURPSaveLocation.getDataNowStr(MURPMapCarHome.this);
	    GeoPoint ptCt ;
	    // A saved latitude of zero or less counts as no saved position, so the fixed fallback
	    // point is used.
	    if (dataSt1[0].intValue()>0){
	    	 ptCt = new GeoPoint(dataSt1[0].intValue(), dataSt1[1].intValue());
	    }else{    	
	    	ptCt = new GeoPoint(32013199, 118734300);
	    }

		mMapView.getController().animateTo(ptCt);
		mMapView.getController().setZoom(15);
		// 显示自己的位置
		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		// Converts a fix in degrees to the integer micro-degrees GeoPoint takes, e.g. 32.5 becomes
		// 32500000. It only moves the map; startPoint is not changed. It is registered in onResume
		// and removed in onPause.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					latD = location.getLatitude();
					lngD = location.getLongitude();
					Log.d("backlog", "经纬度:" + latD);
					ptNow = new GeoPoint((int) (latD * 1E6),
							(int) (lngD * 1E6));
					mMapView.getController().animateTo(ptNow);
				}
			}
		};
		startPoint=ptCt;
		startcity=dataSt3[0].toString();
		//显示家庭位置
		if (Integer.parseInt(dataSt2[0].toString()) > 0) {
			endPoint = new GeoPoint(Integer.parseInt(dataSt2[0].toString()),
					Integer.parseInt(dataSt2[1].toString()));
			city = dataSt2[3].toString();
			editCitySearchKey.setText(city);
			editAddrSearchKey.setText(dataSt2[4].toString());
		} else {
			editCitySearchKey.setText(dataSt3[0].toString());
		}

		/* 初始化网络模块，注册事件监听 */
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// pd is not null here because every search is started only after the search button
				// or init() has created the dialog.
				pd.cancel();
				// 错误号可参考MKEvent.java
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapCarHome.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				// 此类代表一个PoiOverlay,用于覆盖到MapView上
				if (res.getCurrentNumPois() > 0) {
					MyPoiOverlay poiOverlay = new MyPoiOverlay(
							MURPMapCarHome.this, mMapView);
					poiOverlay.setData(res.getAllPoi());
					// 清除其他图层
					mMapView.getOverlays().clear();
					mLocationOverlay.enableMyLocation();
					mLocationOverlay.enableCompass();
					mMapView.getOverlays().add(mLocationOverlay);
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					// 移动到第一个POI
					mMapView.getController().animateTo(res.getPoi(0).pt);

				} else if (res.getCityListNum() > 0) {
					// 当在设置的城市中未找到结果，但在其他城市找到结果时，回调建议检索城市列表
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MURPMapCarHome.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				pd.cancel();
				// 错误号可参考MKEvent.java
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapCarHome.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the first route of the first plan is drawn; zoom 10 shows a wide area, and
				// the toast gives plan 0's distance in metres.
				RouteOverlay routeOverlay = new RouteOverlay(MURPMapCarHome.this,
						mMapView);
				// 此处仅展示一个方案
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				// 清除其他图层
				mMapView.getOverlays().clear();
				mLocationOverlay.enableMyLocation();
				mLocationOverlay.enableCompass();
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getStart().pt);
				mMapView.getController().setZoom(10);
				Toast.makeText(MURPMapCarHome.this,
						"距离:" + res.getPlan(0).getDistance() + "米",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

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
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
		});
		// 初始化方式
		if (routeState == -100) {
			routeState = 0;
		}
		// 搜索
		// 按钮设置家庭位置
		mBtnSearch = (Button) findViewById(R.id.mchsearch);
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// If either field is empty the click does nothing and no dialog appears.
				if (editCitySearchKey.getText().length() > 0
						&& editAddrSearchKey.getText().length() > 0) {
					if (pd == null)
						pd = new MURPProgressDialog(MURPMapCarHome.this);

					pd.setMessage("正在搜索家庭位置");
					pd.show();
					// 在指定城市中检索地点
					mSearch.poiSearchInCity(editCitySearchKey.getText()
							.toString(), editAddrSearchKey.getText().toString());
				}
			}
		};
		mBtnSearch.setOnClickListener(clickListener);
		// 规划路线
		btplgh = (Button) findViewById(R.id.mchgh);
		btplgh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dialog index maps to policy as 0→0, 1→2, 2→1, the same mapping as
				// MURPMapCarLine's spinner; init() then replans with it.
				final String[] groupBox = { "最少时间", "最省费用", "最短路径" };
				new AlertDialog.Builder(MURPMapCarHome.this)
						.setTitle("选择规划路线的方式")
						.setItems(groupBox, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									routeState = 0;
								} else if (which == 1) {
									routeState = 2;
								} else {
									routeState = 1;
								}
								init();
								dialog.dismiss();
							}
						}).show();
			}
		});
		// 返回
		btback = (Button) findViewById(R.id.mchback);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		// 查看路线
		mBtnViewLine = (Button) findViewById(R.id.mchwidget89);
		mBtnViewLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The static fields must be set before startActivity, because MURPMapCarLine reads
				// them, and this screen finishes so the list screen replaces it.
				MURPMapCarLine.startPoint = startPoint;
				MURPMapCarLine.endPoint = endPoint;
				MURPMapCarLine.startCity = startcity;
				MURPMapCarLine.endCity = city;
				MURPMapCarLine.routeState=routeState;
				 Intent intent = new Intent(MURPMapCarHome.this,
				 MURPMapCarLine.class);
				 startActivity(intent);
				finish();
			}
		});
		// Registered in MURPMainService.allActivity and removed again in onDestroy.
		MURPMainService.allActivity.add(this);
		// Plans a route at once when a saved home set endPoint above; otherwise only the no-home
		// toast appears.
		init();
	}

	/**
	 * POI overlay whose tap makes the chosen POI the home. It updates endPoint, city and both
	 * fields, and saves the micro-degree coordinates, city and address through SaveLocationH. The
	 * tap does not call init(), so no new route is planned until one is asked for.
	 */
	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);

		}

		@Override
		protected boolean onTap(int i) {
			endPoint = getPoi(i).pt;
			city = getPoi(i).city;
			editCitySearchKey.setText(city);
			editAddrSearchKey.setText(getPoi(i).name);
			MURPSaveLocation.SaveLocationH(MURPMapCarHome.this,
					endPoint.getLatitudeE6(),
					endPoint.getLongitudeE6(), city, getPoi(i).address);
			Toast.makeText(MURPMapCarHome.this, "家庭位置设定成功",
					2000).show();
			return super.onTap(i);
		}
	}

	@Override
	protected void onPause() {
		// Location updates and the map manager are stopped here and restarted in onResume, so the
		// listener only runs while the screen is in front.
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
	protected void onDestroy() {
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		finish();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void init() {
		// The start node uses startPoint and the end node endPoint, with routeState as the driving
		// policy. The result arrives in onGetDrivingRouteResult, which closes the dialog.
		if (endPoint != null) {
			if (pd == null)
				pd = new MURPProgressDialog(MURPMapCarHome.this);
			pd.setMessage("正在规划路线");
			pd.show();
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = startPoint;
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = endPoint;

			mSearch.setDrivingPolicy(routeState);
			mSearch.drivingSearch(this.startcity, stNode, this.city, enNode);

		} else {
			Toast.makeText(MURPMapCarHome.this, "没有设定家庭地址", 2000).show();

		}
	}

	@Override
	public void refresh(Object... param) {
	}

}
