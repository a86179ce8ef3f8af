/*
 * Feeds a ListView one row per AddressInfo, each row a single TextView showing that entry's
 * addressName. Count, items and ids all come straight from the list given to the constructor, so
 * the adapter reflects that list's current contents on every call.
 */
package aia.service.adapter;

import aia.service.R;
import aia.service.bean.AddressInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 网点地址列表
 */
public class MapAddressAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; every getCount, getItem and getView call reads it again.
	 */
	private List<AddressInfo> list;
	private LayoutInflater inflater;

	public MapAddressAdapter(List<AddressInfo> list, Context ctx) {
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
		// The position doubles as the id, so an id stays tied to an entry only while the list is
		// not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced. Inflating with a null
		// parent means the layout root's own layout params are not applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_map_address, null);
		}
		((TextView) convertView.findViewById(R.id.addressTxt)).setText(list.get(position).addressName);
		return convertView;
	}
}
