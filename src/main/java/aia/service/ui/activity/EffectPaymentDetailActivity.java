/*
 * Shows the fields of one payment record that EffectPaymentActivity passes in as extras, without
 * making any network call. setupView must have run before setupData, because setupData writes each
 * extra straight into the TextViews that setupView looks up.
 */
package aia.service.ui.activity;

import aia.service.R;

import android.os.Bundle;
import android.widget.TextView;

public class EffectPaymentDetailActivity extends BaseActivity {

	TextView insuranceContractNo;
	TextView originDate;
	TextView effectingAmount;
	TextView effectingWay;
	TextView paymentType;
	TextView effectingPersonName;
	TextView paymentStatus;
	TextView currencyTxt;
	TextView companyTxt;
	
	private String policyNo;
	private String date;	
	private String amt;
	private String method;
	private String name;
	private String stat;
	private String type;
	private String currency;
	private String company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.effecting_payment_detail);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.effectingPaymentInformationTitle);	
		insuranceContractNo = (TextView) findViewById(R.id.insuranceContractNo_txt);
		originDate	= (TextView) findViewById(R.id.originDate_txt);
		effectingAmount = (TextView) findViewById(R.id.effectingAmount_txt);
		effectingWay = (TextView) findViewById(R.id.effectingWay_txt);
		paymentType = (TextView) findViewById(R.id.paymentType_txt);
		effectingPersonName = (TextView) findViewById(R.id.effectingPersonName_txt);
		paymentStatus = (TextView) findViewById(R.id.paymentStatus_txt);	
		companyTxt = (TextView) findViewById(R.id.company_txt);	
		currencyTxt = (TextView) findViewById(R.id.currency_txt);	
	}

	@Override
	protected void setupData() {
		// Reads the nine string keys set by the record row's click handler. A missing key yields
		// null, which setText shows as empty text.
		bundle = getIntent().getExtras();	
		policyNo = bundle.getString("no");
		amt = bundle.getString("amt");
		date = bundle.getString("date");
		method = bundle.getString("method");
		type = bundle.getString("type");
		name = bundle.getString("name");
		stat = bundle.getString("stat");	
		company = bundle.getString("company");
		currency = bundle.getString("currency");
		insuranceContractNo.setText(policyNo);
		originDate.setText(date);
		effectingAmount.setText(amt);
		effectingWay.setText(method);
		// method and type go to different fields: method fills effectingWay, while type fills the
		// payment-type view.
		paymentType.setText(type);
		effectingPersonName.setText(name);
		paymentStatus.setText(stat);
		currencyTxt.setText(currency);
		companyTxt.setText(company);
	}
}
