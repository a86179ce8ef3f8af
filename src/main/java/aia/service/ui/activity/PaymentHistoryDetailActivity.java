/*
 * Shows the payment history of one policy as an expandable list with two groups: transfer
 * payments, then non-transfer payments. setupData sends the policy number from the intent extra
 * "id" to the payment-info request. requestHandler decodes the reply, checks its status, and
 * either shows a toast or builds an ExpandableAdapter from the decoded map. The adapter turns the
 * reply into PaymentBean rows, picks a row layout by each bean's type, and opens
 * PaymentRecordDetailActivity when a transfer row is tapped.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.PaymentBean;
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
import java.util.Map;

/**
 * 收费记录
 * 
 */
public class PaymentHistoryDetailActivity extends BaseActivity {
	
	private HttpUtils http;
	private String policyNo; //保单号
	ExpandableListView eListView;
	/**
	 * Shared with getGroupView, which shows or hides it as group headers are drawn.
	 */
	TextView msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_payment_detail_acivity);
		
	}

	@Override
	protected void setupView() {
		setTitle(R.string.paymentHistoryTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null removes the default expand/collapse arrow, so headers show only the
		// inflated group layout.
		eListView.setGroupIndicator(null);
		msg = (TextView) findViewById(R.id.msg);
	}

	@Override
	protected void setupData() {
		// The key "id" matches the one PaymentRecordActivity writes when a policy is tapped. The
		// value is also used for placeholder rows when a group has no records.
		policyNo = getIntent().getExtras().getString("id");
		http = new HttpUtils(this);
		// The reply arrives as a Message in requestHandler.
		http.requestPaymentInfo(token, policyNo, requestHandler);
	}
	
	/**
	 * 请求支付历史明细信息返回
	 */
	private Handler requestHandler = new Handler(){
		// msg.obj holds the raw reply text, which is decoded to a map before its status is
		// checked.
		public void handleMessage(Message msg) {
			error = null ;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			// An empty status string means success; any other value is shown to the user as a
			// toast.
			error = http.requestStatus(map);
			if(StringUtils.isEmpty(error)){
				// group 对应list
				ExpandableAdapter adapter = new ExpandableAdapter(PaymentHistoryDetailActivity.this,map);
				eListView.setAdapter(adapter);
				// Group 0 always exists because initialData always adds exactly two groups, so the
				// transfer group opens by default.
				eListView.expandGroup(0);
			}else{
				showToast(error);
			}
		}
		
	};
	
	
	/**
	 * Holds two parallel lists: the group titles, and for each title the list of PaymentBean rows
	 * at the same index. Both are filled once, in the constructor, through initialData and
	 * addInfo.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		private List<String> group;
		private List<List<?>> child;
		Activity activity;

		public ExpandableAdapter(Activity activity,Map<String, Object> map) {
			this.activity = activity;
			initialData(map);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Every child is a PaymentBean, since addInfo only receives PaymentBean lists. A new view
		 * is built on each call and convertView is not reused.
		 */
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			PaymentBean account = (PaymentBean) child.get(groupPosition).get(childPosition);
			return getGenericView(account);
			
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public int getGroupCount() {
			return group.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			String groupName = group.get(groupPosition);
			View layout = LayoutInflater.from(activity).inflate(
					R.layout.remain_fund_groupview, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The header spans the full screen width in pixels, with a fixed height of 80 pixels.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					dm.widthPixels, 80);
			layout.setLayoutParams(params);
			TextView my_text = (TextView) layout.findViewById(R.id.group_text);
			my_text.setText(groupName);
			// msg follows the expanded state of whichever header was drawn last: group 0 or 1
			// shows it when expanded, and a collapsed header hides it.
			if (groupPosition == 1 && isExpanded ) {
				msg.setVisibility(View.VISIBLE);
			}else if(groupPosition == 0 && isExpanded ){
				msg.setVisibility(View.VISIBLE);
			} else {
				msg.setVisibility(View.INVISIBLE);
			}
			return layout;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/**
		 * 初始化数据
		 */
		public void initialData(Map<String, Object> map) {
			// Rebuilds both lists from scratch. data_1 collects transfer records from "polMap" and
			// data_2 collects non-transfer records from "cashMap".
			this.group = new ArrayList<String>();
			this.child = new ArrayList<List<?>>();
			List<PaymentBean> data_1 = new ArrayList<PaymentBean>();
			List<PaymentBean> data_2 = new ArrayList<PaymentBean>();
			//转账
			HashMap<String , Object> polMap = (HashMap<String, Object>) map.get("polMap");
			if(polMap != null){
				// 只取第一个保单号的记录
				Iterator<String> it = polMap.keySet().iterator();
				// Each map is keyed by policy number, with a list of record maps as its value.
				// Only the key the iterator returns first is read.
				String no = it.next();
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) polMap.get(no);
				for(int i = 0; i < list.size(); i++){
					PaymentBean pb = new PaymentBean();
					pb.no = no;
					pb.revDate = (String) list.get(i).get("revDate");
					pb.lpstat = (String) list.get(i).get("lpstat");
					pb.remark = (String) list.get(i).get("remark");
					pb.currency = (String) list.get(i).get("currency");
					pb.failRsn = (String) list.get(i).get("failRsn");
					pb.bank = (String) list.get(i).get("bank");
					pb.account = (String) list.get(i).get("account");
					// Type "1" later selects the transfer layout and its click handling in
					// getGenericView.
					pb.type = "1";
					// A currency of "86" becomes 人民币 and every other value becomes 美元, so from
					// here on the bean carries the label rather than the code.
					if(pb.currency.equals("86"))
						pb.currency = "人民币";
					else
						pb.currency = "美元";
					data_1.add(pb);
				}
			}
			//非转账
			HashMap<String , Object> cashMap = (HashMap<String, Object>) map.get("cashMap");
			if(cashMap != null){
				Iterator<String> it2 = cashMap.keySet().iterator();
				String no2 = it2.next();
				ArrayList<HashMap<String, Object>> list2 = (ArrayList<HashMap<String, Object>>) cashMap.get(no2);
				for(int i = 0; i < list2.size(); i++){
					PaymentBean pb = new PaymentBean();
					pb.no = no2;
					pb.payAmt = (String) list2.get(i).get("payAmt");
					pb.payDate = (String) list2.get(i).get("payDate");
					// Type "2" selects the non-transfer layout; these rows carry only an amount
					// and a date.
					pb.type = "2";
					data_2.add(pb);
				}
			}
			
			// An empty group gets one "nodata" bean so it still has a child row, which the no-data
			// layout draws with the requested policy number.
			if(data_1.size() == 0){
				PaymentBean pb = new PaymentBean();
				pb.no = policyNo;
				pb.type = "nodata";
				data_1.add(pb);
			}
			if(data_2.size() == 0){
				PaymentBean pb = new PaymentBean();
				pb.no = policyNo;
				pb.type = "nodata";
				data_2.add(pb);
			}
			// This order fixes the group positions: 0 is transfer and 1 is non-transfer, which
			// expandGroup(0) and getGroupView depend on.
			addInfo("转账支付记录", data_1);
			addInfo("非转账支付记录", data_2);
		}

		/**
		 * Appends one title and a copy of its rows as a new child list, keeping group and child
		 * indices aligned.
		 */
		public void addInfo(String name, List<PaymentBean> info) {
			group.add(name);
		    List<Object> item = new ArrayList<Object>();
			for (int i = 0; i < info.size(); i++) 
		      item.add(info.get(i));
		    child.add(item);
		}

		/**
		 * Chooses the layout by pb.type: "2" gets the non-transfer layout, "1" gets the transfer
		 * layout with a click handler, and anything else (the "nodata" placeholder) gets the
		 * no-data layout.
		 */
		public View getGenericView(PaymentBean pb) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			View layout = null;
			if(pb.type.equals("2")){ //非转账
				layout = inflater.inflate(R.layout.untransfer_childview, null);
				TextView paymentDate = (TextView) layout.findViewById(R.id.paymentDate_txt);
				TextView paymentAmount = (TextView) layout
						.findViewById(R.id.paymentAmount_txt);
				TextView no = (TextView) layout .findViewById(R.id.no);
				no.setText(pb.no);
				paymentDate.setText(pb.payDate);
				paymentAmount.setText(pb.payAmt);
			}else if(pb.type.equals("1")){ //转账
				layout = inflater.inflate(R.layout.transfer_recoder_childview, null);
				TextView no =(TextView) layout .findViewById(R.id.no);
				TextView revDate = (TextView) layout
						.findViewById(R.id.paymentDate_txt);
				// The lpstat status text goes into the view with id paymentAmount_txt, and remark
				// goes into paymentResult_txt.
				TextView status =(TextView) layout .findViewById(R.id.paymentAmount_txt);
				TextView remark = (TextView) layout
						.findViewById(R.id.paymentResult_txt);
				no.setText(pb.no);
				revDate.setText(pb.revDate);
				status.setText(pb.lpstat);
				remark.setText(pb.remark);
				// The fields are copied into final locals so the anonymous click listener can
				// capture them.
				final String data_no = pb.no;
				final String data_revDate = pb.revDate;
				final String data_lpstat = pb.lpstat;
				final String data_remark = pb.remark;
				final String data_currency = pb.currency;
				final String data_failRsn = pb.failRsn;
				final String data_bank = pb.bank;
				final String data_account = pb.account;
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// These keys must match the ones read in
						// PaymentRecordDetailActivity.setupData. bundle is the inherited field and
						// is replaced on each tap.
						bundle = new Bundle();
						bundle.putString("policyNo",data_no);
						bundle.putString("revDate", data_revDate);
						bundle.putString("lpstat", data_lpstat);
						bundle.putString("remark", data_remark);
						bundle.putString("currency", data_currency);
						bundle.putString("failRsn", data_failRsn);
						bundle.putString("bank", data_bank);
						bundle.putString("account", data_account);
						startActivity(PaymentRecordDetailActivity.class,bundle);
					}
				});
			}else{
				layout = inflater.inflate(R.layout.no_data_childview, null);
				TextView no =(TextView) layout .findViewById(R.id.no);
				// Shows the activity's policyNo rather than pb.no; the two are equal for the
				// placeholders built in initialData.
				no.setText(policyNo);
			}
			// The same padding applies to all three layouts.
			layout.setPadding(20, 10, 20, 0);
			
			return layout;
		}

		/**
		 * Gives the same result as getGroup, but typed as String.
		 */
		public String GetGroupData(int groupPosition) {
			return group.get(groupPosition);
		}

	}
	

}
