/*
 * Shows the part account values of one policy. setupData reads policyNo from the launching Intent
 * and sends ILPDetailReqeust with the inherited token. requestHandler turns each partMap entry of
 * the reply into a GetPartBean row for GetPartValueAdapter. When there are no rows, the unavalible
 * view is shown instead of the list, and an error from requestStatus appears as a toast.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.GetPartValueAdapter;
import aia.service.bean.GetPartBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetPartValueActivity extends BaseActivity implements
		View.OnClickListener {

	private HttpUtils http;
	private String policyNo;

	LinearLayout baseInfo, investQuery, mainLayout;
	ListView listView;
	View unavalible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_personal_account_value);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.partAccountValue);
		baseInfo = (LinearLayout) findViewById(R.id.baseInfo);
		investQuery = (LinearLayout) findViewById(R.id.investQuery);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		listView = (ListView) findViewById(R.id.showDataList);
		baseInfo.setOnClickListener(this);
		investQuery.setOnClickListener(this);
		unavalible = findViewById(R.id.unavalible);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		// The launching Intent must carry a policyNo extra. It is kept both for the request and
		// for the baseInfo click.
		policyNo = getIntent().getExtras().getString("policyNo");
		// The reply arrives on requestHandler below.
		http.ILPDetailReqeust(token, policyNo, requestHandler);
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			error = null;
			Log.d("TabContractBaseInfor-request", msg.obj.toString());
			String data = msg.obj.toString();
			HashMap<String, Object> object = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(object);
			if (StringUtils.isEmpty(error)) {
				List<GetPartBean> list = new ArrayList<GetPartBean>();
				List<HashMap<String, Object>> partList = (ArrayList<HashMap<String, Object>>) object
						.get("partMap");
				// An empty partMap list skips the loop, leaves list empty, and leads to the
				// unavalible branch.
				if (!partList.isEmpty()) {
					for (int i = 0; i < partList.size(); i++) {
						GetPartBean gpb = new GetPartBean();
						gpb.accountName = (String) partList.get(i).get(
								"accountName");
						gpb.date = (String) partList.get(i).get("date");
						gpb.count = (String) partList.get(i).get("count");
						// price, charge and amt get the "元" suffix, so "12.5" becomes "12.5元".
						// accountName, date and count are copied unchanged.
						gpb.price = (String) partList.get(i).get("price")
								+ "元";
						gpb.charge = (String) partList.get(i).get("charge")
								+ "元";
						gpb.amt = (String) partList.get(i).get("amt")
								+ "元";
						list.add(gpb);
						Log.e("size", list.size()
								+ "-------------------------");
					}
				} 
				// With at least one row the adapter is attached and the list is shown. Otherwise
				// the list is hidden and unavalible is made visible.
				if (list.size() != 0) {
					GetPartValueAdapter adapter = new GetPartValueAdapter(list,
							GetPartValueActivity.this);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				} else {
					unavalible.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else {
				showToast(error);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseInfo:
			// A fresh Bundle is built on each click, so only the current policyNo is passed on.
			bundle = new Bundle();
			bundle.putString("policyNo", policyNo);
			startActivity(TabContractBaseInfor_ILP_Activity.class, bundle);
			break;
		case R.id.iv_title_left:
			// Resets AppContents.isSell to 0 before leaving this screen.
			AppContents.isSell = 0;
			finish();
			break;
		// 返回到主页
		case R.id.iv_title_right:
			// finish() follows so that this screen is not left under the main menu.
			startActivity(MainMenuActivity.class);
			finish();
			break;
		}
	}

}
