/*
 * Lists nearby eateries found by a Baidu map keyword search around the latest saved position, and
 * opens a detail screen for a tapped row. Choosing a spinner item sets cateKeyBox and calls init,
 * which fixes the centre point ptCt, binds a result listener to mSearch and starts a nearby
 * search. The refresh button reruns that search with the current keyword and centre. The listener
 * fills data, which backs the list adapter and is read again by onListItemClick. refresh
 * separately builds a group-picking dialog from a list passed in its parameters.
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

public class MURPMapListCate extends ListActivity implements IMurpActivity {
	public static RSSFeed feed;
	public ListView lessonListView;
	public Button btreflash, btback,btsend;
	public MURPProgressDialog pd;
	public ListAdapter adapter;
	public final String tag = "RSSReader";
	public final static int REFRESH_MAPLIST = 32;
	public String address, postCodel, city, toString, name, Num;
	MURPApp app = null;
	/**
	 * ptCt is the search centre set by init; the refresh button reads it, so it must run after at
	 * least one init.
	 */
	GeoPoint ptCt = null, ptEnd = null;
	/**
	 * Created once on the first init and reused; each later init binds a new listener to the same
	 * instance.
	 */
	MKSearch mSearch;
	//好友分组对话框
	public List<HashMap<String, Object>> boxlist = null;
	public String[] groupBox = null;
	public String boxC = "", boxCALL = "";
	public final static int REFRESH_FREEPLGETG = 45;
	public String phoneNum = "";
	ArrayAdapter<String> adapterSp;
	private TextView tv;
	public String catename = "";
	/**
	 * One map per shown row, in row order; the result listener clears and refills it in place
	 * before building a new adapter.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Keyword for the nearby search; it stays at this value until the spinner reports a selection.
	 */
	String cateKeyBox="餐馆";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist);

        // Item positions 0 to 4 must stay in the same order as the cases in the selection switch,
        // which repeats these strings.
        adapterSp = new ArrayAdapter(MURPMapListCate.this,
                android.R.layout.simple_spinner_item);
        adapterSp
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterSp.add("餐馆");
        adapterSp.add("中餐");
        adapterSp.add("快餐");
        adapterSp.add("咖啡厅");
        adapterSp.add("茶座");

        Spinner spinner = (Spinner) findViewById(R.id.maplistfreeSpinner);

        /* 将adapterSp 添加到spinner中 */
        spinner.setAdapter(adapterSp);
        /* 设置事件监听 */
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                // Maps the selected position back to its keyword; for example, position 3 gives
                // "咖啡厅", and any unknown position falls back to the first keyword.
                switch (parent.getSelectedItemPosition()) {
                    case 0:
                        cateKeyBox = "餐馆";
                        break;
                    case 1:
                        cateKeyBox = "中餐";
                        break;
                    case 2:
                        cateKeyBox = "快餐";
                        break;
                    case 3:
                        cateKeyBox = "咖啡厅";
                        break;
                    case 4:
                        cateKeyBox = "茶座";
                        break;
                    default:
                        cateKeyBox = "餐馆";
                        break;
                }
                parent.setVisibility(View.VISIBLE);
                // Nothing else in onCreate calls init, so the first search depends on the spinner
                // reporting a selection.
                init();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


		// onDestroy removes this activity from the shared list again.
		MURPMainService.allActivity.add(MURPMapListCate.this);
		tv = (TextView) findViewById(R.id.maplistfree2);
        tv.setText("周边美食");
		btreflash = (Button) findViewById(R.id.maplistfree3);
		btreflash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pd is created lazily and shared by this button, init and the POI listener, which
				// cancels it when a result arrives.
				if (pd == null) {
					pd = new MURPProgressDialog(MURPMapListCate.this);
				}
				pd.setMessage("正在获取周边信息");
				pd.show();
				// 这里规定每页显示个数
				mSearch.setPoiPageCapacity(20);
				// 第一个值为关键词，第二个值为中心点，第三个值为范围
				// 附近兴趣点检索（周边检索）
				mSearch.poiSearchNearBy(cateKeyBox, ptCt, 5000);
			}
		});
		btback = (Button) findViewById(R.id.maplistfree4);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes data directly because the adapter was built from that same list; pt1
		// and pt2 are integer micro-degree values sent on as strings.
		HashMap<String, Object> boxone = (HashMap<String, Object>) data.get(position);
		Intent intent = new Intent();
		intent.putExtra("name", boxone.get("name").toString());
		intent.putExtra("address", boxone.get("address").toString());
		intent.putExtra("city", boxone.get("city").toString());
        intent.putExtra("phoneNum", boxone.get("phoneNum").toString());
        intent.putExtra("postCode", boxone.get("postCode").toString());
        intent.putExtra("pt1", boxone.get("pt1").toString());
        intent.putExtra("pt2", boxone.get("pt2").toString());
        intent.setClass(this, MURPMapCate.class);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		finish();

	}

	@Override
	public void init() {
		if (pd == null) {
			pd = new MURPProgressDialog(MURPMapListCate.this);
		}
		pd.setMessage("正在获取周边美食数据");
		pd.show();
		// Starts the shared map manager before mSearch is bound to it below.
		app = MURPMainService.appS;
		app.mBMapMan.start();
		// 获取数据库中最新的位置数据
		Long[] dataSt = MURPSaveLocation
				.getDataNow(MURPMapListCate.this);
		// A first value above zero counts as a saved position, read as latitude then longitude in
		// micro-degrees, so 32013199 means 32.013199 degrees; otherwise the fixed default point is
		// used.
		if (dataSt[0].intValue() > 0) {
			ptCt = new GeoPoint(dataSt[0].intValue(),
					dataSt[1].intValue());
		} else {
			// 没有位置数据时使用的默认中心点
			ptCt = new GeoPoint(32013199, 118734300);
		}

		if (mSearch == null) {
			mSearch = new MKSearch();
		}
		// Each call replaces the listener, and every listener writes into the same data list and
		// pd.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					// On any error code or missing result, the old list stays on screen and only
					// the dialog is closed.
					Toast.makeText(MURPMapListCate.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					pd.cancel();
					return;
				}

			
				// 将检索结果显示在列表中
				if (res != null) {
					ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>();
					HashMap<String, Object> item = null;
					//清空数据
					data.removeAll(data);

					// When the result reports zero POIs, the loop is skipped and data stays empty,
					// so an empty list is shown.
					if (res.getCurrentNumPois() > 0) {
						// Null entries are skipped, so a row's index in data can be lower than its
						// index in getAllPoi.
						for (int icatesub = 0; icatesub < res.getAllPoi().size(); icatesub++) {
							if(res.getAllPoi().get(icatesub)==null)
								continue;
							infoCate.add(res.getAllPoi().get(icatesub));	
							item = new HashMap<String, Object>();
							item.put("name", res.getAllPoi().get(icatesub).name);
							item.put("address", res.getAllPoi().get(icatesub).address.toString());
							item.put("city", res.getAllPoi().get(icatesub).city.toString());
							item.put("phoneNum", res.getAllPoi().get(icatesub).phoneNum);
							item.put("postCode", res.getAllPoi().get(icatesub).postCode);

							// Stored as boxed ints; onListItemClick turns them into strings.
							item.put("pt1",  res.getAllPoi().get(icatesub).pt.getLatitudeE6());
							item.put("pt2",  res.getAllPoi().get(icatesub).pt.getLongitudeE6());
							data.add(item);
						}
					}
					// Only address and name are displayed, in the rsstitle and rssTime views; the
					// other keys are kept for the detail screen.
					adapter = new SimpleAdapter(
							MURPMapListCate.this, data, R.layout.menurssone,
							new String[] { "address", "name" }, new int[] {
									R.id.rssTime, R.id.rsstitle });
					// 为listview显示数据
					setListAdapter(adapter);
				}
				else if (res.getCityListNum() > 0) {
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(MURPMapListCate.this, strInfo,
							Toast.LENGTH_LONG).show();

				}
				// Closes the dialog opened by init or the refresh button once the list has been
				// rebuilt.
				pd.cancel();
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			// Shows the distance of the first plan; on error it returns without cancelling pd.
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListCate.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				else
					Toast.makeText(MURPMapListCate.this,
							"距离:" + res.getPlan(0).getDistance() + "米",
							Toast.LENGTH_SHORT).show();
				pd.cancel();
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListCate.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					pd.cancel();
					return;
				}

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

		});
		MURPMainService.allActivity.add(MURPMapListCate.this);

		// 这里规定每页显示个数
		mSearch.setPoiPageCapacity(20);
		// 第一个值为关键词，第二个值为中心点，第三个值为范围
		// 附近兴趣点检索（周边检索）
		mSearch.poiSearchNearBy(cateKeyBox, ptCt, 5000);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the refresh code and param[1] its payload; codes other than
		// REFRESH_FREEPLGETG fall through and do nothing.
		switch ((Integer) param[0]) {
		case REFRESH_FREEPLGETG:
			// Assumes pd was already created by init or the button, since it is only closed here.
			pd.cancel();
			boxlist = (List<HashMap<String, Object>>) param[1];
			int size = boxlist.size();
			// groupBox runs parallel to boxlist, so the dialog index which points at the matching
			// map; every map must carry "bname" and "bid".
			groupBox = new String[size];
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				groupBox[i] = box.get("bname").toString();
			}
			new AlertDialog.Builder(MURPMapListCate.this).setTitle(
					"选择准备告知评论的伙伴").setItems(groupBox,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, Object> boxone = boxlist
									.get(which);
							// "bid" must parse as a long, or parseLong throws before the next
							// screen starts.
							Long gid = Long.parseLong(boxone.get("bid")
									.toString());
							Intent intent = new Intent();
							intent.putExtra("mbid", gid);
							intent.putExtra("bname", boxone.get("bname")
									.toString());
							// boxCALL and the shared disId are sent along so the group screen
							// knows what is being shared.
							intent.putExtra("boxC", boxCALL);
							intent.putExtra("plid",
									MURPDisAndGetGroup.disId);
							intent.setClass(MURPMapListCate.this,
									MURPSecGroupContent.class);
							startActivity(intent);
							dialog.dismiss();
						}

					}).show();
			break;
		}

	}

}
