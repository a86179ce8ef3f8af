/*
 * Lists the policy numbers returned for userCode and opens the account details of the one tapped.
 * setupData starts an empty list and sends the contract request with userCode, token and
 * HttpConstants.secCode_2. requestHandler gathers the keys of the reply's opolMap and then ipolMap
 * and shows them in the list. A tap passes the chosen number to AuthorizationDetailAcivity as the
 * "id" extra, which that screen reads back. When both maps are empty, a no-data view replaces the
 * list.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AuthorizationInforActivity extends BaseActivity {
	private HttpUtils http;
	ListView listView;
	View unavalible;
	List<String> policys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.insure_contract_no);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.authorizationTitle);
		listView=(ListView) this.findViewById(R.id.showDataList);	
		unavalible=this.findViewById(R.id.unavalible);
	}
	@Override
	protected void setupData() {
		policys=new ArrayList<String>();
		http=new HttpUtils(mContext);
		http.contractInfoRuqeust(userCode, token, HttpConstants.secCode_2, requestHandler);
	}

	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				Log.e("map-data", map.get("opolMap").toString());
				
				// Only the keys are used. Keys from opolMap come first, and a number that appears
				// in both maps is listed twice.
				HashMap<String, Object> opolMap = (HashMap<String, Object>)map.get("opolMap");
				Iterator iit = opolMap.keySet().iterator();
				while (iit.hasNext()) {
					String policy = (String)iit.next();
					policys.add(policy);
				}
				
				HashMap<String, Object> ipolMap = (HashMap<String, Object>)map.get("ipolMap");
				Iterator oit = ipolMap.keySet().iterator();
				while (oit.hasNext()) {
					String policy = (String)oit.next();
					policys.add(policy);
				}

				final AuthorizationInforAdapter adapter=new AuthorizationInforAdapter(policys, AuthorizationInforActivity.this,R.layout.insureinfor_listview);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				//事件处理
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					    // The tapped position marks the selected row and also indexes policys,
					    // whose order matches the adapter's because the adapter was built from
					    // that list.
					    AuthorizationInforAdapter adapter = (AuthorizationInforAdapter) listView.getAdapter();
					    adapter.setSelectItem(position);
					    bundle=new Bundle();
					    bundle.putCharSequence("id", policys.get(position));
		                startActivity(AuthorizationDetailAcivity.class,bundle);
					    adapter.notifyDataSetChanged();
					}
				});
				// This visibility switch comes after the list was made visible, so an empty result
				// ends with only the no-data view showing.
				if (policys.size() == 0) {
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else {
				showToast(error);
			}
		}
	};
}
