/*
 * Lists the user's policy numbers and opens the detail screen for the one tapped. setupData
 * creates the policys list and sends a contract-info request with requestHandler. The handler
 * appends every key of opolMap and ipolMap from the decoded reply to policys and binds the list to
 * an AuthorizationInforAdapter. When no policy is found, it shows the unavalible view instead of
 * the list.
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

public class PersonalInformationActivity extends BaseActivity {
	
	ListView listView;
	View unavalible;
	List<String> policys;
	private HttpUtils http;

	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				// Keys of both maps are policy numbers; a number present in both maps is added
				// twice.
				HashMap<String, Object> opolMap = (HashMap<String, Object>) map.get("opolMap");
				if (opolMap != null) {
					for (Iterator<String> it = opolMap.keySet().iterator(); it.hasNext();) {
						String policy = it.next();
						policys.add(policy);
					}
				}
				
				HashMap<String, Object> ipolMap = (HashMap<String, Object>) map.get("ipolMap");
				if (ipolMap != null) {
					for (Iterator<String> it = ipolMap.keySet().iterator(); it.hasNext();) {
						String policy = it.next();
						policys.add(policy);
					}
				}
				AuthorizationInforAdapter adapter = new AuthorizationInforAdapter(policys, PersonalInformationActivity.this, R.layout.insureinfor_listview);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
		    	
		        // policys is the adapter's backing list, so position indexes it directly. The
		        // chosen number is passed as "id", which PersonalInforDetailActiviy reads.
		        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
						AuthorizationInforAdapter adapter = (AuthorizationInforAdapter) PersonalInformationActivity.this.listView.getAdapter();
						bundle = new Bundle();
						bundle.putCharSequence("id", policys.get(position));
		    			startActivity(PersonalInforDetailActiviy.class, bundle);
						adapter.notifyDataSetChanged();
					}
				});
				// The list was made visible above; with no policies it is hidden again and the
				// empty-state view is shown.
				if (policys.size() == 0) {
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else {
				showToast(error);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_personal_information);
	}
	
	@Override
	protected void setupView() {
		setTitle(R.string.personationInforTitle);
		listView = (ListView)findViewById(R.id.showDataList);
		unavalible = findViewById(R.id.unavalible);
	}

	@Override
	protected void setupData() {
		// Must exist before the reply arrives, because the handler appends to it.
		policys = new ArrayList<String>();
		http = new HttpUtils(mContext);
		http.contractInfoRuqeust(userCode, token, HttpConstants.secCode_1, requestHandler);
	}
}
