/*
 * Shows the payment and payout bank-account details of one policy in an expandable list. setupData
 * reads the policy number from the "id" extra and requests its details with the token.
 * requestHandler decodes the reply and, when it has no error, builds an ExpandableAdapter over it
 * and opens the first group. The adapter sorts the rows of polMap into two groups and puts a
 * placeholder into any group left empty, which is then drawn with a no-data layout.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.AccountInfo;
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
import java.util.List;
import java.util.Map;

public class AuthorizationDetailAcivity  extends BaseActivity{
	 ExpandableListView eListView;
	 private HttpUtils http;
	 private String policyNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_authorization_detail_acivity);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.authorizationTitle);
		eListView=(ExpandableListView) this.findViewById(R.id.detailExListView);
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		intent=getIntent();
		policyNo=intent.getExtras().getString("id");
		http=new HttpUtils(this);
		http.requestAuthorizationDetailInfo(token,policyNo, requestHandler);
	}
	
/**
 * Inner class, not static, because it reads the activity's policyNo and window manager. group
 * holds the two headings and child holds the matching account lists, index for index.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter{
		private List<String> group;
		private List<List<AccountInfo>> child;
		Activity activity;//运行的Activity
		
		public ExpandableAdapter(Activity activity,Map<String,Object> map){
			super();
			this.activity=activity;
			this.initialData(map);
		}


		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Positions index straight into the lists built by initialData.
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds returns false.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			AccountInfo account=child.get(groupPosition).get(childPosition);
			return this.getGenericView(account);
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
			// A new view is inflated on every call, and convertView is not reused. The view's
			// width is the screen width in pixels and its height is a fixed 80 pixels.
			String string=group.get(groupPosition);
			LayoutInflater inflater= LayoutInflater.from(activity);
			View layout=inflater.inflate(R.layout.remain_fund_groupview, null);
			DisplayMetrics dm=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(dm.widthPixels,80);
			layout.setLayoutParams(params);
			TextView my_text=(TextView)layout.findViewById(R.id.group_text);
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
		
		public void initialData(Map<String,Object> map){
			group=new ArrayList<String>();
			child=new ArrayList<List<AccountInfo>>();
			List<AccountInfo> data_1=new ArrayList<AccountInfo>();
			List<AccountInfo> data_2=new ArrayList<AccountInfo>();
			AccountInfo accountinfo;
			// Each row of polMap becomes one AccountInfo tagged with this policy number.
			List list = (ArrayList<HashMap<String, String>>)map.get("polMap");
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					accountinfo = new AccountInfo();
					accountinfo.no = policyNo;
					accountinfo.application = ((HashMap)list.get(i)).get("oname").toString();
					accountinfo.insured = ((HashMap)list.get(i)).get("iname").toString();
					accountinfo.relationship = ((HashMap)list.get(i)).get("relation").toString();
					accountinfo.accountName = ((HashMap)list.get(i)).get("acountName").toString();
					accountinfo.accountBank = ((HashMap)list.get(i)).get("bank").toString();
					accountinfo.accountNO = ((HashMap)list.get(i)).get("account").toString();
					accountinfo.accountType = ((HashMap)list.get(i)).get("accountType").toString();
					// Accounts typed "I" go to the premium-payment group; every other type goes to
					// the payout group.
					if (accountinfo.accountType.equals("I")) {
						data_1.add(accountinfo);
					}else{
						data_2.add(accountinfo);
					}
				}
			}
			// An empty group gets a placeholder whose application is "". getGenericView then draws
			// the no-data layout with just the policy number, and the group still has one child to
			// expand.
			if (data_1.size()==0) {
				accountinfo = new AccountInfo();
				accountinfo.no = policyNo;
				accountinfo.application = "";
				data_1.add(accountinfo);
			}
			if (data_2.size()==0) {
				accountinfo = new AccountInfo();
				accountinfo.no = policyNo;
				accountinfo.application = "";
				data_2.add(accountinfo);
			}
			// Order matters here: the payment group becomes group 0, which is the group the
			// handler expands.
			addInfo("支付保险费帐户信息",data_1);
			addInfo("领取保险款项帐户信息",data_2);
		}
		/*
		 * 数据初始化
		 */
		public void addInfo(String Head,List<AccountInfo> accounts){
			// Adds a heading and a copy of its accounts at the same index, which keeps group and
			// child aligned.
			group.add(Head);
			List<AccountInfo> item;
			item=new ArrayList<AccountInfo>();
			for (int i = 0; i <accounts.size() ; i++) {
				item.add(accounts.get(i));
			}
			child.add(item);
		}
		public View getGenericView(AccountInfo account){
			LayoutInflater inflater= LayoutInflater.from(activity);
			View layout;
			// A null or empty application marks a placeholder row.
			if (account.application != null && !account.application.equals("")) {
				layout=inflater.inflate(R.layout.authorization_detail_childview, null);

				TextView remain_no=(TextView)layout.findViewById(R.id.remain_no);

				TextView app = (TextView)layout.findViewById(R.id.app_txt);
				TextView insured = (TextView)layout.findViewById(R.id.insured_txt);
				TextView relationship = (TextView)layout.findViewById(R.id.relationship_txt);
				TextView accountName = (TextView)layout.findViewById(R.id.accountName_txt);
				TextView accountBank = (TextView)layout.findViewById(R.id.accountBank_txt);
				TextView accountNo = (TextView)layout.findViewById(R.id.accountNo_txt);

				remain_no.setText(account.no);

				app.setText(account.application);
				insured.setText(account.insured);
				relationship.setText(account.relationship);
				accountName.setText(account.accountName);
				accountBank.setText(account.accountBank);
				accountNo.setText(account.accountNO);
			}else{
				layout=inflater.inflate(R.layout.no_data_childview, null);
				TextView remain_no=(TextView)layout.findViewById(R.id.no);
				remain_no.setText(account.no);
			}
			layout.setPadding(20, 10, 20, 0);
			return layout;
		}
		
		public String GetGroupData(int pos){
			return group.get(pos);
		}
		
	}
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				// The adapter is built only after a reply without error. Group 0 exists because
				// initialData adds both groups even when polMap is empty.
				final ExpandableAdapter adapter=new ExpandableAdapter(AuthorizationDetailAcivity.this,map);
				eListView.setAdapter(adapter);
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}
		}
	};
}
