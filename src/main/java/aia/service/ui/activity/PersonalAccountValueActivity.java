/*
 * Shows the account values of one policy and links to its base-info screen. setupData sends the
 * detail request for the policy number from the extra "policyNo". requestHandler turns each map in
 * the reply's "perMap" list into a PersonValueBean for PersonalAccountValueAdapter. When no rows
 * come back, one of two notices replaces the list, chosen by the reply's "MQErrCode" flag. onClick
 * passes the same policy number on to TabContractBaseInfor_ILP_Activity.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.PersonalAccountValueAdapter;
import aia.service.bean.PersonValueBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人账户价值 
 * 
 */
public class PersonalAccountValueActivity extends BaseActivity implements View.OnClickListener {
	
	private HttpUtils http;
	private String policyNo; //保单号
	
	ListView listView;
	/**
	 * unavalible is shown when the account value can't be queried, and unavalible2 when the policy
	 * has no investment-linked assets.
	 */
	View unavalible,unavalible2; //没法查询该保单账户价值信息  ； 没有投连资产
	LinearLayout mainLayout, baseInfo, investQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_personal_account_value);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.personalAccountValueQuery);
		baseInfo = (LinearLayout) findViewById(R.id.baseInfo);
		investQuery = (LinearLayout) findViewById(R.id.investQuery);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		listView = (ListView) findViewById(R.id.showDataList);
		baseInfo.setOnClickListener(this);
		investQuery.setOnClickListener(this);
		unavalible = findViewById(R.id.unavalible);
		unavalible2 = findViewById(R.id.unavalible2);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		policyNo = getIntent().getExtras().getString("policyNo"); //保单号
		http.ILPDetailReqeust(token, policyNo, requestHandler);
	}

	/**
	 * 请求个人账户价值信息返回
	 */
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			error = null ;
			String data = msg.obj.toString();
			HashMap<String, Object> object = (HashMap<String, Object>) AiaJsonParser.decode(data);
			// An empty status string means success; any other value is shown as a toast.
			error = http.requestStatus(object);
			if(StringUtils.isEmpty(error)){
				List<PersonValueBean> list = new ArrayList<PersonValueBean>();
				List partList =  (ArrayList<HashMap<String, Object>>) object.get("perMap");
				// Stays null when the reply has no such key, which leads to the unavalible2 branch
				// when no rows exist.
				String MQErrCode = null;
				if(object.get("MQErrCode") != null)
					MQErrCode = object.get("MQErrCode").toString();
				if (!partList.isEmpty()) {
					for(int i = 0; i < partList.size(); i++){
						PersonValueBean pvb = new PersonValueBean();
						pvb.accountName = (String) ((HashMap<String, Object>)partList.get(i)).get("accountName");
						pvb.date = (String) ((HashMap<String, Object>)partList.get(i)).get("date");
						pvb.count = (String) ((HashMap<String, Object>)partList.get(i)).get("count");
						pvb.price = (String) ((HashMap<String, Object>)partList.get(i)).get("price");
						pvb.amt = (String) ((HashMap<String, Object>)partList.get(i)).get("amt");
						pvb.retAmt = (String) ((HashMap<String, Object>)partList.get(i)).get("retAmt");
						pvb.rate = (String) ((HashMap<String, Object>)partList.get(i)).get("rate");
						// Amounts get the 元 suffix unless the server sent "-": a price of "12.5"
						// becomes "12.5元", while "-" is shown as is.
						if(!pvb.price.equals("-"))
							pvb.price = pvb.price + "元";
						if(!pvb.amt.equals("-"))
							pvb.amt = pvb.amt + "元";
						if(!pvb.retAmt.equals("-"))
							pvb.retAmt = pvb.retAmt + "元";
						
						list.add(pvb);
					}
				}
				
				// There are three outcomes: rows are shown in the list; with no rows and MQErrCode
				// "Y", unavalible is shown; with no rows otherwise, unavalible2 is shown.
				if (list.size() != 0){
					PersonalAccountValueAdapter adapter = new PersonalAccountValueAdapter(list, PersonalAccountValueActivity.this);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				}else if("Y".equals(MQErrCode)){ //错误
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{ //没有投连资产
					unavalible2.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else{
				showToast(error);
			}
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseInfo:
			bundle = new Bundle();
			// Passes on the policy number that setupData read from the intent.
			bundle.putString("policyNo", policyNo);
			startActivity(TabContractBaseInfor_ILP_Activity.class, bundle);//基本信息
			break;
		case R.id.investQuery: //投资组合
			// Tapping investQuery does nothing.
			break;
		case R.id.iv_title_left:
			// Resets the shared AppContents.isSell flag to 0 before closing.
			AppContents.isSell = 0;
			finish();
			break;
		case R.id.iv_title_right: // home
			// Opens the main menu and closes this screen.
			startActivity(MainMenuActivity.class);
			finish();
			break;
		default:
			break;

		}

	}

}
