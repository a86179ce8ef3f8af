/*
 * Shows how much money the insurer still holds for each of the user's policies, in a single
 * expandable group. setupData sends one remaining-funds request with the session token.
 * requestHandler decodes the JSON reply, checks its status, turns each entry of "polMap" into a
 * Remain row with display-ready text, then installs an ExpandableAdapter and expands its only
 * group. The adapter inflates a fresh view on every call and also drives the shared alert panel
 * found in setupView: a row with a real retained amount fills and shows the panel, and drawing the
 * group collapsed hides it again.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.Remain;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//查询剩余保险费用
public class RemainFundActivity extends BaseActivity {
	/**
	 * The list holding one group, whose children are the policy rows.
	 */
	ExpandableListView eListView;
	/**
	 * Notice panel shown only when some row carries a retained amount; loadAlert fills its four
	 * text lines.
	 */
	LinearLayout alert;
	TextView alert1 ;
	TextView alert2 ;
	TextView alert3 ;
	TextView alert4 ;
	private HttpUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_remain_fund);
	}
	@Override
	/** 初始化界面组件 */
	protected void setupView() {
		this.setTitle(R.string.remainTitle);
		eListView = (ExpandableListView)findViewById(R.id.widget);
		alert = (LinearLayout)findViewById(R.id.alert);
		alert1 = (TextView)findViewById(R.id.alert1);
		alert2 = (TextView)findViewById(R.id.alert2);
		alert3 = (TextView)findViewById(R.id.alert3);
		alert4 = (TextView)findViewById(R.id.alert4);
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		// The HttpUtils instance is kept in a field because requestHandler also calls its
		// requestStatus on the reply.
		http = new HttpUtils(this);
			http.requestRemainInfo(token, requestHandler);
		
	}
	/**
	 * Adapter with exactly one group label and one child list, both built by initialData from the
	 * rows passed in.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter{
        private List<String> group;
        private List<List<Remain>> child;
        Activity activity;
        public ExpandableAdapter(Activity act, List<Remain> data) {
            activity = act;
            // 初始化数据
            initialData(data);
        }
        public Object getChild(int groupPosition, int childPosition) {

            return child.get(groupPosition).get(childPosition);
        }
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }
        /**
         * convertView is ignored, so getGenericView inflates each child anew.
         */
        public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        	Remain child_i = child.get(groupPosition).get(childPosition);
           return getGenericView(child_i);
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
        /**
         * Sizes each group header to the full screen width in pixels and a fixed 80 pixels high.
         * When the group is drawn collapsed it also hides the alert panel, since the rows that
         * could have shown it are not visible.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,  ViewGroup parent) {
            String string = group.get(groupPosition);
			LayoutInflater inflater = LayoutInflater.from(activity);
			View layout = inflater.inflate(R.layout.remain_fund_groupview,null);
			DisplayMetrics dm = new DisplayMetrics();
			RemainFundActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels,80);
			layout.setLayoutParams(params);
			TextView my_text = (TextView) layout.findViewById(R.id.group_text);
			my_text.setText(string);
			if(!isExpanded){
				alert.setVisibility(View.INVISIBLE);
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
         * Builds the single group: its header text and, at the same index 0, the whole row list,
         * so group position 0 is the only valid one.
         */
        public void initialData(List<Remain> plist){
        	group = new ArrayList<String>();
        	group.add("截止今天尚存于本公司");
        	child = new ArrayList<List<Remain>>();
        	child.add(plist);
        }
        public View getGenericView(Remain remain) {
            LayoutInflater inflater = LayoutInflater.from(activity);
        	View layout = null; 
        	// The "nodata" placeholder that requestHandler adds for an empty result gets the
        	// unavailable layout instead of the detail fields.
        	if(!remain.type.equals("nodata")){
        		layout = inflater.inflate(R.layout.remain_fund_childview, null);
            	layout.setClickable(false);
        		TextView remain_no = (TextView)layout.findViewById(R.id.remain_no);
        		TextView app = (TextView)layout.findViewById(R.id.app_txt);
        		TextView insured = (TextView)layout.findViewById(R.id.insured_txt);
        		TextView branch = (TextView)layout.findViewById(R.id.branch_txt);
        		TextView currucy = (TextView)layout.findViewById(R.id.currucy_txt);
        		TextView loan_principal = (TextView)layout.findViewById(R.id.loan_principal_txt);
        		TextView survival_cash = (TextView)layout.findViewById(R.id.survival_cash_txt);
        		TextView cash_bonus = (TextView)layout.findViewById(R.id.cash_bonus_txt);
        		TextView total_bonus = (TextView)layout.findViewById(R.id.total_bonus_txt);
        		TextView remain_cash = (TextView)layout.findViewById(R.id.remain_cash_txt);

        		remain_no.setText(remain.no);
        		app.setText(remain.application);
        		insured.setText(remain.insured);
        		branch.setText(remain.issuing_branch);
        		currucy.setText(remain.currency);
        		loan_principal.setText(remain.loan_principal);
        		survival_cash.setText(remain.survival_cash);
        		cash_bonus.setText(remain.cash_bonus);
        		total_bonus.setText(remain.total_bonus);
        		// An empty retained amount shows 无. "-" is what requestHandler substitutes for
        		// "0.0", so it is shown as is with no alert. Any other value means money is held,
        		// so the alert text is filled and made visible.
        		if(remain.remain_cash.equals("")){
        			remain_cash.setText("无");
        		}else if(remain.remain_cash.equals("-")){
        			remain_cash.setText(remain.remain_cash);
        		}else{
        			remain_cash.setText(remain.remain_cash);
        			loadAlert();
        			alert.setVisibility(View.VISIBLE);
        		}
        	}else{
        		layout = inflater.inflate(R.layout.unavalible_childview, null);
        	}
        	// Padding is applied to both layouts, detail and placeholder.
        	layout.setPadding(20, 10,20, 0);
            return layout;
        }
        /**
         * Fills the four alert lines; the caller makes the panel visible.
         */
        public void loadAlert(){
        	alert1.setText("温馨提示：");
        	alert2.setText("因尚未提供生存证明暂留存公司金额");
        	alert3.setText("需提供被保险人生存证明才可领取，请联系为您");
        	alert4.setText("服务的保险营销员办理相关手续。");
        }
        // 读取key的值，得到的是item的值
        public String GetGroupData(int index) {
            return group.get(index);
        }
    }

	/** 处理查询剩余费用返回的信息 */
	private Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Clears the inherited error before this reply's status is checked.
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			// requestStatus yields an error message for a failed reply; an empty result means the
			// data may be read.
			error = http.requestStatus(map);
			if(StringUtils.isEmpty(error)){
				HashMap<String,Object> polMap = (HashMap<String,Object>)map.get("polMap");
				List<Remain> adapterClasses = new ArrayList<Remain>();
				// A missing "polMap" leaves the list empty, which falls through to the placeholder
				// row below.
				if(polMap != null){
					// Each key is a policy number that maps to that policy's fields; rows follow
					// the HashMap's key order, which is not sorted.
					for(Iterator<String> iter = polMap.keySet().iterator();iter.hasNext();){
						String no = iter.next();
						HashMap<String,Object> array = (HashMap<String,Object>)polMap.get(no);
						Remain r = new Remain();
						r.no = no;
						r.application = (String)array.get("oname");
						r.insured = (String)array.get("iname");
						// Two-digit company codes map to branch names, e.g. "10" gives 深圳; a code
						// not listed leaves issuing_branch unassigned.
						if(((String)array.get("company")).equals("09"))
							r.issuing_branch = "上海";
						if(((String)array.get("company")).equals("10"))
							r.issuing_branch = "深圳";
						if(((String)array.get("company")).equals("11"))
							r.issuing_branch = "北京";
						if(((String)array.get("company")).equals("12"))
							r.issuing_branch = "江苏";
						if(((String)array.get("company")).equals("25"))
							r.issuing_branch = "广东";
						if(((String)array.get("company")).equals("26"))
							r.issuing_branch = "佛山";
						if(((String)array.get("company")).equals("27"))
							r.issuing_branch = "江门";
						if(((String)array.get("company")).equals("28"))
							r.issuing_branch = "东莞";
						// Currency "86" shows 人民币 and "01" shows 美元; other codes leave currency
						// unassigned.
						if(((String)array.get("currency")).equals("86"))
							r.currency = "人民币";
						if(((String)array.get("currency")).equals("01"))
							r.currency = "美元";
						
						// Amounts are compared as strings, so only the exact text "0.0" becomes
						// "-"; "0" or "0.00" would be shown unchanged.
						if(((String)array.get("amt1")).equals("0.0"))
							r.loan_principal = "-";
						else
							r.loan_principal = (String)array.get("amt1");
						
						if(((String)array.get("amt2")).equals("0.0"))
							r.survival_cash = "-";
						else
							r.survival_cash = (String)array.get("amt2");
						
						if(((String)array.get("amt3")).equals("0.0"))
							r.cash_bonus = "-";
						else
							r.cash_bonus = (String)array.get("amt3");
						
						if(((String)array.get("amt4")).equals("0.0"))
							r.total_bonus = "-";
						else
							r.total_bonus = (String)array.get("amt4");
						
						if(((String)array.get("amt5")).equals("0.0"))
							r.remain_cash = "-";
						else
							r.remain_cash = (String)array.get("amt5");
						// Any type other than "nodata" makes getGenericView render the detail
						// layout.
						r.type = "1";
						adapterClasses.add(r);
					}
				}
				// With no policies, a single placeholder row is added so the group still has one
				// child; its empty remain_cash is set alongside the "nodata" type.
				if(adapterClasses.size()==0){
					Remain r = new Remain();
					r.remain_cash = "";
					r.type = "nodata";
					adapterClasses.add(r);
				}
				// A new adapter is built for each reply and replaces any earlier one.
				ExpandableAdapter eAdapter = new ExpandableAdapter(RemainFundActivity.this,adapterClasses);
				eListView.setAdapter(eAdapter);
				// Group 0 is the only group, expanded at once so the rows and any alert show
				// without a tap.
				eListView.expandGroup(0);   
			}else{
				// On a failed status the list is left as it was and the error message is shown.
				showToast(error);
			}
		}

	};
}
