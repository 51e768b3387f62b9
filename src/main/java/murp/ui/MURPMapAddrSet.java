/*
 * Lets the user search places in the current city, tap one result, save its point as the school
 * location, then open the bus route screen. The search button shows a progress dialog and calls
 * poiSearchInCity; onGetPoiResult closes the dialog and draws the results as a tappable overlay.
 * Tapping a result stores its point in schoolPoint and puts its name in the search box; the save
 * button writes that point through MURPSaveLocation. The map manager is started in onCreate and
 * onResume and stopped in onPause.
 */
package murp.ui;

import murp.db.MURPSaveLocation;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.util.MURPProgressDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.PoiOverlay;

/**
 * 名称：设置学校位置
 * 搜索学校，点选结果后保存为学校位置，再查看去学校的公交路线。
 */
public class MURPMapAddrSet extends MapActivity {
	MURPApp app = null;
	MapView mMapView = null;
	MKSearch mSearch = null;
	EditText editSearchKey = null;
	GeoPoint schoolPoint = null;
	public MURPProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapaddrset);
		// Relies on MURPMainService.appS already being set, as MURPMain does when it opens.
		app = MURPMainService.appS;
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		editSearchKey = (EditText) findViewById(R.id.searchkey);
		Long[] now = MURPSaveLocation.getDataNow(this);
		// Centres on the saved current position when its stored latitude is positive, otherwise on
		// a fixed default point; values are in millionths of a degree, as GeoPoint takes them.
		GeoPoint ptCt = now[0].intValue() > 0 ? new GeoPoint(now[0].intValue(), now[1].intValue())
				: new GeoPoint(32013199, 118734300);
		mMapView.getController().animateTo(ptCt);
		mMapView.getController().setZoom(15);

		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// pd is never null here: results only arrive after a search click, which creates
				// it.
				pd.cancel();
				// A non-zero error code or a missing result ends the search with a not-found
				// toast.
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapAddrSet.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				if (res.getCurrentNumPois() == 0) {
					// 本城市没有结果时提示有结果的城市
					String strInfo = "在";
					// Lists the cities that do have results, each followed by a comma; with cities
					// A and B the toast reads 在A,B,找到结果.
					for (int i = 0; i < res.getCityListNum(); i++)
						strInfo += res.getCityListInfo(i).city + ",";
					Toast.makeText(MURPMapAddrSet.this, strInfo + "找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				MyPoiOverlay poiOverlay = new MyPoiOverlay(MURPMapAddrSet.this, mMapView);
				poiOverlay.setData(res.getAllPoi());
				// Earlier overlays are cleared, so a new search replaces the old results instead
				// of stacking on them.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(poiOverlay);
				mMapView.invalidate();
				// Centres on the first result; getCurrentNumPois was checked above, so index 0
				// exists.
				mMapView.getController().animateTo(res.getPoi(0).pt);
				Toast.makeText(MURPMapAddrSet.this, "点选结果设为学校位置", Toast.LENGTH_SHORT).show();
			}

			// Left empty because this screen only issues POI searches.
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty search box starts no search and no dialog.
				if (editSearchKey.getText().length() > 0) {
					if (pd == null)
						pd = new MURPProgressDialog(MURPMapAddrSet.this);
					pd.setMessage("正在搜索学校位置");
					pd.show();
					// Searches in the city named by the first entry of the saved current location.
					mSearch.poiSearchInCity(MURPSaveLocation.getDataNowStr(MURPMapAddrSet.this)[0],
							editSearchKey.getText().toString());
				}
			}
		});
		// 保存学校位置
		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// schoolPoint is set only by tapping a result, so saving requires a search and a
				// tap first.
				if (schoolPoint == null) {
					Toast.makeText(MURPMapAddrSet.this, "请先搜索并点选学校", Toast.LENGTH_SHORT).show();
					return;
				}
				// Saved as integer microdegrees, the same form getDataU returns.
				MURPSaveLocation.SaveLocationU(MURPMapAddrSet.this, schoolPoint.getLatitudeE6(),
						schoolPoint.getLongitudeE6());
				Toast.makeText(MURPMapAddrSet.this, "学校位置设定成功", Toast.LENGTH_SHORT).show();
			}
		});
		// 查看路线
		findViewById(R.id.mstwidget89).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A stored latitude of zero counts as no school location saved.
				if (MURPSaveLocation.getDataU(MURPMapAddrSet.this)[0] == 0) {
					Toast.makeText(MURPMapAddrSet.this, "没有设定学校位置", Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(new Intent(MURPMapAddrSet.this, MURPMapBusSchool.class));
				// This screen is finished, so going back from the route screen does not return
				// here.
				finish();
			}
		});
		findViewById(R.id.mstback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		MURPMainService.allActivity.add(this);
	}

	class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			// Tapping the i-th result records its point and copies its name into the search box.
			schoolPoint = getPoi(i).pt;
			editSearchKey.setText(getPoi(i).name);
			// The base class still handles the tap as it normally would.
			return super.onTap(i);
		}
	}

	@Override
	protected void onPause() {
		// The map manager runs only while this screen is in the foreground.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
}
