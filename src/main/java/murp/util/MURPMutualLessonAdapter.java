/*
 * List adapter that shows the rows of alls between two extra rows: a header at position 0 showing
 * boxTitle, and a "more" row at the last position. The data row at list position p is
 * alls.get(p-1). The add and delete methods change alls in place and call notifyDataSetChanged so
 * the list redraws. alls is the very list passed to the constructor, so changes made here and by
 * the caller are seen on both sides.
 */
package murp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import murp.ui.R;

//适应于列表的adapter
public class MURPMutualLessonAdapter extends BaseAdapter {

	public List<HashMap<String, Object>> alls;  //数据源
	public Context context;
	public String boxTitle; //分组名称


	public MURPMutualLessonAdapter(Context con, List<HashMap<String, Object>> lists,String s) {
		super();
		this.alls = lists;
		this.context = con;
		this.boxTitle=s;
	}

	@Override
	public int getCount() {		
		
		// Example: 3 rows give a count of 5, with the header at 0, data at 1 to 3 and "more" at 4.
		return alls.size()+2;//首条为分组标题，最后一条标记为“更多”
	}

	@Override
	public long getItemId(int position) {
		//第一个和最后一个item需要与其他列表项区别开来
		if (position==0) {
			return 0;
		}
		// With 3 rows, positions 1 to 3 return their own position and position 4 returns -1.
		if (position>0 && position<getCount()-1) {
			return position;
		}
		return -1;
	}

	/**
	 * 更新数据源，追加更多数据
	 */
	public void addMoreData(List<HashMap<String, Object>> alls1) {
		alls.addAll(alls1);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据源，删除指定位置的数据
	 */
	public void delData(int n) {
		
		// n indexes alls itself, not a list position; a value outside alls throws
		// IndexOutOfBoundsException.
		alls.remove(n);		
		
		notifyDataSetChanged();
	}
	
	/**
	 * 更新数据源，删除指定位置的数据，
	 * 并且加入HashMap<String, Object> el后按lid排序
	 */
	public void delData(int n,HashMap<String, Object> el) {
		
		// Removing one element and adding one keeps the size unchanged; the sort below moves the
		// new element into place.
		alls.remove(n);		
		alls.add(el);
		
		if (!alls.isEmpty()) {
			Collections.sort(alls, new Comparator<Map<String, Object>>(){
			    public int compare(Map<String, Object> object1, Map<String, Object> object2) {//排序
			        // Every lid must be a String, since the cast fails otherwise, and a null lid
			        // throws NullPointerException at compareTo.
			        String s1 = (String)object1.get("lid");
			        String s2 = (String)object2.get("lid");


			        // String comparison is by characters, so "10" sorts before "9".
			        return s1.compareTo(s2);
			    }
			 });
			}	
		
		notifyDataSetChanged();

	}

	public Object getItem(int position) {//获取数据源
		return alls.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLesson viewHolder=null;
		View view=null;

		if (position==0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.groupitemmore, null); //分组标题boxTitle
			TextView niTextView=(TextView) view.findViewById(R.id.groupitemmore);			
            niTextView.setText(boxTitle);
		}
		else if (position==getCount()-1) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.groupitemmore, null); //“更多”		
			TextView niTextView=(TextView) view.findViewById(R.id.groupitemmore);
            niTextView.setText("更多");


		}
		else
		{			
			// A recycled view is reused only when it contains R.id.lname; the header and "more"
			// rows are always inflated fresh.
			if (convertView != null && convertView.findViewById(R.id.lname) != null) {
				view = convertView;			
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.mutuallessonok, null);
			}

			// The holder is built on every call and never stored on the view, so the lookups below
			// run each time.
			viewHolder = new ViewHolderLesson();
			if (alls.size()>0) {
				viewHolder.lname = (TextView) view.findViewById(R.id.olname);
				viewHolder.describe = (TextView) view.findViewById(R.id.odescribe);


				// Example: a row with lname "A" and lid "2021" shows its name label with A and its
				// number label with 2021; a missing key throws NullPointerException.
				viewHolder.lname.setText("姓名："+alls.get(position-1).get("lname").toString()+" 学号："+alls.get(position-1).get("lid").toString());	
				viewHolder.describe.setText("班级："+alls.get(position-1).get("describe").toString());


			}		


		}
		return view;

	}

	private static class ViewHolderLesson {
		TextView lname;
		TextView describe;
	}

}
