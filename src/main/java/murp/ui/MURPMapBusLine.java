/*
 * Shows public-transit plans between a start point and an end point or place name as a list of
 * text rows, using the Baidu map search. onCreate starts the shared map manager, fills a spinner
 * with four transfer policies and registers a search listener. Each spinner selection stores a
 * policy in routeState, resets myGroup and, while tag is true, calls init. init shows a progress
 * dialog and starts a transit search. The listener turns the result into title/intr rows in
 * myGroup and posts a REFRESH_MBL task through MURPMainService. refresh, given REFRESH_MBL and a
 * row list, cancels the dialog and binds the rows to the list.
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

public class MURPMapBusLine extends ListActivity implements IMurpActivity{
	/**
	 * Gate for init in the spinner listener; it starts true here, so any selection the spinner
	 * reports starts a search.
	 */
	public Boolean tag = true;
	/**
	 * Task id that links the task posted by the search listener to the REFRESH_MBL case of
	 * refresh.
	 */
	public static final int REFRESH_MBL = 47;
	/**
	 * Rows for the list, each a map with a "title" and an "intr" text; the search listener appends
	 * to it.
	 */
	public ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
	/**
	 * Search client, bound to the app's map manager in onCreate; init starts searches on it and
	 * its listener receives the results.
	 */
	MKSearch mSearch = null;
	MURPApp app = null;
	public Button btback,btreflash, btsend;
	public ListAdapter adapter;
	public MURPProgressDialog pd;
	/**
	 * Policy passed to setTransitPolicy; it is static, so it is shared by all instances, and the
	 * spinner overwrites it before every call to init.
	 */
	public static Integer routeState = -100;
	/**
	 * init() searches from startPoint to endPoint, or to endName where no end point was chosen;
	 * startName and endName also label the rows.
	 */
	public static GeoPoint startPoint = null;
	public static GeoPoint endPoint = null;
	public static String startName = "";
	public static String endName = "";
	/**
	 * Spinner options; their positions are what the selection switch maps to policies.
	 */
	ArrayAdapter<String> adapterSp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mapbusline);
		MURPMainService.allActivity.add(this);
		// The map manager comes from the static appS and must be started before mSearch.init uses
		// it.
		app = MURPMainService.appS;
		app.mBMapMan.start();

		// 建立一个adapter绑定数据源
				adapterSp = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item);
				// 设置下拉的样式
				adapterSp
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Keep this order in step with the selection switch, which maps positions 0 to 3
				// to the transfer-first, walk-first, time-first and no-subway policies.
				adapterSp.add("最少换乘");
				adapterSp.add("最少步行距离");
				adapterSp.add("时间优先");
				adapterSp.add("不含地铁");
				// 设置将数据源加载到控件
				Spinner mySpinner = (Spinner) findViewById(R.id.mblSourceSpinner);
				mySpinner.setAdapter(adapterSp);
		

		// 处理响应
		mSearch = new MKSearch();
		// Only onGetTransitRouteResult does any work; the other callbacks are left empty.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// Success builds one header row, then one row per plan; an error code or a null
				// result takes the else branch.
				if (error == 0&&res!=null) {
					HashMap<String, Object> maplines = new HashMap<String, Object>();
					maplines.put("title", "路线");
					maplines.put("intr", startName + "->" + endName);
					myGroup.add(maplines);
					for (int i = 0; i < res.getNumPlan(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String str = "";
						// A plan with one line gives changNum 0 and the direct wording; with three
						// lines it gives 2 transfers.
						int changNum = res.getPlan(i).getNumLines() - 1;
						if (changNum == 0) {
							// Distance is divided by 1000 for the kilometre figure.
							str = "描述:距离" + res.getPlan(i).getDistance() / 1000
									+ "公里,直达\n-----------------------\n";

						} else {
							str = "描述:距离" + res.getPlan(i).getDistance() / 1000
									+ "公里,换乘" + changNum
									+ "次\n-----------------------\n";
						}
						// j is declared outside the loop so that afterwards it holds changNum + 1,
						// the index of the walking leg after the last line; for two lines, legs 0
						// and 1 come in the loop and leg 2 after it.
						int j = 0;
						for (j = 0; j < changNum + 1; j++) {
							// A walking leg is written only when its distance is above zero.
							if (res.getPlan(i).getRoute(j).getDistance() > 0) {
								str += "步行" + res.getPlan(i).getRoute(j)
										.getDistance() + "米到达;\n";
							}
							str += "到" + res.getPlan(i).getLine(j)
									.getGetOnStop().name
									+ "站上车,乘坐"
									+ res.getPlan(i).getLine(j).getTitle()
									+ "经过" + res.getPlan(i).getLine(j)
											.getNumViaStops() + "站,到达"
									+ res.getPlan(i).getLine(j).getGetOffStop().name
									+ ";\n";

						}
						// Final walk, read with the j left by the loop, ending at endName.
						if (res.getPlan(i).getRoute(j).getDistance() > 0) {
							str += "步行" + res.getPlan(i).getRoute(j)
									.getDistance() + "米到达" + endName;
						}

						// Plans are numbered from 1 for display.
						map.put("title", "方案" + (i + 1));
						map.put("intr", str);
						myGroup.add(map);
					}

				} else {
					Toast.makeText(MURPMapBusLine.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					HashMap<String, Object> maperr = new HashMap<String, Object>();
					// A null result, or one without end candidates, gets a generic message. Any
					// other result suggests the first end candidate from its address result.
					if(res==null||res.getAddrResult().mEndPoiList==null||res.getAddrResult().mEndPoiList.isEmpty()){
						maperr.put("title", "总体情况");
						maperr.put("intr", "抱歉,未找到结果,可能您并不在学校所在城市");
						myGroup.add(maperr);
					}else{
					maperr.put("title", "总体情况");
					maperr.put(
							"intr",
							"抱歉,未找到结果,可能需改成输入："
									+ res.getAddrResult().mEndPoiList.get(0).name);
					myGroup.add(maperr);
					}
				}
				// All of myGroup goes out under "con" in a task; the list is not touched here,
				// only in refresh.
				HashMap<String, Object> tpara = new HashMap<String, Object>();
				tpara.put("con",
						myGroup);
				MURPTask refresh = new MURPTask(MURPMapBusLine.REFRESH_MBL, tpara);
				MURPMainService.newTask(refresh);
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				
			}

			public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
				
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
				
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

		});
		
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 根据所选项设置换乘策略
				switch (arg0.getSelectedItemPosition()) {
				case 0:
					routeState = MKSearch.EBUS_TRANSFER_FIRST;
					break;
				case 1:
					routeState = MKSearch.EBUS_WALK_FIRST;
					break;
				case 2:
					routeState = MKSearch.EBUS_TIME_FIRST;
					break;
				case 3:
					routeState = MKSearch.EBUS_NO_SUBWAY;
					break;
				default:
					routeState = MKSearch.EBUS_TRANSFER_FIRST;
					break;
				}
				// 显示下拉框
				arg0.setVisibility(View.VISIBLE);
				// A new list makes each new search replace the rows instead of appending to them,
				// and leaves the list of the adapter on show unchanged.
				myGroup = new ArrayList<HashMap<String, Object>>();
				if (tag)
					init();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btreflash = (Button) findViewById(R.id.mblwidget90);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 准备好Intent,启动Activity
				Intent manage = new Intent(MURPMapBusLine.this, MURPMapAddrSet.class);
				MURPMapBusLine.this.startActivity(manage);
				MURPMapBusLine.this.finish();
			}
		});

		btback = (Button) findViewById(R.id.mblwidget90);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MURPMapBusLine.this.finish();
			}
		});

		// Opens MURPMapBus and closes this screen.
		btreflash = (Button) findViewById(R.id.mblwidget89);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 准备好Intent,启动Activity
				Intent manage = new Intent(MURPMapBusLine.this, MURPMapBus.class);
				MURPMapBusLine.this.startActivity(manage);
				MURPMapBusLine.this.finish();
			}
		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Stops the shared map manager while the screen is not in front; onResume starts it again.
	 */
	@Override
	protected void onPause() {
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
		// Drops this screen from the registry it joined in onCreate.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		finish();
	}
	/**
	 * Shows the progress dialog, creating it only once, then starts a transit search with the
	 * chosen policy; the first string from getDataNowStr is the first argument to transitSearch.
	 */
	public void init() {
		if (pd == null) {
			pd = new MURPProgressDialog(this);

		}
		pd.setMessage("正在获取公交路线");
		pd.show();
		String[] dataSt1 = MURPSaveLocation.getDataNowStr(this);
		MKPlanNode start = new MKPlanNode();
		start.pt = startPoint;
		MKPlanNode end = new MKPlanNode();
		end.pt = endPoint;
		end.name = endName;
		 // routeState was set by the spinner just before init was called.
		 mSearch.setTransitPolicy(routeState);
		mSearch.transitSearch(dataSt1[0], start, end);
	}

	/**
	 * Only REFRESH_MBL is handled; pd exists by then, because init creates it before any search
	 * can report.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case REFRESH_MBL:

			pd.cancel();
			// "intr" fills mbstitle and "title" fills mbsTime in each row.
			adapter = new SimpleAdapter(this, (List<HashMap<String, Object>>) param[1],
					R.layout.menubusschoolone, new String[] { "intr", "title" },
					new int[] { R.id.mbstitle, R.id.mbsTime });
			// 添加并且显示
			setListAdapter(adapter);

			break;
		default:
			break;
		}

	}

}
