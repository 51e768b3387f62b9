/*
 * Shows a list of nearby places of one category, found by a Baidu MKSearch POI search within 5000
 * metres of a centre point. Choosing a spinner entry sets the category keyword and calls init,
 * which starts the map manager, picks the saved location or a fixed default point, binds a search
 * listener and sends the search. The listener's onGetPoiResult rebuilds the shared data list and
 * the list adapter, and tapping a row sends that place's fields to MURPMapBuy. refresh takes a
 * group list pushed through IMurpActivity, lets the user pick one group and opens
 * MURPSecGroupContent for it.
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

public class MURPMapListBuy extends ListActivity implements IMurpActivity {

	private TextView tv;
	public Button btback, btreflash, btsend;
	public ListView lessonListView;
	public ListAdapter adapter;
	public String name, address, city, postCodel, toString,Num;
	public final String tag = "RSSReader";
	MKSearch mSearch;
	MURPApp app = null;
	GeoPoint ptCt = null, ptEnd = null;
	public static RSSFeed feed;
	public MURPProgressDialog pd;
	/**
	 * Filled by refresh; groupBox[i] is the "bname" of boxlist.get(i), so the index the dialog
	 * returns also indexes boxlist.
	 */
	public List<HashMap<String, Object>> boxlist = null;
	public String[] groupBox = null;
	public String boxC = "";
	public String boxCALL = "";
	public final static int REFRESH_MAPLIST = 0x20;
	public final static int REFRESH_FREEPLGETG = 0x2d;
	public String phoneNum = "";
	public String catename = "";
	/**
	 * Backs the list adapter and is read by onListItemClick, so a row position is an index into
	 * this list.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	ArrayAdapter<String> adapterSp;
	/**
	 * Keyword sent to poiSearchNearBy; it starts equal to spinner entry 0.
	 */
	String cateKeyBox = "书店";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplist); 

		// The order of these entries must match the cases in onItemSelected, which map positions 0
		// to 9 back to the same strings.
		adapterSp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item); 
		adapterSp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterSp.add("书店"); 
		adapterSp.add("花店"); 
		adapterSp.add("药店"); 
		adapterSp.add("超市"); 
		adapterSp.add("便利店"); 
		adapterSp.add("商场"); 
		adapterSp.add("市场");
		adapterSp.add("银行");
		adapterSp.add("邮政储蓄");
		adapterSp.add("ATM");

		Spinner  spinner = (Spinner)this.findViewById(R.id.maplistfreeSpinner);
 
		spinner.setAdapter(adapterSp);
 
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 
				// Any position outside 0 to 9 falls back to the first keyword.
				switch (arg0.getSelectedItemPosition()) {
				case 0:
					cateKeyBox = "书店"; 
					break;
				case 1:
					cateKeyBox = "花店"; 
					break;
				case 2:
					cateKeyBox = "药店"; 
					break;
				case 3:
					cateKeyBox = "超市"; 
					break;
				case 4:
					cateKeyBox = "便利店"; 
					break;
				case 5:
					cateKeyBox = "商场"; 
					break;
				case 6:
					cateKeyBox = "市场"; 
					break;

				case 7:
					cateKeyBox = "银行"; 
					break;
					
				case 8:
					cateKeyBox = "邮政储蓄"; 
					break;
					
				case 9:
					cateKeyBox = "ATM"; 
					break;
					
				default:
					cateKeyBox = "书店"; 
					break;
				} 
				arg0.setVisibility(View.VISIBLE);
				// Every selection starts a new search through init, so init runs once per choice.
				init();
			}
 
			public void onNothingSelected(AdapterView<?> arg0) {
 
			}

		}); 
		MURPMainService.allActivity.add(this);
		tv = (TextView) findViewById(R.id.maplistfree2);
		tv.setText("周边购物");
		btreflash = (Button) findViewById(R.id.maplistfree3);
		btreflash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 
				// The dialog is created lazily and shared with init and the search callbacks,
				// which cancel it.
				if (pd == null) {  
					pd = new MURPProgressDialog(MURPMapListBuy.this);
				} 
				pd.setMessage("正在获取周边信息");    
				pd.show(); 
				MKSearch.setPoiPageCapacity(20);
				// Relies on mSearch and ptCt having been set by init; it repeats init's search
				// with the current keyword.
				mSearch.poiSearchNearBy(cateKeyBox, ptCt, 5000);
			}
		});

		btback = (Button) findViewById(R.id.maplistfree4);
		btback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MURPMapListBuy.this.finish();

			}
		});
	}
	

	/**
	 * The extras hold the row's map values as strings; pt1 and pt2 are the latitude and longitude
	 * in E6 integer form.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		HashMap<String, Object> boxone = (HashMap<String, Object>) data
				.get(position);

		Intent intent = new Intent();
		intent.putExtra("name", boxone.get("name").toString());
		intent.putExtra("address", boxone.get("address").toString());
		intent.putExtra("city", boxone.get("city").toString());
		intent.putExtra("phoneNum", boxone.get("phoneNum").toString()); 
		intent.putExtra("postCode", boxone.get("postCode").toString());
		intent.putExtra("pt1", boxone.get("pt1").toString()); 
		intent.putExtra("pt2", boxone.get("pt2").toString());
		 
		intent.setClass(this, MURPMapBuy.class);
		startActivity(intent);
	}
	 
	/**
	 * Takes the activity out of the service's activity registry, which onCreate and init add it
	 * to.
	 */
	protected void onDestroy() { 
		super.onDestroy(); 
		MURPMainService.allActivity.remove(this);  
		this.finish();
	}

	@Override
	public void init() {

		if (pd == null) {  
			pd = new MURPProgressDialog(MURPMapListBuy.this);
		}
		pd.setMessage("正在获取周边购物数据");    
		pd.show();
		app = MURPMainService.appS;

		// The map manager is started before the search object is initialised against it.
		app.mBMapMan.start();
		// use the saved location if there is one, otherwise a fixed default point
		final Long dataSt[]=MURPSaveLocation.getDataNow(this);
		if (dataSt[0].intValue() > 0){
			ptCt = new GeoPoint(dataSt[0].intValue(),dataSt[1].intValue());
		}
		else{
			ptCt = new GeoPoint(32013199,118734300);
		}
		// The search object is made once; later calls to init re-initialise the same object with a
		// new listener.
		if (mSearch == null){
		mSearch = new MKSearch(); 
		}

		mSearch.init(app.mBMapMan, new MKSearchListener() {

			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Only the failure case is handled: it shows a message and closes the progress
				// dialog.
				if (error != 0 || res == null) {

					Toast.makeText(MURPMapListBuy.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					pd.cancel();
				}
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// On success, the distance of the first plan is shown in metres.
				if (error != 0 || res == null) {
					Toast.makeText(MURPMapListBuy.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}

				Toast.makeText(MURPMapListBuy.this,
						"距离:" + res.getPlan(0).getDistance() + "米",
						Toast.LENGTH_SHORT).show();
				pd.cancel();
			}


			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) { 
				// On success, data is cleared and refilled from this page of results, so earlier
				// rows do not stay behind after a new keyword.
				if (error == 0 && res != null){
					if (res != null) {
						ArrayList<MKPoiInfo> infoCate = new ArrayList<MKPoiInfo>(); 
						data
								.removeAll(data); 
						// With no POIs, data stays empty and the adapter below shows an empty
						// list.
						if (res.getCurrentNumPois() > 0) {
							for (int icatesub = 0; icatesub < res.getAllPoi()
									.size(); icatesub++) {

								// Null entries are skipped, so row positions may not match POI
								// indices in the result.
								if (res.getAllPoi().get(icatesub) != null) {
									infoCate.add(res.getAllPoi().get(icatesub)); 

									HashMap<String, Object> item = new HashMap<String, Object>();

									item.put("name",
											res.getAllPoi().get(icatesub).name);
									item.put("address",
											res.getAllPoi().get(icatesub).address
													.toString());
									item.put("city",
											res.getAllPoi().get(icatesub).city
													.toString());
									item.put("phoneNum",
											res.getAllPoi().get(icatesub).phoneNum);
									item.put("postCode",
											res.getAllPoi().get(icatesub).postCode);
									item.put("pt1",
											res.getAllPoi().get(icatesub).pt
													.getLatitudeE6());
									item.put("pt2",
											res.getAllPoi().get(icatesub).pt
													.getLongitudeE6());
									 
									data.add(item);
								}
							}
						}

						// A new adapter is made on each result; "address" goes to R.id.rssTime and
						// "name" goes to R.id.rsstitle in each row.
						adapter = new SimpleAdapter(MURPMapListBuy.this, data,
								R.layout.menurssone, new String[] {
										"address", "name" }, new int[] {
										R.id.rssTime, R.id.rsstitle });
						setListAdapter(adapter);

					} else if (res.getCityListNum() > 0) {
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText(MURPMapListBuy.this, strInfo,
								Toast.LENGTH_LONG).show();
					}
					pd.cancel(); 
				}
				else{ 
					// A search error or a null result only shows a message and closes the progress
					// dialog; the list keeps its old contents.
					Toast.makeText(MURPMapListBuy.this,
							"抱歉，未找到结果", Toast.LENGTH_LONG).show();
					pd.cancel();  
				}
			}
		});
		MURPMainService.allActivity.add(this); 
		  
		// At most 20 POIs per page, searched within a 5000-metre radius of ptCt.
		MKSearch.setPoiPageCapacity(20);
		mSearch.poiSearchNearBy(cateKeyBox, ptCt, 5000 );  
	}

	/**
	 * param[0] must be an Integer code; only REFRESH_FREEPLGETG is handled, and for it param[1] is
	 * a list of maps with "bname" and "bid" entries. Other codes do nothing.
	 */
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {

		case REFRESH_FREEPLGETG:
			pd.cancel();
			boxlist = (List<HashMap<String, Object>>) param[1];
			final int size = boxlist.size();
			groupBox = new String[size];

			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				groupBox[i] = box.get("bname").toString();
			}
			new AlertDialog.Builder(this).setTitle("选择准备告知评论的伙伴")
					.setItems(groupBox, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							HashMap<String, Object> boxone = boxlist
									.get(which);

							// "bid" must parse as a long; a non-numeric value throws
							// NumberFormatException here.
							Long gid = Long.parseLong(boxone.get("bid")
									.toString());

							Intent intent = new Intent();
							intent.putExtra("mbid", gid);
							intent.putExtra("bname", boxone.get("bname")
									.toString());
							intent.putExtra("boxC", boxCALL);
							// The id is read from the static MURPDisAndGetGroup.disId when the
							// user picks an entry, not when the list arrives.
							intent.putExtra("plid",
									MURPDisAndGetGroup.disId);
							intent.setClass(MURPMapListBuy.this,
									MURPSecGroupContent.class);
							startActivity(intent);
							dialog.dismiss();

						}
					}).show();
			break;

		}
	}
}
