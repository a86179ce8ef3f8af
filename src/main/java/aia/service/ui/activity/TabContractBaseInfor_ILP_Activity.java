/*
 * Shows the details of one investment-linked policy, with a base-info section and a list of
 * insurance items in an expandable list. setupData reads "policyNo" from the launching intent and
 * sends a contract-detail request with the inherited token. requestHandler decodes the JSON reply,
 * checks its status, and builds an ExpandableAdapter from the resulting map. While parsing, the
 * adapter fills the activity's shared fields bib, forgnTel and interTel. onClick later reads those
 * fields when the card or phone rows are tapped, so those taps depend on a successful reply having
 * been handled first.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.BaseInfoBean;
import aia.service.bean.ProjectBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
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

public class TabContractBaseInfor_ILP_Activity extends BaseActivity{
	
	TextView type;	
	
	ExpandableListView eListView;
	
	/**
	 * Created in setupData; requestHandler reads it again through requestStatus, so the request
	 * must be sent from setupData before any reply is handled.
	 */
	private HttpUtils http;
	
	ListView listView;
	
	List<String> data;
		
	/**
	 * Replaced by initialData each time a successful reply is parsed; onClick reads its aiasCode
	 * and agentPhone.
	 */
	BaseInfoBean bib;
	
	private String policyNo;
	
	/**
	 * Copied from the reply in initialData and passed unchanged to AiasActivity when the card row
	 * is tapped.
	 */
	private String forgnTel,interTel;
	
	private LinearLayout baseInfo,investQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init(R.layout.tab_activity_contract_base_infor);
	
	}

	@Override
	protected void setupView() {
		
		setTitle(R.string.baseInforTitle);
		
		eListView=(ExpandableListView)findViewById(R.id.detailExListView);
		
		// Removes the default expand arrow, since group rows are drawn with the custom
		// remain_fund_groupview layout.
		eListView.setGroupIndicator(null);
		
		listView=(ListView)findViewById(R.id.showDataList);
				
		type=(TextView)findViewById(R.id.type);

		type.setText("投连险查询");
		
		baseInfo=(LinearLayout) findViewById(R.id.baseInfo);
		
		investQuery=(LinearLayout)findViewById(R.id.investQuery);
		
		// The activity is the listener for both rows, and onClick dispatches on the view id.
		baseInfo.setOnClickListener(this);
		
		investQuery.setOnClickListener(this);
		
	}

	@Override
	protected void setupData() {
		
		// 初始化HttpUtils工具类
		http = new HttpUtils(this);
				
		// The launching intent must carry a "policyNo" extra; it is also kept for the
		// investment-query click.
		policyNo=getIntent().getExtras().getString("policyNo");
		
		// 发送请求
		http.contractDetailReqeust(token, policyNo, requestHandler);
		
	}
	
	/**
	 * Handler 处理服务器返回数据
	 */
	private Handler requestHandler = new Handler() {
		
		
		public void handleMessage(Message msg) {
			// Cleared first so that a message left over from an earlier reply is not shown for
			// this one.
			error = null;

			String data = msg.obj.toString();

			// The reply is expected to be a JSON object at the top level, because the decoded
			// result is cast to a map.
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);

			// 检查返回数据状态
			error = http.requestStatus(map);

			// 没有异常
			if (StringUtils.isEmpty(error)) {

				// A new adapter is built for every successful reply, which replaces the rows from
				// any earlier reply.
				ExpandableAdapter adapter = new ExpandableAdapter(
						TabContractBaseInfor_ILP_Activity.this,
						map);

				eListView.setAdapter(adapter);
				// Group 0 always exists and is the base-info group, because initialData adds that
				// group first.
				eListView.expandGroup(0);

			} else
				// 提示错误
				showToast(error);
		}
	};
	
	public class ExpandableAdapter extends BaseExpandableListAdapter
    {
	
    	/**
    	 * Parallel to child: the title at index i belongs with the row list at child.get(i).
    	 */
    	private List<String> group;
    		
    	private List<List<?>>   child;
    	
        Activity activity;
        
        public ExpandableAdapter(Activity a,Map<String, Object> map)
        {           
               activity = a;
               initialData(map);
        }

        public Object getChild(int groupPosition, int childPosition)
        {           
               return child.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition)
        {
               // Ids are only positions, which matches hasStableIds returning false.
               return childPosition;
        }
        
        public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
        {           
               Object account = child.get(groupPosition).get(childPosition);
               
               View view=null;         
               // The group check comes first so the ProjectBean cast only runs in group 1; group 0
               // holds a BaseInfoBean, which that cast would reject. The "year" marker row is
               // appended last, so it is always the last child and gets the pro_alert layout.
               if(groupPosition==1&&((ProjectBean) account).type.equals("year")&&isLastChild){
            	   LayoutInflater inflater = LayoutInflater.from(mContext); 		
           		   view= inflater.inflate(R.layout.pro_alert, null);   
               }
               else{
               	
               	// convertView is ignored, so every call inflates a fresh view.
               	view=getGenericView(account);
               }
            	   
               return view;   
               
        }

        public int getChildrenCount(int groupPosition)
        {
        	
               return child.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition)
        {
               return group.get(groupPosition);
        }

        public int getGroupCount()
        {
               return group.size();
        }

        public long getGroupId(int groupPosition)
        {
               return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
        {
               String string = group.get(groupPosition);
               
               Context context=activity;
               
               LayoutInflater inflater = LayoutInflater.from(context);
               
               View layout=inflater.inflate(R.layout.remain_fund_groupview, null);
               
               // Each group row is sized to the full screen width in pixels and a fixed height of
               // 60 pixels.
               DisplayMetrics dm = new DisplayMetrics();
	   			getWindowManager().getDefaultDisplay().getMetrics(dm);  			

	   			int screenWidth = dm.widthPixels;
	   			
               AbsListView.LayoutParams params = new AbsListView.LayoutParams(
            		   screenWidth,60);
                             
               layout.setLayoutParams(params);
               
               
               TextView my_text = (TextView)layout.findViewById(R.id.group_text);
               
               my_text.setText(string);
          
               return layout;
        }

        public boolean hasStableIds()
        {
               return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
               return true;
        }

        public void initialData(Map<String, Object> map)
        {
               group = new ArrayList<String>();       
               child = new ArrayList<List<?>>();
               
               //基本信息
               List<Object> data_1 = new ArrayList<Object>();
               
               //保险项目
               List<Object> data_2 = new ArrayList<Object>();
               
               // Writes the activity's bib field rather than a local variable, so onClick sees the
               // values from the latest reply.
               bib = new BaseInfoBean();

      		   bib.isAnnuity=(String) map.get("isAnnuity");
      		   
      		   bib.effectDate=(String) map.get("effectDate");

      		   bib.endDate=(String)map.get("endDate");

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

	  		  // The list of coverage entries. It must be present, because isEmpty is called on it
	  		  // directly.
	  		  List<HashMap<String, Object>> polMap=(ArrayList<HashMap<String, Object>>) map.get("polMap");	      		       		   
	  		  
	  		  if(polMap.isEmpty())
	  		  {
	  			  // With no coverage entries, "nodata" makes getGenericView hide the maturity row.
	  			  bib.policyType="nodata";
	  			  
	  			  bib.maturityRemind="nodata";
	  		  }else{
	  		  
		  		  for(int i=0;i<polMap.size();i++){
		  			  
		  			  ProjectBean pb=new ProjectBean();
		  			  
		  			  pb.amout=(String) polMap.get(i).get("coverageAmount");
		  			  
		  			  // Takes the integer part before the first "." and expects a decimal point in
		  			  // the string. "0.00" gives 0 and is shown as "-", while "1000.00" gives 1000
		  			  // and keeps its original text.
		  			  int an=Integer.parseInt(pb.amout.substring(0,pb.amout.indexOf(".")));
		  		
		  			  if(an==0)	  				  
		  				  pb.amout="-";
		  			  
		  			  pb.otherPay=(String) polMap.get(i).get("otherPay");
		  			  
		  			  pb.planName=(String) polMap.get(i).get("planName");
		  			 
		  			  pb.dspmode=(String) polMap.get(i).get("dspmode");
		  			  
		  			  // A missing end date becomes "", so getGenericView can compare it with "" to
		  			  // decide whether to show the due-date row.
		  			  if(polMap.get(i).get("polEndDate")!=null)
		  				  pb.polEndDate=(String) polMap.get(i).get("polEndDate");
		  			  else
		  				  pb.polEndDate="";

		  			  pb.isByUnit=(String) polMap.get(i).get("isByUnit");
		  			  
		  			  pb.planCode=(String) polMap.get(i).get("planCode");
		  			  
		  			  pb.maturityRemind=(String) polMap.get(i).get("maturityRemind");
		  			  
		  			  pb.bedPay=(String)polMap.get(i).get("bedPay");
		      		   
		  			  pb.drugPay=(String)polMap.get(i).get("drugPay");

		  			  pb.policyType=(String) polMap.get(i).get("policyType");

		  			  pb.OPSPay=(String) polMap.get(i).get("OPSPay");
		  			  
		  			  // A later non-empty value overwrites an earlier one. Entries with "LF", ""
		  			  // and "AH" leave bib.policyType as "AH".
		  			  if(!pb.policyType.equals(""))
		  				  bib.policyType=pb.policyType;
		  			  
		  			  if(!pb.maturityRemind.equals(""))
		  				  bib.maturityRemind=pb.maturityRemind;
		  			  
		  			  // "1" marks a normal coverage row, as distinct from the "nodata" and "year"
		  			  // markers.
		  			  pb.type="1";
		  			  
		  			  Log.e("amout", pb.amout+"\t"+pb.isByUnit);
		  			  
		  			  data_2.add(pb);
		  		  }
	  		  }
	  		  
	  		  // The base-info group always has exactly one child.
	  		  data_1.add(bib);  
	  		  
	  		  // An empty coverage list becomes a single "nodata" placeholder, which getGenericView
	  		  // renders as unavalible_childview.
	  		  if(data_2.size()==0){
	  			  ProjectBean pb=new ProjectBean();
	  			  
	  			  pb.type="nodata";
	  			  
	  			  data_2.add(pb);
	  		  }
	  		  
	  		  // Annuity policies get a trailing "year" row, even after a "nodata" placeholder.
	  		  // getChildView draws it as the alert layout.
	  		  if(bib.isAnnuity.equals("true")){
	  			  ProjectBean pb=new ProjectBean();
	  			  
	  			  pb.type="year";
	  			  
	  			  data_2.add(pb);
	  		  }
	  		  
	  		  // This call order fixes the group indexes (0 is base info, 1 is insurance items),
	  		  // and getChildView and expandGroup(0) rely on them.
	  		  addInfo("基本信息",data_1);  
	  		  
	  		  addInfo("保险项目",data_2);   
        }
        
        public void addInfo(String gp,List<Object> children)
        {
      	  		  
               group.add(gp);
               
               // The children are copied into a new list, so later changes to the caller's list do
               // not change the adapter's rows.
               List<Object> ito= new ArrayList<Object>();
               
               for(int i=0;i<children.size();i++)
               {
                      ito.add(children.get(i));
               }
               
               child.add(ito);
        }    
        
        public View getGenericView(Object obj) { 
        	
        	View view=null;
        	
     	   LayoutInflater inflater = LayoutInflater.from(activity); 
     		
     	   // A BaseInfoBean gets the contract-info layout; any other object is treated as a
     	   // ProjectBean.
     	   if(obj instanceof BaseInfoBean){     		  
     		   
     		   view= inflater.inflate(R.layout.contract_infor_childview, null);
     		   
     		   BaseInfoBean bb=(BaseInfoBean) obj;
               
     		   TextView effectiveDate=(TextView) view.findViewById(R.id.effectiveDate_txt);
     		   
     		   TextView deadline=(TextView) view.findViewById(R.id.deadline_txt);
     		   
     		   TextView contractStatus=(TextView) view.findViewById(R.id.contractStatus_txt);
     		   
     		   TextView currencyType=(TextView) view.findViewById(R.id.currencyType_txt);
     		   
     		   TextView payWay=(TextView) view.findViewById(R.id.payWay_txt);
     		   
     		   TextView premium=(TextView) view.findViewById(R.id.premium_txt);
     		   
     		   TextView cardNo=(TextView) view.findViewById(R.id.cardNo_txt);
     		    
     		   TextView salesmanName=(TextView) view.findViewById(R.id.salesmanName_txt);
     		   
     		   TextView salesmanNo=(TextView) view.findViewById(R.id.salesmanNo_txt);
     		    
     		   TextView salesmanPhone=(TextView) view.findViewById(R.id.salesmanPhone_txt);
     		   
     		   TextView finishContractType=(TextView) view.findViewById(R.id.finishContractType_txt);
     		  
     		   TextView finishContractDate=(TextView) view.findViewById(R.id.finishContractDate_txt);
     		   
     		   ImageButton cardsign=(ImageButton) view.findViewById(R.id.cardSign);
     		   
     		   ImageButton phonesign=(ImageButton) view.findViewById(R.id.phoneSign);
     		   
     		   LinearLayout card=(LinearLayout)view.findViewById(R.id.card);
     		   
     		   LinearLayout phone=(LinearLayout)view.findViewById(R.id.phone);
     		   
     		   // Both rows go to the activity's onClick, which acts only when the matching bib
     		   // value is non-blank.
     		   card.setOnClickListener(TabContractBaseInfor_ILP_Activity.this);
     		   
     		   phone.setOnClickListener(TabContractBaseInfor_ILP_Activity.this);
     		   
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
     		   
     		   // "LF" and any unknown type use the maturity-date label, and "AH" uses the
     		   // main-contract term label. "nodata" hides the whole end-date row.
     		   if(bb.policyType.equals("LF")){
     			   finishContractType.setText("合同满期日：");
     			  
     			   finishContractDate.setText(bb.maturityRemind);
     		   }
     		   else if(bb.policyType.equals("AH")){
     			   finishContractType.setText("主合同保险期间：");
    	  			 
     			   finishContractDate.setText(bb.maturityRemind);
     		   }else if(bb.policyType.equals("nodata")){
     			   LinearLayout endDate=(LinearLayout)view.findViewById(R.id.endDate);
     			   
     			   endDate.setVisibility(View.GONE);
     		   }
     		   else{
     			   finishContractType.setText("合同满期日：");

     			   finishContractDate.setText(bb.maturityRemind);  
     		   }
     		       		   
     		   // The indicator icon is hidden when there is no card code or agent phone; onClick
     		   // also checks the trimmed value.
     		   if(bb.aiasCode.equals(""))
     			   cardsign.setVisibility(View.GONE);
     		   
     		   if(bb.agentPhone.equals(""))
     			   phonesign.setVisibility(View.GONE);
     		   
     	   }else{
     		   ProjectBean pb=(ProjectBean) obj;
     		   
     		  // A "year" row never reaches this branch, because it is always the last child and
     		  // getChildView draws it separately.
     		  if(!pb.type.equals("nodata")){
     		
     			   view = inflater.inflate(R.layout.contractproject_listview_a, null);
     		
	     		   TextView left1=(TextView) view.findViewById(R.id.leftTxt1);
	     		   
	     		   TextView left2=(TextView) view.findViewById(R.id.leftTxt2);
	     		   
	     		   TextView left3=(TextView) view.findViewById(R.id.leftTxt3);
	     		   
	     		   TextView right1=(TextView) view.findViewById(R.id.rightTxt1);
	     		   
	     		   TextView right2=(TextView) view.findViewById(R.id.rightTxt2);
	     		   
	     		   TextView right3=(TextView) view.findViewById(R.id.rightTxt3);
	     		   
	     		   RelativeLayout project3=(RelativeLayout)view.findViewById(R.id.project3);
	     		   
	     		   left1.setText("保险项目");
	     		   
	     		   right1.setText(pb.planName);
	     		   
	     		   // Unit-based plans show a count with the "份" suffix. Otherwise dspmode "1" or
	     		   // plan "SPILPB" show the "详见合同" text instead of the amount.
	     		   if(pb.isByUnit.equals("true")){
	     			   
	     			   left2.setText("保险份数");
	     			   
	     			   right2.setText(pb.amout+"份");
	     			   
	     		   }else{
	     			   
	     			   if(pb.dspmode.equals("1")){
	     				   
	     				   left2.setText("保险金额");
	     				   
		     			   right2.setText("详见合同");
	     			   }
	     			   else if(pb.planCode.equals("SPILPB")){
	     				   left2.setText("保险金额");
	     				   
		     			   right2.setText("详见合同");   
	     			   }
	     			   else{
	     				   left2.setText("保险金额");
	     				   
	     				   right2.setText(pb.amout);
	     			   }

	     			   // For annuity policies this runs last, so it overrides both the label and
	     			   // the value set just above, including the "详见合同" text.
	     			   if(bib.isAnnuity.equals("true")){
	     				   left2.setText("月付年金金额/基本保险金额");
	     				   
	     				   right2.setText(pb.amout);
	     			   }

	     		   }
	     		   
	     		   // The due-date row is made visible only when initialData stored a non-empty
	     		   // polEndDate.
	     		   if(!pb.polEndDate.equals("")){
	     			   left3.setText("保费到期日");
	     			   
	     			   right3.setText(pb.polEndDate);
	     			  
	     			   project3.setVisibility(View.VISIBLE);
	     		   }
	     		   
	     		   // Only the JHSR and HSR plans get the arrow and a click handler that opens the
	     		   // per-item payment breakdown.
	     		   if(pb.planCode.equals("JHSR")||pb.planCode.equals("HSR")){
	     			   ImageView im= (ImageView) view.findViewById(R.id.arrow); 
	     			   
	     			   im.setVisibility(View.VISIBLE);
	     			   
	     			   // These are copied into final locals so the anonymous listener can capture
	     			   // them.
	     			   final String amt1=pb.bedPay;
	         		   
	         		   final String amt2=pb.drugPay;
	         		   
	         		   final String amt3=pb.OPSPay;
	         		   
	         		   final String amt4=pb.otherPay;
	     			   
	         		   view.setOnClickListener(new View.OnClickListener() {
	
	         			@Override
	         			public void onClick(View v) {
	         				// Reuses the inherited bundle field, which replaces any bundle built
	         				// by an earlier click.
	         				bundle=new Bundle();
	         				
	         				bundle.putString("bedPay", amt1);
	         				
	         				bundle.putString("drugPay", amt2);
	         			
	         				bundle.putString("OPSPay", amt3);
	         				
	         				bundle.putString("otherPay", amt4);
	         				
	         				startActivity(BaseInfoProjectActivity.class, bundle);
	         			}
	         		} );
	     		   }
	     		       		   
	     		}else{
	     			view = inflater.inflate(R.layout.unavalible_childview, null);
	     		}
     		   
     	   }

		   //设置子项的padding  
		   view.setPadding(20, 10,20, 0);
			
		   return view;
        } 
        
        public String GetGroupData(int pos)
        {
               return group.get(pos);
        }        
        
        
    }

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then this screen dispatches on the view id.
		super.onClick(v);  
		
		switch(v.getId()){	
			
			case R.id.investQuery:
				bundle=new Bundle();
				
				// The same policyNo this screen was opened with is passed on to the investment
				// query screen.
				bundle.putString("policyNo", policyNo);
				
				startActivity(TabInvestmentInsuranceActivity.class,bundle);
				break;
				
			case R.id.card:
				// Does nothing when the card code is blank, so the AiasActivity screen only opens
				// with telephone numbers from a parsed reply.
				if(!bib.aiasCode.trim().equals("")){
					bundle=new Bundle();
					
					bundle.putCharSequence("forgnTel", forgnTel);
					
					bundle.putCharSequence("interTel", interTel);
					
					startActivity(AiasActivity.class,bundle);
				}
				break;
				
			case R.id.phone:
				if(!bib.agentPhone.trim().equals("")){
					Intent intent = new Intent();         
					
					// ACTION_CALL with a tel: URI starts the call directly instead of opening the
					// dialer, and Android requires the CALL_PHONE permission for it.
					intent.setData(Uri.parse("tel:"+bib.agentPhone));  
					
					intent.setAction(Intent.ACTION_CALL);  
							        
					startActivity(intent);  
				}
				break;
	  			
			case R.id.iv_title_left:
				// Resets the shared AppContents.isSell value to 0 before this screen closes.
				AppContents.isSell=0;
				
		  		finish();
		  		
		  		break;
		  		
			case R.id.iv_title_right:
				startActivity(MainMenuActivity.class);
				
				// Finishing here removes this screen from the back stack after the main menu
				// opens.
				finish();
				
				break;
	  		
			default: break;		
		}
		
	}  

}
