/*
 * Shows public-transit plans from the current position to a saved destination as list rows, using
 * the Baidu map search. onCreate shows a location dialog, posts a REFRESH_GEO task, starts the
 * shared map manager, fills a policy spinner and registers a search listener. Searches wait on
 * tag, which stays false until refresh handles REFRESH_GEO. After that, init runs there and on
 * each spinner selection, reading both points from MURPSaveLocation. The listener writes rows into
 * myGroup and posts a REFRESH_MBS task. refresh with REFRESH_MBS cancels the dialog and binds the
 * rows to the list.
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

public class MURPMapBusSchool extends ListActivity implements IMurpActivity{
	/**
	 * Stays false until REFRESH_GEO is handled, so earlier spinner selections only set the policy
	 * and reset the rows.
	 */
	public Boolean tag = false;
	/**
	 * REFRESH_GEO makes refresh enable searching and run init.
	 */
	public static final int REFRESH_GEO = 35;
	/**
	 * REFRESH_MBS makes refresh bind the search rows.
	 */
	public static final int REFRESH_MBS = 34;
	public ArrayList<HashMap<String, Object>> myGroup = new ArrayList<HashMap<String, Object>>();
	MKSearch mSearch = null;
	MURPApp app = null;
	public Button btback,btreflash, btsend;
	public ListAdapter adapter;
	public MURPProgressDialog pd;
	/**
	 * Static policy shared by all instances; each spinner selection overwrites it.
	 */
	public static Integer routeState = -100;
	ArrayAdapter<String> adapterSp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mapbusschool);
		MURPMainService.allActivity.add(this);
		// The dialog is created here because init calls pd.cancel before its own null check, so pd
		// must exist before init runs.
		if (pd == null) {
			pd = new MURPProgressDialog(this);

		}
		pd.setMessage("正在获取当前定位位置");
		pd.show();
		// Posted with null parameters; only its id matters to refresh.
		MURPTask refresh = new MURPTask(MURPMapBusSchool.REFRESH_GEO,
				null);
		MURPMainService.newTask(refresh);
		app = MURPMainService.appS;
		app.mBMapMan.start();
		
		// 建立一个adapter绑定数据源
				adapterSp = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item);
				// 设置下拉的样式
				adapterSp
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Positions 0 to 3 must match the cases of the selection switch.
				adapterSp.add("最少换乘");
				adapterSp.add("最少步行距离");
				adapterSp.add("时间优先");
				adapterSp.add("不含地铁");
				// 设置将数据源加载到控件
				Spinner mySpinner = (Spinner) findViewById(R.id.mbsSourceSpinner);
				mySpinner.setAdapter(adapterSp);
		

		// 处理响应
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// An error code or a null result takes the else branch.
				if (error == 0&&res!=null) {
					HashMap<String, Object> maplines = new HashMap<String, Object>();
					maplines.put("title", "路线");
					// The header names the boarding stop of the first line of plan 0 as the start.
					maplines.put("intr", res.getPlan(0).getLine(0).getGetOnStop().name
							+ "->学校");
					myGroup.add(maplines);
					for (int i = 0; i < res.getNumPlan(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String str = "";
						// One line means a direct trip; each further line is one transfer.
						int changNum = res.getPlan(i).getNumLines() - 1;
						if (changNum == 0) {
							str = "描述:距离" + res.getPlan(i).getDistance() / 1000
									+ "公里,直达\n-----------------------\n";

						} else {
							str = "描述:距离" + res.getPlan(i).getDistance() / 1000
									+ "公里,换乘" + changNum
									+ "次\n-----------------------\n";
						}
						// After the loop j is changNum + 1, the walking leg after the last line,
						// used below.
						int j = 0;
						for (j = 0; j < changNum + 1; j++) {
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
						// The last walk, when above zero, ends at the school.
						if (res.getPlan(i).getRoute(j).getDistance() > 0) {
							str += "步行" + res.getPlan(i).getRoute(j)
									.getDistance() + "米到达学校";
						}

						map.put("title", "方案" + (i + 1));
						map.put("intr", str);
						myGroup.add(map);
					}

				} else {
					Toast.makeText(MURPMapBusSchool.this, "抱歉，未找到结果",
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
				// The rows reach the list only through the posted REFRESH_MBS task.
				HashMap<String, Object> tpara = new HashMap<String, Object>();
				tpara.put("con",
						myGroup);
				MURPTask refresh = new MURPTask(MURPMapBusSchool.REFRESH_MBS, tpara);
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
				// A new list makes each new search replace the previous rows, and leaves the list
				// of the adapter on show unchanged.
				myGroup = new ArrayList<HashMap<String, Object>>();
				// Before REFRESH_GEO arrives this does nothing beyond the reset above.
				if (tag)
					init();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Opens MURPMapAddrSet and closes this screen.
		btreflash = (Button) findViewById(R.id.mbswidget90);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 准备好Intent,启动Activity
				Intent manage = new Intent(MURPMapBusSchool.this, MURPMapAddrSet.class);
				MURPMapBusSchool.this.startActivity(manage);
				MURPMapBusSchool.this.finish();
			}
		});

		btback = (Button) findViewById(R.id.mbswidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MURPMapBusSchool.this.finish();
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
		// Removes this screen from the registry it joined in onCreate.
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
		finish();
	}
	/**
	 * Replaces the location dialog with a route dialog and starts a transit search from the
	 * current position to the saved point.
	 */
	public void init() {
		pd.cancel();
		if (pd == null) {
			pd = new MURPProgressDialog(this);

		}
		pd.setMessage("正在获取公交路线");
		pd.show();
		// Elements 0 and 1 of each array become the two int coordinates of a GeoPoint: getDataU
		// gives the end, getDataNow the start.
		Long[] data = MURPSaveLocation.getDataU(this);
		Long[] dataSt = MURPSaveLocation.getDataNow(this);
		 // Its first string is passed as the first argument of transitSearch.
		 String[] dataSt1 = MURPSaveLocation.getDataNowStr(this);
		GeoPoint ptSt = new GeoPoint(dataSt[0].intValue(), dataSt[1].intValue());
		GeoPoint pt = new GeoPoint(data[0].intValue(), data[1].intValue());
		MKPlanNode start = new MKPlanNode();
		start.pt = ptSt;
		MKPlanNode end = new MKPlanNode();
		end.pt = pt;
		mSearch.setTransitPolicy(routeState);
		mSearch.transitSearch(dataSt1[0], start, end);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		// Setting tag first lets later spinner selections search as well as this first init.
		case REFRESH_GEO:

			tag = true;
			init();

			break;
		case REFRESH_MBS:

			pd.cancel();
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
