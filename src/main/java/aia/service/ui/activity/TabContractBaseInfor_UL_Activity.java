/*
 * Shows a contract's base information and its insurance items in a two-group expandable list.
 * setupData reads "policyNo" from the launching intent and sends a contract-detail request with
 * the session token. The handler decodes the JSON reply, and when the status check finds no error
 * it builds a fresh ExpandableAdapter and opens the first group. The adapter's initialData fills
 * the shared fields bib, forgnTel and interTel, which onClick later reads for the card and phone
 * rows. Those rows exist only inside the base-info child view, so their clicks can only happen
 * after a successful reply has built the adapter.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.BaseInfoBean;
import aia.service.bean.ProjectBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Activity;
import android.content.Context;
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
 *
 *@description：合同基本信息
 */
public class TabContractBaseInfor_UL_Activity extends BaseActivity{

	/**
	 * Created in setupData; requestHandler also calls requestStatus on it, so a reply must not be
	 * handled before setupData has run.
	 */
	private HttpUtils http;
	ExpandableListView eListView;
	private LinearLayout baseInfo;
	private LinearLayout investQuery;
	ListView listView;
	TextView type;
	/**
	 * Written by the adapter's initialData for each successful reply, and read by onClick for the
	 * card and phone rows.
	 */
	BaseInfoBean bib;
	List<String> data;
	private String policyNo;
	/**
	 * forgnTel and interTel are copied from the reply in initialData and passed on to AiasActivity
	 * when the card row is tapped.
	 */
	private String forgnTel;
	private String interTel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.tab_activity_contract_base_infor);
	}
	@Override
	protected void setupView() {
		setTitle(R.string.baseInforTitle);	
		eListView=(ExpandableListView) findViewById(R.id.detailExListView);
		// Passing null removes the default expand/collapse indicator, so group rows show only the
		// custom remain_fund_groupview layout.
		eListView.setGroupIndicator(null);
		listView = (ListView)findViewById(R.id.showDataList);	
		type=(TextView) findViewById(R.id.type);
		type.setText("万能险查询");
		baseInfo=(LinearLayout)findViewById(R.id.baseInfo);
		investQuery=(LinearLayout)findViewById(R.id.investQuery);
		// Both rows route to this activity's onClick, but only investQuery has a case there; a
		// baseInfo tap reaches only super.onClick and the default branch.
		baseInfo.setOnClickListener(this);
		investQuery.setOnClickListener(this);
	}
	
	@Override
	protected void setupData() {
		http=new HttpUtils(this);
		// getExtras() returns null when the intent carries no extras, so any caller must put
		// "policyNo" in the bundle or this line throws.
		policyNo =this.getIntent().getExtras().getString("policyNo");
		// The reply is delivered to requestHandler on the main thread, where it is parsed and the
		// list is built.
		http.contractDetailReqeust(token,policyNo,requestHandler);
	}

	private Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Cleared first so that a message from an earlier failed request is not mistaken for
			// this reply's result.
			error = null;
			Log.d("ContractBaseInfor-request", msg.obj.toString());
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			// An empty result from requestStatus means success; any other text is shown as a toast
			// and the list is left unchanged.
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {// 没有出错信息

				ExpandableAdapter adapter = new ExpandableAdapter(TabContractBaseInfor_UL_Activity.this,map);

				eListView.setAdapter(adapter);
				// Group 0 always exists because initialData adds the "基本信息" group before the items
				// group.
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}

		}
	};

	
	// 合同信息的可展开列表适配器，默认展开第一个group
		public class ExpandableAdapter extends BaseExpandableListAdapter {
			Activity activity;
			/**
			 * group and child are parallel lists: the label at index i heads the child list at
			 * index i, and addInfo keeps both in step.
			 */
			private List<String> group;
			private List<List<?>> child;
			// 构造函数的作用：获取数据，并且为成员变量赋值
			public ExpandableAdapter(Activity act, Map<String, Object> map) {
				this.activity = act;
				initialData(map);
			}
			
			public Object getChild(int groupPosition, int childPosition) {
				return child.get(groupPosition).get(childPosition);
			}

			public long getChildId(int groupPosition, int childPosition) {
				// Ids are plain positions and hasStableIds returns false, so the list does not
				// rely on ids staying the same after the data changes.
				return childPosition;
			}

			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				//动态的获取groupPosition和childPos获得实际值，然后调用getGenericView显示
				Object account = child.get(groupPosition).get(childPosition);
				// convertView is never reused, so every child row is freshly inflated from its
				// bean each time it is shown.
				final View layout = getGenericView(account);//传对象
				return layout;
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

			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				String string = group.get(groupPosition);
				Context mContext=activity;
		        final View layout = LayoutInflater.from(mContext).inflate(R.layout.remain_fund_groupview, null);
				
		        DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Each group row is sized to the full display width in pixels and a fixed height
				// of 60 pixels.
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(dm.widthPixels, 60);

				layout.setLayoutParams(params);
				TextView my_text = (TextView) layout
						.findViewById(R.id.group_text);
				my_text.setText(string);
				return layout;
			}

			public boolean hasStableIds() {
				return false;
			}

			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@SuppressWarnings("unchecked")
			public void initialData(Map<String, Object> map){

					group = new ArrayList<String>();

					child = new ArrayList<List<?>>();

	                final List<Object> data_1 = new ArrayList<Object>();
	                final List<Object> data_2 = new ArrayList<Object>();
	                
	                bib=new BaseInfoBean();
	                bib.isAnnuity=(String)map.get("isAnnuity");
					bib.effectDate=(String) map.get("effectDate");
					bib.endDate=(String) map.get("endDate");
					bib.polStat=(String) map.get("polStat");
					bib.currency=(String) map.get("currency");
					bib.payType=(String) map.get("payType");
					bib.premium=(String) map.get("premium");
					bib.aiasCode=(String) map.get("aiasCode");
					bib.agentName=(String) map.get("agentName");
					bib.agentCode=(String) map.get("agentCode");
					bib.agentPhone=(String) map.get("agentPhone");
					
					forgnTel=(String) map.get("forgnTel");
					interTel=(String) map.get("interTel");

					// The reply must contain "polMap" as a list, because isEmpty is called on it
					// without a null check.
					List<HashMap<String, Object>> tempData =(ArrayList<HashMap<String, Object>>) map.get("polMap");

					if(!tempData.isEmpty()){

						// 保险项目
						for(int i=0;i<tempData.size();i++){

							ProjectBean pb=new ProjectBean();
							pb.amout= (String) tempData.get(i).get("coverageAmount");//保险金额			
							String amt=pb.amout;
							// coverageAmount must contain a decimal point with an int-sized whole
							// part before it. For example, "0.00" gives 0 and is shown as "-",
							// while "5000.00" gives 5000 and the string is kept as is. A value
							// with no "." makes substring(0,-1) throw.
							int amt_i=Integer.parseInt(amt.substring(0,amt.indexOf(".")));
							if((amt_i==0)){
								pb.amout="-";
							}
							pb.otherPay= (String) tempData.get(i).get("otherPay");
							pb.planName= (String) tempData.get(i).get("planName");//保险产品名	
							pb.dspmode= (String) tempData.get(i).get("dspmode");//是否显示保额
							if(tempData.get(i).get("polEndDate")!=null){
								pb.polEndDate= (String) tempData.get(i).get("polEndDate");//停缴效期
							}else{
								pb.polEndDate="";
							}
							pb.isByUnit= (String) tempData.get(i).get("isByUnit");//是否按单位保险金额投保
							pb.planCode= (String) tempData.get(i).get("planCode");//产品代码
							pb.maturityRemind=(String) tempData.get(i).get("maturityRemind");;//合同满期日
							pb.bedPay= (String) tempData.get(i).get("bedPay");//床位费
							pb.drugPay= (String) tempData.get(i).get("drugPay");//药品费
							pb.policyType=	(String) tempData.get(i).get("policyType");
							pb.OPSPay= (String) tempData.get(i).get("OPSPay");//门诊手术费
							// The last item with a non-empty policyType or maturityRemind sets
							// that value on bib. For items "LF" then "", bib.policyType ends up as
							// "LF".
							if(!pb.policyType.equals("")){
								bib.policyType=pb.policyType;
							}
							if(!pb.maturityRemind.equals("")){
								bib.maturityRemind=pb.maturityRemind;
							}
							pb.type="1";
							data_2.add(pb);
						}
					}else{
						// With no items, "nodata" makes getGenericView hide the whole end-date row
						// of the base-info view.
						bib.policyType="nodata";
						bib.maturityRemind="nodata";
					}

					data_1.add(bib);
					// Keeps the items group from being empty; getGenericView renders this
					// placeholder with the unavailable layout.
					if(data_2.size()==0){
						ProjectBean pb=new ProjectBean();
						pb.type="nodata";
						data_2.add(pb);
					}
					//如果是年金险，在保险项目中传入type为year
					if(bib.isAnnuity.equals("true")){
						ProjectBean pb=new ProjectBean();
						pb.type="year";
						data_2.add(pb);
					}
					// This order fixes group 0 as base info, which the handler's expandGroup(0)
					// relies on.
					addInfo("基本信息", data_1);
					addInfo("保险项目", data_2);
		
			}
			
			/**
			 * Adds one group label and a new list holding a copy of the given items, keeping group
			 * and child at the same length.
			 */
			public void addInfo(String s, List<Object> info) {
				// 往组名添加方法
				group.add(s);
       			//新建child的子项集合
				List<Object> item = new ArrayList<Object>();
				for (int i = 0; i < info.size(); i++) {
					item.add(info.get(i));
				}
				child.add(item);
			}

			public View getGenericView(Object obj) {

				final LayoutInflater inflater = LayoutInflater.from(activity);

				final View layout;
				//instanceof 操作符是类型比较运算符
				//1:判断obj对象是否是BaseInfoBean的对象或是这个对象的子类的对象
				//2:不能是未初始化的对象，即已初始化的对象(已知obj对象不为null)
				//返回值：true 或是 false
	            if(obj instanceof BaseInfoBean){

					layout=inflater.inflate(R.layout.contract_infor_childview, null);
					final BaseInfoBean bb=(BaseInfoBean)obj;
					
					TextView effectiveDate=(TextView)layout.findViewById(R.id.effectiveDate_txt);
					TextView deadline=(TextView)layout.findViewById(R.id.deadline_txt);
					TextView contractStatus=(TextView)layout.findViewById(R.id.contractStatus_txt);
					TextView currencyType=(TextView)layout.findViewById(R.id.currencyType_txt);
					TextView payWay=(TextView)layout.findViewById(R.id.payWay_txt);
					TextView premium=(TextView)layout.findViewById(R.id.premium_txt);
					TextView cardNo=(TextView)layout.findViewById(R.id.cardNo_txt);
					TextView salesmanName=(TextView)layout.findViewById(R.id.salesmanName_txt);
					TextView salesmanNo=(TextView)layout.findViewById(R.id.salesmanNo_txt);
					TextView salesmanPhone=(TextView)layout.findViewById(R.id.salesmanPhone_txt);
					TextView finishContractType=(TextView)layout.findViewById(R.id.finishContractType_txt);
					TextView finishContractDate=(TextView)layout.findViewById(R.id.finishContractDate_txt);
					ImageButton cardsign=(ImageButton)layout.findViewById(R.id.cardSign);
					ImageButton phonesign=(ImageButton)layout.findViewById(R.id.phoneSign);
					LinearLayout card=(LinearLayout)layout.findViewById(R.id.card);
					LinearLayout phone=(LinearLayout)layout.findViewById(R.id.phone);
					// The card and phone rows use the activity's onClick, which matches them by id
					// R.id.card and R.id.phone.
					card.setOnClickListener(TabContractBaseInfor_UL_Activity.this);
					phone.setOnClickListener(TabContractBaseInfor_UL_Activity.this);
					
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
					// The end-date label depends on policyType: "LF" and any unlisted value use
					// "合同满期日：", "AH" uses "主合同保险期间：", and "nodata" hides the row. policyType must
					// be non-null here.
					if(bb.policyType.equals("LF")){
						finishContractType.setText("合同满期日：");
						finishContractDate.setText(bb.maturityRemind);
					}else if(bb.policyType.equals("AH")){
						finishContractType.setText("主合同保险期间：");
						finishContractDate.setText(bb.maturityRemind);
					}else if(bb.policyType.equals("nodata")){
						LinearLayout endDate=(LinearLayout)layout.findViewById(R.id.endDate);
						endDate.setVisibility(View.GONE);
					}else{
						finishContractType.setText("合同满期日：");
						finishContractDate.setText(bb.maturityRemind);
					}
					// The icons are hidden when the code or phone is empty; onClick separately
					// ignores taps when the trimmed value is empty.
					if(bb.aiasCode.equals("")){
						cardsign.setVisibility(View.GONE);
					}if(bb.agentPhone.equals("")){
						phonesign.setVisibility(View.GONE);
					}
					//如果是保险项目数据
				}else {
					final ProjectBean pb=(ProjectBean)obj;
					//如果是有保险项目
					if(!pb.type.equals("nodata")){
						layout=inflater.inflate(R.layout.contractproject_listview_a, null);
						TextView left1=(TextView)layout.findViewById(R.id.leftTxt1);//“保险项目”
						TextView left2=(TextView)layout.findViewById(R.id.leftTxt2);//“保险金额”
						TextView left3=(TextView)layout.findViewById(R.id.leftTxt3);//“保费到期日”
						TextView right1=(TextView)layout.findViewById(R.id.rightTxt1);//保险产品名
						TextView right2=(TextView)layout.findViewById(R.id.rightTxt2);//保额数据
						TextView right3=(TextView)layout.findViewById(R.id.rightTxt3);//停缴效期数据
						RelativeLayout project3=(RelativeLayout)layout.findViewById(R.id.project3);
						left1.setText("保险项目");	
						right1.setText(pb.planName);//保险产品名
						//保单承载的体检件若为按单位正常保额承保，则显示“保险份数”
						if(pb.isByUnit.equals("true")){
							left2.setText("保险份数");
							right2.setText(pb.amout+"份");//保险份数
							//dspmode为1时保险金额信息显示为“详见合同”
						}else if(pb.dspmode.equals("1")){
							left2.setText("保险金额");
							right2.setText("详见合同");
						}else if(pb.planCode.equals("SPILPB")){
							left2.setText("保险金额");
							right2.setText("详见合同");//保险金额
						}else{
							left2.setText("保险金额");
							right2.setText(pb.amout);//保险金额
						}	
						//如果没有保费到期日时，不显示“保费到期日”项目
						if(!pb.polEndDate.equals("")){
							left3.setText("保费到期日");
							right3.setText(pb.polEndDate);//停缴效期
							project3.setVisibility(View.VISIBLE);
						}
						//产品代码为JHSR或HSR时显示箭头，点击查看各项费用限额
						if(pb.planCode.equals("JHSR")||pb.planCode.equals("HSR")){
							ImageView arrow=(ImageView)layout.findViewById(R.id.arrow);
							arrow.setVisibility(View.VISIBLE);
							final String amt1 =pb.bedPay;//床位费
							final String amt2 =pb.drugPay;//药品费
			            	final String amt3 =pb.OPSPay;//门诊手术费
							final String amt4 =pb.otherPay;
							layout.setOnClickListener(new View.OnClickListener(){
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
					}else{
						layout=inflater.inflate(R.layout.unavalible_childview, null);
					}				
				}
		         layout.setPadding(20, 10, 20, 0);
			     return layout;
			}

			public String GetGroupData(int pos) {
				// /通过点击的索引去获取name的数据
				return group.get(pos);
			}
		}
		
		@Override
		public void onClick(View v) {
			// The base class's click handling runs first for every view, before the ids handled
			// here.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.investQuery:
				bundle = new Bundle();
				bundle.putString("policyNo", policyNo);
				startActivity(ULInsuranceActivity.class, bundle);
				break;
			case R.id.card:
				// bib is set by initialData, which has always run before the card row exists.
				if(!bib.aiasCode.trim().equals("")){
					bundle =new  Bundle();
					Log.e("forgnTel", forgnTel+"\t"+interTel);
					bundle.putCharSequence("forgnTel", forgnTel);
					bundle.putCharSequence("interTel", interTel);
					startActivity(AiasActivity.class,bundle);
				}
				break;
			case R.id.phone:
				if(!bib.agentPhone.trim().equals("")){
					Intent intent =new Intent(); 
					intent.setData(Uri.parse("tel:"+bib.agentPhone));
					// ACTION_CALL dials the agent's number directly, without the dialer
					// confirmation, which requires the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);  
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
		

}
