/*
 * Shows a teacher's academic-affairs menu as a nine-cell grid and, alongside it, tracks the device
 * location through the Baidu map manager. A grid click records a click count, then does one of
 * three things: shows content cached by MURPSaveContent if it is young enough, opens another
 * screen, or queues a REFRESH_CONTENT MURPTask on MURPMainService with the clicked position as
 * "contentindex". The service answers by calling refresh, which caches successful text, falls back
 * to cached text when the network is disturbed, and closes the shared progress dialog pd. The
 * field type carries the clicked position from the click handler to refresh and to each dialog's
 * update button, and is reset to -100 once a successful result is handled. Location updates are
 * registered in onResume and removed in onPause, and each fix is reverse-geocoded so the resulting
 * address can be saved.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import murp.db.MURPClickSum;
import murp.db.MURPSaveContent;
import murp.db.MURPSaveLocation;
import murp.logic.IMurpActivity;
import murp.logic.MURPApp;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

/*****************************************************************************
 * 名称：教务安排
 ******************************************************************************/
public class MURPMenuEduPlan extends Activity implements IMurpActivity {
	
	/**
	 * Refresh code kept alongside the others. refresh has no branch for 29, so a call with this
	 * code ends in the empty default and does nothing.
	 */
	public static final int REFRESH_BD = 29;
	/**让界面刷新的常量 刷新内容*/
	public static final int REFRESH_CONTENT = 2;
	/**让界面刷新的常量 刷新内容（短信回复类）*/
	public static final int REFRESH_CONTENTSMS = 201;
	/**让界面刷新的常量 刷新班级信息（短信回复类）*/
	public static final int REFRESH_CLASSNAME = 202;

	/**进度条*/
	public MURPProgressDialog pd;

	/**百度定位*/
	static LocationListener mLocationListener = null;
	/**
	 * Latest fix in degrees. The location listener writes these and the reverse-geocode callback
	 * reads them back to save the position. They are static, so every instance shares them, and
	 * they stay 0.0 until the first fix arrives.
	 */
	public static Double latD = 0.0;
	public static Double lngD = 0.0;
	/**
	 * Address and city from the last successful reverse geocode. They are static and shared in the
	 * same way as the coordinates, and a failed lookup leaves them unchanged.
	 */
	static String addr = "";
	static String city = "";
	/**应用类*/
	MURPApp app = null;
	/**搜索模块*/
	MKSearch mSearch = null;
	/**
	 * Grid position of the request in flight, with -100 meaning none. Each grid click sets it.
	 * Each 更新 button and refresh read it to pick which cache to use, and it is reset to -100 after
	 * a successful result.
	 */
	Integer type = -100;

	/** 界面创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplan);
        // 应用实例
		app = MURPMainService.appS;
		//初始化地图
		app.mBMapMan.start();

		// The listener is built here but only registered in onResume, which runs after onCreate.
		// By then mSearch, assigned below, has been initialised, so the reverseGeocode call inside
		// the listener works on a ready search object.
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					latD = location.getLatitude();
					lngD = location.getLongitude();
					Log.d("backlog", "经纬度:"+latD);
					// GeoPoint takes integer microdegrees. A latitude of 31.2304 becomes 31230400,
					// and the int cast drops any digits past the sixth decimal.
					GeoPoint pt = new GeoPoint((int) (latD * 1e6),(int) (lngD * 1e6));
					// The address comes back asynchronously in onGetAddrResult below, not as a
					// return value here.
					mSearch.reverseGeocode(pt);
				}
			}
		};
		/**百度定位*/
		mSearch = new MKSearch();
		// reverseGeocode is the only search this screen issues, so only the address callback does
		// any work. The POI, route, bus and suggestion callbacks are left empty.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				// An error code of 0 together with a non-null result counts as success. The saved
				// coordinates are the static values at callback time, converted again to
				// microdegrees, and are stored together with the city and the full address.
				if (error == 0 && res != null) {
					addr = res.strAddr;
					city = res.addressComponents.city;
					MURPSaveLocation.SaveLocationNow(MURPMenuEduPlan.this,(int) (latD * 1e6), (int) (lngD * 1e6), city, addr);
				} else {
					// A failed lookup only shows a long toast. Nothing is saved and the previous
					// addr and city stay as they were.
					Toast.makeText(MURPMenuEduPlan.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				}
			}

			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
		});

		/**菜单*/
		GridView gridview = (GridView) findViewById(R.id.MurpMenuGrid);
		// Each map holds an image resource id under ItemImage and a label under ItemText. List
		// order fixes the grid position, and the click switch below relies on it: 0 secretary, 1
		// tomorrow's lessons, 2 timetable, 3 exams, 4 invigilation, 5 free classrooms, 6 class
		// changes, 7 course offerings, 8 next lesson.
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map0 = new HashMap<String, Object>();
		map0.put("ItemImage", R.drawable.grideduplannextlesson);// 图像资源的ID
		map0.put("ItemText", "我的秘书");
		meumList.add(map0);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.grideduplanschedule);
		map1.put("ItemText", "明日开课");
		meumList.add(map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.grideduplannexttermlesson);
		map2.put("ItemText", "我的课表");
		meumList.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.grideduplanexam);
		map3.put("ItemText", "考试安排");
		meumList.add(map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.grideduplanmark);
		map4.put("ItemText", "监考安排");
		meumList.add(map4);
		
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.grideduplanclassroom);
		map5.put("ItemText", "空闲教室");
		meumList.add(map5);
		
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.grideduplanbm);
		map6.put("ItemText", "调，停课");
		meumList.add(map6);
		
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.grideduplanxk);
		map7.put("ItemText", "开课信息");
		meumList.add(map7);
		
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.grideduplannexttermbook);
		map8.put("ItemText", "下节课程");
		meumList.add(map8);
	
		
		// SimpleAdapter pairs the key array with the view-id array by index. Each map's ItemImage
		// fills R.id.ItemImage and its ItemText fills R.id.ItemText in every grid cell.
		SimpleAdapter saMenuItem = new SimpleAdapter(this,
				meumList,// 数据来源
				R.layout.menueduplanitem,// 菜单项的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// 菜单项XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saMenuItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,// The AdapterView
														// where the click
														// happened
					View arg1,// The view within the AdapterView that was clicked
					int arg2,// The position of the view in the adapter
					long arg3// The row id of the item that was clicked
			) {
				// type is recorded before branching so that the dialog's update button and the
				// later refresh call know which content the reply belongs to.
				type = arg2;
				// The nine-item adapter only produces positions 0 to 8. Cases 1 to 8 are listed
				// explicitly, so default is where position 0, the secretary, is handled.
				switch (arg2) {
				/**我的秘书*/
				default:
					// Each cached branch follows the same pattern. It counts the click and reads
					// the cache as an Object[] whose [0] is the saved text and [1] a millisecond
					// timestamp string. It turns the age into whole hours by integer division and
					// shows the cache only when the text is non-empty and younger than the
					// branch's limit; otherwise it fetches.
					MURPClickSum.Insert_Click("teachersec", MURPMenuEduPlan.this);
					Date myDatecate9 = new Date();
					// Long.parseLong requires [1] to be a numeric string even when nothing has
					// been cached yet; otherwise this line throws NumberFormatException.
					Object[] schedule9 = MURPSaveContent.getSec(MURPMenuEduPlan.this);
					// Secretary limit is 2 hours. Example: a cache saved 90 minutes ago gives
					// 5,400,000 / 3,600,000 = 1. That is under 2, so it is shown and labelled as 1
					// hour ago; at 120 minutes the age is 2 and a fetch runs instead.
					int secbox9 = (int)((myDatecate9.getTime() - Long.parseLong(schedule9[1].toString())) / 3600000);
					if(schedule9[0].toString().length() > 0 && secbox9 < 2){
						/**获取距离现在2小时内的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						// An age of 0 hours, meaning under sixty minutes, is worded as within the
						// hour instead of as a count.
						if(secbox9 < 1){
							box1.setMessage("获取时间:1小时内获取的秘书信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule9[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox9 + "小时前获取的秘书信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule9[0].toString());
						}
						// 确定 only closes the dialog and leaves the cached text as the answer.
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						// 更新 forces a fetch anyway. It uses type, which still equals this position
						// because nothing resets type until refresh handles a successful result.
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								// pd is created once and reused across requests, so refresh always
								// cancels the same instance that was shown here.
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								// MURPMainService runs the task and later reports back by calling
								// refresh with REFRESH_CONTENT as the first argument.
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						// No usable cache, either empty or too old, so the fetch starts straight
						// away with the clicked position.
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				/** 明日开课 */
				case 1:// 明日开课
					MURPClickSum.Insert_Click("teachertomorrowlesson", MURPMenuEduPlan.this);
					Date myDatecate = new Date();
					Object[] schedule = MURPSaveContent.getSchedule(MURPMenuEduPlan.this);
					// Tomorrow's-lessons limit is 5 hours. A cache 4 h 59 min old gives 4 and is
					// shown; one 5 h old gives 5 and triggers a fetch.
					int secbox = (int)((myDatecate.getTime() - Long.parseLong(schedule[1].toString())) / 3600000);
					if(schedule[0].toString().length() > 0 && secbox < 5){
						/**获取距离现在5小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox < 24){
							box1.setMessage("获取时间:当天获取明日开课的信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox + "小时前获取的信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					/**强制更新*/
					}else{
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				case 2:// 我的课表
					MURPClickSum.Insert_Click("teacherschedule", MURPMenuEduPlan.this);
					Date myDatecate2 = new Date();
					Object[] schedule2 = MURPSaveContent.getNextTermLesson(MURPMenuEduPlan.this);
					// Timetable cache is accepted for up to 720 hours, which is 30 days.
					int secbox2 = (int)((myDatecate2.getTime() - Long.parseLong(schedule2[1].toString())) / 3600000);
					if(schedule2[0].toString().length() > 0 && secbox2 < 720){
						/**获取距离现在30天内的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox2 < 24){
							box1.setMessage("获取时间:当天获取的课表信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule2[0].toString());
						}else{
							// Age is shown in whole days by integer division: 50 hours / 24 = 2
							// days.
							box1.setMessage("获取时间:" + secbox2 / 24 + "天前获取的课表信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule2[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					/**强制更新*/
					}else{
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				case 3:// 考试安排
					MURPClickSum.Insert_Click("teacherexam", MURPMenuEduPlan.this);
					Date myDatecate3 = new Date();
					Object[] schedule3 = MURPSaveContent.getExam(MURPMenuEduPlan.this);
					int secbox3 = (int)((myDatecate3.getTime() - Long.parseLong(schedule3[1].toString())) / 3600000);
					// Exam-schedule cache limit is 24 hours.
					if(schedule3[0].toString().length() > 0 && secbox3 < 24){
						/**获取距离现在24小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox3 < 24){
							box1.setMessage("获取时间:当天获取的考试安排信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule3[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox3 + "小时前获取的考试安排信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule3[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					/**强制更新*/
					}else{
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				case 4:// 监考安排
					MURPClickSum.Insert_Click("teacherinvigilate", MURPMenuEduPlan.this);
					Date myDatecate4 = new Date();
					Object[] schedule4 = MURPSaveContent.getMark(MURPMenuEduPlan.this);
					int secbox4 = (int)((myDatecate4.getTime() - Long.parseLong(schedule4[1].toString())) / 3600000);
					// Invigilation cache limit is 24 hours. The message gives the age in hours,
					// with a separate wording when the age is 0.
					if(schedule4[0].toString().length() > 0 && secbox4 < 24){
						/**获取距离现在24小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox4 < 1){
							box1.setMessage("获取时间:当前获取的监考安排信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule4[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox4 + "小时前获取的监考安排信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule4[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					/**强制更新*/
					}else{
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				case 5:// 空闲教室
					// Free classrooms and class changes open their own screens. type is still set
					// to 5 or 6, but no click is counted and no task is queued.
					Intent intent5 = new Intent(MURPMenuEduPlan.this,MURPMenuEduPlanClassroom.class);
					MURPMenuEduPlan.this.startActivity(intent5);
					break;
				case 6:// 调，停课
					Intent intent6 = new Intent(MURPMenuEduPlan.this,MURPClassSdjustment.class);
					MURPMenuEduPlan.this.startActivity(intent6);
					break;
				case 7:// 开课信息
					MURPClickSum.Insert_Click("teachertermlesson", MURPMenuEduPlan.this);
					Date myDatecate7 = new Date();
					Object[] schedule7 = MURPSaveContent.getTermlesson(MURPMenuEduPlan.this);
					int secbox7 = (int)((myDatecate7.getTime() - Long.parseLong(schedule7[1].toString())) / 3600000);
					// Course-offering cache is accepted for up to 720 hours on click, the same
					// window as the timetable.
					if(schedule7[0].toString().length() > 0 && secbox7 < 720){
						/**获取距离现在30天内的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox7 < 1){
							box1.setMessage("获取时间:当前获取的开课信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule7[0].toString());
						}else{
							// The day count truncates, so a 30-hour-old cache is reported as 1 day
							// ago.
							box1.setMessage("获取时间:" + secbox7 / 24 + "天前获取的开课信息(若要获取最新数据，请点击更新按钮)\n------------------------\n" + schedule7[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					/**强制更新*/
					}else{
						if (pd == null) {
							pd = new MURPProgressDialog(MURPMenuEduPlan.this);
						}
						pd.setMessage("正在查询中");
						pd.show();
						HashMap<String, Integer> param = new HashMap<String, Integer>();
						param.put("contentindex", arg2);
						MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					}
					break;
				// Next lesson keeps no cache, so every click counts the click and fetches.
				case 8:// 下节课程
					MURPClickSum.Insert_Click("teachernextlesson", MURPMenuEduPlan.this);
					if (pd == null) {
						pd = new MURPProgressDialog(MURPMenuEduPlan.this);
					}
					pd.setMessage("正在查询中");
					pd.show();
					HashMap<String, Integer> param = new HashMap<String, Integer>();
					param.put("contentindex", arg2);
					MURPMainService.newTask(new MURPTask(REFRESH_CONTENT, param));
					break;
				}
			}
		});
		/**判断Activity是被重建，如果是，需要重新装入队列*/
		boolean switchact = false;
		// Scans the shared activity list by class name. This instance is added only when no entry
		// of the same class is already present, so a recreated screen does not add a second entry
		// while an earlier one remains.
		for (Activity ac : MURPMainService.allActivity) {
			Log.i("MURPMenuEduPlan","ac.getClass().getName() = "+ ac.getClass().getName());
			if (ac.getClass().getName().equals("murp.ui.MURPMenuEduPlan")) {
				switchact = true;
			}
		}
		if (switchact == false) {
			Log.i("MURPMenuEduPlan", "add this");
			MURPMainService.allActivity.add(this);
		}
	}
	
	/**
	 * Drops this instance from the shared list before the normal teardown runs.
	 */
	protected void onDestroy() {
		MURPMainService.allActivity.remove(this);
		super.onDestroy();
	}

	/**
	 * Location updates follow the lifecycle. They are removed and the map manager stopped on
	 * pause, then re-registered and restarted on resume, so fixes only arrive while this screen is
	 * in front.
	 */
	protected void onPause() {
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	protected void onResume() {
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	/** 初始化界面 */
	public void init() {
	}

	/** 返回键的回调事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and handed to the service's exit prompt instead of finishing the
		// activity. Every other key takes the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MURPMainService.promptExit(MURPMenuEduPlan.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called back with param[0] as the message code; every branch except -100 also reads param[1]
	 * as the reply text. For REFRESH_CONTENT, the exact reply text picks one of three paths: the
	 * queued notice is treated as no network, the interference message falls back to the cache for
	 * type, and any other text is a result to cache and show.
	 */
	public void refresh(Object... param) {
		switch ((Integer) param[0]) {
		case REFRESH_CONTENT://获取课表信息
			/**网络暂时不可用*/
			if(param[1].toString().equals("查询信息已发送,请等待结果")){
				pd.cancel();
				Toast.makeText(MURPMenuEduPlan.this,
						"您的手机网络暂时不可用，请检测网络状态。",
						3000).show();
			/**网络信号受到干扰*/
			}else if(param[1].toString().equals("抱歉,网络信号受到干扰\n------------------------------------\n请检查手机访问互联网是否畅通，或稍等2分钟后重试")){
				pd.cancel();
				switch(type){
				case 1:
					/**明日开课*/
					Date myDatecate = new Date();
					Object[] schedule = MURPSaveContent.getSchedule(MURPMenuEduPlan.this);
					int secbox = (int)((myDatecate.getTime() - Long.parseLong(schedule[1].toString())) / 3600000);
					// The fallback for tomorrow's lessons uses the same 5-hour limit as the click
					// handler.
					if(schedule[0].toString().length() > 0 && secbox < 5){
						/**获取距离现在5小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox < 24){
							box1.setMessage("获取时间:当天获取的课程信息\n------------------------\n" + schedule[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox + "小时前获取的课程信息\n------------------------\n" + schedule[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				case 2:
					/**我的课表*/
					Date myDatecate2 = new Date();
					Object[] schedule2 = MURPSaveContent.getNextTermLesson(MURPMenuEduPlan.this);
					int secbox2 = (int)((myDatecate2.getTime() - Long.parseLong(schedule2[1].toString())) / 3600000);
					// The timetable fallback keeps the 720-hour window. A 10-day-old cache (240
					// hours) is still shown, labelled as 10 days ago.
					if(schedule2[0].toString().length() > 0 && secbox2 < 720){
						/**获取距离现在30天内的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox2 < 24){
							box1.setMessage("获取时间:当天获取的我的课表信息\n------------------------\n" + schedule2[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox2 / 24 + "天前获取的我的课表信息\n------------------------\n" + schedule2[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				case 3:
					/**考试安排*/
					Date myDatecate3 = new Date();
					Object[] schedule3 = MURPSaveContent.getExam(MURPMenuEduPlan.this);
					int secbox3 = (int)((myDatecate3.getTime() - Long.parseLong(schedule3[1].toString())) / 3600000);
					// The exam fallback keeps the 24-hour limit used on click.
					if(schedule3[0].toString().length() > 0 && secbox3 < 24){
						/**获取距离现在24小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox3 < 24){
							box1.setMessage("获取时间:24小时内获取的考试安排信息\n------------------------\n" + schedule3[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox3 + "小时前获取的考试安排信息\n------------------------\n" + schedule3[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				case 4:
					/**监考安排*/
					Date myDatecate4 = new Date();
					Object[] schedule4 = MURPSaveContent.getMark(MURPMenuEduPlan.this);
					int secbox4 = (int)((myDatecate4.getTime() - Long.parseLong(schedule4[1].toString())) / 3600000);
					// The invigilation fallback keeps the 24-hour limit used on click.
					if(schedule4[0].toString().length() > 0 && secbox4 < 24){
						/**获取距离现在24小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox4 < 1){
							box1.setMessage("获取时间:24小时内获取的成绩信息\n------------------------\n" + schedule4[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox4 + "小时前获取的成绩信息\n------------------------\n" + schedule4[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				case 7:
					/**开课信息*/
					Date myDatecate7 = new Date();
					Object[] schedule7 = MURPSaveContent.getTermlesson(MURPMenuEduPlan.this);
					int secbox7 = (int)((myDatecate7.getTime() - Long.parseLong(schedule7[1].toString())) / 3600000);
					// The course-offering fallback accepts only 24 hours, narrower than the 720
					// hours allowed on click, and reports the age in hours rather than days.
					if(schedule7[0].toString().length() > 0 && secbox7 < 24){
						/**获取距离现在24小时的数据*/
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox7 < 1){
							box1.setMessage("获取时间:24小时内获取的开课信息\n------------------------\n" + schedule7[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox7 + "小时前获取的开课信息\n------------------------\n" + schedule7[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				// Next lesson has no cache, so the interference text is shown as is.
				case 8:
					/**下节课程*/
					AlertDialog.Builder boxsms = new AlertDialog.Builder(MURPMenuEduPlan.this);
					boxsms.setMessage(param[1].toString());
					boxsms.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						/**取消按钮*/
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					boxsms.create().show();
					break;
				// Position 0 falls here, and so does any type without its own case, such as 5, 6
				// or -100. Unlike the other cases, any non-empty secretary cache is shown whatever
				// its age.
				default:
					/**我的秘书*/
					Date myDatecate9 = new Date();
					Object[] schedule9 = MURPSaveContent.getSec(MURPMenuEduPlan.this);
					int secbox9 = (int)((myDatecate9.getTime() - Long.parseLong(schedule9[1].toString())) / 3600000);
					if(schedule9[0].toString().length() > 0){
						AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuEduPlan.this);
						if(secbox9 < 1){
							box1.setMessage("获取时间:1小时内获取的秘书信息\n------------------------\n" + schedule9[0].toString());
						}else{
							box1.setMessage("获取时间:" + secbox9 + "小时前获取的秘书信息\n------------------------\n" + schedule9[0].toString());
						}
						box1.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
							/**重新加载按钮*/
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
								if (pd == null) {
									pd = new MURPProgressDialog(MURPMenuEduPlan.this);
								}
								pd.setMessage("正在查询中");
								pd.show();

								HashMap<String, Integer> param = new HashMap<String, Integer>();
								param.put("contentindex",type);
								MURPTask task = new MURPTask(REFRESH_CONTENT, param);
								MURPMainService.newTask(task);
							}
						});
						box1.create().show();
					}else{
						AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
							/**取消按钮*/
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						box.create().show();
					}
					break;
				}
			}else{
				// Success path: the reply is stored under type. For items 1 to 4 and 7, a reply
				// containing 暂无 is not saved, so it never replaces earlier cached content. The
				// secretary reply is saved unconditionally.
				Log.d("backlog", "情况"+param[1].toString().indexOf("暂无"));
				switch(type){
				case 0:
					/**将获取结果存入数据库*/
					MURPSaveContent.saveSec(MURPMenuEduPlan.this, param[1].toString());
					break;
				case 1:
					/**将成功的获取结果存入数据库*/
					if(param[1].toString().indexOf("暂无") == -1){
						MURPSaveContent.saveSchedule(MURPMenuEduPlan.this, param[1].toString());
					}
					break;
				case 2:
					/**将成功的获取结果存入数据库*/
					if(param[1].toString().indexOf("暂无") == -1){
						MURPSaveContent.saveNextTermLesson(MURPMenuEduPlan.this, param[1].toString());
					}
					break;
				case 3:
					/**将成功的获取结果存入数据库*/
					if(param[1].toString().indexOf("暂无") == -1){
						MURPSaveContent.saveExam(MURPMenuEduPlan.this, param[1].toString());
					}
					break;
				case 4:
					/**将成功的获取结果存入数据库*/
					if(param[1].toString().indexOf("暂无") == -1){
						MURPSaveContent.saveMark(MURPMenuEduPlan.this, param[1].toString());
					}
					break;
				// Items 5, 6 and 8 save nothing. A type of -100 matches no case, so a success with
				// no pending request also saves nothing.
				case 5:
					/**空闲教室*/
					break;
				case 6:
					/**调停课*/
					break;
				case 7:
					/**将成功的获取结果存入数据库*/
					if(param[1].toString().indexOf("暂无") == -1){
						MURPSaveContent.saveTermlesson(MURPMenuEduPlan.this, param[1].toString());
					}
					break;
				case 8:
					/**下节课程*/
					break;
				}
				// Resets type to the no-request marker before closing pd. The reply is then shown
				// in a dialog whether or not it was cached.
				type = -100;
				pd.cancel();

				AlertDialog.Builder box = new AlertDialog.Builder(MURPMenuEduPlan.this);
				box.setMessage(param[1].toString());
				box.setNeutralButton("确定",new DialogInterface.OnClickListener() {
					/**取消按钮*/
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				box.create().show();
			}
			break;
		/**短信检测*/
		case REFRESH_CONTENTSMS:
			// SMS-check replies only close pd and show param[1]. They touch neither type nor the
			// cache.
			pd.cancel();
			AlertDialog.Builder boxsms = new AlertDialog.Builder(MURPMenuEduPlan.this);
			boxsms.setMessage(param[1].toString());
			boxsms.setNeutralButton("确定",new DialogInterface.OnClickListener() {
				/**取消按钮*/
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			boxsms.create().show();
			break;
		case REFRESH_CLASSNAME:
			// Class-name replies are handled the same way as SMS-check replies: close pd and show
			// the text.
			pd.cancel();
			AlertDialog.Builder boxsmss = new AlertDialog.Builder(MURPMenuEduPlan.this);
			boxsmss.setMessage(param[1].toString());
			boxsmss.setNeutralButton("确定",new DialogInterface.OnClickListener() {
				/**取消按钮*/
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			boxsmss.create().show();
			break;

		// As a message code, -100 means the fetch failed. pd closes and a toast reports it, with
		// no cache fallback. This code is separate from the -100 held in type.
		case -100:
			/**内容获取失败*/
			pd.cancel();
			Toast.makeText(MURPMenuEduPlan.this, "内容获取失败",
					2000).show();
			break;
		// Any other code, including REFRESH_BD, is ignored and pd stays as it is.
		default:
		}
	}
}
