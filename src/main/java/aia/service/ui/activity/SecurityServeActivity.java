/*
 * Lists the user's policy numbers for checking policy-change progress. setupData sends a
 * contract-info request with the user code, token and HttpConstants.secCode_1. requestHandler
 * takes the keys of the reply's "opolMap" as policy numbers and shows them in the list. Tapping a
 * row passes the chosen number under "id" to SecurityServeDetailActivity. An empty result hides
 * the list and shows the unavailable view instead.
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

/** 保全进度信息*/
public class SecurityServeActivity extends BaseActivity {
	ListView listView;
	/**
	 * Holds the policy numbers in list order; the click listener reads a position from this same
	 * list, so it must match the adapter's contents.
	 */
	List<String> policys ;
	View unavalible ;
	private HttpUtils http;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_security_serve);
	}

	@Override
	/** 初始化界面组件 */
	protected void setupView() {
		this.setTitle(R.string.securityTitle);
		listView = (ListView)findViewById(R.id.showDataList);
		unavalible = findViewById(R.id.unavalible);
	}

	@Override
	protected void setupData() {
		policys = new ArrayList<String>();
		http = new HttpUtils(mContext);
		http.contractInfoRuqeust(userCode, token, HttpConstants.secCode_1, requestHandler);
	}
	
	/** 处理查询保单信息返回的信息 */
	private Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(map);
			if(StringUtils.isEmpty(error)){
				HashMap<String,Object> opolMap = (HashMap<String,Object>)map.get("opolMap");
				// Rows follow the HashMap's key order, which is not sorted.
				for(Iterator<String> iter = opolMap.keySet().iterator();iter.hasNext();){
					String p = iter.next();
					policys.add(p);
				}
				AuthorizationInforAdapter adapter = new AuthorizationInforAdapter(
						policys, 
						SecurityServeActivity.this, 
						R.layout.policy_number_listview);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						AuthorizationInforAdapter adaper = (AuthorizationInforAdapter) listView.getAdapter();
						// Marks the tapped row as selected before opening the detail screen;
						// notifyDataSetChanged then redraws the list to show the mark.
						adaper.setSelectItem(position);
						bundle = new Bundle();
						bundle.putCharSequence("id",policys.get(position));
						startActivity(SecurityServeDetailActivity.class, bundle);
						adaper.notifyDataSetChanged();// 刷新listview
					}
				});
				// The adapter and listener are installed first; only then is an empty list swapped
				// for the unavailable view.
				if(policys.size() == 0){
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else{
				// On a failed status only the error message is shown, and no adapter is set.
				showToast(error);
			}
		}

	};

}
