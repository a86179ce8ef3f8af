/*
 * Shows the contract query menu. setupView looks up nine image buttons and registers the activity
 * as their click listener, and onClick maps each button id to the activity it opens. The title
 * bar's left id closes the menu, while its right id opens MainMenuActivity and then closes this
 * one. setupData has nothing to load.
 */
package aia.service.ui.activity;

import aia.service.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ContractQueryActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivContractInfo;
	
	private ImageView personalInfo;
	
	private ImageView remainFund;
	
	private ImageView authorizationInfo; ////授权查询
	
	private ImageView loanInfo;
	
	private ImageView claimsInfo;
	
	private ImageView paymentInfo;
	
	private ImageView securityInfo; //安全服务
	
	private ImageView effectPaymentInfo; /////生效缴费信息查询
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_contract_menu);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.strContractQueryTitle);
		ivContractInfo = (ImageView) findViewById(R.id.ivContractInfo);
		personalInfo = (ImageView) findViewById(R.id.personalInfo);
		remainFund = (ImageView) findViewById(R.id.remainFund);
		authorizationInfo = (ImageView) findViewById(R.id.authorizationInfo);
		loanInfo = (ImageView) findViewById(R.id.loanInfo);
		claimsInfo = (ImageView) findViewById(R.id.claimsInfo);
		paymentInfo = (ImageView) findViewById(R.id.paymentInfo);
		securityInfo = (ImageView) findViewById(R.id.securityInfo);
		effectPaymentInfo = (ImageView) findViewById(R.id.effectingPaymentInfo);
		
		// Every tap on these buttons is routed through this activity's onClick, where the view id
		// picks the target.
		ivContractInfo.setOnClickListener(this);
		personalInfo.setOnClickListener(this);
		remainFund.setOnClickListener(this);
		authorizationInfo.setOnClickListener(this);
		loanInfo.setOnClickListener(this);
		claimsInfo.setOnClickListener(this);
		paymentInfo.setOnClickListener(this);
		securityInfo.setOnClickListener(this);
		effectPaymentInfo.setOnClickListener(this);
	}

	@Override
	protected void setupData() {
		
	}

	@Override
	public void onClick(View v) {
		// Unlike ContractInfoActivity, this onClick does not call super.onClick, so the title-bar
		// ids are handled only by the cases below.
		switch (v.getId()) {
		case R.id.ivContractInfo:
			startActivity(ContractInfoActivity.class);
			break;
		case R.id.remainFund:
			startActivity(RemainFundActivity.class);
			break;
		case R.id.personalInfo:
			startActivity(PersonalInformationActivity.class);
			break;
		case R.id.authorizationInfo:
			startActivity(AuthorizationInforActivity.class);
			break;
		case R.id.loanInfo:
			startActivity(LoanInformationActivity.class);
			break;
		case R.id.claimsInfo:
			startActivity(ClaimsInformationActivity.class);
			break;
		case R.id.paymentInfo:
			startActivity(PaymentRecordActivity.class);
			break;
		case R.id.securityInfo:
			startActivity(SecurityServeActivity.class);
			break;
		case R.id.effectingPaymentInfo:
			startActivity(EffectPaymentListActivity.class);
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			startActivity(MainMenuActivity.class);
			finish();
			break;
		// A click from any other view id is ignored.
		default:
			break;
		}
	}

}
