/*
 * Lists the driving routes from the saved current position to the saved home as text rows. init()
 * reads both positions from MURPSaveLocation, sets the driving policy from the static routeState
 * and starts a search. The search listener turns the result into row maps in myGroup and posts
 * them as a REFRESH_MCHL task through MURPMainService.newTask. refresh() takes that code and list
 * and binds them to the list view. The spinner changes the policy and searches again, and the map
 * button returns to MURPMapCarHome with the chosen policy.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPMapCarLine extends ListActivity implements IMurpActivity {
	// 数据定义
	public static final int REFRESH_MCHL = 0x30;// (更新成功)

	/**
	 * These static fields are set by MURPMapCarHome before this screen starts. init() overwrites
	 * both points and endCity whenever a home is saved, while startCity keeps the value handed
	 * over.
	 */
	public static Integer routeState = -100;//路线获取方式
	public static GeoPoint startPoint = null;//起点站坐标
	public static GeoPoint endPoint = null;//终点站坐标
	public static String startCity = "";//起点站城市（默认为当前位置城市）
	public static String endCity = "";//终点站城市

	public Button btsend, btreflash, btback;// 查看路线，刷新，返回
	public ListAdapter adapter;
	/**
	 * onCreate never calls init() itself; the search starts from the spinner's selection callback.
	 * While tag is false, that callback keeps the routeState handed over and only searches.
	 */
	public Boolean tag = false;// 首次初始化后为true，之后切换方式时换用新列表
	public ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();// 存储列表父数据

	MKSearch mSearch = null;// 百度服务类

	MURPApp app = null;

	ArrayAdapter<String> adapterSp;
	public MURPProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapcarline);
		MURPMainService.allActivity.add(this);
		app = MURPMainService.appS;
		app.mBMapMan.start();
		adapterSp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterSp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterSp.add("时间优先");
		adapterSp.add("较少费用");
		adapterSp.add("最短距离");
		Spinner spinner = (Spinner) findViewById(R.id.mchlSourceSpinner);
		spinner.setAdapter(adapterSp);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// On success a header row is added, then one row per route of every plan, titled
				// "方案" with the plan index plus one.
				HashMap<String, Object> map;
				if (error == 0 && res != null) {
					// 主结点（父节点）
					map = new HashMap<String, Object>();
					map.put("title", "路线");
					map.put("intr", "当前位置->我的家");
					myGroup.add(map);
					for (int i = 0; i < res.getNumPlan(); i++) {
						String lineBox = "";// 路线详情
						// changNum + 1 equals getNumRoutes(), so the inner loop visits every route
						// of the plan.
						int changNum = res.getPlan(i).getNumRoutes() - 1;
						for (int isub = 0; isub < changNum + 1; isub++) {
							// 子节点
							map = new HashMap<String, Object>();
							// The text is assigned rather than appended, so each route's row
							// starts fresh.
							lineBox = "描述:" + "距离"
									+ res.getPlan(i).getRoute(isub).getDistance()
									/ 1000 + "公里" + "\n-----------------------\n";
							// The bound is getNumSteps() - 1, so the last step's text is not added
							// to the row.
							for (int isubsub = 0; isubsub < res.getPlan(i)
									.getRoute(isub).getNumSteps() - 1; isubsub++) {
								// 子子节点
								lineBox += res.getPlan(i).getRoute(isub)
										.getStep(isubsub).getContent()
										.toString()
										+ ";\n";

							}
							map.put("title", "方案" + (i + 1));
							map.put("intr", lineBox);
							myGroup.add(map);
						}
					}

				} else {
					Toast.makeText(MURPMapCarLine.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					HashMap<String, Object> maperr = new HashMap<String, Object>();
					// A null result, or one without suggested end POIs, gets the plain message; any
					// other result names the first suggested end POI.
					if (res == null || res.getAddrResult().mEndPoiList == null
							|| res.getAddrResult().mEndPoiList.isEmpty())
					{
						maperr.put("title", "总体情况");
						maperr.put("intr", "抱歉,未找到结果");
						myGroup.add(maperr);
					}
					else
					{
						maperr.put("title", "总体情况");
						maperr.put("intr",
								"抱歉,未找到结果,可能需改成输入："
										+ res.getAddrResult().mEndPoiList.get(0).name);
						myGroup.add(maperr);
					}
		

				}
				// The same myGroup list is passed along; a policy change starts a new list, so it
				// does not change the list held by the task.
				HashMap<String, Object> tparam = new HashMap<String, Object>();
				tparam.put("con", myGroup);
				MURPTask task = new MURPTask(MURPMapCarLine.REFRESH_MCHL, tparam);
				MURPMainService.newTask(task);
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult busLineResult,
					int resultCode) {
			}

			@Override
			public void onGetTransitRouteResult(
					MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult walkingResult, int errorCode)
			{
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int resultCode)
			{
				
			}
		});
		// 驾车回家时搜索方式改变事件
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Index maps to policy as 0→0, 1→2, 2→1, matching MURPMapCarHome's dialog; an
				// unknown index falls back to 0.
				if (tag) {
					switch (parent.getSelectedItemPosition()) {
					case 0:
						routeState = 0;// 时间优先
						break;
					case 1:
						routeState = 2;// 较少费用优先
						break;
					case 2:
						routeState = 1;// 最短距离优先
						break;
					default:
						routeState = 0;// 时间优先
						break;
					}
					parent.setVisibility(View.VISIBLE);
					// A new list stops rows from the previous policy piling up under the new
					// results, and leaves the list of the adapter on show unchanged.
					myGroup = new ArrayList<HashMap<String, Object>>();
				}
				init();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 地图
		btreflash = (Button) findViewById(R.id.mchlwidget89);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hands the current policy back through MURPMapCarHome's static field before that
				// screen starts.
				MURPMapCarHome.routeState=routeState;
				Intent intent = new Intent(MURPMapCarLine.this,
		                 MURPMapCarHome.class);
		         startActivity(intent);
				finish();
			}
		});
		// 返回
		btback = (Button) findViewById(R.id.mchlwidget90);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * Only delegates, so tapping a row has no further effect.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		// The map manager runs only while this screen is in front; onResume starts it again.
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
		finish();
	}

	@Override
	public void init() {
		// 规划推荐路线
		tag = true;// 首次初始化后置为true
		// 等待动画
		if (pd == null) {
			pd = new MURPProgressDialog(MURPMapCarLine.this);
		}
		pd.setMessage("正在获取驾车回家路线");
		pd.show();

		Object[] data1 = MURPSaveLocation.getDataH(MURPMapCarLine.this);
		// A home latitude other than zero means a home is saved. Both positions are parsed as
		// doubles and cast to int micro-degrees; otherwise the points handed over stay in use.
		if (Integer.parseInt(data1[0].toString()) != 0) {
			Object[] data = MURPSaveLocation.getDataNow(MURPMapCarLine.this);
			startPoint = new GeoPoint(
					(int) Double.parseDouble(data[0].toString()),
					(int) Double.parseDouble(data[1].toString()));
			endPoint = new GeoPoint(
					(int) Double.parseDouble(data1[0].toString()),
					(int) Double.parseDouble(data1[1].toString()));
			endCity = data1[3].toString();
		}
		// 设置起点终点
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = startPoint;
		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = endPoint;
		mSearch.setDrivingPolicy(routeState);
		// 开始路线规划
		mSearch.drivingSearch(startCity, stNode, endCity, enNode);
	
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task code and param[1] the row list built in onGetDrivingRouteResult.
		switch ((Integer) param[0]) {
		case REFRESH_MCHL:
			// pd exists here because init() creates it before any search can return.
			pd.cancel();
			// 设置Adapter
			adapter = new SimpleAdapter(this, (List<HashMap<String, Object>>) param[1],
					R.layout.menubusschoolone, new String[] { "intr", "title" },
					new int[] { R.id.mbstitle, R.id.mbsTime });

			// "intr" text goes to R.id.mbstitle and "title" to R.id.mbsTime, following the order
			// of the two arrays.
			setListAdapter(adapter);

			break;
		}
	}
}
