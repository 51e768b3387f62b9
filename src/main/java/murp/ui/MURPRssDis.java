/*
 * Shows a paged list of comments for the item named by the Intent extra "dname", with buttons to
 * go back, open the contact address from "dmphone" and pick a group to tell about a comment.
 * Requests are queued as MURPTasks on MURPMainService: id 41 loads a page of comments and id 42
 * loads the group list. The service answers through refresh with the same id and a list of maps.
 * onResume reloads page 1 each time, and tapping row 0 loads the next page, which refresh appends.
 * Intent values are stored in static fields, so all instances share them.
 */
package murp.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPAdapterContent;
import murp.util.MURPDisAndGetGroup;
import murp.util.MURPDisContentView;
import murp.util.MURPProgressDialog;

public class MURPRssDis extends ListActivity implements IMurpActivity{
	public static final int REFRESH_RSSDISGETALL = 41;// 拿取文件信息
	public static final int REFRESH_RSSDISGETG = 42;// 获取转发圈子的列表
	public int mbid = 0;//圈
	public int plid = 0;//文件ID
	public MURPAdapterContent adapter ;
	public int nowpage = 1;//当前页数
	public Button btback;//返回
	public Button btpl;//发表评论
	public Button btplc;//转发朋友
	public TextView tv;//标题栏
	public Button btphone;//手机
	public List<HashMap<String, Object>> boxlist = null;
	public String[] groupBox = null;
	 /**
	  * Static: a second instance launched with other extras overwrites the values the first one
	  * reads.
	  */
	 static String dmphone = "";//手机
     static String dname = "";//名字
     static String boxC = "";//群组
     static String type = "";//来源
     /**
      * Built from type and boxC when the comment button is pressed, then sent to the service and
      * passed on to MURPSecGroupContent.
      */
     static String boxCALL = "";//全部群组
     public Button btsend;
	 public  EditText etcontent;//评论内容
	 public MURPProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.rssdiscuss);//加载布局
		 Intent intent = getIntent();
		 // Assigns the static fields through this. The launcher must supply dmphone and boxC,
		 // because the click handlers call length() on them.
		 this.dname = intent.getStringExtra("dname");
		 this.dmphone = intent.getStringExtra("dmphone");
		 this.boxC = intent.getStringExtra("boxC");//群组ID
		 this.type = intent.getStringExtra("type");//来源
	//获取标题控件
        tv=(TextView)findViewById(R.id.rssdiswidget93);
		 tv.setText(this.dname);
        init();
        //获取按钮控件
        btback=(Button)findViewById(R.id.rssdiswidget89);
        //处理事件
        btback.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				MURPRssDis.this.finish();
			}
        });
        //获取联系人手机按钮
        btphone=(Button)findViewById(R.id.rssdiswidget90);
        //处理事件
        btphone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty address shows a toast. A non-empty one is parsed as a URI and opened
				// with ACTION_VIEW, so some installed app must handle it.
				if(MURPRssDis.this.dmphone.length()>0){
					//通过Intent打开联系地址
		            Uri uri = Uri.parse(MURPRssDis.this.dmphone);
		            Intent it = new Intent(Intent.ACTION_VIEW, uri);
		            MURPRssDis.this.startActivity(it);
				}else{
					Toast.makeText(MURPRssDis.this, "未登记联系地址", 2000).show();
				}
			}
        });
		//获取评论按钮
        btpl = (Button)findViewById(R.id.rssDisG);
        btpl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(MURPRssDis.boxC.length()>0){
					// Example: type "a" and boxC "7" give "|&a//&评论7".
					MURPRssDis.boxCALL = "|&" +MURPRssDis.type+ "//&评论"+MURPRssDis.boxC;
					if (pd == null) {
						pd = new MURPProgressDialog(MURPRssDis.this);
					}
					pd.setMessage("正在获取告知评论的伙伴");
					pd.show();
	
					// 准备参数
					HashMap<String, Object> tparam = new HashMap<String, Object>();
					tparam.put("pltype", -1);
					tparam.put("box", MURPRssDis.boxCALL);
	
					// 新建任务
					MURPTask task = new MURPTask(REFRESH_RSSDISGETG, tparam);
					// The reply to task 42 arrives in refresh, which builds the group chooser
					// dialog.
					MURPMainService.newTask(task);
				}else{
					Toast.makeText(MURPRssDis.this, "没有评论对象", 2000).show();
					return;
				}
			}});
        //添加到Activity管理
        MURPMainService.allActivity.add(this);
	}
	@Override
	protected void onResume() {
		super.onResume();	
		init();
	}

	public void init() {
		// One dialog is shared by every request on this screen and created only once.
		if (pd == null) {
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在获取评论内容");
		pd.show();

		// 重新从第一页取，回复替换整个列表而不是追加
		nowpage = 1;
		// 准备参数
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("nowpage", nowpage);
		tparam.put("dname", dname);

		// 新建任务
		MURPTask task = new MURPTask(REFRESH_RSSDISGETALL, tparam);
		MURPMainService.newTask(task);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Row 0 acts as a load-older control. nowpage is incremented before it is sent, so the
		// first tap asks for page 2.
		if (position == 0) {
			if (pd == null) {
				pd = new MURPProgressDialog(this);
			}
			pd.setMessage("正在获取历史评论内容");
			pd.show();

			// 准备参数
			HashMap<String, Object> tparam = new HashMap<String, Object>();
			tparam.put("nowpage", ++nowpage);
			tparam.put("dname", dname);

			// 新建任务
			MURPTask task = new MURPTask(REFRESH_RSSDISGETALL, tparam);
			MURPMainService.newTask(task);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate.
		MURPMainService.allActivity.remove(this);
		this.finish();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		switch ((Integer) param[0]){	
		case REFRESH_RSSDISGETALL://获取评论列表
			//如果是第一页则重新缓存，否则添加在原缓存上。
			// param[1] is the service's shared list, cleared by the next fetch, so the adapter
			// gets a copy of it.
			if (nowpage == 1) {
				// nowpage decides whether to replace or append. A reply that arrives after init
				// reset it to 1 rebuilds the adapter.
				pd.cancel();
				// The label shows the count held in MURPDisContentView.disG and is refreshed on
				// every page reply.
				btpl.setText("发表评论("+MURPDisContentView.disG+")");
				adapter = new MURPAdapterContent(this, new ArrayList<HashMap<String, Object>>((List<HashMap<String, Object>>) param[1]));
				setListAdapter(adapter);
			} else {
				// An empty later page adds nothing, but nowpage stays raised, so the next tap asks
				// for the page after it.
				pd.cancel();
				btpl.setText("发表评论("+MURPDisContentView.disG+")");
				// 下面是下次刷新的集合。
				if (((List<HashMap<String, Object>>) param[1]).size() > 0) {
					((MURPAdapterContent) getListAdapter())
							.addMoreData(new ArrayList<HashMap<String, Object>>((List<HashMap<String, Object>>) param[1]));
				}
			}
			break;
		case REFRESH_RSSDISGETG:// 发表评论
			// Kept by reference, unlike the copied list in case 41; the dialog's click handler
			// indexes into it later.
			boxlist = (List<HashMap<String, Object>>) param[1];
			int size = boxlist.size();
			groupBox = new String[size];
			
			// groupBox[i] holds the bname of entry i, so the dialog's which index maps back to the
			// same map.
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				groupBox[i] = box.get("bname").toString();
			}
			pd.cancel();
			// 对话框
			new AlertDialog.Builder(this)
			.setTitle("选择准备告知评论的伙伴")
			.setItems(groupBox, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HashMap<String, Object> boxone = boxlist.get(which);
					// bid is parsed as a long; a non-numeric bid throws NumberFormatException.
					Long gid = Long.parseLong(boxone.get("bid").toString());

					Intent intent = new Intent();
					intent.putExtra("mbid", gid);
					intent.putExtra("bname", boxone.get("bname").toString());
					intent.putExtra("boxC", boxCALL);
					// plid comes from the static MURPDisAndGetGroup.disId, not from this screen's
					// plid field.
					intent.putExtra("plid", MURPDisAndGetGroup.disId);
					intent.setClass(MURPRssDis.this, MURPSecGroupContent.class);
					// 主线程跳转
					MURPRssDis.this.startActivity(intent);

					dialog.dismiss();
				}
			}).show();
			break;
		}	
	}
}
