/*
 * List adapter for selectable course rows, with a title row at position 0 and a "更多" row after the
 * last item. Each row in alls is a map read by key: lname, describe, ch, isSelect, and lid for
 * sorting. Data row p shows alls.get(p-1), so every position lookup subtracts one. getSumPay
 * totals the fees of selected rows, and addMoreData and delData change the list and refresh the
 * view.
 */
package murp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import murp.ui.R;

public class MURPBMAdapter extends BaseAdapter  
{
	public Context context; 		
	/**
	 * The list is kept by reference, not copied, so changes made by the caller or by addMoreData
	 * and delData affect what is shown.
	 */
	public List<HashMap<String, Object>> alls;
	public String boxTitle;
	public MURPBMAdapter(Context con, List<HashMap<String, Object>> list,String box)
	{
		this.alls = list;
		this.context = con;
		this.boxTitle = box;
	}
	public int getCount() 
	{
		// 将列表项的数量加2，用于显示标题条目和扩充的“更多”条目
		return alls.size()+2;
	}
	
	public long getItemId(int position)
	{
		// Title row gets id 0, data rows keep their position, and the "更多" row gets -1; with 3
		// items the count is 5 and position 4 maps to -1.
		return position == 0 ? 0 : position > 0 && position < getCount() - 1 ? position : -1;
	}

	public Double getSumPay()
	{
		Double sumCh=0.00;
		HashMap<String, Object> map = null;
		for(int lCount=0;lCount<alls.size();lCount++)
		{
			map=alls.get(lCount);
			// Every row needs a non-null Boolean isSelect, or unboxing throws; ch is parsed from
			// its string form, so a non-numeric value throws NumberFormatException.
			if((Boolean) map.get("isSelect"))
			{
				sumCh=sumCh+Double.parseDouble(alls.get(lCount).get("ch").toString());
			}
		}
		return sumCh;
	}
	public void addMoreData(List<HashMap<String, Object>> moreStatus)
	{
		alls.addAll(moreStatus);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the row at index by removing it and appending the new one, then restores order by
	 * sorting.
	 */
	public void delData(int index,HashMap<String, Object> moreStatusOne)
	{
		alls.remove(index);
		alls.add(moreStatusOne);
		if (!alls.isEmpty())
		{
			Collections.sort(alls, 
					new Comparator<Map<String, Object>>() 
					{   
						public int compare(Map<String, Object> object1,Map<String, Object> object2) // 实现接口中的方法   
						{   
							// Sorts by lid in descending string order, not numeric order: "9"
							// comes before "10" because '9' > '1'.
							return ((String)object2.get("lid")).compareTo((String)object1.get("lid"));   
				        }   
				    });
		}
		notifyDataSetChanged();
	}
	
	public Object getItem(int position)
	{
		// 数据行因标题行后移一行;标题行和“更多”行没有对应条目
		return position > 0 && position < getCount() - 1 ? alls.get(position - 1) : null;
			
	}
	public View getView(int position, View itemview, ViewGroup parent)
	{
		if (position == 0)
		{
			//创建列表折叠项

			itemview = LayoutInflater.from(context).inflate(R.layout.groupitemmore, null);

			((TextView) itemview.findViewById(R.id.groupitemmore)).setText(boxTitle);//设置 列表折叠条目的文本
		}
		else if (position == getCount() - 1)
		{
			//创建更多列表项
			itemview = LayoutInflater.from(context).inflate(R.layout.groupitemmore, null);
			((TextView) itemview.findViewById(R.id.groupitemmore)).setText("更多");//设置 更多条目的文本			
		}
		else
		{
			// A recycled view may be a title or "更多" row built from groupitemmore, so it is reused
			// only if it contains BMname.
			if (itemview == null ||itemview.findViewById(R.id.BMname) == null)
			{
				//一般列表项

				itemview = LayoutInflater.from(context).inflate(R.layout.mutualbm, null);

			}
			// The holder is filled for this call only and is not stored as the view's tag, so the
			// lookups run on every call.
			ViewHolderBM holder = new ViewHolderBM();
			if(alls.size()>0)
			{
				holder.lname = (TextView) itemview.findViewById(R.id.BMname);
				holder.describe = (TextView) itemview.findViewById(R.id.BMdescribe);
				holder.pay = (TextView) itemview.findViewById(R.id.BMPay);
				
				holder.lname.setText(alls.get(position - 1).get("lname").toString());
				holder.describe.setText(alls.get(position - 1).get("describe").toString());
				holder.pay.setText(alls.get(position - 1).get("ch").toString()+"");
				((CheckBox) itemview.findViewById(R.id.BMmultiple_checkbox)).setChecked((Boolean) alls.get(position - 1).get("isSelect"));
			}
		}
		return itemview;
	}
	private static class ViewHolderBM
	{
		TextView lname;
		TextView describe;
		TextView pay;
	}
}
