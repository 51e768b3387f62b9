/*
 * Feeds an expandable list from Custom_Inspection_Dlist entries. Each entry becomes a group row
 * showing its name and D, with three child rows pairing the labels with D1, D2 and D3. getChild
 * picks the value by child position and getChildView takes the label at the same index, so the two
 * orders must stay aligned. Colours are parsed once in the constructor and reused for every row.
 */
package murp.ui;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import murp.util.Custom_Inspection_Dlist;

/**
 * 课程当量折叠列表：每门课程一组（名称、D），展开为 D1、D2、D3 三行
 */
public class Custom_Fold_Adapter extends BaseExpandableListAdapter {
	/**
	 * Index 0, 1, 2 matches getChild's choice of D1, D2, D3.
	 */
	private static final int[] LABELS = { R.string.murp_kechengdangliang_d1,
			R.string.murp_kechengdangliang_d2, R.string.murp_kechengdangliang_d3 };
	private Context context;
	private List<Custom_Inspection_Dlist> list;
	// 0 子项背景, 1 课程名, 2 当量值, 3 子项标签 ("#aarrggbb")
	private int[] colors = new int[4];

	public Custom_Fold_Adapter(Context context, List<Custom_Inspection_Dlist> list, String[] strcolor) {
		this.context = context;
		this.list = list;
		// strcolor needs at least four entries or this throws ArrayIndexOutOfBoundsException; a
		// malformed colour makes Color.parseColor throw IllegalArgumentException.
		for (int i = 0; i < colors.length; i++)
			colors[i] = Color.parseColor(strcolor[i]);
	}

	public int getGroupCount() {
		return list.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Every course has exactly three child rows, one per label.
		return LABELS.length;
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		Custom_Inspection_Dlist d = list.get(groupPosition);
		// Any position other than 0 or 1 yields D3, so position 2 and anything beyond give the
		// same value.
		return childPosition == 0 ? d.getD1() : childPosition == 1 ? d.getD2() : d.getD3();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; that fits hasStableIds returning false.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display values and cannot be selected.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused and every field is set again below, so no old text or colour
		// remains.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.member_listview, parent, false);
		Custom_Inspection_Dlist d = list.get(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.content_001);
		name.setText(d.getName());
		name.setTextColor(colors[1]);
		TextView dl = (TextView) convertView.findViewById(R.id.content_002);
		// D is appended to the localized prefix; a null D shows as the text null.
		dl.setText(context.getString(R.string.murp_kechengdangliang_d) + d.getD());
		dl.setTextColor(colors[2]);
		// 自绘展开箭头（列表已去掉默认箭头）
		((ImageView) convertView.findViewById(R.id.tubiao))
				.setImageResource(isExpanded ? R.drawable.open : R.drawable.close);
		// The group row's image shows the open drawable when expanded and close otherwise.
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.member_childitem, parent, false);
		// Background is set on every bind because a recycled child view may come from another
		// group.
		convertView.findViewById(R.id.childlayout).setBackgroundColor(colors[0]);
		TextView label = (TextView) convertView.findViewById(R.id.child);
		label.setText(LABELS[childPosition]);
		label.setTextColor(colors[3]);
		TextView value = (TextView) convertView.findViewById(R.id.child_text);
		// The D getters return String, so the cast always holds.
		value.setText((String) getChild(groupPosition, childPosition));
		value.setTextColor(colors[2]);
		return convertView;
	}
}
