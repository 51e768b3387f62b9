/*
 * Shows a paged list of entries fetched through MURPTask with code REFRESH_UPHONE, and tapping a
 * data row dials the number in that row's "intr" value. init bumps the page counter number and
 * sends it as "pagenumber", and refresh either builds the adapter (first page) or appends to
 * listData (later pages). When the first page holds exactly 20 rows, a footer plus scroll and
 * touch listeners are installed. Then onScroll tracks lastItem, and onTouch measures the upward
 * drag from startY; a long enough drag posts to mHandler, whose loadMoreData calls init for the
 * next page.
 */
package murp.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import murp.logic.IMurpActivity;
import murp.logic.MURPMainService;
import murp.logic.MURPTask;
import murp.util.MURPProgressDialog;

/**
 * 提示并响应控件的点击事件
 * 
 */
public class MENUInformationUPhone extends ListActivity implements IMurpActivity,AbsListView.OnScrollListener,View.OnTouchListener{
	/**
	 * 网络状态码
	 */
	public static final int REFRESH_UPHONE = 31;
	public Button btsend;
	public Button btreflash;	
	public Button btback;
	public TextView result;
	public TextView tv;
	public MURPProgressDialog pd;
	private SimpleAdapter adapter;  
	  
	private ListView listView;
	// 当前要显示的状态   
	// 0表示一个什么都没有的加载条,1表示正在加载更多  
	private int state;  
	// 加载更多的视图   
	private View moreView;  
	  
	// 显示"正在加载更多"的文本    
	private TextView moreTextview;  
	// 当前浏览的行的最后一行的id  
	private int lastItem;  
	  
	// 手指按下时的起始位置.   
	private int startY;  
	// listview中的条目数  
	private int count;
	/**
	 * Backing list of the adapter: page one replaces it with the reply list itself, later pages
	 * are appended to this same object so notifyDataSetChanged can see them.
	 */
	private ArrayList<HashMap<String, String>> listData;
	@SuppressWarnings("unchecked")
	private int number = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuuphone);	
		listView = this.getListView();
		moreView = getLayoutInflater().inflate(R.layout.loadphone, null); 
		listData = new ArrayList<HashMap<String, String>>(); 
 		init();
		MURPMainService.allActivity.add(this);
 		btback = (Button) findViewById(R.id.pwidget89); 
		btback.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View arg0) {
				MENUInformationUPhone.this.finish();
			}
			});	
 		
    }	
	
	@SuppressWarnings("unchecked")
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		HashMap<String, String> box = (HashMap<String, String>) l.getItemAtPosition(position);
		//如果是倒数第二个则进入调用phone，最后一个加载更多
		if(count>position){
			// ACTION_CALL starts the call directly rather than opening the dialer; the row must
			// carry a non-null "intr" value or toString throws.
			Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+box.get("intr").toString()));
			startActivity(phoneIntent);
		}
	}
	/**
	 * 销毁Activity
	 */
	protected void onDestroy() {
		super.onDestroy();
		MURPMainService.allActivity.remove(this);
		this.finish();
	}
	 /**
     * 从网络接口取数据
     */
	public void init() { 
		if(pd == null){
			pd = new MURPProgressDialog(this);
		}
		number++;
		pd.setMessage(getResources().getString(R.string.murp_information_zzhqmlxdh));
		pd.show();
		HashMap<String, Object> tparam = new HashMap<String, Object>();
		tparam.put("pagenumber", number);
		MURPTask task = new MURPTask(MENUInformationUPhone.REFRESH_UPHONE, tparam);
		MURPMainService.newTask(task);
    }
	/**
	 * 网络返回
	 */
	public void refresh(Object... param) {
 		switch ((Integer) param[0]) {
 		case REFRESH_UPHONE:
 			if(number==1){
	 			pd.cancel();
	 			Log.d("backlog", param[1].toString());
	 			@SuppressWarnings("unchecked")
	 			List<HashMap<String, String>> templist = (List<HashMap<String, String>>) param[1];
	 			// The cast assumes the reply list is an ArrayList; it becomes the adapter's data
	 			// directly.
	 			listData = (ArrayList<HashMap<String, String>>) templist;
	 			adapter = new SimpleAdapter(this,listData,R.layout.menuuphoneone,new String[] {"bname"},new int[] {R.id.ptitle});
	 			count = adapter.getCount();
	 			// Paging is switched on only when the first page is exactly 20 rows; a shorter
	 			// first page is treated as the whole list and gets no footer or listeners.
	 			if(count==20){
		 			listView.addFooterView(moreView);  
		 			listView.setOnScrollListener(this);
		 			listView.setOnTouchListener(this);
		 			moreTextview = (TextView) findViewById(R.id.loadmore_text);
	 			}
	 			// The footer is added before setAdapter, which older platform versions require for
	 			// footers to appear.
	 			listView.setAdapter(adapter);
 			}else{
 				pd.cancel();
 				@SuppressWarnings("unchecked")
	 			List<HashMap<String, String>> templist = (List<HashMap<String, String>>) param[1];
 				if(templist.size()>0){
 					listData.addAll(templist);
 					adapter.notifyDataSetChanged();
 					System.out.println("listdata="+listData.size()+",count="+count);
 				}else{
 					// An empty later page means nothing more to load, so the footer is removed
 					// after the toast.
 					Toast.makeText(MENUInformationUPhone.this, getResources().getString(R.string.murp_information_mygdxdh), 3000).show();
 					listView.removeFooterView(moreView);
 				}
 				
 				// count is refreshed after appending so the footer position and the lastItem check
 				// in onTouch line up with the new size.
 				count = adapter.getCount();
 				System.out.println("count="+count);
 			}
 			break;
 		}
	}
	/** 
     * 滚动的时候执行 
     * 滚动把最后的可见条目的序号赋给lastItem，因为前面有一个foot,所以最后可见条目是倒数第2个 
     */  
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {  
        // The footer is counted as a row, so with 20 rows and the footer on screen lastItem
        // becomes 20, equal to count, which is the condition onTouch tests.
        lastItem = firstVisibleItem + visibleItemCount - 1;  
    }  
  
    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
    } 
	/** 
     * 触摸列表的时候执行 
     */  
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        // The pull threshold is one fifth of the display height; for example, 1280
        // px gives 256 px.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();  
        switch (event.getAction()) {  
        // 手指按下的时候  
        // 把起始位置设置为当前的Y轴  
        case MotionEvent.ACTION_DOWN:  
            // 记录按下的位置  
            startY = (int) event.getY();  
            break;  
        case MotionEvent.ACTION_UP:  
            int upY = (int) event.getY();  
            // The drag is measured as startY minus upY, so pulling up from 900 to 600 gives 300,
            // which must exceed a fifth of the screen height.
            if (lastItem == count && state == 0 && startY - upY > screenHeight / 5) { // 确保是在最后一行，但是并没有在加载,上拉超过屏幕的1/5，才开始加载  
                moreTextview.setText(getResources().getString(R.string.murp_information_zzjzsj));              
                // Loading is posted as message 0 to mHandler, so init runs from the message queue
                // after this touch event has been handled.
                mHandler.sendEmptyMessage(0);
            }else {    
                moreTextview.setText(getResources().getString(R.string.murp_wangluo_slgqgd));  
            }  
            break;  
        case MotionEvent.ACTION_MOVE:  
            // 移动的时候  
            int moveY = (int) event.getY();  
            // 如果满足滑动到了最后一个Item并且state为0并且上拉超过了一个屏幕的1/5则改变为要释放加载更多  
            if (lastItem == count && state == 0 && startY - moveY > screenHeight / 5) {  
                moreView.setVisibility(View.VISIBLE);  
                moreTextview.setText(getResources().getString(R.string.murp_wangluo_skjzsj));  
            }  
        default:  
            break;  
        }  
          
        // The activity's own touch handling decides the return value, so when it returns false the
        // ListView still processes the event and keeps scrolling.
        return onTouchEvent(event);  
    }  
    
    /**
     * Created as a field on the UI thread, so handleMessage and the init it triggers run on the
     * main thread.
     */
    private Handler mHandler = new Handler() {         
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 0:   
                loadMoreData();  
                break;  
            }  
        };  
    };  
      
    private void loadMoreData() {  
        init();  
        // count reads the adapter size before the next page arrives; refresh sets it again once
        // that page has been appended.
        count = adapter.getCount(); 
    }  
}
