/*
 * Lets the user pick a start and an end point on a map and then either request a transit route
 * between them or hand both to the bus line screen. The start defaults to the saved location, or
 * to a fixed point when none is saved. Each search button runs a city POI search on its text field
 * and first sets typeif, so a tap on a result in MyPoiOverlay fills either the start or the end
 * field and point. The single MKSearchListener closes the progress dialog and draws the POI or
 * transit overlay. The map manager is started in onCreate and onResume and stopped in onPause, and
 * the activity sits in MURPMainService.allActivity from creation until onDestroy.
 */
package murp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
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
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.TransitOverlay;

import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.util.MURPProgressDialog;

public class MURPMapBus extends MapActivity implements IMurpActivity{
	//定义Maps对象
	MapView mMapView = null;
	//定义MKSearch对象
	MKSearch mSearch = null;  
	//定义button对象
	public Button mBtnSearch,mBtnSearche,btback,btSet,btSete,btplgh,mstback;
	/**
	 * Created lazily by whichever search or route button runs first; the search callbacks cancel
	 * it without a null check, so they rely on a button having created it.
	 */
	public MURPProgressDialog pd;
	public static final int REFRESH_GEOSET = 36;
	/**
	 * Last POI tapped in MyPoiOverlay; the two set buttons copy it into startPoint or endPoint.
	 */
	GeoPoint tempPoint = null;
	/**
	 * Starts as the saved or fallback point from onCreate, and is replaced by a POI tap while
	 * typeif is 1 or by the start set button.
	 */
	GeoPoint startPoint = null;
	/**
	 * Stays null until a POI is tapped while typeif is 2 or the end set button accepts tempPoint.
	 */
	GeoPoint endPoint = null;
	//定义cityName
	String city = null;
	//定义app
	MURPApp app = null;
	//定义搜索辨识位
	Integer typeif = 2;
	EditText editSearchKeyST = null;
	EditText editSearchKeyED = null;
	
	/**
	 * 主菜单初始化
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapbus);	
        editSearchKeyST = (EditText)findViewById(R.id.mbbsearchkey);
        editSearchKeyED = (EditText)findViewById(R.id.mbbesearchkey);
        // 初始化数据
        app = MURPMainService.appS;
        // 初始化MapActivity
        app.mBMapMan.start();
        // The shared map manager is started and bound to this activity before the map view is
        // looked up and configured.
        super.initMapActivity(app.mBMapMan);
        // 初始化Maps
        mMapView = (MapView)findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true);
        mMapView.setDrawOverlayWhenZooming(true);   
        // 设置起始坐标
        GeoPoint ptCt;
        // Element 0 is read as latitude and element 1 as longitude, both in millionths of a degree
        // as GeoPoint expects.
        Long[] dataSt = MURPSaveLocation.getDataNow(this);
        // Only the latitude is tested: a saved value of 0 or less, such as an empty store giving
        // 0, selects the fallback constant.
        if(dataSt[0].intValue()>0)
        {
        	ptCt = new GeoPoint(dataSt[0].intValue(),dataSt[1].intValue());
        }
        else{
        	// 无保存位置时使用默认坐标
        	ptCt = new GeoPoint(32013199, 118734300);
        }
        mMapView.getController().animateTo(ptCt);
        mMapView.getController().setZoom(15);
        startPoint = ptCt;
        // The start field shows this label while startPoint holds the saved point; pressing the
        // start search button then searches this label as a keyword.
        editSearchKeyST.setText("当前位置");
        // MKSearch初始化
        mSearch = new MKSearch();
        // Only the POI and transit callbacks act; the address, driving, walking, bus detail and
        // suggestion callbacks are left empty.
        mSearch.init(app.mBMapMan, new MKSearchListener(){

        	@Override
        	//地址信息搜索结果
            public void onGetAddrResult(MKAddrInfo res, int error) {
            }
        	
          //驾乘路线搜索结果
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error){
        }
          //POI搜索结果（范围检索、城市POI检索、周边检索）
        public void onGetPoiResult(MKPoiResult res, int type, int error){
        	// Cancelled before the error check so the dialog also closes when nothing is found.
        	pd.cancel();
        	if (error != 0 || res == null) {
        		Toast.makeText(MURPMapBus.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
        		return;
        	}
        	//将地图移动到第一个POI中心点
        	   if (res.getCurrentNumPois() > 0) {
        	    //将poi结果显示到地图上
        	    MyPoiOverlay poiOverlay = new MyPoiOverlay(MURPMapBus.this, mMapView); 
        	    poiOverlay.setData(res.getAllPoi());           
        	    mMapView.getOverlays().clear();
        	    // Clearing first leaves only the new results on the map, dropping any earlier POI
        	    // or route overlay.
        	    mMapView.getOverlays().add(poiOverlay);
        	    mMapView.invalidate();
        	    
        	    mMapView.getController().animateTo(res.getPoi(0).pt);
        	   
        	}  else if (res.getCityListNum() > 0) {
        		
        	    String strInfo = "在";
        	    for (int i = 0; i < res.getCityListNum(); i++) {
        	     strInfo += res.getCityListInfo(i).city;
        	     strInfo +=",";
        	   }
        	   strInfo +="找到结果";
        	   Toast.makeText(MURPMapBus.this, strInfo, Toast.LENGTH_LONG).show();
        	 }
        }
        //公交换乘路线搜索结果
        public void onGetTransitRouteResult(MKTransitRouteResult res, int error){
        	
        	pd.cancel();
        	
           	if (error != 0 || res == null){
           		Toast.makeText(MURPMapBus.this, "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
           		return ;
           	}
           	// Only plan 0 is drawn, and its distance in metres is reported afterwards.
           	TransitOverlay routeOverlay = new TransitOverlay(MURPMapBus.this,mMapView);
            //此处仅展示一个方案作为示例
      		routeOverlay.setData(res.getPlan(0));
      		mMapView.getOverlays().clear();
      		mMapView.getOverlays().add(routeOverlay);
      		mMapView.invalidate();
      		
      		mMapView.getController().animateTo(res.getStart().pt);
      		// Zoom 12 is wider than the initial 15 so more of the route fits on screen.
      		mMapView.getController().setZoom(12);
            Toast.makeText(MURPMapBus.this, "距离:"+res.getPlan(0).getDistance()+"米", Toast.LENGTH_SHORT).show();
        } 
        //步行路线搜索结果
       public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error){
        }
        //公交详情搜索结果
        public void onGetBusDetailResult(MKBusLineResult result, int iError){
        }
        //联想词搜索结果
        public void onGetSuggestionResult(MKSuggestionResult res, int arg1){
        }
        
      });
        //地点搜索按钮初始化设置
        mBtnSearch= (Button)this.findViewById(R.id.mbbsearch);
        View.OnClickListener clickListener = new View.OnClickListener() {
        	public void onClick(View v) {
        	 // Set before the search so taps on the results that come back go to the start field.
        	 typeif = 1;
        	 editSearchKeyST.setFocusable(true);
        	 editSearchKeyST.requestFocus();
        	 editSearchKeyST.setFocusableInTouchMode(true);
        	 if(editSearchKeyST.getText().length()>0)
        	 {
            	if (pd == null) {
            		pd = new MURPProgressDialog(MURPMapBus.this);
            	}
              	 pd.setMessage("正在搜索起点位置");
              	 pd.show();
            	 // Index 0 of the saved string data is used as the city to search in.
            	 String[] dataSt = MURPSaveLocation.getDataNowStr(MURPMapBus.this);
            	 mSearch.poiSearchInCity(dataSt[0], editSearchKeyST.getText().toString());
        	 }
        	 else{
        		 Toast.makeText(MURPMapBus.this, "没有输入起始位置内容", 2000).show();
        	 }
        	}
        	};
        mBtnSearch.setOnClickListener(clickListener);
        //地点搜索按钮初始化设置
        mBtnSearche= (Button)this.findViewById(R.id.mbbesearch);
        View.OnClickListener clickListenere = new View.OnClickListener() {
        	public void onClick(View v) {
        	 // Set before the search so taps on the results that come back go to the end field.
        	 typeif = 2;
        	 editSearchKeyED.setFocusable(true);
        	 editSearchKeyED.requestFocus();
        	 editSearchKeyED.setFocusableInTouchMode(true);
        	 if(editSearchKeyED.getText().length()>0)
        	 {
          		 if (pd == null) {
              		pd = new MURPProgressDialog(MURPMapBus.this);
              	 }
                   	 pd.setMessage("正在搜索终点位置");
                   	 pd.show();
        		 String[] dataSt = MURPSaveLocation.getDataNowStr(MURPMapBus.this);
            	 mSearch.poiSearchInCity(dataSt[0], editSearchKeyED.getText().toString());
        	 }
        	 else{
        		 Toast.makeText(MURPMapBus.this, "没有输入终点位置内容", 2000).show();
        	 }
        	}
        	};
        mBtnSearche.setOnClickListener(clickListenere);
        //起点设置按钮
        btSet = (Button)this.findViewById(R.id.mbbset);
        btSet.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           	// Copies whatever POI was tapped last, whichever search produced it; a latitude of 0
           	// or below is refused.
           	if(tempPoint==null)
        	{
        		Toast.makeText(MURPMapBus.this, "设置失败,尚未在地图上点击起始地址", Toast.LENGTH_LONG).show();
        	}
           	else if(tempPoint.getLatitudeE6()>0)
            {
        		startPoint = tempPoint;
        		Toast.makeText(MURPMapBus.this, "起始地址设置成功", Toast.LENGTH_LONG).show();
            }
            else{
            	Toast.makeText(MURPMapBus.this, "设置失败,在地图上点击的起始地址无效", Toast.LENGTH_LONG).show();
            }           	
           }
        });
        btSete = (Button)this.findViewById(R.id.mbbeset);
        btSete.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           	// Same checks as the start button, but the accepted point goes to endPoint.
           	if(tempPoint==null)
        	{
        		Toast.makeText(MURPMapBus.this, "设置失败,尚未在地图上点击终点地址", Toast.LENGTH_LONG).show();
        	}
           	else if(tempPoint.getLatitudeE6()>0)
            {
        		endPoint = tempPoint;
        		Toast.makeText(MURPMapBus.this, "终点地址设置成功", Toast.LENGTH_LONG).show();
            }
            else{
            	Toast.makeText(MURPMapBus.this, "设置失败,在地图上点击的终点地址无效", Toast.LENGTH_LONG).show();
            }           	
           }
        });
        btplgh = (Button)this.findViewById(R.id.mbbgh);
        btplgh.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           	// The route is allowed once the end field has text. An end not tapped on the map is
           	// searched by that text.
           	if(editSearchKeyED.getText().length()>0)
        	{
           		String[] dataSt = MURPSaveLocation.getDataNowStr(MURPMapBus.this);
           		if (pd == null) {
            		pd = new MURPProgressDialog(MURPMapBus.this);
            	}
                 	 pd.setMessage("正在规划路线");
                 	 pd.show();
           		//从下面开始为公交换乘路线搜索部分
           		MKPlanNode stNode = new MKPlanNode();
           		// The start node carries only a point.
           		stNode.pt = startPoint;
           		MKPlanNode enNode = new MKPlanNode();
           		enNode.pt = endPoint;//地图上的两个点
           		// The end node carries both the point and the field text.
           		enNode.name = editSearchKeyED.getText().toString();
           		// The answer arrives in onGetTransitRouteResult, which cancels pd and draws plan
           		// 0.
           		mSearch.transitSearch(dataSt[0],stNode,enNode);//公交换乘路线搜索
           		//到此结束
        	}
           	else{
           		Toast.makeText(MURPMapBus.this, "没有设定终点", 2000).show();
           	}        	
           }
        });
        btback = (Button)this.findViewById(R.id.mbbwidget89);
        btback.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
           	if(editSearchKeyED.getText().length()>0)
        	{
            	// MURPMapBusLine receives the points and names through its static fields, which
            	// must be set before the activity starts; this screen then finishes.
            	MURPMapBusLine.startPoint = startPoint;
            	MURPMapBusLine.endPoint = endPoint;
            	MURPMapBusLine.startName = editSearchKeyST.getText().toString();
            	MURPMapBusLine.endName = editSearchKeyED.getText().toString();
            	Intent intent = new Intent(MURPMapBus.this, MURPMapBusLine.class);
            	startActivity(intent);
            	MURPMapBus.this.finish();
          	}
           	else{
        		 Toast.makeText(MURPMapBus.this, "没有设定终点", 2000).show();
        	}        
           }
        });
        
        mstback = (Button)this.findViewById(R.id.mbbback);
        mstback.setOnClickListener(new View.OnClickListener(){
           	public void onClick(View v) {
           		MURPMapBus.this.finish();
           	}
         });
        // Registers in the shared activity list; onDestroy removes it again.
        MURPMainService.allActivity.add(this);
        }
	//初始化
	public void init(){}
	/**
	 * onPause时调用
	 * */
	@Override
	protected void onPause() {
        // Pairs with the start in onResume so the map manager runs only while this screen is in
        // front.
        app.mBMapMan.stop();
		super.onPause();
	}
	/**
	 * onResume时调用
	 * */
	@Override
	protected void onResume() {
        app.mBMapMan.start();
		super.onResume();
	}
	/**
	 * onDestroy时调用
	 * */
	@Override
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		this.finish();
	}
	@Override
	public void refresh(Object... param) {}
	@Override
		protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * 复写POI 位置覆盖
	 * */
	class MyPoiOverlay extends PoiOverlay{ 
		public MyPoiOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}
		@Override
		protected boolean onTap(int index) {
			// index points into the overlay's own POI list, so getPoi(index) gives the tapped
			// result, whose point and name go to the side chosen by typeif.
			tempPoint = getPoi(index).pt;
			if(typeif == 1){
				startPoint = tempPoint;
				editSearchKeyST.setText(getPoi(index).name);
			}else if(typeif == 2){
				endPoint = tempPoint;
				editSearchKeyED.setText(getPoi(index).name);
			}			
			// Passing on to the base class keeps its default tap handling after the fields are
			// updated.
			return super.onTap(index);
		}
	}
	
}
