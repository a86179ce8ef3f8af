/*
 * Adapts a list of strings for an Android adapter view, with one string per row shown in a single
 * text view of the caller's layout. getView inflates that layout only when no recycled view is
 * offered. It caches the text view in a holder kept as the view's tag, and on later calls only
 * rebinds the text.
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
public class AuthorizationInforAdapter extends BaseAdapter {
	private List<String> list; // 数据List对象
	private LayoutInflater inflater; // 布局填充对象
	private int selectItem = -1; // 当前Item
	Context ctx;
	int layout; // 布局文件

	/**
	 * The list is kept by reference, so getCount and getView always read its current contents.
	 */
	public AuthorizationInforAdapter(List<String> list, Context ctx, int layout) {
		this.list = list; // 初始化数据对象
		this.ctx = ctx; // 初始化上下文
		this.inflater = LayoutInflater.from(ctx); // 初始化填充对象
		this.layout = layout;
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
		// The id is the position itself, so it shifts when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewData list_view_data = null;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);

			list_view_data = new ListViewData();
			// The layout given to the constructor must contain insureNumberTxt, otherwise
			// insureNum is null and setText below throws.
			list_view_data.insureNum = (TextView) convertView
					.findViewById(R.id.insureNumberTxt);

			convertView.setTag(list_view_data);
		} else {
			list_view_data = (ListViewData) convertView.getTag();
		}

		list_view_data.insureNum.setText(this.list.get(position));

		return convertView;
	}

	public final class ListViewData {
		public TextView insureNum;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
