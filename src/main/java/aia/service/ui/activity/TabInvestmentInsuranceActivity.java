/*
 * Shows an investment policy's account summary. setupData reads "policyNo" from the intent and
 * sends an ILP detail request with the session token. On a successful reply, the handler writes
 * three totals from "baseMap", each with a "元" suffix or "-" when empty. It then inserts one
 * name/percentage row per entry of "accountMap" into the data layout. Button taps open related
 * query screens with the same policyNo, and the title buttons leave this screen.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.AllcopctBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabInvestmentInsuranceActivity extends BaseActivity implements
		View.OnClickListener {
	private String policyNo;
	private HttpUtils http;
	private LinearLayout baseInfo;
	private LinearLayout investQuery;
	ListView listView;
	private TextView totalPersonalAccout;
	private TextView totalAccout;
	private TextView totalContractfee;
	RelativeLayout personalAccountValueQueryBtn;
	RelativeLayout partAccountValueQueryBtn;
	/**
	 * Container that receives one inflated row per account entry from the handler.
	 */
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_tab_investment_insurance);

	}

	@Override
	protected void setupView() {
		setTitle(R.string.baseInforTitle);
		personalAccountValueQueryBtn = (RelativeLayout) findViewById(R.id.personalAccountValueQueryBtn);
		partAccountValueQueryBtn = (RelativeLayout) findViewById(R.id.partAccountValueQueryBtn);
		baseInfo = (LinearLayout) findViewById(R.id.baseInfo);
		investQuery = (LinearLayout) findViewById(R.id.investQuery);
		layout=(LinearLayout)findViewById(R.id.data);
		totalPersonalAccout = (TextView) findViewById(R.id.totalPersonalAccout_txt);
		totalAccout = (TextView) findViewById(R.id.totalAccout_txt);
		totalContractfee = (TextView) findViewById(R.id.totalContractfee_txt);
		listView = (ListView) findViewById(R.id.showDataList);
		baseInfo.setOnClickListener(this);
		investQuery.setOnClickListener(this);
		personalAccountValueQueryBtn.setOnClickListener(this);
		partAccountValueQueryBtn.setOnClickListener(this);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		// The launching intent must carry extras with "policyNo"; getExtras() is null otherwise
		// and this line throws.
		policyNo = this.getIntent().getExtras().getString("policyNo");
		http.ILPDetailReqeust(token, policyNo, requestHandler);

	}

	private Handler requestHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Cleared so that only this reply's status decides between showing data and showing a
			// toast.
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> object = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(object);
			if (StringUtils.isEmpty(error)) {
				HashMap<String, Object> baseMap = (HashMap<String, Object>) object
						.get("baseMap");
				// baseMap must exist and hold non-null amt1, amt2 and amt3, because toString is
				// called on each of them.
				String amt1 = baseMap.get("amt1").toString();
				String amt2 = baseMap.get("amt2").toString();
				String amt3 = baseMap.get("amt3").toString();
				// An empty amount becomes "-", and any other value gets the currency suffix:
				// "1200.50" becomes "1200.50元".
				if (amt1.equals("")) {
					amt1 = "-";
				} else {
					amt1 = amt1 + "元";
				}

				if (amt2.equals("")) {
					amt2 = "-";
				} else {
					amt2 = amt2 + "元";
				}

				if (amt3.equals("")) {
					amt3 = "-";
				} else {
					amt3 = amt3 + "元";
				}
				totalPersonalAccout.setText(amt1);
				totalAccout.setText(amt2);
				totalContractfee.setText(amt3);

				List<AllcopctBean> list = new ArrayList<AllcopctBean>();
				Object accounts = object.get("accountMap");
				// An empty list adds nothing, because the loop bound is zero, and an empty object,
				// which the server sends when there are no accounts, adds nothing either. Each
				// element must be a map holding "functionname" and "allcopct".
				if (!accounts.toString().equals("{}")) {
					// When the value is not printed as "{}", it is cast to a list of maps.
					ArrayList<HashMap<String, Object>> accountMap = (ArrayList<HashMap<String, Object>>) accounts;
					for (int i = 0; i < accountMap.size(); i++) {
						AllcopctBean ab = new AllcopctBean();
						ab.functionname = (String) accountMap
								.get(i).get("functionname");
						ab.allcopct = (String) accountMap
								.get(i).get("allcopct");
						list.add(ab);
						Log.e("size",
								list.size() + "---------------------------");
					}
				}
				// Rows are inserted at positions 0, 1, 2 and so on, in list order, ahead of any
				// children the layout already held at those positions.
				for (int i = 0; i < list.size(); i++) {

					final LayoutInflater inflater = LayoutInflater.from(mContext);
					View view = inflater.inflate(R.layout.functionname_allcopct_listview, null);
					TextView left = (TextView) view
							.findViewById(R.id.accountName);
					TextView right = (TextView) view.findViewById(R.id.scale);
					AllcopctBean ab = list.get(i);
					left.setText(ab.functionname);
					right.setText(ab.allcopct);
					
					// The first row gets 40 pixels of top padding to separate it from the content
					// above, and later rows get 10.
					if (i == 0) {
						view.setPadding(0, 40, 0, 10);
					} else {
						view.setPadding(0, 10, 0, 10);
					}
					layout.addView(view, i);
				}

			} else {
				showToast(error);
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Ids without a case here, including investQuery, are ignored.
		switch (v.getId()) {
		case R.id.baseInfo:
			bundle = new Bundle();
			bundle.putString("policyNo", policyNo);
			startActivity(TabContractBaseInfor_ILP_Activity.class, bundle);
			break;
		case R.id.personalAccountValueQueryBtn:
			bundle = new Bundle();
			bundle.putString("policyNo", policyNo);
			startActivity(PersonalAccountValueActivity.class, bundle);
			break;
		case R.id.partAccountValueQueryBtn:
			bundle = new Bundle();
			bundle.putString("policyNo", policyNo);
			startActivity(GetPartValueActivity.class, bundle);
			break;
		case R.id.iv_title_left:
			//重置全局变量isSell为0
			AppContents.isSell=0;
			finish();
			break;
		case R.id.iv_title_right:
			startActivity(MainMenuActivity.class);
			finish();
			break;
		}

	}
}
