/*
 * Fills a list view with a title row followed by one row per course map, showing the course name,
 * an optional description and the "ch" value. Row 0 always shows boxTitle, and row p (p ≥ 1) shows
 * entry p−1 of alls. getSumCh totals the "ch" values of the same list, so every entry's "ch" must
 * parse as a double.
 */
package murp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import murp.ui.R;

/**
 * 
 * 列表适配器，考试与免考课程选课状态
 */
public class MURPMutualLessonOKAdapter extends BaseAdapter {
	public List<HashMap<String, Object>> alls;
	public Context context;
	public String boxTitle;

	public MURPMutualLessonOKAdapter(Context con,
			List<HashMap<String, Object>> list,String box) {
		alls = list;
		context = con;
		boxTitle = box;
	}

	public int getCount() {
		// One extra row for the title, so an empty list still gives a count of 1 and shows only
		// the title.
		return alls.size() + 1;
	}

	public long getItemId(int index) {

		return index;
	}

	public Double getSumCh(){
		Double sumCh = 0.0;
		for (int lCount = 0; lCount <alls.size(); lCount++) {
			// Each "ch" is parsed from its string form: entries with "ch" 2 and 3.5 give 5.5, and
			// a missing key or non-numeric text throws.
			sumCh+=Double.parseDouble(alls.get(lCount).get("ch").toString());
		}
		return sumCh;
	}
	
	public Object getItem(int position) {

		return alls.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View statusView;
		// The title row is inflated afresh on every call and never reuses convertView, because its
		// layout differs from the course rows.
		if (position == 0) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			statusView = mInflater.inflate(R.layout.groupitemmore, null);
			TextView tv = (TextView) statusView.findViewById(R.id.groupitemmore);
			tv.setText(boxTitle);
		} else {
			// 监测当前View是否可重用，以及是否与对应的id相对应
			if (convertView == null
					|| (convertView != null && convertView
							.findViewById(R.id.olname) == null)) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				statusView = mInflater.inflate(R.layout.mutuallessonok, null);
			} else {
				statusView = convertView;
			}
			// A new holder is built on each bind and not kept as a tag, so the findViewById
			// lookups run every time.
			ViewHolderLessonOK holder = new ViewHolderLessonOK();
			if (alls.size() > 0) {
				holder.lname = (TextView) statusView.findViewById(R.id.olname);
				holder.describe = (TextView) statusView
						.findViewById(R.id.odescribe);
				holder.och = (TextView) statusView.findViewById(R.id.och);
				holder.lname.setText(alls.get(position - 1).get("lname")
						.toString());
				// describe is optional; when it is absent setText is skipped and the view keeps
				// the text it already holds.
				if(alls.get(position - 1).get("describe") != null)
				{
					holder.describe.setText(alls.get(position - 1).get("describe").toString());
				}
				holder.och.setText(alls.get(position - 1).get("ch").toString());
			}
		}
		return statusView;
	}

	/**
	 * 免考课程选课状态条目的视图持有者
	 */
	private static class ViewHolderLessonOK {
		TextView lname;
		TextView describe;
		TextView och;
	}
}
