/*
 * Backs a group list view with three kinds of rows: a title row at position 0, one row per group
 * map in between, and a trailing status row. Group rows show the name, the introduction and a
 * picture loaded from external storage by group id, with a default drawable as fallback.
 * addMoreData and DelAllData change the shared list in place and call notifyDataSetChanged so the
 * view redraws.
 */
package murp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import murp.ui.R;

/**
 * 
 * 我的全建列表适配器
 */
public class MURPMyAdapter extends BaseAdapter {
	public List<HashMap<String, Object>> alls;
	public Context context;
	public String boxTitle;

	public MURPMyAdapter(Context con, List<HashMap<String, Object>> list,
			String box) {
		alls = list;
		context = con;
		boxTitle = box;
	}

	public int getCount() {
		// Title plus status row: an empty list gives 2, and three groups give 5, with data at
		// positions 1 to 3.
		return alls.size() + 2;
	}

	public long getItemId(int index) {
		// -1 remains for the trailing status row and 0 is used for the title; with three groups,
		// position 2 returns the bid of entry 1.
		long rLong = -1;
		if (index == 0) // 第一项 标题 使用当前对象
			rLong = 0;
		else if ((index > 0) && (index < getCount() - 1)) // 中间部分返回对应的 bid
			rLong = Integer
					.parseInt(alls.get(index - 1).get("bid").toString());

		return rLong;
	}

	public void addMoreData(List<HashMap<String, Object>> moreStatus) {
		// Appends to the same list object passed to the constructor, so the caller's list grows
		// too.
		alls.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void DelAllData() {
		alls.clear();
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		// Data row p holds entry p-1; the title and the status row have none.
		return position > 0 && position < getCount() - 1 ? alls.get(position - 1) : null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 第一项，即“群圈列表”
		if (position == 0) {
			View statusView;
			LayoutInflater mInflater = LayoutInflater.from(context);
			statusView = mInflater.inflate(R.layout.groupitemmore, null);
			TextView tv = (TextView) statusView.findViewById(R.id.groupitemmore);
			tv.setText(boxTitle);
			return statusView;
		}
		// 最后一项，即无更多群圈情况下的提示
		else if (position == getCount() - 1) {
			View statusView;
			LayoutInflater mInflater = LayoutInflater.from(context);
			statusView = mInflater.inflate(R.layout.groupitemmore, null);
			TextView tv = (TextView) statusView.findViewById(R.id.groupitemmore);
			// Once groups exist the status row is left blank; while the list is empty it shows a
			// loading message instead.
			if (alls.size() > 0) // 已加入群且已显示完标题后
				tv.setText("");
			else
				// 小圈可无群
				tv.setText("正在获取群组成员列表");
			return statusView;
		}
		// 中间部分，即“群圈具体内容”
		else {
			View statusView;
			// 监测当前View是否可重用，以及是否与对应的id相对应
			if (convertView == null
					|| (convertView != null && convertView
							.findViewById(R.id.groupName) == null)) {

				LayoutInflater mInflater = LayoutInflater.from(context);
				statusView = mInflater.inflate(R.layout.groupitem, null);
			} else {
				statusView = convertView;
			}

			ViewHolder holder = new ViewHolder();
			if (alls.size() > 0) {
				holder.ivItem = (ImageView) statusView.findViewById(R.id.grouppic);
				holder.groupName = (TextView) statusView
						.findViewById(R.id.groupName);
				holder.groupIntr = (TextView) statusView
						.findViewById(R.id.groupIntr);
				holder.groupName.setText(alls.get(position - 1).get("bname")
						.toString());
				holder.groupIntr.setText(alls.get(position - 1).get("intr")
						.toString());
				
				// bid must parse as an integer; only positive ids with external storage mounted
				// look for a cached file named after the bid with .png under the ImagePath
				// directory.
				Integer bidbox=Integer.parseInt(alls.get(position - 1).get("bid")
						.toString());
				if (bidbox>0&&
				Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					String pathlocal = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ context.getString(R.string.ImagePath) + bidbox
							+ ".png";
					// 先判断本地是否存在
					File f = new File(pathlocal);
					if (f.exists()) {// 存在，从本地获取后显示
						Bitmap bitmap = BitmapFactory.decodeFile(pathlocal);
						holder.ivItem.setImageBitmap(bitmap);
					} else {
						// A missing cache file sets the default picture as the image bitmap, while
						// the branch without storage sets it as the background instead.
						holder.ivItem.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.defaultman));
					}
				} else {
					holder.ivItem.setBackgroundResource(R.drawable.defaultman);
				}
			}
			return statusView;
		}
	}

	/**
	 * 小圈列表条目的视图持有者 使用静态，防止内存泄露
	 */
	private static class ViewHolder {
		ImageView ivItem;
		TextView groupName;
		TextView groupIntr;
	}
}
