/*
 * Adapts strings of the form "left|right" for an Android adapter view, splitting each item at its
 * first bar into two text views of the caller's layout. Rows are recycled through a holder stored
 * in the view tag. View lookups therefore happen once per inflated row, and each call only rebinds
 * both texts.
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
public class BaseInforAdapter extends BaseAdapter {
	private List<String> list; // 数据List对象
	private LayoutInflater inflater; // 布局填充对象
	private int selectItem = -1; // 当前Item
	Context ctx;
	int layout; // 布局文件

	public BaseInforAdapter(List<String> list, Context ctx, int layout) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewData list_view_data = null;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);

			list_view_data = new ListViewData();
			// The caller's layout must hold both leftTxt and rightTxt, or the matching holder
			// field is null.
			list_view_data.left = (TextView) convertView
					.findViewById(R.id.leftTxt);
			list_view_data.right = (TextView) convertView
					.findViewById(R.id.rightTxt);

			convertView.setTag(list_view_data);
		} else {
			list_view_data = (ListViewData) convertView.getTag();
		}
		// 每项格式为 "左|右"
		list_view_data.left.setText(this.list.get(position).substring(0,
				this.list.get(position).indexOf("|")));
		// Both halves use the first bar, so "a|b|c" gives left "a" and right "b|c". An item
		// without a bar makes indexOf return -1, so the left substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		list_view_data.right.setText(this.list.get(position).substring(
				this.list.get(position).indexOf("|") + 1));

		return convertView;
	}

	public final class ListViewData {
		public TextView left;
		public TextView right;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
