/*
 * Shows contract loan information in an expandable list with a single group. setupData sends
 * requestLoanInfo with the inherited token, and requestHandler flattens the reply's polMap, key by
 * key, into LoanInfoBean rows. ExpandableAdapter puts all rows under one fixed group title.
 * getGenericView picks one of three child layouts per row: full loan details, a row showing only
 * the key, or the unavalible layout. The group is expanded as soon as the adapter is set.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.LoanInfoBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoanInformationActivity extends BaseActivity{
	ExpandableListView eListView;
	private HttpUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_loan_information);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.loanInforTitle);
		eListView=(ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null removes the default expand/collapse arrow from the group row.
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		http.requestLoanInfo(token, requestHandler);
	}
	
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> polMap = (HashMap<String, Object>) map.get("polMap");
				List<LoanInfoBean> list = new ArrayList<LoanInfoBean>();
				if (polMap != null) {
					// Each polMap key is copied into the no field of every row built from its
					// list. Row order follows the HashMap's key iteration, which is not sorted.
					Iterator<String> it = polMap.keySet().iterator();
					while (it.hasNext()) {
						String s = it.next();
						@SuppressWarnings("unchecked")
						List<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) polMap.get(s);
						// A non-empty list gives one row per loan map: company goes to branch, amt
						// to cash, interest to bonus, endDate to deadline and sum to total.
						if(!array.isEmpty()){
						for (int i = 0; i < array.size(); i++) {
							LoanInfoBean lib = new LoanInfoBean();
							lib.no = s;
							lib.branch = array.get(i).get("company");
							lib.cash = array.get(i).get("amt");
							lib.bonus = array.get(i).get("interest");
							lib.deadline = array.get(i).get("endDate");
							lib.total = array.get(i).get("sum");
							list.add(lib);
						}
						}else{
							// An empty list still yields one row, with empty strings and the key.
							// Its empty branch sends it to the no_data_childview layout, so a key
							// with no loans is still listed.
							LoanInfoBean lib = new LoanInfoBean();
								lib.no = s;
								lib.branch="";
								lib.cash="";
								lib.bonus="";
								lib.total="";
								lib.deadline="";
								list.add(lib);
						}
					}
					// Reached only when polMap is present but has no keys. The bare bean keeps the
					// group from being childless; with its fields unset it falls to the
					// unavalible_childview branch.
					if(list.size()==0){
						LoanInfoBean li = new LoanInfoBean();
						list.add(li);
					}
				} 
				// When polMap is null, list stays empty and the single group gets no children.
				ExpandableAdapter adapter = new ExpandableAdapter(
						LoanInformationActivity.this, list);
				eListView.setAdapter(adapter);
				// Index 0 always exists, because initialData always adds exactly one group.
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}
		};
	};
	/**
	 * Holds one group title and one child list. Any group position other than 0 would be out of
	 * range for group and child.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		Activity activity;
		private List<String> group;
		private List<List<LoanInfoBean>> child;

		public ExpandableAdapter(Activity context, List<LoanInfoBean> list) {
			activity = context;
			initialData(list);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, which is consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LoanInfoBean account = child.get(groupPosition).get(
					childPosition);
			return getGenericView(account);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String string = group.get(groupPosition);
			// A new view is inflated on every call and convertView is never reused. The row is
			// sized to the full screen width and a fixed 80 pixels high.
			View layout = LayoutInflater.from(activity).inflate(
					R.layout.remain_fund_groupview, null);
			// 获取屏幕参数
			DisplayMetrics dm = new DisplayMetrics();
			// getWindowManager belongs to the enclosing activity, reachable because this adapter
			// is a non-static inner class.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 指定组条目填充父窗体
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					dm.widthPixels, 80);
			layout.setLayoutParams(params);
			TextView my_text = (TextView) layout
					.findViewById(R.id.group_text);
			my_text.setText(string);
			return layout;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public void initialData(List<LoanInfoBean> list) {
			group = new ArrayList<String>();
			group.add("保险合同借款信息");

			child = new ArrayList<List<LoanInfoBean>>();

			// The caller's list is stored directly as the only child list, so getChildrenCount
			// equals its size.
			child.add(list);

		}

		public View getGenericView(LoanInfoBean lib) {
			// 子条目布局
			 //获取布局填充器
			  LayoutInflater inflater = LayoutInflater.from(activity);
		      // 由布局填充器加载并获取一个布局
			  View layout;
			  // A non-empty branch means real loan data. The empty-string placeholder goes to the
			  // second case, which shows only no. A bean with null no goes to the unavalible
			  // layout.
			  if (lib.branch != null&&!lib.branch.equals("")) {
				  layout = inflater.inflate(R.layout.loan_information_childview, null);
				  TextView remain_no = (TextView) layout
							.findViewById(R.id.remain_no);
					TextView branch = (TextView) layout
							.findViewById(R.id.branch_txt);
					TextView principal = (TextView) layout
							.findViewById(R.id.principal_txt);
					TextView interest = (TextView) layout
							.findViewById(R.id.interest_txt);
					TextView total = (TextView) layout
							.findViewById(R.id.total_txt);
					TextView deadline = (TextView) layout
							.findViewById(R.id.deadline_txt);
	                    remain_no.setText(lib.no);
						branch.setText(lib.branch);
						principal.setText(lib.cash);
						interest.setText(lib.bonus);
						total.setText(lib.total);
						deadline.setText(lib.deadline);
				}else if(lib.no!=null){
					layout = inflater.inflate(R.layout.no_data_childview, null);
					TextView no = (TextView)layout.findViewById(R.id.no);
					no.setText(lib.no);
				}else{
					layout = inflater.inflate(R.layout.unavalible_childview, null);
				}
				// Applied to whichever of the three layouts was chosen.
				layout.setPadding(20, 10, 20, 0);
				// 返回想要的子条目视图
				return layout;
		}
		// 获得某个父项的数据
		public String GetGroupData(int pos) {
			// Same lookup as getGroup, but typed as String.
			return group.get(pos);
		}
	}
}
