/*
 * Fetches one insurance contract's details for the policy number passed in the intent and shows
 * them in an expandable list with two groups: base information and insurance items. setupData
 * sends the request with requestHandler as callback. On a successful reply the handler builds an
 * ExpandableAdapter, whose initialData parses the reply into the outer fields bib, forgnTel and
 * interTel. The activity's onClick reads those fields later, so the card and phone rows only act
 * after a successful reply.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.BaseInfoBean;
import aia.service.bean.ProjectBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同详情页面
 * 
 */
public class ContractBaseInforActivity extends BaseActivity {
	ListView listView;
	/**
	 * Shows the two groups built by ExpandableAdapter; it has no adapter until a successful reply
	 * arrives.
	 */
	ExpandableListView eListView;
	private HttpUtils http;
	List<String> data;
	/**
	 * Set by the adapter's initialData; read by product rows (isAnnuity) and by onClick (aiasCode,
	 * agentPhone).
	 */
	BaseInfoBean bib;
	private String policyNo;		//对应的合同保单号
	/**
	 * Both numbers come from the detail reply and are passed on to AiasActivity when the card row
	 * is tapped.
	 */
	private String forgnTel;
	private String interTel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_contract_base_infor);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.baseInforTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null removes the default expand/collapse arrow from group rows.
		eListView.setGroupIndicator(null);
		listView = (ListView) findViewById(R.id.showDataList);
	}

	@Override
	protected void setupData() {
		// The starting intent must carry extras holding a policyNo string; it is sent with token
		// in the detail request.
		policyNo = this.getIntent().getExtras().getString("policyNo");
		http = new HttpUtils(this);
		// The reply is delivered to requestHandler, which builds the list.
		http.contractDetailReqeust(token, policyNo, requestHandler);
	}

	//获得本页面网络请求的数据
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears the shared error first so a message from an earlier reply is not shown again.
			error=null;
			String data =msg.obj.toString();
			HashMap<String, Object> map=(HashMap)AiaJsonParser.decode(data);
			// requestStatus yields an empty value when the reply reports success, otherwise the
			// message that is shown as a toast.
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				ExpandableAdapter adapter = new ExpandableAdapter(ContractBaseInforActivity.this,
						map);
				eListView.setAdapter(adapter);
				// Opens the base information group (index 0) at start; the items group stays
				// collapsed until tapped.
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}
		}
	};

	/**
	 * 基本信息和保险项目Expandable
	 * 
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * Group titles in insertion order; child.get(i) holds the rows of group i, so the two
		 * lists stay the same length.
		 */
		private List<String> group;
		private List<List<?>> child;
		Activity activity;

		public ExpandableAdapter(Activity activity, Map<String, Object> map) {
			this.activity = activity;
			initialData(map);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are unique only inside one group, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Object bb = getChild(groupPosition, childPosition);
			//显示注解的情况
			if (groupPosition == 1
					&& ((ProjectBean) bb).type.equals("year")
					&& isLastChild) {
				LayoutInflater mLayoutInflate = LayoutInflater
						.from(mContext);
				View view = mLayoutInflate.inflate(
						R.layout.pro_alert, null);
				return view;
			}
			return getGenericView(bb);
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
			String groupName = group.get(groupPosition);

			// A new view is inflated on every call; convertView is not reused.
			LayoutInflater mLayoutInflate = LayoutInflater
					.from(activity);
			View view = mLayoutInflate.inflate(
					R.layout.remain_fund_groupview, null);

			DisplayMetrics dm = new DisplayMetrics();

			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Full screen width in pixels and a fixed height of 60 raw pixels, not density-scaled.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					dm.widthPixels, 60);
			view.setLayoutParams(params);

			TextView my_text = (TextView) view.findViewById(R.id.group_text);
			my_text.setText(groupName);

			return view;

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		//获取保险项目以及保险基本信息
		public void initialData(Map<String, Object> map) {
			group = new ArrayList<String>();
			child = new ArrayList<List<?>>();
			List<Object> baseData = new ArrayList<Object>();
			List<Object> projectData = new ArrayList<Object>();
			bib = new BaseInfoBean();
			// Each value is cast to String, so the reply must carry these keys as JSON strings.
			bib.isAnnuity = (String) map.get("isAnnuity");
			bib.effectDate = (String) map.get("effectDate");
			bib.endDate = (String) map.get("endDate");
			bib.polStat = (String) map.get("polStat");
			bib.currency = (String) map.get("currency");
			bib.payType = (String) map.get("payType");
			bib.premium = (String) map.get("premium");
			bib.aiasCode = (String) map.get("aiasCode");
			bib.agentName = (String) map.get("agentName");
			bib.agentCode = (String) map.get("agentCode");
			bib.agentPhone = (String) map.get("agentPhone");
			forgnTel = (String) map.get("forgnTel");
			interTel = (String) map.get("interTel");
			
			// polMap is the list of per-coverage maps; it must be present in the reply.
			List<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) map
					.get("polMap");
			//当保单的险种列表不空时
			if (!arrayList.isEmpty()) {
				for (int i = 0; i < arrayList.size(); i++) {
					ProjectBean pb = new ProjectBean();
					
					pb.amout = (String) arrayList.get(i).get("coverageAmount");
					// Takes the integer part before the first dot: "100.00" gives 100 and is kept,
					// while "0.00" gives 0 and is replaced by "-", which then shows as the amount.
					if(Integer.parseInt(pb.amout.substring(0,pb.amout.indexOf("."))) == 0) {
						pb.amout = "-";
					}
					
					pb.otherPay = (String) arrayList.get(i).get("otherPay");
					pb.planName = (String) arrayList.get(i).get("planName");
					pb.dspmode = (String) arrayList.get(i).get("dspmode");
					
					if(arrayList.get(i).get("polEndDate") != null){
						pb.polEndDate = (String) arrayList.get(i).get("polEndDate");
					}else{
						pb.polEndDate = "";
					}
					
					pb.isByUnit = (String) arrayList.get(i).get("isByUnit");
					pb.planCode = (String) arrayList.get(i).get("planCode");
					pb.maturityRemind = (String) arrayList.get(i).get("maturityRemind");
					pb.bedPay = (String) arrayList.get(i).get("bedPay");
					pb.drugPay = (String) arrayList.get(i).get("drugPay");
					pb.policyType = (String) arrayList.get(i).get("policyType");
					pb.OPSPay = (String) arrayList.get(i).get("OPSPay");
					
					// The last coverage with a non-empty policyType or maturityRemind decides the
					// value shown in the base info, including coverages later hidden by dspmode.
					if (!pb.policyType.equals("")) {
						bib.policyType = pb.policyType;
					}
					
					if (!pb.maturityRemind.equals("")) {
						bib.maturityRemind = pb.maturityRemind;
					}
					
					// "1" marks an ordinary coverage row, as opposed to the "nodata" and "year"
					// markers added below.
					pb.type = "1";
					//险种过滤，去除dspmode为-1的险种
					if(!pb.dspmode.equals("-1")) {
						projectData.add(pb);
					}
				}
			} else {
				// "nodata" makes getGenericView hide the whole end date row.
				bib.policyType = "nodata";
				bib.maturityRemind = "nodata";
			}

			baseData.add(bib);

			// Keeps group 1 non-empty. For example, two coverages both with dspmode "-1" leave
			// projectData empty, so one "nodata" row is added.
			if (projectData.size() == 0) {
				ProjectBean pb = new ProjectBean();
				pb.type = "nodata";
				projectData.add(pb);
			}

			// Appended after the placeholder, so the list can be [nodata, year]; the "year" row is
			// always last, which getChildView relies on to draw the note.
			if (bib.isAnnuity.equals("true")) {
				ProjectBean pb = new ProjectBean();
				pb.type = "year";
				projectData.add(pb);
			}

			// The call order fixes the group indices, 0 for base info and 1 for items, that
			// getChildView and expandGroup(0) depend on.
			addInfo("基本信息", baseData);
			addInfo("保险项目", projectData);
		}

		public void addInfo(String group, List<Object> item) {
			this.group.add(group);

			// Items are copied into a fresh list before being stored as the group's children.
			List<Object> Child = new ArrayList<Object>();
			for (int i = 0; i < item.size(); i++) {
				Child.add(item.get(i));
			}
			child.add(Child);
		}

		public View getGenericView(Object obj) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View layout;
			
			//基本信息分页
			if (obj instanceof BaseInfoBean) {
				layout = inflater.inflate(R.layout.contract_infor_childview,
						null);
				BaseInfoBean bb = (BaseInfoBean) obj;

				TextView effectiveDate = (TextView) layout
						.findViewById(R.id.effectiveDate_txt);
				TextView deadline = (TextView) layout
						.findViewById(R.id.deadline_txt);
				TextView contractStatus = (TextView) layout
						.findViewById(R.id.contractStatus_txt);
				TextView currencyType = (TextView) layout
						.findViewById(R.id.currencyType_txt);
				TextView payWay = (TextView) layout
						.findViewById(R.id.payWay_txt);
				TextView premium = (TextView) layout
						.findViewById(R.id.premium_txt);
				TextView cardNo = (TextView) layout.findViewById(R.id.cardNo_txt);

				TextView salesmanName = (TextView) layout.findViewById(R.id.salesmanName_txt);

				TextView salesmanNo = (TextView) layout
						.findViewById(R.id.salesmanNo_txt);

				TextView salesmanPhone = (TextView) layout
						.findViewById(R.id.salesmanPhone_txt);

				TextView finishContractType = (TextView) layout
						.findViewById(R.id.finishContractType_txt);

				TextView finishContractDate = (TextView) layout
						.findViewById(R.id.finishContractDate_txt);
				
				LinearLayout card = (LinearLayout) layout.findViewById(R.id.card);
				
				ImageButton cardsign = (ImageButton)layout.findViewById(R.id.cardSign);
				
				ImageButton phonesign = (ImageButton)layout.findViewById(R.id.phoneSign);
				
				LinearLayout phone = (LinearLayout) layout.findViewById(R.id.phone);
				
				// Taps on these rows go to the activity's onClick, which reads the outer bib
				// rather than bb.
				card.setOnClickListener(ContractBaseInforActivity.this);
				
				phone.setOnClickListener(ContractBaseInforActivity.this);
				
				effectiveDate.setText(bb.effectDate);
				deadline.setText(bb.endDate);
				contractStatus.setText(bb.polStat);
				currencyType.setText(bb.currency);
				payWay.setText(bb.payType);
				premium.setText(bb.premium);
				cardNo.setText(bb.aiasCode);
				salesmanName.setText(bb.agentName);
				salesmanNo.setText(bb.agentCode);
				salesmanPhone.setText(bb.agentPhone);

				// "LF" and any unlisted type show the maturity date label; "AH" shows the main
				// contract period label; "nodata" hides the row.
				if (bb.policyType.equals("LF")) {
					finishContractType.setText("合同满期日：");
					finishContractDate.setText(bb.maturityRemind);
				} else if (bb.policyType.equals("AH")) {
					finishContractType.setText("主合同保险期间：");
					finishContractDate.setText(bb.maturityRemind);
				} else if (bb.policyType.equals("nodata")) {
					LinearLayout endDate = (LinearLayout)layout.findViewById(R.id.endDate);
					endDate.setVisibility(View.GONE);
				} else {
					finishContractType.setText("合同满期日：");
					finishContractDate.setText(bb.maturityRemind);
				}

				// The sign icons are hidden when there is no code or phone to act on.
				if(bb.aiasCode.equals("")){
					cardsign.setVisibility(View.GONE);
				}
				
				if(bb.agentPhone.equals("")){
					phonesign.setVisibility(View.GONE);
				}
			} else {
				ProjectBean pb = (ProjectBean) obj;
				
				//保险项目分页
				if (!pb.type.equals("nodata")) {

					layout = inflater.inflate(
							R.layout.contractproject_listview_a, null);

					TextView left1 = (TextView) layout.findViewById(R.id.leftTxt1);
					TextView left2 = (TextView) layout.findViewById(R.id.leftTxt2);
					TextView left3 = (TextView) layout.findViewById(R.id.leftTxt3);

					TextView right1 = (TextView) layout
							.findViewById(R.id.rightTxt1);
					TextView right2 = (TextView) layout
							.findViewById(R.id.rightTxt2);
					TextView right3 = (TextView) layout
							.findViewById(R.id.rightTxt3);
					
					RelativeLayout project3 = (RelativeLayout)layout.findViewById(R.id.project3);

					left1.setText("保险项目");
					right1.setText(pb.planName);

					// A "true" isByUnit shows the amount as a number of units with the "份" suffix.
					if (pb.isByUnit.equals("true")) {
						left2.setText("保险份数");
						right2.setText(pb.amout + "份");
					} else {
						//根据dspmode和险种代码来显示保险金额
						if(pb.dspmode.equals("1")) {
							left2.setText("保险金额");
							right2.setText("详见合同");
						} else {
							if(pb.planCode.equals("SPILPB")){
								left2.setText("保险金额");
								right2.setText("详见合同");
							}else{
								left2.setText("保险金额");
								right2.setText(pb.amout);
							}
						}
						
						//处理年金保额
						if (bib.isAnnuity.equals("true")) {
							left2.setText("月付年金金额/基本保险金额");
							right2.setText(pb.amout);
						}
					}

					// initialData turns a missing polEndDate into "", so the due date row appears
					// only when a date was sent.
					if (!pb.polEndDate.equals("")) {
						left3.setText("保费到期日");
						right3.setText(pb.polEndDate);
						project3.setVisibility(View.VISIBLE);
					}
					
					//如果是住院险种
					if(pb.planCode.equals("JHSR")||pb.planCode.equals("HSR")) {
						ImageView iv = (ImageView) layout.findViewById(R.id.arrow);
						iv.setVisibility(View.VISIBLE);
						final String amt1 = pb.bedPay;
						final String amt2 = pb.drugPay;
						final String amt3 = pb.OPSPay;
						final String amt4 = pb.otherPay;
						layout.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								bundle = new Bundle();
								bundle.putString("bedPay", amt1);
								bundle.putString("drugPay", amt2);
								bundle.putString("OPSPay", amt3);
								bundle.putString("otherPay", amt4);
								startActivity(BaseInfoProjectActivity.class, bundle);
							}
						});
					}
				} else {

					// The placeholder row added when no coverage is displayable.
					layout = inflater.inflate(R.layout.unavalible_childview,
							null);
				}
			}

			// Raw pixel padding applied to every child row of both groups.
			layout.setPadding(20, 10, 20, 0);

			return layout;
		}

		/**
		 * Same as getGroup but typed as String.
		 */
		public String GetGroupData(int position) {
			return group.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the cases below handle only the two rows
		// wired in getGenericView.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.card:
			// Opens AiasActivity with both phone numbers, only when the card code is not blank.
			if(!bib.aiasCode.trim().equals("")) {
				bundle = new Bundle();
				Log.e("forgnTel", forgnTel + "\t" +interTel);
				bundle.putCharSequence("forgnTel", forgnTel);
				bundle.putCharSequence("interTel", interTel);
				startActivity(AiasActivity.class,bundle);
			}
			break;
			
		case R.id.phone:
			// ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
			// CALL_PHONE permission.
			if(!bib.agentPhone.trim().equals("")) {
				Intent intent = new Intent();
				intent.setData(Uri.parse("tel:"+bib.agentPhone));
				intent.setAction(Intent.ACTION_CALL);
				startActivity(intent);
			}
		}
	}
}
