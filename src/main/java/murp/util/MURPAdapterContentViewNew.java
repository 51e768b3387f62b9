/*
 * Shows chat messages as plain text rows under a header at position 0. Every data row uses the
 * received-text layout whatever its type, and position p maps to alls index p - 1. Rows added
 * through addMoreData go to the end of the list.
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

public class MURPAdapterContentViewNew extends BaseAdapter{
	public List<HashMap<String, Object>> alls;
	public Context context;

	public MURPAdapterContentViewNew(Context context,
			List<HashMap<String, Object>> alls) {
		super();
		this.alls = alls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One more than the number of rows because of the header.
		return alls.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		long result = -1;
		// Position 0 and positions past the end give -1. Other positions parse "conid" as an
		// integer.
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("conid")
					.toString());
		}
		return result;
	}

	public long getItemType(int position) {
		long result = -1;
		if (position > 0 && position < getCount()) {
			result = Integer.parseInt(alls.get(position - 1).get("type")
					.toString());
		}
		return result;

	}

	public void addMoreData(List<HashMap<String, Object>> more) {
		// Appends to the current list in place, unlike MURPAdapterContent, which puts new rows
		// first.
		alls.addAll(more);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position - 1);
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = contextView;
		// The header is inflated anew on every call.
		if (position == 0) {

			view = LayoutInflater.from(context).inflate(
					R.layout.groupitemmore, null);
			TextView groupitemmore = (TextView) view
					.findViewById(R.id.groupitemmore);
			groupitemmore.setText("查看最新交流内容");

		} else {
			// Reuses a recycled view only if it holds textViewRecv, the id that marks the
			// received-text layout.
			if (view != null && view.findViewById(R.id.textViewRecv) != null) {

			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.chatrecvitem, null);
			}

			holder = new ViewHolder();
			if (alls.size() > 0) {
				holder.content = (TextView) view
						.findViewById(R.id.textViewRecv);
				holder.sendTime = (TextView) view
						.findViewById(R.id.textViewRecvTime);
				holder.content.setText(alls.get(position - 1).get("content")
						.toString());
				holder.sendTime.setText(alls.get(position - 1).get("sendtime")
						.toString());
			}
		}	
		return view;
	}

	private static class ViewHolder {
		public TextView content;
		public TextView sendTime;
	}
}
