/*
 * Shows one transfer payment record. The eight string extras come from the transfer row click in
 * PaymentHistoryDetailActivity. setupView binds the text views, and setupData copies each extra
 * into a field and then into its view.
 */
package aia.service.ui.activity;

import aia.service.R;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 收费记录明细
 * 
 */
public class PaymentRecordDetailActivity extends BaseActivity {

	
	TextView no, paymentDate, paymentAmount, currencyTxt, paymentResult,resultReseaon, paymentBank,
			bankAccount;
	
	private String policyNo; //保单号
	private String lpstat;  //状态
	private String remark; //描述
	private String currency; //币种
	private String failRsn; //不成功原因
	private String bank;
	private String revDate; //支付时间
	private String account; //账户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.payment_history_detail);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.paymentDetailTitle);
		no = (TextView) findViewById(R.id.remain_no);
		paymentDate = (TextView) findViewById(R.id.paymentDate_txt);
		paymentAmount = (TextView) findViewById(R.id.paymentAmount_txt);
		currencyTxt = (TextView) findViewById(R.id.currucy_txt);
		paymentResult = (TextView) findViewById(R.id.paymentResult_txt);
		resultReseaon = (TextView) findViewById(R.id.resultReseaon_txt);
		paymentBank = (TextView) findViewById(R.id.paymentBank_txt);
		bankAccount = (TextView) findViewById(R.id.bankAccount_txt);
	}

	@Override
	protected void setupData() {
		bundle = this.getIntent().getExtras();
		// Each key here matches one put by the transfer row's click listener in
		// PaymentHistoryDetailActivity.
		policyNo = bundle.getString("policyNo");
		lpstat = bundle.getString("lpstat");
		remark = bundle.getString("remark");
		currency = bundle.getString("currency");
		failRsn = bundle.getString("failRsn");
		bank = bundle.getString("bank");
		revDate = bundle.getString("revDate");
		account = bundle.getString("account");
		no.setText(policyNo);
		paymentDate.setText(revDate);
		// The lpstat status is shown in the paymentAmount view, the same way the list row shows
		// it.
		paymentAmount.setText(lpstat);
		paymentResult.setText(remark);
		// currency already holds a display label, set by the list screen from the currency code.
		currencyTxt.setText(currency);
		resultReseaon.setText(failRsn);
		paymentBank.setText(bank);
		bankAccount.setText(account);
	}
	
}
