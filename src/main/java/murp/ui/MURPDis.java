/*
 * Shows the comments under the name passed in as dname and lets the user send a good or bad review
 * to a chosen partner. Each onResume calls init, which fetches page 1 through a REFRESH_DISGETALL
 * task. Tapping the first row fetches the next older page, and refresh appends it. The review
 * buttons build boxCALL from type and boxC and request a partner list with REFRESH_CATEDISGETG.
 * Picking a partner in the resulting dialog opens MURPSecGroupContent. The intent extras are kept
 * in static fields, so they are shared by every instance of this class.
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

public class MURPDis extends ListActivity implements IMurpActivity {
	/**讨论文章内容**/
	public static final int REFRESH_DISGETALL = 38;
	
	/**
	 * Code for both the partner-list request and its reply in refresh.
	 */
	public static final int REFRESH_CATEDISGETG = 43;
	
	/** 适配器 */
	public MURPAdapterContent adapter;
	/** 类的唯一标识取得 */
	public int mbid = 0;
	
	public int plid = 0;
	
	/**
	 * Page most recently requested: init resets it to 1, each first-row tap raises it, and refresh
	 * uses it to choose between replacing and appending.
	 */
	public int nowpage = 1;
	
	/** 关闭按钮 */
	public Button btback;
	/** 拨打电话按钮 */
	public Button btphone;
	/** 好评按钮 */
	public Button btpl;
	/** 差评按钮 */
	public Button btplc;
	
	public Button btsend;
	
	public EditText etcontent;
	
	public MURPProgressDialog pd;
	
	public TextView tv;
	
	/**
	 * Static, like the fields below, so these values outlive the activity and a newer instance
	 * overwrites them.
	 */
	static String dmphone = "";

	static String dname = "";
	
	static String boxC = "";
	static String type = "";
	
	/**
	 * Set by whichever review button was pressed last, then read again when a partner is picked in
	 * the dialog.
	 */
	static String boxCALL = "";
	  
	/**
	 * Kept in parallel with groupBox: groupBox[i] is the bname of boxlist[i], so the dialog index
	 * maps back to a row.
	 */
	public List<HashMap<String, Object>> boxlist = null;
	
	public String[] groupBox = null;
	
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss);
		Intent intent = getIntent();
		// getStringExtra returns null for an absent extra; the click handlers call length() on
		// dmphone and boxC, so callers must supply them.
		dname = intent.getStringExtra("dname");
		dmphone = intent.getStringExtra("dmphone");
		boxC = intent.getStringExtra("boxC");
		type = intent.getStringExtra("type");
		tv = (TextView) findViewById(R.id.diswidget93);
		tv.setText(dname);
	
		btback = (Button) findViewById(R.id.diswidget89);
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MURPDis.this.finish();
			}
		});	
		
		btphone = (Button) findViewById(R.id.diswidget90);
		btphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		        if(MURPDis.dmphone.length()>0)
		        {
		        	//拨打电话  
		    		Intent phoneintent = new Intent("android.intent.action.CALL",Uri.parse("tel:" +dmphone));  
		    		startActivity(phoneintent);
		        }
		        else
		        {
		        	Toast.makeText(MURPDis.this, "未登记联系电话", 2000).show();
		        }
			
			}
		});	

		btpl = (Button) findViewById(R.id.cateDisG);
		btpl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(boxC.length()>0)
		        {			
		        	// Example: type "t" and boxC "c" give "|&t//&好评c".
		        	boxCALL = "|&"+ type +"//&好评" + boxC;
		        	if (pd == null) {
		                pd = new MURPProgressDialog(MURPDis.this);
		            }
		            pd.setMessage("正在获取告知评论的伙伴");
		            pd.show();
		            
		            HashMap<String, Object> tparam = new HashMap<String, Object>();
		            // The good-review request sends pltype 4; the bad-review one below sends 0,
		            // with the same box format.
		            tparam.put("pltype", 4);
		            tparam.put("box", boxCALL);
		            MURPTask task = new MURPTask(REFRESH_CATEDISGETG, tparam);
		            MURPMainService.newTask(task);

		        }
		        else
		        {
		        	Toast.makeText(MURPDis.this, "没有评论对象", 2000).show();
		        }
			}
		});
		btplc = (Button) findViewById(R.id.cateDisE);
		btplc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(boxC.length()>0)
		        {			
		        	boxCALL = "|&"+ type +"//&差评" + boxC;
		        	if (pd == null) {
		                pd = new MURPProgressDialog(MURPDis.this);
		            }
		            pd.setMessage("正在获取告知评论的伙伴");
		            pd.show();
		            
		            HashMap<String, Object> tparam = new HashMap<String, Object>();
		            tparam.put("pltype", 0);
		            tparam.put("box", boxCALL);
		            MURPTask task = new MURPTask(REFRESH_CATEDISGETG, tparam);
		            MURPMainService.newTask(task);

		        }
		        else
		        {
		        	Toast.makeText(MURPDis.this, "没有评论对象", 2000).show();
		        }
			}
		});

		
		// Registered last; onDestroy removes it again.
		MURPMainService.allActivity.add(this);
	}
	
	
	
	/** {@inheritDoc} */
	@Override
	 protected void onResume() {
		 super.onResume();
		 
		 // Runs on every return to the foreground. init starts again from the newest page.
		 init();
		 
	 }
	
	/** {@inheritDoc} */
	@Override
	public void init() {
		if(pd == null)
		{
			pd = new MURPProgressDialog(this);
		}
		pd.setMessage("正在获取评论内容");
		pd.show();
		
		// 重新从第一页取，回复替换整个列表而不是追加
		nowpage = 1;
        HashMap<String, Object> tparam = new HashMap<String, Object>();
        tparam.put("nowpage", nowpage);
        tparam.put("dname",dname);
        MURPTask task = new MURPTask(REFRESH_DISGETALL, tparam);
        MURPMainService.newTask(task);
	}
	
	/** 点击第一项加载历史评论 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Only row 0 triggers paging; other rows do nothing beyond the default handling.
		if (position == 0) {
			if(pd == null)
			{
				pd = new MURPProgressDialog(this);
			}
			pd.setMessage("正在获取历史评论内容");
			pd.show();
	        HashMap<String, Object> tparam = new HashMap<String, Object>();
	        // Pre-increment: after init sets nowpage to 1, the first tap asks for page 2, the next
	        // for page 3.
	        tparam.put("nowpage", ++nowpage);
	        tparam.put("dname",dname);
	        MURPTask task = new MURPTask(REFRESH_DISGETALL, tparam);
	        MURPMainService.newTask(task);

        }
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		MURPMainService.allActivity.remove(this);

		finish();

	}

	/** {@inheritDoc} */
	@Override
	public void refresh(Object... param) {

		// Codes other than the two below are ignored and leave the progress dialog showing.
		switch (((Integer) param[0]).intValue()) {
		
		
		case REFRESH_DISGETALL:
			// Page 1 replaces the adapter, and later pages append to the existing one. Both
			// branches refresh the counters from the static values in MURPDisContentView.
			// param[1] is the service's shared list, cleared by the next fetch, so the adapter
			// gets a copy of it.
			if (nowpage == 1) {
				pd.cancel();
				//完成对话标签内容
				btplc.setText("差评(" + MURPDisContentView.disE + ")");
				btpl.setText("好评(" + MURPDisContentView.disG + ")");
				this.adapter = new MURPAdapterContent(this,new ArrayList<HashMap<String, Object>>((List<HashMap<String, Object>>) param[1]));
				this.setListAdapter(adapter);
			}else{
				pd.cancel();
				//完成对话标签内容
				btplc.setText("差评(" + MURPDisContentView.disE + ")");
				btpl.setText("好评(" + MURPDisContentView.disG + ")");
				// An empty later page returns with the list unchanged, but nowpage stays raised;
				// if page 3 comes back empty, the next tap asks for page 4.
				if (((List<HashMap<String, Object>>) param[1]).size() > 0) {
					((MURPAdapterContent)getListAdapter()).addMoreData(new ArrayList<HashMap<String, Object>>((List<HashMap<String, Object>>) param[1]));
				}else{
					return;
				}
			}
			break;

		case REFRESH_CATEDISGETG:
			// Each row must carry "bname" for the dialog and "bid" for the chosen partner.
			boxlist = (List<HashMap<String, Object>>) param[1];
			int size = boxlist.size();
			groupBox = new String[size];
            for (int i = 0; i < size; i++) {
				HashMap<String, Object> box = boxlist.get(i);
				groupBox[i] = box.get("bname").toString();
			}
            
            // The progress dialog closes only after the names are collected, just before the
            // choice dialog opens.
            pd.cancel();
            new AlertDialog.Builder(this)
            .setTitle("选择准备告知评论的伙伴")
            .setItems(groupBox,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
            	
            	                	HashMap<String, Object> boxone = boxlist
            	                	.get(which);
            	                	// bid is parsed as a long, so a non-numeric value throws
            	                	// NumberFormatException here.
            	                	Long gid = Long.parseLong(boxone.get("bid")
            	                			.toString());                                   

            	                	 Intent intent = new Intent(); 
            	                     intent.putExtra("mbid", gid);
            	                     intent.putExtra("bname", boxone.get("bname").toString());
            	                     intent.putExtra("boxC", boxCALL);
            	                     // The plid extra comes from the static
            	                     // MURPDisAndGetGroup.disId.
            	                     intent.putExtra("plid", MURPDisAndGetGroup.disId);
            	                      intent.setClass(MURPDis.this,
            	                    		  MURPSecGroupContent.class);
            	                      startActivity(intent);
            	                      
            	                      dialog.dismiss();
                                }
                            }).show();
            break;

		}
		
	}

}
