/*
 * Loads the change-service records of one policy and shows them in a two-group expandable list.
 * setupData sends the request with the inherited token and the policy number, and requestHandler
 * parses the JSON reply. On success it builds an ExpandableAdapter. The adapter flattens the
 * unfinished and finished maps into SecurityBean rows tagged "1", "2" or "nodata", and
 * getGenericView picks a layout from that tag. Tapping an unfinished row opens
 * SecurityProDetailActivity with that case's fields.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.SecurityBean;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保全服务——保单相关信息查询类
 */

public class SecurityServeDetailActivity extends BaseActivity {
	/**
	 * Assigned in setupView and read in requestHandler, so the view must be found before the reply
	 * arrives.
	 */
	ExpandableListView eListView;
	/**
	 * Also shown as the caseNo of the placeholder row when a group has no records.
	 */
	private String policyno;
	/**
	 * Kept as a field because requestHandler calls requestStatus on the same instance that sent
	 * the request.
	 */
	private HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_contract_detail_info);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.securityTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		policyno = getIntent().getExtras().getString("id");
		http = new HttpUtils(this);
		// The reply comes back later as a Message to requestHandler, whose obj holds the raw JSON
		// text.
		http.requestSecurityInfo(token, policyno, requestHandler);
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there, where views may be touched.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Cleared first so that text left over from an earlier reply cannot decide this one.
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap) AiaJsonParser.decode(data);
			// An empty result means success; any other text is shown as a toast and no adapter is
			// set.
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				ExpandableAdapter adapter = new ExpandableAdapter(SecurityServeDetailActivity.this, map);
				eListView.setAdapter(adapter);
				// Group 0 is the unfinished list (see initialData), so only that group opens by
				// default.
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}
		}
	};

	// ExpandableAdapter（标题展开列表Adapter）
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * group and child are parallel lists: title i belongs with child list i, and addInfo keeps
		 * them aligned.
		 */
		private List<String> group;
		private List<List<?>> child;
		Activity activity;

		public ExpandableAdapter(Activity activity, Map<String, Object> map) {
			super();
			this.activity = activity;
			initialData(map);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		/**
		 * 获取显示指定组中的指定子元素数据的视图
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// convertView is ignored, so each child row is inflated anew by getGenericView.
			Object account = child.get(groupPosition).get(childPosition);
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

		/**
		 * 获取显示指定组的视图对象
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String string = group.get(groupPosition);
			// A new view is inflated on every call rather than reusing convertView.
			convertView = LayoutInflater.from(activity).inflate(R.layout.remain_fund_groupview, null);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Each header spans the full screen width in pixels and is a fixed 80 px high.
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(dm.widthPixels,
					80);
			convertView.setLayoutParams(params);
			TextView my_text = (TextView) convertView.findViewById(R.id.group_text);
			my_text.setText(string);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 逐渐填充group以判断childview
		public void initialData(Map<String, Object> map) {
			group = new ArrayList<String>();
			child = new ArrayList<List<?>>();
			List<Object> data_1 = new ArrayList<Object>();
			List<Object> data_2 = new ArrayList<Object>();

			// Both nested maps are keyed by policy number, and each key maps to a list of record
			// maps.
			HashMap<String, Object> unFinPolMap = (HashMap<String, Object>) map.get("unFinPolMap");
			HashMap<String, Object> finPolMap = (HashMap<String, Object>) map.get("finPolMap");

			// 当前尚未结案的变更项目列表
			for (Iterator<String> uit = unFinPolMap.keySet().iterator(); uit.hasNext();) {
				String str = uit.next();
				List array = (ArrayList) unFinPolMap.get(str);
				for (int i = 0; i < array.size(); i++) {
					SecurityBean sb = new SecurityBean();
					sb.policyno = str;
					if (((HashMap) array.get(i)).get("startDate") != null) {
						sb.startDate = (String) ((HashMap) array.get(i)).get("startDate");
					} else {
						sb.startDate = "-";
					}
					if (((HashMap) array.get(i)).get("caseNo") != null) {
						sb.caseNo = (String) ((HashMap) array.get(i)).get("caseNo");
					} else {
						sb.caseNo = "-";
					}
					// 将“|”替换为","
					if (((HashMap) array.get(i)).get("item") != null) {
						String data = (String) ((HashMap) array.get(i)).get("item");
						if (data.contains("|")) {
							// For example "A|B|C" becomes "A,B,C".
							sb.item = data.replace("|", ",");
						} else {
							sb.item = data;
						}
					} else {
						sb.item = (String) ((HashMap) array.get(i)).get("item");
					}

					// content gets the same "|" to "," rewrite as item, and is passed on to the
					// detail screen on click.
					if (((HashMap) array.get(i)).get("content") != null) {
						String data = (String) ((HashMap) array.get(i)).get("content");
						if (data.contains("|")) {
							sb.content = data.replace("|", ",");
						} else {
							sb.content = data;
						}
					} else {
						sb.content = (String) ((HashMap) array.get(i)).get("content");
					}

					// An empty dealStat shows "处理中", while a missing key shows "-".
					if (((HashMap) array.get(i)).get("dealStat") != null) {
						if (((String) ((HashMap) array.get(i)).get("dealStat")).equals("")) {
							sb.dealStat = "处理中";
						} else {
							sb.dealStat = (String) ((HashMap) array.get(i)).get("dealStat");
						}
					} else {
						sb.dealStat = "-";
					}
					// Type "1" selects the unfinished layout and makes the row clickable in
					// getGenericView.
					sb.type = "1";

					data_1.add(sb);
				}
			}

			// 历史已结案的变更项目列表
			for (Iterator<String> fit = finPolMap.keySet().iterator(); fit.hasNext();) {
				String str = fit.next();
				List array = (ArrayList) finPolMap.get(str);
				for (int i = 0; i < array.size(); i++) {
					SecurityBean sb = new SecurityBean();
					sb.policyno = str;
					if (((HashMap) array.get(i)).get("endDate") != null) {
						sb.endDate = (String) ((HashMap) array.get(i)).get("endDate");
					} else {
						sb.endDate = "-";
					}
					if (((HashMap) array.get(i)).get("caseNo") != null) {
						sb.caseNo = (String) ((HashMap) array.get(i)).get("caseNo");
					} else {
						sb.caseNo = "-";
					}
					if (((HashMap) array.get(i)).get("item") != null) {
						String data = (String) ((HashMap) array.get(i)).get("item");
						if (data.contains("|")) {
							sb.item = data.replace("|", ",");
						} else {
							sb.item = data;
						}
					} else {
						sb.item = (String) ((HashMap) array.get(i)).get("item");
					}
					// Type "2" selects the finished layout, which has no click handler.
					sb.type = "2";

					data_2.add(sb);
				}
			}
			// A placeholder row gives each group at least one child, so an empty group still shows
			// a row carrying the policy number.
			if (data_1.size() == 0) {
				SecurityBean sb = new SecurityBean();
				sb.caseNo = policyno;
				sb.endDate = "";
				sb.type = "nodata";
				data_1.add(sb);
			}
			if (data_2.size() == 0) {
				SecurityBean sb = new SecurityBean();
				sb.caseNo = policyno;
				sb.endDate = "";
				sb.type = "nodata";
				data_2.add(sb);
			}

			// The order fixes group 0 as unfinished and group 1 as finished.
			addInfo("当前尚未结案的变更项目列表", data_1);
			addInfo("历史已结案的变更项目列表", data_2);
		}

		// addInfo方法用于逐渐填充group和child
		public void addInfo(String title, List<Object> children) {
			group.add(title);
			// The children are copied into a new list, so later changes to data_1 or data_2 do not
			// reach the adapter.
			List<Object> item = new ArrayList<Object>();
			for (int i = 0; i < children.size(); i++) {
				item.add(children.get(i));
			}
			child.add(item);
		}

		// 构造子视图
		public View getGenericView(Object data) {
			View base = null;
			LayoutInflater inflater = LayoutInflater.from(activity);
			final SecurityBean sb = (SecurityBean) data;
			// Any type other than "1" or "2", such as "nodata", falls through to the no-data
			// layout.
			if (sb.type.equals("1")) {
				base = inflater.inflate(R.layout.not_finished_project_childview, null);
				TextView no = (TextView) base.findViewById(R.id.remain_no); // 保单号码
				TextView changeAppDate = (TextView) base.findViewById(R.id.changeAppDate_txt); // 变更申请日期
				TextView caseSerialNumber = (TextView) base.findViewById(R.id.caseSerialNumber_txt); // 案件流水号
				TextView changeApplication = (TextView) base.findViewById(R.id.changeApplication_txt); // 变更申请
																										// ==项目名称

				no.setText(sb.policyno);
				changeAppDate.setText(sb.startDate);
				caseSerialNumber.setText(sb.caseNo);
				changeApplication.setText(sb.item);

				// The fields are copied into final locals so that the anonymous click listener can
				// capture them.
				final String caseNo = sb.caseNo;
				final String startDate = sb.startDate;
				final String item = sb.item;
				final String dealStat = sb.dealStat;
				final String content = sb.content;
				base.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// bundle is the inherited field, replaced on each click; the two-argument
						// startActivity is the BaseActivity helper.
						bundle = new Bundle();
						bundle.putString("caseNo", caseNo);
						bundle.putString("startDate", startDate);
						bundle.putString("item", item);
						bundle.putString("dealStat", dealStat);
						bundle.putString("content", content);
						startActivity(SecurityProDetailActivity.class, bundle);
					}
				});

			} else if (sb.type.equals("2")) {
				base = inflater.inflate(R.layout.finished_project_childview, null);
				TextView no = (TextView) base.findViewById(R.id.remain_no); // 保单号码
				TextView caseFinishedDate = (TextView) base.findViewById(R.id.caseFinishedDate_txt); // 案件结案日期
				TextView caseSerialNumber = (TextView) base.findViewById(R.id.caseSerialNumber_txt); // 案件流水号
				TextView changeApplication = (TextView) base.findViewById(R.id.changeApplication_txt); // 变更申请
																										// ==项目名称
				no.setText(sb.policyno);
				caseFinishedDate.setText(sb.endDate);
				caseSerialNumber.setText(sb.caseNo);
				changeApplication.setText(sb.item);
			} else {
				base = inflater.inflate(R.layout.no_data_childview, null);
				TextView remain_no = (TextView) base.findViewById(R.id.no);
				remain_no.setText(sb.caseNo);
			}
			base.setPadding(20, 10, 20, 0);
			return base;
		}

		/**
		 * Returns the same title as getGroup, typed as String.
		 */
		public String GetGroupData(int pos) {
			return group.get(pos);
		}
	}

}
