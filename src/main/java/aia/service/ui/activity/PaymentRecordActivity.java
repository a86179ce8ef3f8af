/*
 * Lists the user's policies and opens the payment history of the one tapped. setupData sends the
 * contract-info request. requestHandler collects the keys of "opolMap" followed by the keys of
 * "ipolMap" into policys, binds them to an AuthorizationInforAdapter and wires the tap handler.
 * When no policy is found, the unavalible view replaces the list.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.AuthorizationInforAdapter;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpConstants;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 收费记录
 * 
 */
public class PaymentRecordActivity extends BaseActivity {

	private HttpUtils http;
	ListView listView;
	View unavalible;
	/**
	 * Filled only by requestHandler. List positions match adapter positions, which the tap handler
	 * uses to look up the policy number.
	 */
	List<String> policys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.insure_contract_no);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.paymentHistoryTitle);
		listView = (ListView) findViewById(R.id.showDataList);
		unavalible = findViewById(R.id.unavalible);
	}

	@Override
	protected void setupData() {
		policys = new ArrayList<String>();
		http = new HttpUtils(mContext);
		// The reply arrives in requestHandler.
		http.contractInfoRuqeust(userCode, token, HttpConstants.secCode_1, requestHandler);
	}
	
	
	/**
	 * 客户--保单列表线程返回
	 */
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			error = null ;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			// An empty status string means success; any other value is shown as a toast.
			error = http.requestStatus(map);
			if(StringUtils.isEmpty(error)){
				HashMap<String , Object> opolMap = (HashMap<String, Object>) map.get("opolMap");
				// Key order follows each HashMap's iteration order, which is not sorted.
				Iterator<String> oit = opolMap.keySet().iterator();
				while (oit.hasNext()) {
					String policy = oit.next();
					policys.add(policy);
				}
				HashMap<String , Object> ipolMap = (HashMap<String, Object>) map.get("ipolMap");
				Iterator<String> iit = ipolMap.keySet().iterator();
				while (iit.hasNext()) {
					String policy = iit.next();
					policys.add(policy);
				}
				
				//显示保单列表
				AuthorizationInforAdapter adapter = new AuthorizationInforAdapter(policys, PaymentRecordActivity.this, R.layout.insureinfor_listview);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The selected position is recorded before the history screen opens, and
						// notifyDataSetChanged redraws the rows afterward.
						AuthorizationInforAdapter adapter = (AuthorizationInforAdapter)(listView.getAdapter());    
						adapter.setSelectItem(position);    
						bundle = new Bundle();
						// Stored under "id", the key PaymentHistoryDetailActivity reads back with
						// getString.
						bundle.putCharSequence("id", policys.get(position));//保单号码
						startActivity(PaymentHistoryDetailActivity.class, bundle);
						adapter.notifyDataSetChanged();  
					}
				});
				
				// Checked after the adapter is set, so an empty reply hides the list that was just
				// made visible and shows unavalible instead.
				if(policys.size() == 0){
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else{
				showToast(error);
			}
		}
		
	};

	
}
