/*
 * Fetches the payment records for one policy and shows them in a single-group expandable list,
 * where each record row opens a detail screen. setupData reads the policy number from the "id"
 * extra and starts the request. requestHandler decodes the JSON reply and, when the status check
 * finds no error, builds an ExpandableAdapter from it. The adapter's initialData turns each entry
 * under "curPolMap" into an EffectDetailBean and translates its company and currency codes.
 * getGenericView then renders each bean and wires a click that hands its fields to
 * EffectPaymentDetailActivity.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.EffectDetailBean;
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

public class EffectPaymentActivity extends BaseActivity {
	
	ExpandableListView eListView;
	private HttpUtils http;
	private String policyNo;
	/**
	 * Runs when HttpUtils posts the response, with msg.obj holding the raw JSON text. error is
	 * cleared first so that a failure from an earlier reply cannot carry over into this one.
	 * requestStatus gives an empty or null value on success, and otherwise the message to toast.
	 */
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			EffectPaymentActivity.this.error = null;			
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>)AiaJsonParser.decode(data);	
			EffectPaymentActivity.this.error = http.requestStatus(map);
			
			if (StringUtils.isEmpty(error)){
				
				ExpandableAdapter adapter = new ExpandableAdapter(EffectPaymentActivity.this, map);
				eListView.setAdapter(adapter);
				// initialData always adds exactly one group, so index 0 is valid and that group
				// opens straight away.
				eListView.expandGroup(0);					
						
			}else{
				showToast(error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		init(R.layout.activity_loan_information);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.effectingPaymentInformationTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null hides the default expand arrow on the group rows.
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		Bundle data = getIntent().getExtras();
		// "id" is the key EffectPaymentListActivity uses for the chosen policy number. The number
		// is also kept for the placeholder row shown when no records come back.
		policyNo = data.getString("id");
	
		http = new HttpUtils(this);
		http.requestEffectPaymentInfo(token, policyNo, requestHandler);
		
	}
	
	/**
	 * Holds one title and one list of beans per group. Both lists are filled only through
	 * initialData in the constructor, so group and child stay index-aligned.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter{
			
			Activity activity;
			public ExpandableAdapter(Activity a,Map<String, Object> map){
				activity = a;
				initialData(map);
			}
	
			private List<String>group;
			private List<List<EffectDetailBean>>child;
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return child.get(groupPosition).get(childPosition);
			}
			
			
			
	
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
	
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				
				EffectDetailBean edb = child.get(groupPosition).get(childPosition);
				
				
				return getGenericView(edb);
				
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
				
		        View layout = LayoutInflater.from(activity).inflate(R.layout.remain_fund_groupview,null);
		        
		        DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        // Each row is the full screen width in pixels and 80 pixels high; the width is
		        // read from the hosting activity's default display.
		        AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels, 80);
		        layout.setLayoutParams(params);
		        
		        TextView my_text = (TextView)layout.findViewById(R.id.group_text);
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
			 * Each key of "curPolMap" is a number, and its value is a list of maps with amt, date,
			 * method, name, stat, type and company. Every one of those maps becomes one bean
			 * tagged with its key, and all beans go into the single group titled 保险款项给付信息.
			 */
			public void initialData(Map<String, Object> map){
				
				group = new ArrayList<String>();			
				child=new ArrayList<List<EffectDetailBean>>();	
				
				
				List<EffectDetailBean>data=new ArrayList<EffectDetailBean>();	
				
				@SuppressWarnings("unchecked")
				HashMap<String,Object> polMap = (HashMap<String, Object>) map.get("curPolMap");
				// A missing "curPolMap" leaves data empty, and the placeholder step below handles
				// that case.
				if(polMap!=null){
					Iterator<String> it = polMap.keySet().iterator();
					while (it.hasNext()) {
						String str = it.next();
						@SuppressWarnings("unchecked")
						List<Object> array = (ArrayList<Object>) polMap.get(str);
	
						for (int i = 0; i < array.size(); i++) {
							
							if(!array.isEmpty()){
								EffectDetailBean edb = new EffectDetailBean();
								edb.no=str;
								// amt is parsed as a double and then suffixed, so 1200 or "1200"
								// becomes "1200.0元". A non-numeric amt throws
								// NumberFormatException.
								edb.amt = Double.parseDouble((((HashMap<String, Object>) array.get(i)).get("amt")).toString())+"元";
								edb.date = (String) ((HashMap<String, Object>) array.get(i)).get("date");
								edb.method=(String) ((HashMap<String, Object>) array.get(i)).get("method");
								edb.name=(String) ((HashMap<String, Object>) array.get(i)).get("name");
								edb.stat=(String) ((HashMap<String, Object>) array.get(i)).get("stat");
								edb.type=(String) ((HashMap<String, Object>) array.get(i)).get("type");
								// The first two characters of company select the branch name and
								// the next two select the currency, so the string needs at least
								// four characters. For example, "0986…" gives 上海 and 人民币. Codes
								// outside these lists leave company or currency unset by this
								// code.
								String company_info = (String) ((HashMap<String, Object>) array.get(i)).get("company");
								String company = company_info.substring(0, 2);
								if (company.equals("09")) {
									edb.company = "上海";
								}
								if (company.equals("10")) {
									edb.company = "深圳";
								}
								if (company.equals("11")) {
									edb.company = "北京";
								}
								if (company.equals("12")) {
									edb.company = "江苏";
								}
								if (company.equals("25")) {
									edb.company = "广东";
								}
								if (company.equals("26")) {
									edb.company = "佛山";
								}
								if (company.equals("27")) {
									edb.company = "江门";
								}
								if (company.equals("28")) {
									edb.company = "东莞";
								}
								String currency=company_info.substring(2, 4);
								if(currency.equals("86")){edb.currency="人民币";}
								if(currency.equals("01")){edb.currency="美元";}
								
								data.add(edb);
							}else{
								EffectDetailBean edb = new EffectDetailBean();
								edb.no=str;
								edb.amt = "";
								edb.date = "";
								edb.method="";
								edb.name="";
								edb.stat="";
								edb.type="";
								data.add(edb);
								
							}
						}

					}
				}
				// When there are no records, one bean is added that carries only the policy number
				// and an empty amt. getGenericView turns that empty amt into the no-data row.
				if(data.size()==0){
					EffectDetailBean edb = new EffectDetailBean();
					edb.no=policyNo;
					edb.amt = "";
					data.add(edb);
				}
				addInfo("保险款项给付信息", data);
									
			}
	
			/**
			 * Copies colorArray into a new list, so later changes to the caller's list do not
			 * alter the adapter's children.
			 */
			public void addInfo(String str, List<EffectDetailBean> colorArray) {
				group.add(str);
				List<EffectDetailBean> item = new ArrayList<EffectDetailBean>();
				for (int i = 0; i < colorArray.size(); i++) {
					item.add(colorArray.get(i));
				}
				child.add(item);
			}
			
			/**
			 * Picks the layout by amt. A null or empty amt gives the no-data view showing only the
			 * number; any other value gives the clickable detail row with number, date, amount and
			 * method.
			 */
			public View getGenericView(EffectDetailBean edb) {  
				
				
				View layout;
				LayoutInflater inflater = LayoutInflater.from(activity);
				Log.e("edb.amt",edb.amt+"-------------------------------");
				if(edb.amt==null||edb.amt.equals("")){
					layout =inflater.inflate(R.layout.no_data_childview, null);
					TextView no=(TextView)layout.findViewById(R.id.no);
					no.setText(edb.no);
				}else{
					layout =inflater.inflate(R.layout.effecting_payment_informationl_childview, null);
					layout.setClickable(false);
					TextView remain_no = (TextView) layout.findViewById(R.id.remain_no);
					TextView originDate = (TextView) layout.findViewById(R.id.originDate_txt);
					TextView paymentAmount = (TextView) layout.findViewById(R.id.paymentAmount_txt);
					TextView paymentType = (TextView) layout.findViewById(R.id.paymentType_txt);
				
					
					remain_no.setText(edb.no);
					originDate.setText(edb.date);
					paymentAmount.setText(edb.amt);
					paymentType.setText(edb.method);
					
					
					// The fields are copied into final locals so the anonymous click listener can
					// capture them.
					final String no,date,amt,method,name,stat,type,company,currency;
					no=edb.no;
					date=edb.date;
					amt=edb.amt;
					method=edb.method;
					name=edb.name;
					stat=edb.stat;
					type=edb.type;
					company=edb.company;
					currency=edb.currency;
					layout.setOnClickListener(new View.OnClickListener(){
		    	    	public void onClick(View v){

		    	    		// These key names must match the ones EffectPaymentDetailActivity
		    	    		// reads: "no", "amt", "date", "method", "type", "name", "stat",
		    	    		// "company" and "currency".
		    	    		bundle = new Bundle();
		    	    		bundle.putString("no", no);
		        	    	bundle.putString("amt", amt);
		        	    	bundle.putString("method", method);
		        	    	bundle.putString("name", name);
		    	    		bundle.putString("stat", stat);
		    	    		bundle.putString("type", type);
		    	    		bundle.putString("date", date);
		    	    		bundle.putString("company", company);
		    	    		bundle.putString("currency", currency);
		        	    	startActivity(EffectPaymentDetailActivity.class, bundle);


		    	    	}
		    	    });   
					
				}    
				layout.setPadding(20,10,20,0);
		        return layout;  
		    }	
			
			/**
			 * Takes a group index, whatever the parameter name suggests.
			 */
			public String GetGroupData(int chilPos){
				return group.get(chilPos);
			}
			
			
		
		}
}
