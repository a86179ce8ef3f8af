/*
 * Adapts a list of PersonValueBean records for an Android adapter view, one bean per row in the
 * personal_account_value_query_listview_a layout. getView fills seven text views from the bean's
 * accountName, date, count, price, amt, retAmt and rate fields. View lookups run once per inflated
 * row and are cached in a holder on the view tag. PersonalValueAdapter binds the same bean to the
 * same layout in the same way.
 */
package aia.service.adapter;

import aia.service.R;
import aia.service.bean.PersonValueBean;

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
public class PersonalAccountValueAdapter extends BaseAdapter {
	private List<PersonValueBean> list; //数据集合对象
	private LayoutInflater inflater; //布局填充对象
	private int selectItem = -1; //当前Item
	Context ctx; //上下文对象
	
	/**
	 * No layout is passed in, so getView always uses the fixed row layout.
	 */
	public PersonalAccountValueAdapter(List<PersonValueBean> list, Context ctx){
		this.list = list; //初始化数据集合对象
		this.ctx = ctx; //初始化上下文对象
		this.inflater = LayoutInflater.from(ctx); //初始化布局填充对象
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewData list_view_data = null;
		
		// convertView is null when the adapter view has no row to recycle, so the row is inflated
		// and its views looked up once.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.personal_account_value_query_listview_a, null);
			list_view_data = new ListViewData();
			
			list_view_data.investAccountName =(TextView)convertView.findViewById(R.id.investAccountName_txt);
			list_view_data.estimateDate = (TextView)convertView.findViewById(R.id.estimateDate_txt);
			list_view_data.units = (TextView)convertView.findViewById(R.id.units_txt);
			list_view_data.unitsSellPrice = (TextView)convertView.findViewById(R.id.unitsSellPrice_txt);
			list_view_data.accountValue = (TextView)convertView.findViewById(R.id.accountValue_txt);
			list_view_data.payBackAmount = (TextView)convertView.findViewById(R.id.payBackAmount_txt);
			list_view_data.terminalAccountScale = (TextView)convertView.findViewById(R.id.terminalAccountScale_txt);
			convertView.setTag(list_view_data);
		}else{
			list_view_data = (ListViewData)convertView.getTag();
		}
		
		// All seven views are set on every call, so a recycled row never keeps values from the
		// bean it showed before.
		list_view_data.investAccountName.setText(list.get(position).accountName);
		list_view_data.estimateDate.setText(list.get(position).date);
		list_view_data.units.setText(list.get(position).count);
		list_view_data.unitsSellPrice.setText(list.get(position).price);
		list_view_data.accountValue.setText(list.get(position).amt);
		list_view_data.payBackAmount.setText(list.get(position).retAmt);
		
		list_view_data.terminalAccountScale.setText(list.get(position).rate);
		
		return convertView;
	}
	
	public final class ListViewData{
		public TextView investAccountName;
		public TextView estimateDate;
		public TextView units;
		public TextView unitsSellPrice;
		public TextView accountValue;
		public TextView payBackAmount;
		public TextView terminalAccountScale;
	}
	
	/**
	 * Only records the index; nothing here requests a redraw.
	 */
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}
}
