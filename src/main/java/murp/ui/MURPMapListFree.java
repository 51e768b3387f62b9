/*
 * Lists places of a chosen leisure category within five kilometres of the user's saved location,
 * using the Baidu map search service. Picking a category in the spinner stores its keyword and
 * calls init, which starts the map manager, resolves the centre point, re-registers the search
 * listener and issues a nearby POI search. The refresh button repeats that search with the current
 * keyword and centre. The listener rebuilds the shared data list from each result and binds it to
 * the list, and tapping a row passes that row's fields to MURPMapFree. refresh handles a
 * partner-group result by offering the groups in a dialog and opening MURPSecGroupContent for the
 * chosen one.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import murp.db.MURPSaveLocation;
import murp.db.RSSFeed;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.util.MURPDisAndGetGroup;
import murp.util.MURPProgressDialog;

/**
 * 在线地图周边自由模式
 * 
 */
public class MURPMapListFree extends ListActivity implements IMurpActivity {
	public static RSSFeed feed;
	public String Num;
	public ListView lessonListView; // 菜单表ListView
	public ListAdapter adapter;
	public Button btreflash, btback, btsend;
	public final String tag = "RSSReader";
	MURPApp app = null;
	MKSearch mSearch;
	GeoPoint ptCt = null;
	GeoPoint ptEnd = null;
	public static final int REFRESH_MAPLIST = 32;

	public String name, address, city, postCodel;
	public String toString;
	public MURPProgressDialog pd;

	/**
	 * 通知选择界面
	 */
	public List<HashMap<String, Object>> boxlist = null;
	/**
	 * Display names taken from the bname field of each boxlist entry, index-aligned with boxlist
	 * so a dialog choice maps back to its entry.
	 */
	public String[] groupBox = null;
	public String boxC = "", boxCALL = "";
	/**
	 * Message code handled by refresh; param[1] then carries the list of partner groups as maps
	 * with bid and bname.
	 */
	public static final int REFRESH_FREEPLGETG = 45;
	public String phoneNum = "", catename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist);
		// 建立下拉框
		adapterSp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterSp
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Display labels; their order must match the positions switched on in onItemSelected
		// below.
		adapterSp.add("景点公园");
		adapterSp.add("体育馆");
		adapterSp.add("KTV");
		adapterSp.add("网吧");
		adapterSp.add("电影院");
		adapterSp.add("酒吧");
		adapterSp.add("宾馆");
		adapterSp.add("酒店");
		Spinner spinner = (Spinner) this.findViewById(R.id.maplistfreeSpinner);
		spinner.setAdapter(adapterSp);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Maps the position to the search keyword, which can differ from the label:
				// position 2 shows "KTV" but searches "ktv", and any unexpected position falls
				// back to the first category.
				switch (arg0.getSelectedItemPosition()) {
				case 0:
					MURPMapListFree.this.cateKeyBox = "景点公园";
					break;

				case 1:
					MURPMapListFree.this.cateKeyBox = "体育馆";
					break;

				case 2:
					MURPMapListFree.this.cateKeyBox = "ktv";
					break;

				case 3:
					MURPMapListFree.this.cateKeyBox = "网吧";
					break;

				case 4:
					MURPMapListFree.this.cateKeyBox = "电影院";
					break;

				case 5:
					MURPMapListFree.this.cateKeyBox = "酒吧";
					break;

				case 6:
					MURPMapListFree.this.cateKeyBox = "宾馆";
					break;

				case 7:
					MURPMapListFree.this.cateKeyBox = "酒店";
					break;
				default:
					MURPMapListFree.this.cateKeyBox = "景点公园";
					break;
				}
				arg0.setVisibility(View.VISIBLE);

				// Each selection, including the one the spinner reports when first laid out,
				// rebuilds the search and starts a new query, so the list loads without pressing
				// refresh.
				MURPMapListFree.this.init();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Registers with the shared activity list; onDestroy removes it again.
		MURPMainService.allActivity.add(this);
		tv = (TextView) this.findViewById(R.id.maplistfree2);
		tv.setText("周边休闲");
		btreflash = (Button) this.findViewById(R.id.maplistfree3);
		btreflash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Created lazily because init may already have made it; both paths share one
				// dialog that the search listener cancels.
				if (MURPMapListFree.this.pd == null) {
					MURPMapListFree.this.pd = new MURPProgressDialog(
							MURPMapListFree.this);
				}
				MURPMapListFree.this.pd.setMessage("正在获取周边信息");
				MURPMapListFree.this.pd.show();
				MKSearch.setPoiPageCapacity(20);
				// Reuses the listener registered in init, so mSearch and ptCt must already be set,
				// which happens once a spinner selection has run init.
				mSearch.poiSearchNearBy(MURPMapListFree.this.cateKeyBox,
						MURPMapListFree.this.ptCt, 5000);
			}

		});
		btback = (Button) this.findViewById(R.id.maplistfree4);
		btback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MURPMapListFree.this.finish();
			}
		});
	}

	/**
	 * 导航功能
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes data directly because the same list backs the SimpleAdapter built in
		// onGetPoiResult.
		HashMap<String, Object> boxone = (HashMap<String, Object>) this.data
				.get(position);

		Intent intent = new Intent();
		intent.putExtra("name", boxone.get("name").toString());
		intent.putExtra("address", boxone.get("address").toString());
		intent.putExtra("city", boxone.get("city").toString());
		intent.putExtra("phoneNum", boxone.get("phoneNum").toString());
		intent.putExtra("postCode", boxone.get("postCode").toString());
		// pt1 and pt2 are latitude and longitude in millionths of a degree, sent as strings.
		intent.putExtra("pt1", boxone.get("pt1").toString());
		intent.putExtra("pt2", boxone.get("pt2").toString());
		intent.setClass(this, MURPMapFree.class);
		this.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		this.finish();
	}

	/**
	 * Rows for the list, one map per POI with keys name, address, city, phoneNum, postCode, pt1
	 * and pt2; emptied and refilled on each POI result.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();// 每个listview中的值

	@Override
	public void init() {
		if (this.pd == null) {
			this.pd = new MURPProgressDialog(this);
		}
		this.pd.setMessage("正在获取周边休闲数据");
		this.pd.show();
		this.app = MURPMainService.appS;
		// The map manager must be running before MKSearch.init binds to it below.
		this.app.mBMapMan.start();
		Long[] dataSt = MURPSaveLocation.getDataNow(this);// 读取保存的位置
		// 设置本地中心点的坐标
		if (dataSt[0].intValue() > 0) {
			// Saved values are latitude and longitude in millionths of a degree; a latitude of 0
			// or below counts as no saved position.
			this.ptCt = new GeoPoint(dataSt[0].intValue(), dataSt[1].intValue());
		} else {
			// Falls back to a fixed default point, e.g. when nothing has been saved yet and the
			// stored latitude is 0.
			this.ptCt = new GeoPoint(32013199, 118734300);
		}
		/**
		 * 使用在线地图服务搜索周边建筑
		 * 定位中心点，搜索半径五公里
		 */
		if (this.mSearch == null) {
			// Created once and kept, but a fresh listener is registered on it on every init call.
			this.mSearch = new MKSearch();
		}
		// The POI callback handles the nearby searches issued here and by the refresh button.
		this.mSearch.init(this.app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListFree.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					// Cancelling here is needed because the early return skips the cancel at the
					// end of the method.
					MURPMapListFree.this.pd.cancel();
					return;
				}
				// 找到地点或公交信息的时候type表示检索类型
				if (res != null) {
					ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();
					// Removing all of data from itself empties the list before refilling it, so
					// rows never pile up across searches.
					MURPMapListFree.this.data.removeAll(data);
					if (res.getCurrentNumPois() > 0) {

						// Walks the whole returned list, which holds up to the page capacity of
						// 20, skipping null entries so rows in data stay contiguous with list
						// positions.
						for (int icatesub = 0; icatesub < res.getAllPoi()
								.size(); icatesub++) {

							if (res.getAllPoi().get(icatesub) != null) {
								infoCate.add(res.getAllPoi().get(icatesub));
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put("name", res.getAllPoi().get(icatesub).name);
								item.put("address", res.getAllPoi().get(icatesub).address.toString());
								item.put("city", res.getAllPoi().get(icatesub).city.toString());
								item.put("phoneNum", res.getAllPoi().get(icatesub).phoneNum);
								item.put("postCode",res.getAllPoi().get(icatesub).postCode);
								// Coordinates are stored as integer millionths of a degree, e.g. a
								// latitude of 32.0132 becomes 32013200.
								item.put("pt1", res.getAllPoi().get(icatesub).pt.getLatitudeE6());
								item.put("pt2",res.getAllPoi().get(icatesub).pt.getLongitudeE6());
								
								MURPMapListFree.this.data.add(item);
							}
						}
					}
					// Shows address in the rssTime view and name in the rsstitle view of each row;
					// a new adapter is built on every result.
					MURPMapListFree.this.adapter = new SimpleAdapter(
							MURPMapListFree.this, MURPMapListFree.this.data,
							R.layout.menurssone,
							new String[] { "address", "name" }, new int[] {
									R.id.rssTime, R.id.rsstitle });
					setListAdapter(MURPMapListFree.this.adapter);

				} else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MURPMapListFree.this, strInfo,
							Toast.LENGTH_LONG).show();
				}
				MURPMapListFree.this.pd.cancel();
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListFree.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Shows the length in metres of the first plan and closes the progress dialog.
					Toast.makeText(MURPMapListFree.this,
							"距离:" + res.getPlan(0).getDistance() + "米",
							Toast.LENGTH_SHORT).show();
					MURPMapListFree.this.pd.cancel();
				}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListFree.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
				}
				// The dialog is closed whether or not the address lookup succeeded.
				MURPMapListFree.this.pd.cancel();
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}
		});
		MURPMainService.allActivity.add(this);
		// 发起周边搜索
		MKSearch.setPoiPageCapacity(20);
		// Radius 5000 means five kilometres around ptCt; results arrive in onGetPoiResult.
		this.mSearch.poiSearchNearBy(this.cateKeyBox, this.ptCt, 5000);
	}

	private TextView tv;
	/**
	 * Current search keyword, starting at the first spinner category and replaced on each
	 * selection.
	 */
	String cateKeyBox = "景点公园";
	ArrayAdapter<String> adapterSp;

	@Override
	public void refresh(Object... param) {
		// param[0] is the message code; codes other than REFRESH_FREEPLGETG are ignored.
		switch ((Integer) param[0]) {
		case REFRESH_FREEPLGETG:
			// pd must already exist, as it does once init or the refresh button has run.
			this.pd.cancel();
			this.boxlist = (List<HashMap<String, Object>>) param[1];
			int size = this.boxlist.size();
			this.groupBox = new String[size];
			// Builds one label per group, so the dialog item index equals the boxlist index.
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = this.boxlist.get(i);
				this.groupBox[i] = box.get("bname").toString();
			}
			new AlertDialog.Builder(this)
					.setTitle("选择准备告知评论的伙伴")
					.setItems(this.groupBox,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									HashMap<String, Object> boxone = MURPMapListFree.this.boxlist
											.get(which);
									// Going through the string form yields a Long for the extra
									// whatever numeric type bid holds.
									Long gid = Long.parseLong(boxone.get("bid")
											.toString());

									Intent intent = new Intent();
									intent.putExtra("mbid", gid);
									intent.putExtra("bname", boxone.get("bname")
											.toString());
									// Passes boxCALL and the shared disId from MURPDisAndGetGroup
									// along with the chosen group.
									intent.putExtra("boxC",
											MURPMapListFree.this.boxCALL);
									intent.putExtra("plid",
											MURPDisAndGetGroup.disId);
									intent.setClass(MURPMapListFree.this,
											MURPSecGroupContent.class);
									MURPMapListFree.this.startActivity(intent);
									dialog.dismiss();
								}
							}).show();
			break;
		default:
			break;
		}
	}
}
