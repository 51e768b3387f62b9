/*
 * Shows a nine-item menu grid and turns each tap into a click count plus a new screen, a student
 * search dialog, a short notice or a content request. For content items the tap compares a cached
 * copy from MURPSaveContent against an age limit in hours. A fresh copy goes straight into a
 * dialog with an update button. An empty or stale copy queues a MURPTask with MURPMainService
 * behind a progress dialog. The service answers through refresh, which reads the shared type field
 * to learn which item asked, saves the reply into that item's cache and shows it. The type field
 * and the lazily built pd are shared by the tap handlers, the dialog buttons and refresh.
 */
package murp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import murp.db.MURPClickSum;
import murp.db.MURPSaveContent;
import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

/**
 * refresh is the IMurpActivity callback that receives task results. The instance adds itself to
 * MURPMainService.allActivity at the end of onCreate.
 */
public class MURPMenuInformation extends Activity implements IMurpActivity{
	/**
	 * Task code for a content request. It is passed to each MURPTask made here, and refresh
	 * expects it back as param[0] for those replies.
	 */
	public static final int REFRESH_IMCONTENT = 21;
	/**
	 * Second callback code handled by refresh, which only closes pd and shows the reply text for
	 * it.
	 */
	public static final int REFRESH_IMCONTENTSMS = 211;
	/**
	 * Input box of the most recent student search dialog. It is reassigned each time that dialog
	 * is built, and the dialog's buttons read it when pressed.
	 */
	EditText etext;
	//等待进度
	public MURPProgressDialog pd;
	//请求类型
	Integer type=-100;
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the GridView MurpMenuGrid that is looked up next.
        setContentView(R.layout.menueduplan);
        
         GridView gridview = (GridView) findViewById(R.id.MurpMenuGrid);
         // Each map is one grid cell, with a drawable id under ItemImage and a label under
         // ItemText. List order is the grid position that the click handler turns into a type
         // code.
         ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String,Object>>();
         
         // A fresh map is made for every item, because adding the same map object twice would make
         // both cells show its last values.
         HashMap<String, Object> map = new HashMap<String, Object>();
         map.put("ItemImage", R.drawable.gridimstudystate);//添加图像资源的ID  
         map.put("ItemText", "工作当量");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimroll);//添加图像资源的ID  
         map.put("ItemText", "学生信息");
         meumList.add(map); 
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimrp);//添加图像资源的ID  
         map.put("ItemText", "评教信息");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimnews);//添加图像资源的ID  
         map.put("ItemText", "校园新闻");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimgraduate);//添加图像资源的ID  
         map.put("ItemText", "可接任务");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimjob);//添加图像资源的ID  
         map.put("ItemText", "大千世界");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimabroad);//添加图像资源的ID  
         map.put("ItemText", "学校电话");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimtrain);//添加图像资源的ID  
         map.put("ItemText", "今日天气");
         meumList.add(map);
         
         map = new HashMap<String, Object>();  
         map.put("ItemImage", R.drawable.gridimpay);//添加图像资源的ID  
         map.put("ItemText", "我的消费");
         meumList.add(map);
         
         // SimpleAdapter binds the two keys, in order, to the ItemImage and ItemText views of each
         // menueduplanitem cell.
         SimpleAdapter saImageItems = new SimpleAdapter(this, meumList,  
        		 R.layout.menueduplanitem, 
                 new String[] { "ItemImage", "ItemText" },  
                 new int[] { R.id.ItemImage, R.id.ItemText }  
                     
             );
         gridview.setAdapter(saImageItems);
         gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,  
                     long arg3) {
            	 Intent intent; 
            	 // Position plus 10 gives the type code, so the nine cells, positions 0 to 8,
            	 // become 10 to 18. For example, the fifth cell (position 4) is 14. The value
            	 // stays in the field so refresh and the update buttons can tell which item a
            	 // reply belongs to.
            	 type=arg2+10;
            	 switch(type){
            	 // Opens a separate screen at once; no content task is queued for this item here.
            	 case 10:
            		 //统计点击次数
            		 MURPClickSum.Insert_Click("teacherworkhour", MURPMenuInformation.this);
            		 intent=new Intent(MURPMenuInformation.this,MURPMenuInformationNow.class);
                	 startActivity(intent);
            		 break;
            	 case 11:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("studentinfo", MURPMenuInformation.this);
            		 // The inflater comes from the application context, while the dialog itself is
            		 // built on this activity.
            		 LayoutInflater inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                		View view=inflater.inflate(R.layout.customeditsignaturetostuden, null); 
                		AlertDialog.Builder builder2=new AlertDialog.Builder(MURPMenuInformation.this);
                		builder2.setView(view);
                		// Stored in the field so the two search buttons read the text typed into
                		// this particular dialog.
                		etext=(EditText)view.findViewById(R.id.editText2);
                		builder2.setTitle("请输入学生姓名或学号")
                		.setPositiveButton("按姓名查询", new DialogInterface.OnClickListener() {
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				// Closing first means the input dialog is already gone when
                				// searchstudent shows its error box or starts the next screen.
                				dialog.cancel();//关闭按钮
                				String str=etext.getText().toString();
                				// 0 selects a search by name, per searchstudent's parameter rule.
                				searchstudent(str, 0);
                			}
                		}).setNeutralButton("按学号查询", new DialogInterface.OnClickListener() {
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.cancel();//关闭按钮
                				String str=etext.getText().toString();
                				// 1 selects a search by student number.
                				searchstudent(str, 1);
                			}
                		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.cancel();
                			}
                		}).create().show();
            		 break;
            	 case 12:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("mywork", MURPMenuInformation.this);
            		// Only a short notice appears for this item; the click has still been counted
            		// above.
            		Toast.makeText(MURPMenuInformation.this, "暂未开通", 2000).show();
           		 break;
            	 case 13:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("news", MURPMenuInformation.this);
            		 Date myDatecate3 = new Date();
            		 // The getter returns the cached text at [0] and the save time at [1]. The
            		 // save time is parsed as epoch milliseconds so it can be subtracted from
            		 // Date.getTime().
            		 Object[] schedule3 = MURPSaveContent.getSchoolNews(MURPMenuInformation.this);
            		 // Age in whole hours, truncated by the int cast. A copy saved 13.5 hours ago
            		 // gives 48,600,000 ms / 3,600,000 = 13.
            		 int secbox3 = (int)((myDatecate3.getTime()-Long.parseLong(schedule3[1].toString()))/(1000*60*60));
            		 // News is fetched again when the cache is empty or 12 or more hours old. An
            		 // age of 11 shows the cache, while an age of 12 queues a task.
            		 if(!(schedule3[0].toString().length()>0)||secbox3>=12){
            			 //创建进度条并显示
            			 if (pd == null)
            				 pd = new MURPProgressDialog(MURPMenuInformation.this);
            			 pd.setMessage("正在查询中");
            			 pd.show();
            			//创建内容任务
            			HashMap<String,Integer> param=new HashMap<String,Integer>();
            			// contentindex tells the service which item to fetch, here 13.
            			param.put("contentindex", type);
            			// The task runs in the service, and its result comes back through refresh
            			// with REFRESH_IMCONTENT as the first argument.
            			MURPMainService.newTask(new MURPTask(REFRESH_IMCONTENT,param));
            		 }else{
            			 AlertDialog.Builder box3 = new AlertDialog.Builder(MURPMenuInformation.this);
	  		          	// Ages below one hour use the within-an-hour wording; otherwise the hour
	  		          	// count is printed, for example 5 hours shows 5.
	  		          	if(secbox3 < 1)box3.setMessage("获取时间:1小时内获取的学校新闻(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule3[0].toString());
	  		          	else box3.setMessage("获取时间:"+(secbox3)+"小时前获取的学校新闻(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule3[0].toString()); 			    	                                
		  		          	box3.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			  		          	public void onClick(DialogInterface dialog, int which) {
			  		          		dialog.cancel();
			  		          	}
		  		          	});
	  		          	// The update button repeats the request even when the cached copy is still
	  		          	// inside its age limit.
	  		          	box3.setNegativeButton("更新", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	dialog.cancel();
		                        	//创建进度条并显示
   		           				 if (pd == null)
   		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
   		           				 pd.setMessage("正在查询中");
   		           				 pd.show();
		                        	//创建内容任务
		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
		              				// type is read when the button is pressed, not when the dialog
		              				// was built, so it holds whatever the last grid tap stored.
		              				param.put("contentindex", type);
		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
		              				MURPMainService.newTask(task);
	                        }
	            		});
		  		        box3.create().show();  
            		 }   
           		 break;
            	 case 14:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("totask", MURPMenuInformation.this);
            		 Date myDatecate4 = new Date();
            		 // Available tasks use their own cache slot with the same text-and-timestamp
            		 // layout as the news cache.
            		 Object[] schedule4 = MURPSaveContent.getNexttermlesson(MURPMenuInformation.this);
            		 int secbox4 = (int)((myDatecate4.getTime()-Long.parseLong(schedule4[1].toString()))/(1000*60*60));
            		 // This item expires only after 720 hours, which is 30 days. An age of 719
            		 // shows the cache, and 720 refetches.
            		 if(!(schedule4[0].toString().length()>0)||secbox4>=720){
            			 //创建进度条并显示
             			if (pd == null)
             				pd = new MURPProgressDialog(MURPMenuInformation.this);
             			pd.setMessage("正在查询中");
             			pd.show();
       			    	//创建内容任务
       				    HashMap<String,Integer> param=new HashMap<String,Integer>();
       					param.put("contentindex", type);
       					MURPMainService.newTask(new MURPTask(REFRESH_IMCONTENT,param));
             		 }else{
             			 AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuInformation.this);
 	  		          	// Ages of one hour or more are shown in whole days by dividing by 24, so
 	  		          	// 50 hours prints 2.
 	  		          	if(secbox4 < 1)box1.setMessage("获取时间:当前获取的可接任务(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule4[0].toString());
 	  		          	else box1.setMessage("获取时间:"+(secbox4/24)+"天前获取的可接任务(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule4[0].toString()); 			    	                                
 		  		          	box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
 			  		          	public void onClick(DialogInterface dialog, int which) {
 			  		          		dialog.cancel();
 			  		          	}
 		  		          	});
 	  		          	box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
 		                        public void onClick(DialogInterface dialog, int which) {
 		                        	dialog.cancel();
 		                        	//创建进度条并显示
    		           				 if (pd == null)pd = new MURPProgressDialog(MURPMenuInformation.this);
    		           				 pd.setMessage("正在查询中");
    		           				 pd.show();
 		                        	//创建内容任务
 		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
 		              				param.put("contentindex", type);
 		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
 		              				MURPMainService.newTask(task);
 	                        }
 	            		});
 		  		        box1.create().show();  
             		 } 
          		 break;
            	 case 15:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("hotnews", MURPMenuInformation.this);
        			 // Opens the MURPMenuRss screen directly, with no cache check.
        			 intent=new Intent(MURPMenuInformation.this,MURPMenuRss.class);
                	 startActivity(intent);
           		 break;
            	 case 16:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("schoolphone", MURPMenuInformation.this);
            		 // Opens the MENUInformationUPhone screen directly, with no cache check.
            		 intent=new Intent(MURPMenuInformation.this,MENUInformationUPhone.class);
                	 startActivity(intent);
           		 break;
            	 case 17:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("weatherinfo", MURPMenuInformation.this);
            		 // Weather only shows a notice on tap, though refresh still has a weather
            		 // cache branch.
            		 Toast.makeText(MURPMenuInformation.this, "暂未开通", 2000).show();
           		 break;
            	 case 18:
            		//统计点击次数
            		 MURPClickSum.Insert_Click("murppaylist", MURPMenuInformation.this);
            		 Date myDatecate8 = new Date();
            		 // Spending data is read from the balance cache slot.
            		 Object[] schedule8 = MURPSaveContent.getBalance(MURPMenuInformation.this);
            		 int secbox8 = (int)((myDatecate8.getTime()-Long.parseLong(schedule8[1].toString()))/(1000*60*60));
            		 // This helper runs on every tap of this item, before the cache age is
            		 // checked.
            		 MURPClickSum.save_murppaylist(MURPMenuInformation.this); 			    	
            		 // Spending data expires after 8 hours, so an age of 7 shows the cache and 8
            		 // refetches.
            		 if(!(schedule8[0].toString().length()>0)||secbox8>=8){
            			 //创建进度条并显示
             			if (pd == null)
                			pd = new MURPProgressDialog(MURPMenuInformation.this);
             			pd.setMessage("正在查询中");
        				pd.show();
    			    	//创建内容任务
    				    HashMap<String,Integer> param=new HashMap<String,Integer>();
    					param.put("contentindex", type);
    					MURPMainService.newTask(new MURPTask(REFRESH_IMCONTENT,param));
             		 }else{
             			 AlertDialog.Builder box1 = new AlertDialog.Builder(MURPMenuInformation.this);
         		          	if(secbox8 < 1)box1.setMessage("获取时间:1小时内获取的消费信息(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule8[0].toString());
         		          	else box1.setMessage("获取时间:"+(secbox8)+"小时前获取的消费信息(若要获取最新数据，请点击更新按钮)\n------------------------\n"+schedule8[0].toString()); 			    	                                
     		  		          	box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
     			  		          	public void onClick(DialogInterface dialog, int which) {
     			  		          		dialog.cancel();
     			  		          	}
     		  		          	});
     		          	box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
    		                        public void onClick(DialogInterface dialog, int which) {
    		                        	dialog.cancel();
    		                        	//创建进度条并显示
       		           				 if (pd == null)
       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
       		           				 pd.setMessage("正在查询中");
       		           				 pd.show();
    		                        	//创建内容任务
    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
    		              				param.put("contentindex", type);
    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
    		              				MURPMainService.newTask(task);
    	                        }
    	            		});
     		  		        box1.create().show();        		 
             		 }   
       		 break;
            	 // This branch runs only for positions beyond the nine built cells. It queues a
            	 // task without any cache check, using the position plus 10 directly.
            	 default:
            		 //创建进度条并显示
          		    if (pd == null)
          		    	pd = new MURPProgressDialog(MURPMenuInformation.this);
             		pd.setMessage("正在查询中");
             		pd.show();
			    	//创建内容任务
				    HashMap<String,Integer> param=new HashMap<String,Integer>();
					param.put("contentindex", arg2+10);
					MURPMainService.newTask(new MURPTask(REFRESH_IMCONTENT,param));
					break;
            	 }
            }  
		});

        //加入界面管理
  	    MURPMainService.allActivity.add(this);
    }
    
    /**
     * 返回按钮触发
     */
    @Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean flag=false;
    	// Back is handed to MURPMainService.promptExit and reported as handled, so the activity is
    	// not finished by the default back handling. Every other key gets the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		MURPMainService.promptExit(this);
    		flag=true;
    	}else{
    		flag=super.onKeyDown(keyCode, event);
    	}
    	return flag;
    }
    
	/**
	 * Empty, because all setup happens in onCreate.
	 */
	@Override
	public void init() {}
	
	/**
	 * 任务回调接口
	 */
	@Override
	public void refresh(Object... param) {
		// param[0] is the Integer result code; for content replies param[1] is the reply, and its
		// text picks the path. The requesting item is known only from the type field set by the
		// last tap.
		switch((Integer)param[0]){   
			// On a failure reply the progress dialog is closed and a toast shown. type keeps its
			// value and nothing is cached.
			case -100://子类执行异常
				pd.cancel();
				Toast.makeText(MURPMenuInformation.this, "内容获取失败", 2000).show();
				break;
			case REFRESH_IMCONTENT://加载主界面内容任务
				//子类返回结果
				if(param[1].toString().equals("查询信息已发送,请等待结果")){
					pd.cancel();
					Toast.makeText(MURPMenuInformation.this, "您的手机网络暂时不可用，请检测网络状态。", 3000).show();
					break;
				}else if(param[1].toString().equals("内容服务器升级中")){
					pd.cancel();
					// type is not reset on this path, so the update buttons built below still send
					// the same item's index.
					switch(type){
	            	 case 10://工作当量
	            		 Date myDatecate = new Date();
	            		 Object[] schedule = MURPSaveContent.getWorkhour(MURPMenuInformation.this);
	            		 // Same whole-hour age as in the tap handler; the work-hour cache is the
	            		 // source here.
	            		 int secbox = (int)((myDatecate.getTime()-Long.parseLong(schedule[1].toString()))/(1000*60*60));
	            		 if(schedule[0].toString().length()>0){
	            			 AlertDialog.Builder box0 = new AlertDialog.Builder(this);
		  		          	// Here ages under 24 hours read as fetched today and longer ones as
		  		          	// whole days, so 49 hours shows 49/24 = 2.
		  		          	if(secbox < 24)box0.setMessage("获取时间:当天获取的学习状态信息\n------------------------\n"+schedule[0].toString());
		  		          	else box0.setMessage("获取时间:"+secbox/24+"天前获取的学习状态信息\n------------------------\n"+schedule[0].toString());   
	  		                box0.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			  		          	public void onClick(DialogInterface dialog, int which) {
	  			  		          		dialog.cancel();
	  			  		          	}
	  		          		});
	  		                box0.setNegativeButton("更新", new DialogInterface.OnClickListener() {
	    		                     public void onClick(DialogInterface dialog, int which) {
	    		                    	dialog.cancel();
    		                        	//创建进度条并显示
       		           				 if (pd == null)
       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
       		           				 pd.setMessage("正在查询中");
       		           				 pd.show();
    		                        	//创建内容任务
    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
    		              				param.put("contentindex", type);
    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
    		              				MURPMainService.newTask(task);
	  		                     }
	  		                });
		  		        box0.create().show();  
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }
	            		break;
	            	case 11:
	            		Date myDatecate1 = new Date();
	            		// Item 11 falls back to the getStudentXJYD cache, using the same
	            		// today-or-days wording.
	            		Object[] schedule1 = MURPSaveContent.getStudentXJYD(MURPMenuInformation.this);
	            		 int secbox1 = (int)((myDatecate1.getTime()-Long.parseLong(schedule1[1].toString()))/(1000*60*60));
	            		 if(schedule1[0].toString().length()>0){
	            			 AlertDialog.Builder box1 = new AlertDialog.Builder(this);
		  		          	if(secbox1 < 24)box1.setMessage("获取时间:当天获取的学籍异动信息\n------------------------\n"+schedule1[0].toString());
		  		          	else box1.setMessage("获取时间:"+secbox1/24+"天前获取的学籍异动信息\n------------------------\n"+schedule1[0].toString());   
	  		                box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			  		          	public void onClick(DialogInterface dialog, int which) {
	  			  		          		dialog.cancel();
	  			  		          	}
	  		          		});
	  		                box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
	    		                     public void onClick(DialogInterface dialog, int which) {
	    		                    	dialog.cancel();
    		                        	//创建进度条并显示
       		           				 if (pd == null)
       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
       		           				 pd.setMessage("正在查询中");
       		           				 pd.show();
    		                        	//创建内容任务
    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
    		              				param.put("contentindex", type);
    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
    		              				MURPMainService.newTask(task);
	  		                     }
	  		                });
		  		        box1.create().show();  
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }
	            		break;
	            	case 12:
	            		Date myDatecate2 = new Date();
	            		// Item 12 falls back to the getStudentJCXX cache, using the same
	            		// today-or-days wording.
	            		Object[] schedule2 = MURPSaveContent.getStudentJCXX(MURPMenuInformation.this);
	            		 int secbox2 = (int)((myDatecate2.getTime()-Long.parseLong(schedule2[1].toString()))/(1000*60*60));
	            		 if(schedule2[0].toString().length()>0){
	            			 AlertDialog.Builder box2 = new AlertDialog.Builder(this);
		  		          	if(secbox2 < 24)box2.setMessage("获取时间:当天获取的奖惩榜单信息\n------------------------\n"+schedule2[0].toString());
		  		          	else box2.setMessage("获取时间:"+secbox2/24+"天前获取的奖惩榜单信息\n------------------------\n"+schedule2[0].toString());   
	  		                box2.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			  		          	public void onClick(DialogInterface dialog, int which) {
	  			  		          		dialog.cancel();
	  			  		          	}
	  		          		});
	  		                box2.setNegativeButton("更新", new DialogInterface.OnClickListener() {
	    		                     public void onClick(DialogInterface dialog, int which) {
	    		                    	dialog.cancel();
    		                        	//创建进度条并显示
       		           				 if (pd == null)
       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
       		           				 pd.setMessage("正在查询中");
       		           				 pd.show();
    		                        	//创建内容任务
    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
    		              				param.put("contentindex", type);
    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
    		              				MURPMainService.newTask(task);
	  		                     }
	  		                });
		  		        box2.create().show();  
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }
	    				break;
	            	 case 13://刷新校园新闻内容
	            		 Date myDatecate3 = new Date();
	            		 Object[] schedule3 = MURPSaveContent.getSchoolNews(MURPMenuInformation.this);
	            		 int secbox3 = (int)((myDatecate3.getTime()-Long.parseLong(schedule3[1].toString()))/(1000*60*60));
	            		 // News falls back to its cache at any age, in hours, as long as some text
	            		 // is stored.
	            		 if(schedule3[0].toString().length()>0){
	            			 AlertDialog.Builder box3 = new AlertDialog.Builder(this);
		  		          	if(secbox3 < 1)box3.setMessage("获取时间:1小时内获取的学校新闻\n------------------------\n"+schedule3[0].toString());
		  		          	else box3.setMessage("获取时间:"+(secbox3)+"小时前获取的学校新闻\n------------------------\n"+schedule3[0].toString()); 	                                
	  		                box3.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			  		          	public void onClick(DialogInterface dialog, int which) {
	  			  		          		dialog.cancel();
	  			  		          	}
	  		          		});
	  		                box3.setNegativeButton("更新", new DialogInterface.OnClickListener() {
	    		                     public void onClick(DialogInterface dialog, int which) {
	    		                    	dialog.cancel();
    		                        	//创建进度条并显示
       		           				 if (pd == null)
       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
       		           				 pd.setMessage("正在查询中");
       		           				 pd.show();
    		                        	//创建内容任务
    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
    		              				param.put("contentindex", type);
    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
    		              				MURPMainService.newTask(task);
	  		                     }
	  		          		});
	  		          		box3.create().show();  
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }   	                                
	      		     break;
	            	 case 14://刷新可接任务
	            		 Date myDatecate4 = new Date();
	            		 Object[] schedule4 = MURPSaveContent.getNexttermlesson(MURPMenuInformation.this);
	            		 int secbox4 = (int)((myDatecate4.getTime()-Long.parseLong(schedule4[1].toString()))/(1000*60*60));
	            		 // Unlike the other items, cached tasks are shown here only when under 24
	            		 // hours old. Older or empty caches fall back to the reply text.
	            		 if(schedule4[0].toString().length()>0 && secbox4<24){
	            			 AlertDialog.Builder box1 = new AlertDialog.Builder(this);
		  		          	if(secbox4 < 1)box1.setMessage("获取时间:24小时内获取的可接任务信息\n------------------------\n"+schedule4[0].toString());
		  		          	else box1.setMessage("获取时间:"+(secbox4)+"小时前获取的可接任务信息\n------------------------\n"+schedule4[0].toString()); 			    	                                
    		  		          	box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
        			  		          	public void onClick(DialogInterface dialog, int which) {
        			  		          		dialog.cancel();
        			  		          	}
    		  		          	});
    		  		          	box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
			  		                     public void onClick(DialogInterface dialog, int which) {
			  		                    	 dialog.cancel();
		    		                        	//创建进度条并显示
		       		           				 if (pd == null)
		       		           					 pd = new MURPProgressDialog(MURPMenuInformation.this);
		       		           				 pd.setMessage("正在查询中");
		       		           				 pd.show();
		    		                        	//创建内容任务
		    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
		    		              				param.put("contentindex", type);
		    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
		    		              				MURPMainService.newTask(task);
    		  		                     }
    		  		          	});
    		  		          	box1.create().show();  
	            		 }else{
		  		          	 AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
	    		          	 boxsms.setMessage(param[1].toString());
	    		          	 boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	    		          		public void onClick(DialogInterface dialog, int which) {
	    		          			dialog.cancel();
	    		          		}
	    		          	 });
	    		          	boxsms.create().show();
	            		 }
	         		 break;
	            	 case 15://加载实时资讯
	        			// Items 15 and 16 only open their screens, just as a tap on them does, and
	        			// have no cache.
	        			Intent intent=new Intent(MURPMenuInformation.this,MURPMenuRss.class);
	                	startActivity(intent);
	           		 break;
	            	 case 16://加载通讯录
	            		Intent intent1=new Intent(MURPMenuInformation.this,MENUInformationUPhone.class);
	                	startActivity(intent1);
	           		 break;
	            	 case 17://刷新天气信息
	            		 Date myDatecate7 = new Date();
	            		 // Weather falls back to its cache with the hour wording used for news.
	            		 Object[] schedule7 = MURPSaveContent.getWeather(MURPMenuInformation.this);
	            		 int secbox7 = (int)((myDatecate7.getTime()-Long.parseLong(schedule7[1].toString()))/(1000*60*60));
	            		 if(schedule7[0].toString().length()>0){    		                      		                                
		        		          AlertDialog.Builder box1 = new AlertDialog.Builder(this);
		        		          if(secbox7 < 1)box1.setMessage("获取时间:1小时内获取的天气信息\n------------------------\n"+schedule7[0].toString());
		        		          else box1.setMessage("获取时间:"+(secbox7)+"小时前获取的天气信息\n------------------------\n"+schedule7[0].toString()); 			    	                                				  		          	
		        		          box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
		        			          	public void onClick(DialogInterface dialog, int which) {
		        			          		dialog.cancel();
		        			          	}
		        		          });  
		        		          box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
			  		                   public void onClick(DialogInterface dialog, int which) {
			  		                	   dialog.cancel();
		    		                       //创建进度条并显示
		       		          			   if (pd == null)
		       		          				   pd = new MURPProgressDialog(MURPMenuInformation.this);
		       		          				pd.setMessage("正在查询中");
		       		          				pd.show();
		    		                        	//创建内容任务
		    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
		    		              				param.put("contentindex", type);
		    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
		    		              				MURPMainService.newTask(task);
		  		                    }
		  		          		});
		        		          	box1.create().show(); 
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }                     		  
	      		     break;
	            	 case 18://加载消费明细列表
	            		 Date myDatecate8 = new Date();
	            		 Object[] schedule8 = MURPSaveContent.getBalance(MURPMenuInformation.this);
	            		 int secbox8 = (int)((myDatecate8.getTime()-Long.parseLong(schedule8[1].toString()))/(1000*60*60));
	            		 // Spending data falls back to its cache at any age, in hours.
	            		 if(schedule8[0].toString().length()>0){
	            			 AlertDialog.Builder box1 = new AlertDialog.Builder(this);
		  		          	if(secbox8 < 1)box1.setMessage("获取时间:1小时内获取的消费信息\n------------------------\n"+schedule8[0].toString());
		  		          	else box1.setMessage("获取时间:"+(secbox8)+"小时前获取的消费信息\n------------------------\n"+schedule8[0].toString()); 			    	                                
		  		          	box1.setNeutralButton("确定", new DialogInterface.OnClickListener() {
		  			          	public void onClick(DialogInterface dialog, int which) {
		  			          		dialog.cancel();
		  			          	}
		  		          	});
		  		          	box1.setNegativeButton("更新", new DialogInterface.OnClickListener() {
			  		                   public void onClick(DialogInterface dialog, int which) {
			  		                	   dialog.cancel();
		    		                       //创建进度条并显示
		       		          			   if (pd == null)
		       		          				   pd = new MURPProgressDialog(MURPMenuInformation.this);
		       		          				pd.setMessage("正在查询中");
		       		          				pd.show();
		    		                        	//创建内容任务
		    		              				HashMap<String,Integer> param=new HashMap<String,Integer>();
		    		              				param.put("contentindex", type);
		    		              				MURPTask task=new MURPTask(REFRESH_IMCONTENT,param);
		    		              				MURPMainService.newTask(task);
		  		                    }
		  		          	});            			    	                                
		  		          	box1.create().show();
	            		 }else{
		  		        AlertDialog.Builder box = new AlertDialog.Builder(this);
	            		box.setMessage(param[1].toString());
	  		            box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  			          	public void onClick(DialogInterface dialog, int which) {
	  			          		dialog.cancel();
	  			          	}
	  		            });
	  		          box.create().show();  
	            		 }       
	       		     break;
	            	 default:
	            		 // Any other type, including the reset value -100, just shows the reply
	            		 // text.
	            		 AlertDialog.Builder boxdefault = new AlertDialog.Builder(this);
	            		 boxdefault.setMessage(param[1].toString());
	            		 boxdefault.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	            			 public void onClick(DialogInterface dialog, int which) {
	            				 dialog.cancel();
	            			 }
	            		 });
	            		 boxdefault.create().show();
	            		 break;
	            	 }
					// Leaves the outer switch, so the saving step and the final dialog below are
					// skipped on this path.
					break;
				}
				// Normal reply: it is stored in the requesting item's cache unless it contains the
				// marker text 暂无. Items 15 and 16 have no branch, so their replies are not stored.
				switch(type){
            	 case 10://工作当量
            		 // indexOf returns -1 only when the marker is absent, so any reply holding it
            		 // anywhere leaves the old cache in place.
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveWorkhour(MURPMenuInformation.this, param[1].toString());
            		 }
            		 break;
            	 case 11:
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveStudentXJYD(MURPMenuInformation.this, param[1].toString());
            		 }
            		break;
            	 case 12:
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveStudentJCXX(MURPMenuInformation.this, param[1].toString());
            		 }
    				break;
            	 case 13://刷新校园新闻内容
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveSchoolNews(MURPMenuInformation.this, param[1].toString());
            		 }                                
	      		     break;
            	 case 14://刷新可接任务
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveNexttermlesson(MURPMenuInformation.this, param[1].toString());
            		 }                                  
	      		     break;
            	 case 17://刷新天气信息
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveWeather(MURPMenuInformation.this, param[1].toString());
            		 }                              		  
	      		     break;
            	 case 18://加载消费明细列表
            		 if(param[1].toString().indexOf("暂无")==-1){
            			 MURPSaveContent.saveBalance(MURPMenuInformation.this, param[1].toString());
            		 }       
	       		     break;
            	 }
				// type is reset only after a normal reply and gets a real item again on the next
				// tap.
				type=-100;
				// The null check covers a reply arriving before any request on this activity
				// created the progress dialog.
				if(pd!=null)pd.cancel();
				AlertDialog.Builder box = new AlertDialog.Builder(this);
          		// The reply is shown whether or not it was saved to a cache.
          		box.setMessage(param[1].toString());
          		box.setNeutralButton("确定", new DialogInterface.OnClickListener() {
	  		          	public void onClick(DialogInterface dialog, int which) {
	  		          		dialog.cancel();
	  		          	}
  		          });
  		         box.create().show();  
				break;
			case REFRESH_IMCONTENTSMS://加载主界面内容任务
				// Closes pd and shows the reply without touching any cache or the type field.
				pd.cancel();
          		  AlertDialog.Builder boxsms = new AlertDialog.Builder(this);
          		  boxsms.setMessage(param[1].toString());
          		  boxsms.setNeutralButton("确定", new DialogInterface.OnClickListener() {
          		          public void onClick(DialogInterface dialog, int which) {
          		          		dialog.cancel();
          		          }
          		  });
          		  boxsms.create().show();                                		  
				break;
		}
	}  
	
	/**
    * 查询学生信息
    * @param str 查询内容
    * @param type 按姓名查询传0 按学号查询传1
    */
   public void searchstudent(String str,int type){
		// Null or empty input only shows an error box. No screen opens and save_studentxjyd is not
		// called, though the tap itself was already counted.
		if(str==null || str.equals("")){
			  //输入不正确则提示错误
    		 AlertDialog.Builder box1 = new AlertDialog.Builder(this);
    		 box1.setMessage("输入不正确");
    		 box1.setNeutralButton("确定",
    		 new DialogInterface.OnClickListener() {
    			 public void onClick(DialogInterface dialog,int which) {
    				 dialog.cancel();
    			 }
    		 });
    		 box1.show();
		}else{
			// Runs only for a non-empty query, just before the search screen starts.
			MURPClickSum.save_studentxjyd(MURPMenuInformation.this);
			Intent intent=new Intent();
			intent.setClass(MURPMenuInformation.this, MURPMenuMutualLesson.class);
			Bundle bundle=new Bundle();
			// The query and the mode go to MURPMenuMutualLesson as strings under str and type, so
			// the mode arrives as "0" or "1". The int parameter named type hides the activity's
			// type field inside this method.
			bundle.putString("str", str);
			bundle.putString("type", ""+type);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
