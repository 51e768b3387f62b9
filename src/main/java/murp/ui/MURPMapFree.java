/*
 * Shows a map centred on a destination passed in by the launching Intent and marks it with a
 * tappable POI marker over the device-location overlay. The screen also offers calling,
 * re-centring, walking-route planning and sharing with a group. onCreate reads the extras and a
 * saved centre point, starts the shared map manager, and wires an MKSearch listener whose
 * callbacks draw POI or route overlays; it then draws the first marker through
 * SearchButtonProcess. Tapping a marker rewrites the shared fields catename, ptEnd, boxC and
 * phoneNum, which the call and route buttons and the group dialog in refresh read later.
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
 * 位置的对象选择界面
 */
public class MURPMapFree extends MapActivity implements IMurpActivity {
	//消息类型
	public static final int REFRESH_CATE=36;
	/**
	 * The only message type refresh acts on; for it, param[1] must carry the group list.
	 */
	public static final int REFRESH_FREEPLGETG=45;//广播 更新分组

	/**
	 * Each entry is read through its "bname" and "bid" keys in refresh.
	 */
	public List<HashMap<String, Object>> boxlist=null;//分组
	public String[] groupBox=null;//分组的名称
	public MURPProgressDialog pd; //等待进度框
  	public String boxC="";//要分享的日志
	public String boxCALL="";//要分享的日志 带地址和电话
	/**
	 * May hold several numbers separated by commas, and the call button dials only the first.
	 */
	public String phoneNum="";//电话号码
	public String catename="";//地址名称
	
	
	MapView mMapView = null;
	/**
	 * Static, so these are shared by every instance; the location listener writes them, latD and
	 * lngD in degrees and ptNow in microdegrees.
	 */
	static GeoPoint ptNow =null;
	static LocationListener mLocationListener = null;
	public static Double latD=0.0;
	public static Double lngD=0.0;

	/**
	 * Start point of the walking route, not the device's live position.
	 */
	GeoPoint ptCt=null;//原来的中心点

	
	//上级页面传来的参数
	public String name;
	public String address;
	public String city;
	public String postCodel;
	public String toString;
	public String pt1;
	public String pt2;
	
	/**
	 * Destination in microdegrees; it is replaced whenever a POI marker is tapped.
	 */
	GeoPoint ptEnd=null;//传来的目的地点
	
	//按钮
	public Button btback;//返回
	public Button btcall;
	public Button btplgh;
	public Button btsearch;

	public TextView tv;
	

	MURPApp app = null;
	
	MyLocationOverlay mLocationOverlay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局
      		setContentView(R.layout.mapcate);
		//获得上级页面来的消息
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		address=intent.getStringExtra("address");
		city=intent.getStringExtra("city");
		phoneNum=intent.getStringExtra("phoneNum");
		// An absent extra becomes "" so that the call button's length() check can run.
		if(phoneNum==null){
			phoneNum="";
		}
		postCodel=intent.getStringExtra("postCode");
		toString=intent.getStringExtra("toString");
		
		pt1=intent.getStringExtra("pt1");
		pt2=intent.getStringExtra("pt2");
		// If either coordinate is missing or empty, a fixed fallback point is used; otherwise both
		// strings are parsed as integer microdegrees.
		if(pt1==null || pt1.equals("")|| pt2==null || pt2.equals("")){
			ptEnd=new GeoPoint(32013199,118734300);
		}else{
			ptEnd=new GeoPoint(Integer.parseInt(pt1),Integer.parseInt(pt2));
		}
		Long[] dataSt = MURPSaveLocation.getDataNow(MURPMapFree.this);//获取上一个界面保存的中心点
		// The saved point is used only when its first value is positive; zero or a negative value
		// selects the same fallback as ptEnd.
		if(dataSt[0].intValue()>0){
			ptCt=new GeoPoint(dataSt[0].intValue(),dataSt[1].intValue());
		}else{
			ptCt=new GeoPoint(32013199,118734300);
		}
		
		catename=name;//保存的日志及广播日志信息
		boxC=catename+"[地址:"+address+"]";
		boxC="//*"+boxC;
		tv=(TextView)findViewById(R.id.mctwidget93);//标题赋值
		tv.setText("周边休闲");
		
		//开启地图
		app = MURPMainService.appS;
		// The shared manager must be started and handed to initMapActivity before the MapView is
		// looked up and used.
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		     
		mMapView = (MapView)findViewById(R.id.bmapView);//加载mapview
		mMapView.setBuiltInZoomControls(true);
		
		mMapView.getController().animateTo(ptEnd);
		mMapView.getController().setZoom(15);
		mMapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay=new MyLocationOverlay(this,mMapView);
		// Converts degrees to the microdegrees GeoPoint expects: 32.0132 × 1E6 gives 32013200. It
		// then pans the map. The listener is registered only in onResume and removed in onPause.
		mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				if (location != null){
					latD=location.getLatitude();
					lngD=location.getLongitude();
					Log.d("backlog","经纬度:"+latD);
					ptNow = new GeoPoint((int)(latD * 1E6), (int)(lngD * 1E6));
					mMapView.getController().animateTo(ptNow);
				}
			}
		};
		//搜索的类 
		mSearch = new MKSearch();
		// Results arrive asynchronously through these callbacks; only the address, POI and walking
		// callbacks act on them.
		mSearch.init(app.mBMapMan, new MKSearchListener(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapFree.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int error) {}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				pd.cancel();
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapFree.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				
				// 找到地址信息
				if(res.getMultiPoiResult().size()>0){
					MyPoiOverlay poiOverlay = new MyPoiOverlay(MURPMapFree.this, mMapView);
					//获取所有poi
					ArrayList<MKPoiResult> resultCate=res.getMultiPoiResult();
					ArrayList<MKPoiInfo> infoCate=new ArrayList<MKPoiInfo>();
					for(int icate=0;icate<resultCate.size();icate++){
						if(resultCate.get(icate).getCurrentNumPois()>0){//该结果中有多个poi
							for(int icatesub=0;icatesub<resultCate.get(icate).getAllPoi().size();icatesub++){
								if(resultCate.get(icate).getAllPoi().get(icatesub)!=null){
									infoCate.add(resultCate.get(icate).getAllPoi().get(icatesub));
								}
							}
						}
					}
					poiOverlay.setData(infoCate);
					// 添加ItemizedOverlay建立的层
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					// 执行刷新使生效
					mMapView.invalidate();
					// 移动到第一个POI
					mMapView.getController().animateTo(resultCate.get(0).getPoi(0).pt);
					return;
				}
				// With no POIs but a city list, the text names each city; for example, cities A
				// and B give "在A,B,找到结果".
				if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MURPMapFree.this, strInfo, Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				pd.cancel();
				if (error == 0 && res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(MURPMapFree.this, mMapView);
					// Only the first route of the first plan is drawn. The location overlay is
					// re-added after clearing so that both layers show. The toast reports that
					// plan's distance in metres.
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().clear();
					mLocationOverlay.enableMyLocation();
					mLocationOverlay.enableCompass();
					mMapView.getOverlays().add(mLocationOverlay);
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getStart().pt);
					Toast.makeText(MURPMapFree.this, "距离:"+res.getPlan(0).getDistance()+"米", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MURPMapFree.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Registered with the service here and removed again in onDestroy.
		MURPMainService.allActivity.add(this);
		SearchButtonProcess();//获取正确提供的商户信息
		btback = (Button) findViewById(R.id.mctwidget89);//返回按钮
		btback.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();//退出当前的界面
		    }
		});
		btsearch=(Button) findViewById(R.id.cateS);//定位按钮
		btsearch.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){//地图移动
				// Re-centres on the current ptEnd, which may be a tapped POI, and rebuilds the
				// single marker.
				mMapView.getController().animateTo(ptEnd);
				SearchButtonProcess();//获取正确提供的商户信息
		    }
		});
		btcall = (Button) findViewById(R.id.cateCall);//拨打电话
		btcall.setOnClickListener(new View.OnClickListener() {
		    @Override
			    public void onClick(View v) {
			    if(phoneNum.length()>0){
					// For example, "123,456" dials 123. ACTION_CALL places the call at once
					// instead of opening the dialler.
					String[] strphonenum=phoneNum.split(",");
					Intent phoneIntent = new Intent("android.intent.action.CALL",   
			    		     Uri.parse("tel:" + strphonenum[0]));   
					startActivity(phoneIntent);   
			    }else{
					Toast.makeText(MURPMapFree.this, "没有联系电话", 2000).show();
			    }
		    }
		});
		btplgh = (Button) findViewById(R.id.categh);//规划步行路线
		btplgh.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(boxC.length()>0){
			    	// Element 0 of the saved strings is passed as the city for both the start and
			    	// the end node.
			    	String[] dataSt1 = MURPSaveLocation.getDataNowStr(MURPMapFree.this);//获取上一个界面保存的中心点
			    	if(pd==null){pd = new MURPProgressDialog(MURPMapFree.this);}
			    	pd.setMessage("正在规划路线");
			    	pd.show();
					MKPlanNode stNode=new MKPlanNode();
					stNode.pt=ptCt;
					MKPlanNode enNode=new MKPlanNode();
					enNode.pt=ptEnd;
					mSearch.walkingSearch(dataSt1[0], stNode, dataSt1[0], enNode);
		    	}else{
					Toast.makeText(MURPMapFree.this, "没有选中对象", 2000).show();
		    	}
		    }
		});
	}
    MKSearch mSearch = null;
	
    /**
     * 检索实际操作
    */
    void SearchButtonProcess() {
    	// Created lazily and shared with the route button. No search is issued here, so the dialog
    	// is shown and cancelled within this method.
    	if(pd==null){pd = new MURPProgressDialog(this);}
    	pd.setMessage("正在获取位置");
    	pd.show();
    	// The saved schedule is read only so that its third element can be logged.
    	Object[] schedule = MURPSaveContent.getSchedule(MURPMapFree.this);//保存的行程
    	Log.d("backlog", "测试:"+schedule[2].toString());//行程情况
        String[] ss={"影城","影院","ktv","网吧","景","公园","酒吧","体育"};
		MyPoiOverlay poiOverlay = new MyPoiOverlay(this, mMapView);
		ArrayList<MKPoiInfo> infoCate=new ArrayList<MKPoiInfo>();
	  	// Builds one POI from the current fields; its point comes from ptEnd.
	  	MKPoiInfo mk=new MKPoiInfo();
    	mk.address=this.address;
    	mk.city=this.city;
    	mk.ePoiType=0;
    	mk.name=this.name;
    	mk.phoneNum=this.phoneNum;
    	mk.postCode=this.postCodel;
    	mk.pt=this.ptEnd;
    	infoCate.add(mk);
		poiOverlay.setData(infoCate);
		// 移动到目的地点
		mMapView.getController().animateTo(this.ptEnd);
		// 添加ItemizedOverlay建立的层
		mMapView.getOverlays().clear();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		mMapView.getOverlays().add(mLocationOverlay);
		
		mMapView.getOverlays().add(poiOverlay);
		pd.cancel();
	}

	@Override
	protected void onPause() {
		// Stops updates and the manager while paused; onResume requests updates and restarts the
		// manager.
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
		// Turns off location and compass tracking on the shared overlay when the screen is
		// destroyed.
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	//每个poi 对象的事件  以中心点定位
	class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// Makes the tapped POI the new target, so the call and route buttons and the shared
			// text follow the last tapped marker.
			catename=(getPoi(index)).name;//该poi的名称保存起来
			ptEnd=getPoi(index).pt;
			boxC=catename+"[地址:"+(getPoi(index)).address+"]";
			phoneNum=(getPoi(index)).phoneNum;//电话号码
			boxC="//*"+boxC;
			return super.onTap(index);
		}
	}
	@Override
	public void init() {}

	@Override
	public void refresh(Object... param) {
		// param[0] must be an Integer message type.
		switch((Integer)param[0]){
			case REFRESH_FREEPLGETG:
				//回复刷新分组
				pd.cancel();
				// groupBox is filled in the same order as boxlist, so the dialog's index which
				// maps straight back to its group entry.
				boxlist=(List<HashMap<String, Object>>)param[1];
				int size=boxlist.size();
				groupBox=new String[size];
				for(int i=0;i<size;i++){
					HashMap<String, Object> box=boxlist.get(i);
					groupBox[i]=box.get("bname").toString();
				}
				new AlertDialog.Builder(MURPMapFree.this).setTitle("选择准备告知评论的伙伴").setItems(groupBox, new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int which) {
		                    // The 'which' argument contains the index position
		                    // of the selected item
		                    HashMap<String, Object> boxone=boxlist.get(which);//获取对应分组
		                    // The group id is parsed from the entry's "bid" text and passed on
		                    // with the share text and MURPDisAndGetGroup.disId to the group
		                    // content screen.
		                    Long gid=Long.parseLong(boxone.get("bid").toString());//分组id
		                    Intent intent=new Intent();
		                	intent.putExtra("mbid", gid);
		                	intent.putExtra("bname", boxone.get("bname").toString());
		            		intent.putExtra("boxC", boxC);
		            		intent.putExtra("plid", MURPDisAndGetGroup.disId);
		                	intent.setClass(MURPMapFree.this, MURPSecGroupContent.class);//进入评论的界面
		                	startActivity(intent);
		                    dialog.dismiss();
		           }
				}).show();
			default:
				break;
		}
	}
}
