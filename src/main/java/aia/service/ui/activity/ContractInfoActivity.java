/*
 * Shows the user's policy contracts in a two-group expandable list. setupData sends one
 * contract-info request, and requestHandler decodes the JSON reply and checks its status through
 * HttpUtils. It then either builds an ExpandableAdapter from the reply or shows the error as a
 * toast. The adapter's initialData turns each entry of the reply's opolMap and ipolMap, a policy
 * number mapped to a positional list, into an InsureInfo or InsuredInfo bean, filling defaults for
 * null slots. Each bean renders as a child row; rows whose numeric code is 20 or more open a
 * detail activity chosen by ilpType, passing the policy number.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.InsureInfo;
import aia.service.bean.InsuredInfo;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpConstants;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ContractInfoActivity extends BaseActivity {
	/**
	 * Set in setupView, but it only gets an adapter after a successful reply, so the list stays
	 * empty until then.
	 */
	ExpandableListView eListView;
	/**
	 * Created in setupData and used again by requestHandler to judge the reply's status, so the
	 * handler depends on setupData having run first.
	 */
	private HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_contract_info);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.contractInfoTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null removes the default expand/collapse indicator from group rows.
		eListView.setGroupIndicator(null);

	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		// The reply arrives on requestHandler.
		http.contractInfoRuqeust(userCode,token,HttpConstants.secCode_0, requestHandler);
	}

	/**
	 * msg.obj must be non-null and hold the raw JSON text, since toString is called on it before
	 * anything else.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears any error left from an earlier reply before this one is judged.
			error = null;
			Log.d("contractInfoActivity-request", msg.obj.toString());
			String data = msg.obj.toString();
			HashMap<String, Object> object = (HashMap<String, Object>) AiaJsonParser
					.decode(data);

			// An empty result means the reply reports success; any other text is the message shown
			// to the user.
			error = http.requestStatus(object);

			if (StringUtils.isEmpty(error)) {
				ExpandableAdapter adapter = new ExpandableAdapter(ContractInfoActivity.this, object);
				eListView.setAdapter(adapter);
				
				// initialData adds the policyholder group first, so that is the group shown open.
				eListView.expandGroup(0);
			}
			else {
				showToast(error);
			}
		}
	};

	/**
	 * Keeps two parallel lists: group titles, and at the same index the beans shown under each
	 * title. Both are filled once by initialData in the constructor and then only read by
	 * position.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		Activity activity;
		private List<List<?>> child;
		private List<String> group;

		public ExpandableAdapter(Activity hostActivity,
				Map<String, Object> map) {
			activity = hostActivity;
			try {
				// A JSONException is printed and swallowed, so construction still completes.
				initialData(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);

		}

		/**
		 * Positions double as ids; hasStableIds returns false, so the list does not rely on them
		 * across data changes.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Object account = child.get(groupPosition).get(childPosition);
			// Passes only the bean; getGenericView picks the row layout from the bean's class.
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
			View layout;
			// A fresh row is inflated on every call and convertView is ignored, so group rows are
			// never recycled.
			layout = LayoutInflater.from(activity).inflate(
					R.layout.remain_fund_groupview, null);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each group row spans the full screen width in pixels with a fixed height of 60
			// pixels; getWindowManager belongs to the enclosing activity.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels, 60);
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

		/**
		 * Each opolMap value must be a list with at least 10 slots and each ipolMap value one with
		 * at least 8, since slots are read by fixed index; slot 3 is read in neither case.
		 */
		public void initialData(Map<String, Object> map) throws JSONException {

			group = new ArrayList<String>();
			child = new ArrayList<List<?>>();
			List<Object> data_1 = new ArrayList<Object>();
			List<Object> data_2 = new ArrayList<Object>();

			// 作为投保人的合同
			HashMap<String, Object> opolMap = (HashMap<String, Object>) map
					.get("opolMap");
			// Both opolMap and ipolMap must be present in the reply, because keySet is called on
			// each without a null check.
			Iterator<String> oit = opolMap.keySet().iterator();

			while (oit.hasNext()) {
				String policy = oit.next();
				List array = (ArrayList) opolMap.get(policy);
				InsureInfo insure = new InsureInfo();
				insure.setNo(policy);
				if (array.get(0) != null) {
					insure.setInsured(array.get(0).toString());
				} else
					insure.setInsured("");
				if (array.get(1) != null) {
					// A non-null but empty secondary-insured text falls back to the placeholder;
					// otherwise every '|' becomes a comma, e.g. 'A|B' shows as 'A,B'.
					if (!array.get(1).toString().equals(""))
						if (array.get(1).toString().contains("|"))
							insure.setSubInsured(array.get(1).toString()
									.replace("|", ","));
						else
							insure.setSubInsured(array.get(1).toString());
					else
						insure.setSubInsured("无");

				} else
					insure.setSubInsured("无");

				if (array.get(2) != null) {
					insure.setContractStatus(array.get(2).toString());
				} else
					insure.setContractStatus("没有");
				// A null amount shows as '-'; any non-null value, even an empty string, is stored
				// as its text.
				if (array.get(4) != null) {
					String curAmt = array.get(4).toString();
					insure.setInsuranceExpenses(curAmt);
				} else if ("".equals(array.get(4))) {
					insure.setInsuranceExpenses("-");
				} else
					insure.setInsuranceExpenses("-");

				if (array.get(5) != null) {
					String company = array.get(5).toString();
					insure.setIssuing_branch(company);
				} else
					insure.setIssuing_branch("无");

				// Only the exact text 'false' maps to 无; any other non-null value maps to 有.
				if (array.get(6) != null) {
					if (array.get(6).toString().equals("false"))
						insure.setLoanable("无");
					else
						insure.setLoanable("有");
				} else
					insure.setLoanable("-");

				if (array.get(7) != null) {
					insure.ilpType = array.get(7).toString();
				} else
					insure.ilpType = "normal";
				
				if (array.get(8) != null) {
					insure.code = array.get(8).toString();
				} else
					insure.code = "0";
				
				if (array.get(9) != null) {
					insure.suspend = array.get(9).toString();
				} else
					insure.suspend = "-";
				
				// '1' marks a real entry; getGenericView only compares type against 'nodata'.
				insure.type = "1";
				data_1.add(insure);
			}
			// 仅作为被保险人的合同
			HashMap<String, Object> ipolMap = (HashMap<String, Object>) map
					.get("ipolMap");
			Iterator<String> iit = ipolMap.keySet().iterator();

			while (iit.hasNext()) {
				String policy = iit.next();
				List array = (ArrayList) ipolMap.get(policy);
				InsuredInfo insured = new InsuredInfo();
				insured.setNo(policy);
				if (array.get(0) != null) {
					insured.setInsure(array.get(0).toString());
				} else
					insured.setInsure("");
				if (array.get(1) != null) {
					// Unlike the policyholder case, '|' separators are kept as they are here.
					if (!array.get(1).toString().equals(""))
						insured.setSubInsured(array.get(1).toString());
					else
						insured.setSubInsured("无");
				} else
					insured.setSubInsured("无");

				if (array.get(2) != null)
					insured.setContractStatus(array.get(2).toString());
				else
					insured.setContractStatus("没有");
				// 前两位为分公司代码
				String company = array.get(4) != null ? array.get(4).toString() : "无";
				// Only the first two characters pick the branch, e.g. '1105' becomes '11' and then
				// 北京. A prefix with no listed match is shown as is, and a null slot keeps 无.
				if (company.length() > 2)
					company = company.substring(0, 2);
				if (company.equals("09"))
					company = "上海";
				if (company.equals("10"))
					company = "深圳";
				if (company.equals("11"))
					company = "北京";
				if (company.equals("12"))
					company = "江苏";
				if (company.equals("25"))
					company = "广东";
				if (company.equals("26"))
					company = "佛山";
				if (company.equals("27"))
					company = "江门";
				if (company.equals("28"))
					company = "东莞";
				insured.setInsuring_branch(company);
				
				if (array.get(5) != null) {
					insured.ilpType = array.get(5).toString();
				} else
					insured.ilpType = "normal";
				
				if (array.get(6) != null) {
					insured.code = array.get(6).toString();
				} else
					insured.code = "0";
				
				if (array.get(7) != null) {
					insured.suspend = array.get(7).toString();
				} else
					insured.suspend = "-";
				
				insured.type = "1";
				data_2.add(insured);
			}

			// An empty group gets one bean typed 'nodata', so each group always has a child, which
			// getGenericView renders as a no-data row.
			if (data_1.size() == 0) {
				InsureInfo insure = new InsureInfo();
				insure.type = "nodata";
				data_1.add(insure);
			}

			if (data_2.size() == 0) {
				InsuredInfo insured = new InsuredInfo();
				insured.type = "nodata";
				data_2.add(insured);
			}

			// The order of these calls fixes the group indices: 0 for policyholder contracts, 1
			// for insured-only ones.
			addInfo("您作为投保人的保险合同列表如下", data_1);
			addInfo("您仅作为被保险人的保险合同列表如下", data_2);
		}

		public void addInfo(String groupTitle, List<Object> children) {
			group.add(groupTitle);
			// Copies the beans into a new list, so later changes to the caller's list do not reach
			// the adapter.
			List<Object> item = new ArrayList<Object>();
			for (int i = 0; i < children.size(); i++)
				item.add(children.get(i));
			child.add(item);

		}

		public View getGenericView(Object account) {
			View layout;
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Any bean that is not an InsureInfo is cast to InsuredInfo, so only these two types
			// may be passed in.
			if (account instanceof InsureInfo) {
				if (!((InsureInfo) account).type.equals("nodata")) {
					final InsureInfo insureInfo = (InsureInfo) account;
					final String  policyNo = insureInfo.getNo();
					final String type = insureInfo.ilpType;
					layout = inflater.inflate(R.layout.contract_insure_childview, null);
					layout.setPadding(20, 10, 20, 0);

					TextView no = (TextView) layout.findViewById(R.id.no);
					TextView branch = (TextView) layout.findViewById(R.id.branch_txt);
					TextView status = (TextView) layout.findViewById(R.id.status_txt);
					TextView insured = (TextView) layout.findViewById(R.id.insured_txt);
					TextView subInsured = (TextView) layout.findViewById(R.id.subInsured_txt);
					TextView loanable = (TextView) layout.findViewById(R.id.loanable_txt);
					no.setText(insureInfo.getNo());
					branch.setText(insureInfo.getIssuing_branch());
					status.setText(insureInfo.getContractStatus());
					insured.setText(insureInfo.getInsured());
					subInsured.setText(insureInfo.getSubInsured());
					loanable.setText(insureInfo.getLoanable());

					// code must be decimal integer text. Below 20, e.g. the '0' default, the row
					// hides its arrow and gets no click listener, so it cannot open details.
					int statusCode = Integer.parseInt(insureInfo.code);
					if ((statusCode < 20)) {
						ImageView arrow = (ImageView) layout.findViewById(R.id.arrow);
						arrow.setVisibility(View.GONE);
					} else {
							// ilpType 'ILP' and 'UL' open their tab activities; anything else,
							// including the 'normal' default, opens ContractBaseInforActivity. The
							// policy number travels under the key 'policyNo'.
							layout.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Class to = null;
									if (type.equals("ILP")) {
										to = TabContractBaseInfor_ILP_Activity.class;
									}
									else if(type.equals("UL")) {
										to = TabContractBaseInfor_UL_Activity.class;
									}
									else {
										to = ContractBaseInforActivity.class;
									}
									Bundle bundle = new Bundle();
									bundle.putString("policyNo", policyNo);
									startActivity(to,bundle);
								}
							});
					}

				} else {
					layout = inflater.inflate(R.layout.no_data_childview, null);
					layout.setPadding(20, 10, 20, 0);

				}
			} else {
				// Same flow as the policyholder row, but with the insured layout, no loanable
				// field and its own no-data layout.
				if (!((InsuredInfo) account).type.equals("nodata")) {
					final InsuredInfo insureInfo = (InsuredInfo) account;
					final String policyNo = insureInfo.getNo();
					final String type = insureInfo.ilpType;
					layout = inflater.inflate(R.layout.contract_insured_childview, null);
					layout.setPadding(20, 10, 20, 0);

					TextView no = (TextView) layout.findViewById(R.id.no);
					TextView branch = (TextView) layout.findViewById(R.id.branch_txt);
					TextView status = (TextView) layout.findViewById(R.id.status_txt);
					TextView insured = (TextView) layout.findViewById(R.id.insured_txt);
					TextView subInsured = (TextView) layout.findViewById(R.id.subInsured_txt);
					no.setText(insureInfo.getNo());
					branch.setText(insureInfo.getInsuring_branch());
					status.setText(insureInfo.getContractStatus());
					insured.setText(insureInfo.getInsure());
					subInsured.setText(insureInfo.getSubInsured());

					int statusCode = Integer.parseInt(insureInfo.code);
					if ((statusCode < 20)) {
						ImageView arrow = (ImageView) layout.findViewById(R.id.arrow);
						arrow.setVisibility(View.GONE);
					}
					else {
							layout.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Class to = null;
									if (type.equals("ILP")) {
										to = TabContractBaseInfor_ILP_Activity.class;
									}
									else if(type.equals("UL")) {
										to = TabContractBaseInfor_UL_Activity.class;
									}
									else {
										to = ContractBaseInforActivity.class;
									}
									Bundle bundle = new Bundle();
									bundle.putString("policyNo", policyNo);
									startActivity(to,bundle);
								}
							});
					}

				} else {

					layout = inflater.inflate(R.layout.no_contract_childview, null);
					layout.setPadding(20, 10, 20, 0);

				}

			}
			return layout;
		}

		
		public String GetGroupData(int pos)
		{
			return group.get(pos);
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first; the left title icon then closes this screen, and
		// the right one opens the main menu and then closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			startActivity(MainMenuActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

}
