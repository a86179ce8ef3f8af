/*
 * Shows the details of one finished claim. setupData takes the policy number, insured name,
 * company and claim id from the intent extras, then requests the claim using the policy number and
 * claim id. requestHandler fills the views only on success: the first four fields come from the
 * extras, and the receipt date, status and remark come from the reply.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.HashMap;

public class FinishedClaimsDetailActivity extends BaseActivity {
	TextView remainNO;
	TextView insered;
	TextView issuringBranch;
	TextView claimsNo;
	TextView receiptDate;
	TextView claimsStatus;
	TextView remark;
	
	private HttpUtils http;	
	private String policyno;
	private String insured;
	private String company;
	private String claimsId;
	/**
	 * msg.obj is the raw JSON text. error is reset before requestStatus decides whether to show
	 * the data or toast the message.
	 */
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			FinishedClaimsDetailActivity.this.error = null;			
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> object = (HashMap<String, Object>)AiaJsonParser.decode(data);	
			FinishedClaimsDetailActivity.this.error = http.requestStatus(object);
			
			if (StringUtils.isEmpty(error)){	
				remainNO.setText(policyno);
				insered.setText(insured);		
				issuringBranch.setText(company);
				claimsNo.setText(claimsId);
				// The values are cast to String, so the reply must hold "revDate", "lpstat" and
				// "remark" as strings or leave them out. A missing key gives null, which is shown
				// as empty text.
				receiptDate.setText((String) object.get("revDate"));
				claimsStatus.setText(	(String)object.get("lpstat"));
				remark.setText((String) object.get("remark"));			
			}else{
				showToast(error);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_finished_claims_detail);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.finishedClaimsDetailTitle);
		remainNO = (TextView) findViewById(R.id.remain_no);
		insered = (TextView) findViewById(R.id.insured_txt);
		issuringBranch = (TextView) findViewById(R.id.issuing_branch_txt);
		claimsNo = (TextView) findViewById(R.id.claimsNo_txt);
		receiptDate = (TextView) findViewById(R.id.receiptDate_txt);
		claimsStatus = (TextView) findViewById(R.id.claimsStatus_txt);
		remark = (TextView) findViewById(R.id.remark_txt);
		
	}
	@Override	
	protected void setupData() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The policy number arrives under "id", the same key EffectPaymentActivity uses for it.
		policyno = data.getString("id");
		insured = data.getString("insured");
		company = data.getString("company");	
		claimsId=data.getString("claimsId");
		
		http = new HttpUtils(this);
		http.requestFinishedClaimsInfo(token, policyno,claimsId, requestHandler);
		
	}
	
}
