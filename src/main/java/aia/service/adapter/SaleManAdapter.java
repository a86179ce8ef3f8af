/*
 * Builds the salesman list rows, each showing a Salesman's policy number, name and phone. getView
 * inflates a row only when the ListView offers no recycled one, and looks up its three TextViews
 * once into a ListViewData holder stored in the row's tag. When a row is reused, the holder is
 * read back, so findViewById runs once per row rather than on every bind.
 */
package aia.service.adapter;

import aia.service.R;
import aia.service.bean.Salesman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 业务员列表
 */
public class SaleManAdapter extends BaseAdapter {
	private List<Salesman> list;
	private LayoutInflater inflater;

	public SaleManAdapter(Context ctx, List<Salesman> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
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
		// The position doubles as the id, so ids follow list order rather than any salesman field.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewData list_view_data = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_saleman, null);
			list_view_data = new ListViewData();
			list_view_data.policyNo = (TextView) convertView.findViewById(R.id.tv_insurance_contract_num);
			list_view_data.name = (TextView) convertView.findViewById(R.id.tv_salesman_name);
			list_view_data.phone = (TextView) convertView.findViewById(R.id.tv_salesman_tel);
			// The else branch depends on this: every row this adapter creates carries a
			// ListViewData tag, so the cast there holds.
			convertView.setTag(list_view_data);
		} else {
			list_view_data = (ListViewData) convertView.getTag();
		}
		// All three texts are rewritten on every bind, so a reused row never keeps values from its
		// previous position.
		list_view_data.policyNo.setText(list.get(position).policyNo);
		list_view_data.name.setText(list.get(position).name);
		list_view_data.phone.setText(list.get(position).phone);
		return convertView;
	}

	/**
	 * Holds one row's three TextViews; policyNo is the view for the policy number, not the number
	 * itself.
	 */
	public final class ListViewData {
		public TextView policyNo;
		public TextView name;
		public TextView phone;
	}
}
