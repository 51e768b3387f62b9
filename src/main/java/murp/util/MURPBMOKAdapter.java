/*
 * Read-only list adapter for enrolled courses: a title row at position 0, followed by one row per
 * map in alls showing lname, describe and ch. Data row p reads alls.get(p-1). getSumCh adds up the
 * fee of every row, with no selection flag involved.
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

public class MURPBMOKAdapter extends BaseAdapter 
{
	public Context context; 		
	public List<HashMap<String, Object>> alls;
	public String boxTitle;
	public MURPBMOKAdapter(Context con, List<HashMap<String, Object>> list,String box)
	{
		this.alls = list;
		this.context = con;
		this.boxTitle = box;
	}
	public int getCount() 
	{
		// 将列表项的数量加1，用于显示标题条目
		return alls.size()+1;
	}
	public long getItemId(int position)
	{
		// Ids equal positions, so the title row has id 0 and the first course has id 1.
		return position;
	}
	public Double getSumCh()
	{
		Double sumCh=0.00;
		for(int lCount=0;lCount<alls.size();lCount++)
		{
			// Every row needs a ch value whose string form parses as a double, or this throws.
			sumCh=sumCh+Double.parseDouble(alls.get(lCount).get("ch").toString());
		}
		return sumCh;
	}
	public Object getItem(int position)
	{
		// 数据行因标题行后移一行;标题行没有对应条目
		return position > 0 ? alls.get(position - 1) : null;
			
	}
	public View getView(int position, View itemview, ViewGroup parent)
	{
		if (position == 0)
		{
			//创建列表折叠项
			itemview = LayoutInflater.from(context).inflate(R.layout.groupitemmore, null);
			((TextView) itemview.findViewById(R.id.groupitemmore)).setText(boxTitle);//设置 列表折叠条目的文本
		}
		else
		{
			// Only a view that already has obmname, so not a recycled title row, is reused for a
			// course row.
			if (itemview == null ||itemview.findViewById(R.id.obmname) == null)
			{
				//一般列表项

				itemview = LayoutInflater.from(context).inflate(R.layout.mutualbmok, null);

			}
			ViewHolderBMOK holder = new ViewHolderBMOK();
			// Guards the lookups for a data row with no backing item; with an empty list the count
			// is 1 and only the title is shown.
			if(alls.size()>0)
			{
				holder.lname = (TextView) itemview.findViewById(R.id.obmname);
				holder.describe = (TextView) itemview.findViewById(R.id.obmdescribe);
				holder.och=(TextView) itemview.findViewById(R.id.obmpay);
				
				holder.lname.setText(alls.get(position - 1).get("lname").toString());
				holder.describe.setText(alls.get(position - 1).get("describe").toString());
				holder.och.setText(alls.get(position - 1).get("ch").toString());
			}
		}
		return itemview;
	}
	private static class ViewHolderBMOK
	{
		TextView lname;
		TextView describe;
		TextView och;
	}
}
