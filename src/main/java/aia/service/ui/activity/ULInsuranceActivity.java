/*
 * Shows account-value figures for one policy. setupData takes "policyNo" from the launching intent
 * and sends a detail request with the inherited token. The reply arrives on requestHandler, which
 * decodes the JSON, checks the status through http.requestStatus, and either fills five text views
 * or shows a toast with the error. The handler uses both the views and http, so setupView and
 * setupData must have run before a reply comes in. Clicking baseInfo opens the contract base-info
 * screen with the same policyNo.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ULInsuranceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Target views for the five amounts in the detail reply, filled only by requestHandler.
	 */
	private TextView totalPersonalAccout, totalAccout, totalContractfee,
			perAccoutValue, partValue;
	private LinearLayout baseInfo, investQuery;
	private HttpUtils http;
	private String policyNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_tab_ul_insurance);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.personalAccountValueTitle);
		baseInfo = (LinearLayout) findViewById(R.id.baseInfo);
		investQuery = (LinearLayout) findViewById(R.id.investQuery);
		totalPersonalAccout = (TextView) findViewById(R.id.totalPersonalAccout_txt);
		totalAccout = (TextView) findViewById(R.id.totalAccout_txt);
		totalContractfee = (TextView) findViewById(R.id.totalContractfee_txt);
		perAccoutValue = (TextView) findViewById(R.id.perAccoutValue_txt);
		partValue = (TextView) findViewById(R.id.partValue_txt);

		baseInfo.setOnClickListener(this);
		investQuery.setOnClickListener(this);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		// The launching intent must carry a "policyNo" extra; it is kept in a field because the
		// baseInfo click forwards it again.
		policyNo = getIntent().getExtras().getString("policyNo");
		http.ULDetailReqeust(token, policyNo, requestHandler);

	}

	/**
	 * The Handler is created during construction, so it binds to the creating thread's looper and
	 * handleMessage runs there, where touching the views is allowed.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clears the inherited error field so a message from an earlier reply cannot leak into
			// this one.
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> object = (HashMap<String, Object>) AiaJsonParser
					.decode(data);

			// requestStatus yields an empty or null value on success and a displayable message
			// otherwise.
			error = http.requestStatus(object);
			if (StringUtils.isEmpty(error)) {

				// Each amount is cast to String, so the reply must hold all five keys as strings.
				String amt1 = (String) object.get("amt1");
				String amt2 = (String) object.get("amt2");
				String amt3 = (String) object.get("amt3");
				String amt4 = (String) object.get("amt4");
				String amt5 = (String) object.get("amt5");

				// An empty amount shows "-", anything else gets the yuan suffix; for example
				// "1200.50" becomes "1200.50元". The same rule repeats for amt2 to amt5.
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

				if (amt4.equals("")) {
					amt4 = "-";
				} else {
					amt4 = amt4 + "元";
				}

				if (amt5.equals("")) {
					amt5 = "-";
				} else {
					amt5 = amt5 + "元";
				}

				// amt1 to amt5 map in turn to per-account value, part value, total personal
				// account, total account and total contract fee.
				perAccoutValue.setText(amt1);
				partValue.setText(amt2);
				totalPersonalAccout.setText(amt3);
				totalAccout.setText(amt4);
				totalContractfee.setText(amt5);

			} else {
				showToast(error);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back in the title bar resets AppContents.isSell to 0 before closing this screen.
		case R.id.iv_title_left:
			AppContents.isSell = 0;
			finish();
			break;

		// Home opens the main menu and closes this screen so it does not stay on the back stack.
		case R.id.iv_title_right:
			startActivity(MainMenuActivity.class);
			finish();
			break;
		case R.id.baseInfo:
			// A new Bundle on each click, so only policyNo is passed on.
			bundle = new Bundle();
			bundle.putString("policyNo", policyNo);
			startActivity(TabContractBaseInfor_UL_Activity.class, bundle);
			break;

		default:
			break;
		}

	}

}
