/*
 * Adapts a list of strings for an Android adapter view using the get_part_accout_value_listview_a
 * row layout, which it shares with GetPartValueAdapter. Each row's string is written into every
 * one of the layout's six text views. Text view lookups happen only when a row is inflated, and
 * the holder saved in the view tag lets recycled rows skip them.
 */
package aia.service.adapter;

import aia.service.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 数据源
 */
public class PartAccountValueAdapter extends BaseAdapter {
	private List<String> list; //数据list对象
	private LayoutInflater inflater; //填充布局对象
	/**
	 * Starts at -1 and is changed only through setSelectItem.
	 */
	private int selectItem = -1; //当前Item
	Context ctx;
	public PartAccountValueAdapter(List<String> list, Context ctx){
		this.list = list; //初始化数据对象
		this.ctx = ctx; //初始化上下文对象
		this.inflater = LayoutInflater.from(ctx); //布局填充
	}
			
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewData list_view_data = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.get_part_accout_value_listview_a, null);
			
			list_view_data = new ListViewData();
			
			list_view_data.investAccountName =(TextView)convertView.findViewById(R.id.investAccountName_txt);
			list_view_data.estimateDate = (TextView)convertView.findViewById(R.id.estimateDate_txt);
			list_view_data.units = (TextView)convertView.findViewById(R.id.units_txt);
			list_view_data.unitsSellPrice = (TextView)convertView.findViewById(R.id.unitsSellPrice_txt);
			list_view_data.handleCharge = (TextView)convertView.findViewById(R.id.handleCharge_txt);
			list_view_data.getPersonalAccountValue = (TextView)convertView.findViewById(R.id.getPersonalAccountValue_txt);
			convertView.setTag(list_view_data);
		}else{
			// The tag was set when this view was inflated here, so the cast holds as long as only
			// this adapter supplies its recycled views.
			list_view_data = (ListViewData)convertView.getTag();
		}
		
		list_view_data.investAccountName.setText(list.get(position));
		list_view_data.estimateDate.setText(list.get(position));
		list_view_data.units.setText(list.get(position));
		list_view_data.unitsSellPrice.setText(list.get(position));
		list_view_data.handleCharge.setText(list.get(position));
		list_view_data.getPersonalAccountValue.setText(list.get(position));
		
		return convertView;
	}
	
	/**
	 * This holder is an inner, non-static class, so each instance also keeps a reference to its
	 * adapter.
	 */
	public final class ListViewData{
		public TextView investAccountName;
		public TextView estimateDate;
		public TextView units;
		public TextView unitsSellPrice;
		public TextView handleCharge;
		public TextView getPersonalAccountValue;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}
}
