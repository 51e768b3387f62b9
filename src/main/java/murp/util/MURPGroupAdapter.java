/*
 * Backs a group list view with a header row, one row per group map, and a footer row. Positions
 * are shifted by one: position 0 is the header, the last position is the footer, and any position
 * p in between shows alls.get(p - 1). The header shows boxTitle or a not-connected text depending
 * on the XMPP connection in Constants.xmppManager. The footer shows a loading text while there are
 * fewer than two groups. addMoreData, DelAllData and SetList change alls in place and then refresh
 * the view.
 */
package murp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.fenvavex.pushclient.androidpn.Constants;

import java.util.HashMap;
import java.util.List;

import murp.ui.R;

import org.jivesoftware.smack.XMPPConnection;

// 群广播List
public class MURPGroupAdapter extends BaseAdapter {
	/**
	 * This is the caller's list object itself, so changes made by either side appear after
	 * notifyDataSetChanged.
	 */
	public List<HashMap<String, Object>> alls;
	public Context context;
	public String boxTitle;

	public MURPGroupAdapter(Context con, List<HashMap<String, Object>> list,String box) {
		alls = list;
		context = con;
		boxTitle = box;
	}

	/**
	 * With 3 groups the count is 5: the header at 0, rows at 1 to 3, and the footer at 4.
	 */
	public int getCount() {
		return alls.size() + 2; // 第一个和最后一个是额外的标题行和底部状态行
	}

	public long getItemId(int position) {
		// The header gives 0, the footer gives -1, and a row gives its bid. For example, with 3
		// groups position 2 returns the bid of alls.get(1).
		return position == 0 ? 0 : (position > 0 && position < getCount() - 1) ? Integer
				.parseInt(alls.get(position - 1).get("bid").toString())
				: -1;
	}

	public void addMoreData(List<HashMap<String, Object>> moreStatus) {
		alls.addAll(moreStatus);
		notifyDataSetChanged();
	}

	public void DelAllData() {
		alls.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * pos is an adapter position, so this resets the counts of alls.get(pos - 1) to 0, and pos 0
	 * would fail.
	 */
	public void SetList(int pos)
	{
		alls.get(pos-1).put("counts",  0);
		notifyDataSetChanged();
	}

	/**
	 * Indexes alls with the value as given, without the header offset used by the other methods.
	 */
	public Object getItem(int arg0) {
		return alls.get(arg0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view1;
		if (position == 0) // 第一个显示标题或连接状态
		{
			// The header and footer are inflated fresh on every call and never reuse convertView.
			view1 = LayoutInflater.from(context).inflate(R.layout.groupitemmore, null);
			TextView tv = (TextView) view1.findViewById(R.id.groupitemmore);
			XMPPConnection contion = Constants.xmppManager
					.getConnection();
			// A null or disconnected connection shows the not-connected text instead of boxTitle.
			tv.setText(contion != null && contion.isConnected() ? boxTitle
							: "未连接");
		} else if (position == getCount() - 1) {
			view1 = LayoutInflater.from(context).inflate(R.layout.groupitemmore, null);
			TextView tv = (TextView) view1.findViewById(R.id.groupitemmore);
			// With fewer than two groups the footer shows the loading text. Otherwise it is set to
			// GONE so it takes no space.
			if (alls.size() < 2) {
				tv.setVisibility(View.VISIBLE);
				tv.setText("正在获取群组列表");
			} else {
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		} else {
			View view;
			// A recycled view is reused only if it contains groupName, meaning it came from the
			// group row layout rather than from the header or footer layout.
			if (convertView != null
					&& convertView.findViewById(R.id.groupName) != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.groupitem, null);
			}

			// The holder is rebuilt on each call and never stored on the view, so every bind looks
			// the views up again.
			ViewHolder holder = new ViewHolder();

			if (alls.size() > 0) {
				holder.ivItem = ((ImageView) view.findViewById(R.id.grouppic));
				holder.groupName = (TextView) view.findViewById(R.id.groupName);
				holder.groupIntr = (TextView) view.findViewById(R.id.groupIntr);
				holder.groupName.setText(alls.get(position - 1).get("bname")
						.toString());
				holder.groupIntr.setText(alls.get(position - 1).get("intr")
						.toString());
				
				holder.notreadcount = ((TextView) view.findViewById(R.id.noread));
				
				// Every row map must also carry counts, msgcount and btype. A missing key makes
				// toString throw.
				String counts = alls.get(position - 1).get("counts")
						.toString();
				
				String MsgCount = alls.get(position - 1).get("msgcount")
						.toString();

				// counts is the unread number and msgcount the unsent number. counts 3 with
				// msgcount 2 gives "3条未读 2条未发", and 0 with "0" gives an empty label.
				if(Integer.parseInt(counts)>0)
				{
					if ( ! MsgCount.equals("0") )
					{
						holder.notreadcount.setText(counts+"条未读 "+ MsgCount +"条未发");
					}else
					{
						holder.notreadcount.setText(counts+"条未读");
					}
				}else
				{
					if ( ! MsgCount.equals("0") )
					{
						holder.notreadcount.setText( MsgCount +"条未发");
					}else
					{
						holder.notreadcount.setText("");
					}
				}
				
				switch (Integer.parseInt(alls.get(position - 1).get("btype")
						.toString())) // 用来判断群组类型
				{
				// btype -100 and -101 select the two special group icons. Any other value uses the
				// default icon.
				case -100:
					holder.ivItem.setBackgroundResource(R.drawable.grouprf);
					break;
				case -101:
					holder.ivItem.setBackgroundResource(R.drawable.groupsc);
					break;
				default:
					holder.ivItem.setBackgroundResource(R.drawable.defaultman);
					break;
				}
			}

			view1 = view;
		}
		return view1;
	}

	private static class ViewHolder {
		ImageView ivItem;
		TextView groupName;
		TextView groupIntr;
		TextView notreadcount;
	}
}
