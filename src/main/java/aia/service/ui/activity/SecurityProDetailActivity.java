/*
 * Shows the details of one policy-change case from five strings passed in the starting Intent's
 * extras: application date, case number, change item, handling status and handling content.
 * setupData writes into the text views that setupView looks up, so setupView has to run first.
 */
package aia.service.ui.activity;

import aia.service.R;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** 保全服务处理进度详情*/
public class SecurityProDetailActivity extends BaseActivity {
	TextView changeAppDate;//变更申请日期
	TextView caseSerialNumber ;//案件流水号
	TextView changeApplication;//变更项目
	TextView handlingStatus;//处理状态
	TextView content;
	TextView remain_no;
	private String startDate ;//申请日期
	private String caseNo;//案号
	private String item;//变更项目
	private String dealStat;//处理状态
	private String contentinfo;//处理情况
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_security_pro_detail);
	}

	
	
	@Override
	protected void setupView() {
		this.setTitle(R.string.securityProTitle);
		changeAppDate = (TextView)findViewById(R.id.changeAppDate_txt);
		caseSerialNumber = (TextView)findViewById(R.id.caseSerialNumber_txt);
		changeApplication = (TextView)findViewById(R.id.changeApplication_txt);
		handlingStatus = (TextView)findViewById(R.id.handlingStatus_txt);
		content = (TextView)findViewById(R.id.content_txt);

		remain_no = (TextView)findViewById(R.id.remain_no);
	}

	@Override
	protected void setupData() {
		Intent intent=getIntent();
		bundle=intent.getExtras();
		// The keys must match those the starting activity put in the bundle; an absent key gives
		// null text.
		startDate=bundle.getString("startDate");
		caseNo=bundle.getString("caseNo");
		item=bundle.getString("item");
		dealStat=bundle.getString("dealStat");
		contentinfo=bundle.getString("content");
		changeAppDate.setText(startDate);
		caseSerialNumber.setText(caseNo);
		changeApplication.setText(item);
		handlingStatus.setText(dealStat);
		content.setText(contentinfo);

		// The case number is shown twice, here and in the caseSerialNumber field.
		remain_no.setText(caseNo);
	}

}
