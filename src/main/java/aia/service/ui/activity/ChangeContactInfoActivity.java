/*
 * Lists the contracts where the user is policyholder, lets the user tick one, and opens
 * ChangeInfoActivity for it. setupData sends the token-based request, and loadHandler turns the
 * reply into ContractInfoBean rows. It shows them as children of a single expanded group, or adds
 * one "nodata" placeholder and hides the change button. selectIndex is shared between the row
 * checkboxes in the adapter and the change-button click.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.ContractInfoBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeContactInfoActivity extends BaseActivity {

	private Button bt_change;
	private List<ContractInfoBean> listContract;
	private ExpandableListView elv_change_contract;
	private HttpUtils http;
	/**
	 * -1 means nothing is ticked; the checkbox listener in getChildView sets it to the ticked
	 * child position.
	 */
	private int selectIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_change_contact_info);
	}

	@Override
	protected void setupView() {

		setTitle(R.string.serviceOL_title_change_info);

		bt_change = (Button) findViewById(R.id.bt_change_info);
		elv_change_contract = (ExpandableListView) findViewById(R.id.elv_change_contract);

		bt_change.setOnClickListener(this);
		elv_change_contract.setGroupIndicator(null);

	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		http.contactInfoList(token, loadHandler);
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the title-bar buttons first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_change_info:
			if (selectIndex >= 0) {
				if (listContract != null && !listContract.isEmpty()) {
					// Puts the chosen contract number and the list of the other contracts into the
					// shared bundle before starting the next screen.
					bundle.putString("policyNo", listContract.get(selectIndex).no);

					ArrayList<String> policys = addPolicys(listContract);
					bundle.putStringArrayList("polList", policys);
					startActivity(ChangeInfoActivity.class, bundle);
				}
			} else {
				showToast("请选择一个保险合同");
			}
			break;
		}
	}

	/**
	 * Builds entries for every contract except the selected one. Each entry is the number followed
	 * by the first two characters of the company, e.g. no "P1" with company "ABCD" gives "P1AB".
	 * The company must therefore have at least two characters.
	 */
	private ArrayList<String> addPolicys(List<ContractInfoBean> cifbs) {
		ArrayList<String> list = new ArrayList<String>();
		for (ContractInfoBean po : cifbs) {
			if (listContract.get(selectIndex).no.equals(po.no)) {
				continue;
			} else {
				list.add(po.no + po.subCompany.substring(0, 2));
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			// An empty status text means success; otherwise the status is shown as a toast.
			if (StringUtils.isEmpty(error)) {
				Set<String> key = map.keySet();
				listContract = new ArrayList<ContractInfoBean>();
				for (Iterator<String> it = key.iterator(); it.hasNext();) {
					String s = it.next();
					// Top-level String values are skipped. Each map value becomes one contract
					// whose number is its key. Rows follow HashMap key order, not any sorted
					// order.
					if (!(map.get(s) instanceof String)) {
						Map values = (Map) map.get(s);
						ContractInfoBean cib = new ContractInfoBean();
						cib.no = s;
						cib.insuredName = (String) values.get("iname");
						// An empty or missing second insured name is shown as "无".
						cib.subInsuredName = StringUtils.isEmpty((String) values.get("secIname")) ? "无" : (String) values.get("secIname");
						cib.contractStatus = (String) values.get("stat");
						cib.subCompany = (String) values.get("company");
						// "1" marks a real contract row, as opposed to the "nodata" placeholder
						// that getChildView draws differently.
						cib.type = "1";
						listContract.add(cib);
					}
				}
				
				// With no contracts, one placeholder child keeps the group non-empty so the
				// "unavailable" view shows. The change button is hidden and disabled.
				if (listContract.size() == 0) {
					ContractInfoBean cib = new ContractInfoBean();
					cib.type = "nodata";
					listContract.add(cib);
					
					bt_change.setVisibility(View.GONE);
					bt_change.setClickable(false);
				}
				
				MyExpandableAdapter adapter = new MyExpandableAdapter(ChangeContactInfoActivity.this, listContract);
				elv_change_contract.setAdapter(adapter);
				// The adapter always has exactly one group, so index 0 is that group.
				elv_change_contract.expandGroup(0);
			} else {
				showToast(error);
			}
		}
	};

	/**
	 * Exposes one fixed header group whose children are all the contracts. Child lookups ignore
	 * groupPosition, and ids are just positions.
	 */
	public class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Activity activity;
		private List<String> group;
		private List<Object> child;

		public MyExpandableAdapter(Activity activity, List<ContractInfoBean> list) {
			this.activity = activity;
			this.child = new ArrayList<Object>();
			// Copies the list references into its own list, so later changes to that list object
			// do not alter the rows.
			this.child.addAll(list);
			initialData();
		}

		public void initialData() {
			group = new ArrayList<String>();
			group.add("您作为投保人的保险合同列表如下");
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Log.e("--child---", "----child---" + childPosition);
			final ViewHolder viewHolder;
			// Standard holder pattern: inflate and look up the views once, then reuse them through
			// the tag on recycled rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_child_change_contact_info, null);

				viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
				viewHolder.no = (TextView) convertView.findViewById(R.id.no);
				viewHolder.contract_num = (TextView) convertView.findViewById(R.id.tv_insurance_contract_num);
				viewHolder.insured_name = (TextView) convertView.findViewById(R.id.tv_insured_name);
				viewHolder.subInsured_name = (TextView) convertView.findViewById(R.id.tv_subInsured_name);
				viewHolder.contract_status = (TextView) convertView.findViewById(R.id.tv_contract_status);
				viewHolder.sub_company = (TextView) convertView.findViewById(R.id.tv_sub_company);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ContractInfoBean contractInfo = (ContractInfoBean) child.get(childPosition);
			if(!contractInfo.type.equals("nodata")){
				viewHolder.no.setText(contractInfo.no);
				viewHolder.contract_num.setText(contractInfo.no);
				viewHolder.insured_name.setText(contractInfo.insuredName);
				// Several second insured names separated by '|' are shown comma-separated, e.g.
				// "A|B" becomes "A,B".
				viewHolder.subInsured_name.setText(contractInfo.subInsuredName.replace("|", ","));
				viewHolder.contract_status.setText(contractInfo.contractStatus);
				viewHolder.sub_company.setText(contractInfo.subCompany);
				// 初始化CheckBox显示
				if (selectIndex == childPosition) {
					viewHolder.cb_select.setChecked(true);
				} else {
					viewHolder.cb_select.setChecked(false);
				}

				viewHolder.cb_select.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cbox = (CheckBox) v;
						// Ticking stores this row and redraws the list, which unticks any other
						// row and keeps selection to one row. Unticking clears selectIndex without
						// a redraw.
						if (cbox.isChecked()) {
							selectIndex = childPosition;
							MyExpandableAdapter.this.notifyDataSetChanged();
						} else {
							selectIndex = -1;
						}
					}
				});
			}else if(contractInfo.type.equals("nodata")){
				// The placeholder inflates a fresh layout on every bind instead of using the
				// holder view.
				convertView = LayoutInflater.from(activity).inflate(R.layout.unavalible_childview, null);
			}
			// Pads the row by 20 pixels on each side.
			convertView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.size();

		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String string = group.get(groupPosition);
			View layout = LayoutInflater.from(activity).inflate(R.layout.remain_fund_groupview, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The header row spans the full screen width in pixels and is 60 pixels high.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels, 60);
			layout.setLayoutParams(params);

			TextView my_text = (TextView) layout.findViewById(R.id.group_text);
			my_text.setText(string);
			return layout;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions rather than tied to the data, so they are reported as unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public String GetGroupData(int pos) {
			return group.get(pos);
		}

		class ViewHolder {

			private CheckBox cb_select;
			private TextView no;
			private TextView contract_num;
			private TextView insured_name;
			private TextView subInsured_name;
			private TextView contract_status;
			private TextView sub_company;

		}
	}
}
