/*
 * Shows a grid of nine everyday-service entries and queries content for the tapped one. A tap
 * shows the shared progress dialog and queues a REFRESH_CLCONTENT task whose contentindex depends
 * on the tapped position. The answer returns through refresh(), keyed by the code in param[0]:
 * -100 reports failure, REFRESH_CLCONTENT either keeps waiting or shows the text, and
 * REFRESH_CLCONTENTSMS shows a text result. The back key goes to MURPMainService.promptExit
 * instead of the default handling, and the activity is listed in MURPMainService.allActivity while
 * alive.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

public class MURPMenuColourfulLife extends Activity implements IMurpActivity{
	public final static int REFRESH_CLCONTENT = 22;
	public final static int REFRESH_CLCONTENTSMS = 221;
	public MURPProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menueduplan);
		GridView gridview = (GridView) findViewById(R.id.MurpMenuGrid);
		// Each map holds an image resource and a label under the keys the SimpleAdapter binds to
		// the ItemImage and ItemText views; list order is grid order and so decides the content
		// index.
		final ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcllogin);
		map.put("ItemText", "登录信息");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclweather);
		map.put("ItemText", "今日天气");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclgp);
		map.put("ItemText", "团购优惠");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclcate);
		map.put("ItemText", "美食推荐");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclmenu);
		map.put("ItemText", "今日菜谱");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclchanger);
		map.put("ItemText", "换客信息");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridclbus);
		map.put("ItemText", "公交查询");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcltrain);
		map.put("ItemText", "火车查询");
		meumList.add(map);
		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.gridcltranslate);
		map.put("ItemText", "翻译助手");
		meumList.add(map);
		SimpleAdapter saMenuItem = new SimpleAdapter(this, 
				meumList, 
				R.layout.menueduplanitem,
				new String[] { "ItemImage", "ItemText" }, 
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saMenuItem);// 添加并且显示
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (pd == null) {
					pd = new MURPProgressDialog(MURPMenuColourfulLife.this);
				}
				pd.setMessage("正在查询中");
				pd.show();
				// Tapping position 3, the fourth entry, sends contentindex 23; the last of the
				// nine sends 28.
				HashMap<String, Integer> param = new HashMap<String, Integer>();
				// 内容编号从20开始，按菜单顺序递增
				param.put("contentindex", arg2 + 20);
				MURPTask task = new MURPTask(REFRESH_CLCONTENT, param);
				MURPMainService.newTask(task);
			}
		});
		//加入堆栈
		MURPMainService.allActivity.add(this);
	}
	
	
	/**
	 * Nothing is loaded at creation; requests start only from grid taps.
	 */
	@Override
	public void init() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 由堆栈中删除
		MURPMainService.allActivity.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键退出
			// Returning true consumes the back key, so the default handling never finishes the
			// activity.
			result = true;
			MURPMainService.promptExit(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	public void refresh(Object... param) {
		switch((Integer)param[0]){
			case -100:{
				// pd was created by the first grid tap, which queued the task that led here.
				pd.cancel();
				Toast.makeText(this, "内容获取失败", 2000).show();
				break;
			}
			case REFRESH_CLCONTENT:{
				// The fixed "query sent, please wait" reply keeps the progress dialog open with a
				// longer message; any other text closes it and is shown in an alert.
				if(param[1].toString().equals("查询信息已发送,请等待结果")){
					pd.setMessage("1、查询信息已发送,反馈结果等待中\n------\n"
									+"2、您也可以按回退键使用其他功能\n------\n"
									+"3、有反馈时系统会自动提醒您");
				}else{
					pd.cancel();
						AlertDialog.Builder box = new AlertDialog.Builder(this);
						box.setMessage(param[1].toString());
						box.setNeutralButton("确定", 
							new DialogInterface.OnClickListener() {					
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();	
								}
							});
						AlertDialog conTent = box.create();
						conTent.show();
				}
				break;
			}
			case REFRESH_CLCONTENTSMS:{
				// Shows param[1] in an alert as the content case does, without checking for the
				// waiting reply.
				pd.cancel();
				AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
				boxsms.setMessage(param[1].toString());
				boxsms.setNeutralButton("确定", 
					new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();	
						}
					});
				AlertDialog conTent = boxsms.create();
				conTent.show();
				break;
			}
		}		
	}
}
