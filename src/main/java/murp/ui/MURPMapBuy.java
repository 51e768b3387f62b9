/*
 * Shows one shopping location, passed in through Intent extras, on a map, with buttons to go back,
 * recenter and redraw it, phone it, and plan a walking route to it from the saved position.
 * onCreate reads the extras into fields, starts the shared map manager held by the service's app
 * object, and sets up one search listener whose POI and walking-route callbacks replace the map
 * overlays and close the progress dialog pd. Tapping a marker rewrites ptEnd, phoneNum and boxC,
 * which the call and route buttons read later. Location updates run between onResume and onPause,
 * and refresh turns a delivered group list into a partner-picker dialog.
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

public class MURPMapBuy extends MapActivity implements IMurpActivity {

	/**
	 * Filled by refresh from its second parameter; each map is read for the keys "bname" and
	 * "bid".
	 */
	public List<HashMap<String, Object>> boxlist = null;// 所有组
	/**
	 * Holds the names from boxlist in the same order, so a dialog index picks the matching boxlist
	 * entry.
	 */
	public String[] groupBox = null;// 显示的组
	public String boxC = ""; // 记录盒子内容
	public String boxCALL = "";
	public String phoneNum = "";
	public String catename = "";
	public static final int REFRESH_CATE = 36;
	public Button btback, btsearch, btcall, btplgh;
	public TextView tv;
	public String name, address, city, toString, pt1, pt2, postCodel;

	public MURPProgressDialog pd;
	/**
	 * These static fields are shared by every instance; the listener writes latD, lngD and ptNow
	 * on each fix.
	 */
	static GeoPoint ptNow = null;
	static LocationListener mLocationListener = null;
	public static Double latD = 0.0;
	public static Double lngD = 0.0;
	/**
	 * The code that refresh expects in param[0] before it builds the partner dialog.
	 */
	public static final int REFRESH_BUYPLGETG = 46;

	MapView mMapView = null;
	MKSearch mSearch = null;
	/**
	 * ptCt is the route start, taken once from the saved location; ptEnd is the shown target and
	 * the route end, and marker taps change it.
	 */
	GeoPoint ptCt = null, ptEnd = null;

	MURPApp app = null;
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

		// If either coordinate extra is missing or empty, both fall back to the fixed point; a
		// non-numeric value makes parseInt throw here.
		if (pt1 == null || pt1.equals("") || pt2 == null || pt2.equals("")) {
			ptEnd = new GeoPoint(32013199, 118734300);
		} else {
			ptEnd = new GeoPoint(Integer.parseInt(pt1), Integer
					.parseInt(pt2));
		}

		// 确认自身位置
		Long[] dataSt = MURPSaveLocation.getDataNow(this);
		// Only the first element is checked, so a stored value of 0 or less selects the fixed
		// fallback point even if the second is set.
		if (dataSt[0].intValue() > 0) {
			ptCt = new GeoPoint(dataSt[0].intValue(), dataSt[1].intValue());
		} else {
			ptCt = new GeoPoint(32013199, 118734300);
		}

		catename = name;
		boxC = catename + "[地址:" + address + "]";
		boxC = "//*" + boxC;

		tv = (TextView) findViewById(R.id.mctwidget93);
		tv.setText("周边购物");

		app = MURPMainService.appS;
		// The manager is started before initMapActivity so the MapView found next can attach to
		// it.
		app.mBMapMan.start();// 初始化BMapMan
		super.initMapActivity(app.mBMapMan); // 如果使用到百度地图相关的Activity地此方法
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);

		mMapView.getController().animateTo(ptEnd);
		mMapView.getController().setZoom(15);
		mMapView.setDrawOverlayWhenZooming(true);

		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		/**
		 * 监听位置变化
		 */
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					latD = location.getLatitude();
					lngD = location.getLongitude();
					Log.d("backlog", "经纬度:" + latD);
					ptNow = new GeoPoint((int) (latD * 1E6), (int) (lngD * 1E6));
					mMapView.getController().animateTo(ptNow);
				}
			}
		};

		// One listener serves both searches; only the POI and walking callbacks do work.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

					@Override
					public void onGetAddrResult(MKAddrInfo res, int error) {
						if (error != 0 || res == null) {
							Toast.makeText(MURPMapBuy.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
							return;
						}

					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					@Override
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult res, int error) {
					}

					@Override
					public void onGetPoiResult(MKPoiResult res, int type,
							int error) {

						// The dialog is closed before the error check so a failed search does not
						// leave it showing.
						pd.cancel();

						if (error != 0 || res == null) {
							Toast.makeText(MURPMapBuy.this, "抱歉，未找到结果",
									Toast.LENGTH_LONG).show();
							return;
						}

						Log.d("backlog", "数组数:"
								+ res.getMultiPoiResult().size() + "/原数:"
								+ res.getCurrentNumPois());

						if (res.getMultiPoiResult().size() > 0) {
							MyPoiOverlay poiOverlay = new MyPoiOverlay(
									MURPMapBuy.this, mMapView);
							ArrayList<MKPoiResult> resultCate = res
									.getMultiPoiResult();
							ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();
							// Flattens the nested results into one list, skipping inner results
							// with no POIs and any null entries.
							for (int icate = 0; icate < resultCate.size(); icate++) {
								if (resultCate.get(icate).getCurrentNumPois() > 0) {
									for (int icatesub = 0; icatesub < resultCate
											.get(icate).getAllPoi().size(); icatesub++) {
										if (resultCate.get(icate)
												.getAllPoi()
												.get(icatesub) != null) {
											infoCate.add(resultCate.get(
													icate).getAllPoi()
													.get(icatesub));
										}
									}
								}
							}

							Log
									.d("backlog", "名称"
											+ resultCate.get(0).getPoi(0).name);
							poiOverlay.setData(infoCate);

							// Clearing first means only this overlay is shown, replacing any
							// earlier markers or route.
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(poiOverlay);
							mMapView.invalidate();
							mMapView.getController().animateTo(
									resultCate.get(0).getPoi(0).pt);
						} else if (res.getCityListNum() > 0) {
							String strInfo = "在";
							for (int i = 0; i < res.getCityListNum(); i++) {
								strInfo += res.getCityListInfo(i).city;
								strInfo += ",";
							}
							strInfo += "找到结果";
							Toast.makeText(MURPMapBuy.this, strInfo,
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onGetTransitRouteResult(
							MKTransitRouteResult res, int error) {
					}

					@Override
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult res, int error) {
						pd.cancel();
						if (error != 0 || res == null) {
							Toast.makeText(MURPMapBuy.this, "抱歉，未找到结果",
									Toast.LENGTH_SHORT).show();
							return;
						}
						RouteOverlay routeOverlay = new RouteOverlay(
								MURPMapBuy.this, mMapView);
						// Only the first route of the first plan is drawn.
						routeOverlay.setData(res.getPlan(0).getRoute(0));// 添加起点或终点图标
						mMapView.getOverlays().clear();
						// 添加自定义位置覆盖物
						mLocationOverlay.enableMyLocation();
						mLocationOverlay.enableCompass();
						mMapView.getOverlays().add(mLocationOverlay);
						mMapView.getOverlays().add(routeOverlay);
						mMapView.invalidate();
						mMapView.getController().animateTo(res.getStart().pt);
						// The plan distance is shown in metres.
						Toast.makeText(MURPMapBuy.this,
								"距离:" + res.getPlan(0).getDistance() + "米",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onGetSuggestionResult(
							MKSuggestionResult res, int arg1) {

					}

				});

		btback = (Button) findViewById(R.id.mctwidget89);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btsearch = (Button) findViewById(R.id.cateS);
		btsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ptEnd may have been changed by a marker tap, so this recenters on the current
				// target before it is redrawn.
				mMapView.getController().animateTo(ptEnd);
				SearchButtonProcess();
			}
		});

		btcall = (Button) findViewById(R.id.cateCall);
		btcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Several numbers may be stored comma-separated; only the first is dialled, e.g.
				// "111,222" calls tel:111. ACTION_CALL dials directly and needs the CALL_PHONE
				// permission.
				if (phoneNum.length() > 0) {
					String[] strphonenum = phoneNum.split(",");
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + strphonenum[0]));
					startActivity(phoneIntent);
				} else {
					Toast.makeText(MURPMapBuy.this, "没有联系电话", 2000).show();
				}
			}
		});

		btplgh = (Button) findViewById(R.id.categh);
		btplgh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boxC.length() > 0) {
					// The first saved location string is passed as the city for both the start and
					// the end node.
					String[] dataSt = MURPSaveLocation.getDataNowStr(MURPMapBuy.this);

					if (pd == null) {
						pd = new MURPProgressDialog(MURPMapBuy.this);
					}
					pd.setMessage("正在规划路线");
					pd.show();

					MKPlanNode stNode = new MKPlanNode();
					// The start is the point fixed in onCreate, not the live ptNow from the
					// listener.
					stNode.pt = ptCt;

					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = ptEnd;

					mSearch.walkingSearch(dataSt[0], stNode, dataSt[0], enNode);
				} else {
					Toast.makeText(MURPMapBuy.this, "没有选中对象", 2000).show();
				}
			}
		});

		// 加入此类到应用数组
		MURPMainService.allActivity.add(this);
		SearchButtonProcess();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void init() {
	}

	/**
	 * Draws only the one place held in the fields as a single marker beside the location overlay;
	 * it sends no network search, so the dialog is opened and closed within this call.
	 */
	void SearchButtonProcess() {

		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在获取购物信息");
		pd.show();

		// getSchedule must return at least three elements, or the index below throws.
		Object[] schedule = MURPSaveContent.getSchedule(this);
		Log.d("backlog", "测试:" + schedule[2].toString());

		String[] ss = { "超市", "商", "店", "购物" };

		// 只显示传入的这一个地点
		MyPoiOverlay poiOverlay = new MyPoiOverlay(MURPMapBuy.this, mMapView);
		ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();
		MKPoiInfo mk = new MKPoiInfo();
		mk.address = address;
		mk.city = city;
		// Fills an MKPoiInfo by hand so the passed-in place appears with the same marker style as
		// search results.
		mk.ePoiType = 0;
		mk.name = name;
		mk.phoneNum = phoneNum;
		mk.postCode = postCodel;
		mk.pt = ptEnd;
		infoCate.add(mk);

		poiOverlay.setData(infoCate);

		mMapView.getController().animateTo(ptEnd);
		mMapView.getOverlays().clear();
		// 添加自定义位置覆盖物
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.getOverlays().add(poiOverlay);

		pd.cancel();
	}

	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);

		}

		@Override
		protected boolean onTap(int index) {
			// A tap makes the tapped POI the current target for the call, route and search buttons
			// and for boxC.
			catename = getPoi(index).name;
			ptEnd = getPoi(index).pt;
			boxC = catename + "[地址:" + getPoi(index).address + "]";
			phoneNum = getPoi(index).phoneNum;
			boxC = "//*" + boxC;
			return super.onTap(index);
		}
	}

	@Override
	protected void onPause() {
		// Stopping location updates and the manager while paused; onResume registers the listener
		// and restarts both.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		// Removes the entry added to the service's activity list in onCreate.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		finish();
	}

	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer; codes other than REFRESH_BUYPLGETG are ignored.
		switch ((Integer) param[0]) {
		case REFRESH_BUYPLGETG:
			pd.cancel();
			boxlist = (List<HashMap<String, Object>>) param[1];
			int size = boxlist.size();
			groupBox = new String[size];
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				groupBox[i] = box.get("bname").toString();
			}
			new AlertDialog.Builder(this).setTitle("选择准备告知评论的伙伴").setItems(
					groupBox, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							HashMap<String, Object> boxone = boxlist
									.get(which);
							// "bid" is read through toString and parsed, so it may be stored as
							// any type whose text is a long.
							Long gid = Long.parseLong(boxone.get("bid")
									.toString());
							Intent intent = new Intent();
							intent.putExtra("mbid", gid);
							intent
									.putExtra("bname", boxone.get("bname")
											.toString());
							// The group screen receives the chosen box id and name, the current
							// boxC text and MURPDisAndGetGroup.disId.
							intent.putExtra("boxC", boxC);
							intent.putExtra("plid", MURPDisAndGetGroup.disId);
							intent.setClass(MURPMapBuy.this,
									MURPSecGroupContent.class);
							startActivity(intent);
							dialog.dismiss();

						}
					}).show();
			break;
		}

	}
}
