/*
 * Lists the current user's policy numbers and opens EffectPaymentActivity for the one tapped.
 * setupData creates the empty policys list and sends a contract request with
 * HttpConstants.secCode_4. requestHandler fills policys from the keys of "opolMap", binds an
 * AuthorizationInforAdapter, and shows either the list or the unavalible view.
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

public class EffectPaymentListActivity extends BaseActivity  {
	ListView listView;
	View unavalible;
	private HttpUtils http;
	List<String>policys;
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			EffectPaymentListActivity.this.error = null;			
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>)AiaJsonParser.decode(data);	
			EffectPaymentListActivity.this.error = http.requestStatus(map);
			
			if (StringUtils.isEmpty(error)){
				
				// On success the reply must contain "opolMap". Its keys are the policy numbers,
				// which are added to policys in the map's iteration order, and each reply appends
				// to the same list.
				HashMap<String, Object> opolMap = (HashMap<String, Object>) map.get("opolMap");								
				Iterator<String> it = opolMap.keySet().iterator();
				while (it.hasNext()) {
					String policy = it.next();
					policys.add(policy);
				}	
				
				AuthorizationInforAdapter adapter = new AuthorizationInforAdapter(policys, EffectPaymentListActivity.this, R.layout.policy_number_listview);
		        listView.setAdapter(adapter);  
		        listView.setVisibility(View.VISIBLE);
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Marks the tapped row as selected, then notifies the adapter after the
						// next screen is started so the row redraws.
						AuthorizationInforAdapter adapter = (AuthorizationInforAdapter) listView.getAdapter();
						adapter.setSelectItem(position);							
						bundle = new Bundle();
						// Stored under "id", the key that EffectPaymentActivity reads with
						// getString.
						bundle.putCharSequence("id", policys.get(position));
						startActivity(EffectPaymentActivity.class, bundle);
						adapter.notifyDataSetChanged();
					}
				});	
		        
		        // An empty "opolMap" hides the list and shows the unavalible placeholder in its
		        // place.
		        if(policys.size()==0){		        	
		        	unavalible.setVisibility(View.VISIBLE);
		        	listView.setVisibility(View.GONE);
		        }
						
			}else{
				showToast(error);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_security_serve);
	}
	@Override
	protected void setupView() {
		setTitle(R.string.effectingPaymentInformationTitle);
		listView=(ListView)findViewById(R.id.showDataList);
		unavalible=findViewById(R.id.unavalible);
		
	}
	@Override
	protected void setupData() {
		// Created before the request is sent, so the handler has a list to append to.
		policys=new ArrayList<String>();
		http = new HttpUtils(mContext);
    	http.contractInfoRuqeust(userCode, token, HttpConstants.secCode_4, requestHandler);
	}
	
}
