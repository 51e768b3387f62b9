/*
 * Shows a map centred on the user's saved location, or on a fixed default point when none is
 * saved, with a location dot and compass overlay. onCreate starts the shared map manager and binds
 * the activity to it before configuring the map view. onPause and onResume then stop and restart
 * the manager together with the overlay's location and compass updates. The back button closes the
 * screen.
 */
package murp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;

/**
 * 地图实现类
 * 
 */

public class MURPMapLocation extends MapActivity implements IMurpActivity {
	MapView mMapView = null;
	GeoPoint ptCt = null;
	MURPApp app = null;
	MyLocationOverlay mLocationOverlay = null;
	
	public Button btback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplocation);
		this.app = MURPMainService.appS;
		this.app.mBMapMan.start();
		// MapActivity must be bound to a started manager before the map view is used.
		super.initMapActivity(this.app.mBMapMan);

		// 渲染中心点
		Long[] dataSt = MURPSaveLocation.getDataNow(this);
		// A saved latitude above 0, in millionths of a degree, counts as a stored position;
		// otherwise the fixed default applies.
		if (dataSt[0].intValue() > 0) {
			this.ptCt = new GeoPoint(dataSt[0].intValue(), dataSt[1].intValue());
		} else {
			this.ptCt = new GeoPoint(32013199, 118734300);
		}

		// 地图显示
		this.mMapView = (MapView) this.findViewById(R.id.bmapView);
		this.mMapView.setBuiltInZoomControls(true);
		this.mMapView.setDrawOverlayWhenZooming(true);
		this.mMapView.getController().setZoom(16);

		// 设置在当前位置显示小蓝圈
		/***
		 * MyLocationOverlay
		 * ：定位图层，可在地图上绘制定位位置（蓝色小圆点）、方向（小扇形）。
		 */
		this.mLocationOverlay = new MyLocationOverlay(this, this.mMapView);
		this.mMapView.getOverlays().add(this.mLocationOverlay);
		// Pans to the centre point; the overlay separately marks the device's own fix once enabled
		// in onResume.
		this.mMapView.getController().animateTo(this.ptCt);
		
		this.btback = (Button) this.findViewById(R.id.mlback);
		this.btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MURPMapLocation.this.finish();
			}});
		MURPMainService.allActivity.add(this);
		
		
	}

	@Override
	protected void onPause() {
		// Location and compass updates stop with the manager while paused and are restarted in
		// onResume.
		this.mLocationOverlay.disableMyLocation();
		this.mLocationOverlay.disableCompass();
		this.app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.mLocationOverlay.enableMyLocation();
		this.mLocationOverlay.enableCompass();
		this.app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; this screen draws no route.
		return false;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}
}
