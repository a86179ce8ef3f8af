/*
 * Shows the four compensation amounts passed in through the starting intent's extras as rows of a
 * list, and the confirm button closes the screen. setupData builds one label-and-amount string per
 * fee and hands them to BaseInforAdapter.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.BaseInforAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoProjectActivity extends BaseActivity{
	String bedPay;
	String drugPay;
	String otherPay;
	String OPSPay;
	ListView listView;
	List<String> policys;
	TextView sure;
	View unavalible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.baseinfo_project);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.baseInforTitle);
		listView = (ListView)findViewById(R.id.showDataList);
		unavalible = findViewById(R.id.unavalible);
		
		sure = (TextView)findViewById(R.id.sureBtn);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sureBtn:
					
					BaseInfoProjectActivity.this.finish();
					break;
		
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void setupData() {
		bundle = new Bundle();
		// Replaces the bundle made on the line before; the intent must carry extras, or the reads
		// below fail on null.
		bundle = getIntent().getExtras();
		bedPay = bundle.getString("bedPay");
		drugPay = bundle.getString("drugPay");
		otherPay = bundle.getString("otherPay");
		OPSPay = bundle.getString("OPSPay");
		
		policys = new ArrayList<String>();
		// Label and amount are joined with '|'. For example, drugPay "100" gives
		// "药品费用补偿金：|100元/次". A missing key prints as "null". The bed fee is per day; the others
		// are per visit.
		policys.add("药品费用补偿金："+"|"+drugPay+"元/次");
		policys.add("手术费用补偿金："+"|"+OPSPay+"元/次");
		policys.add("床位及膳食费用补偿金："+"|"+bedPay+"元/天");
		policys.add("其他费用补偿金："+"|"+otherPay+"元/次");
		BaseInforAdapter adapter = new BaseInforAdapter(policys, this, R.layout.baseinfoproject_listview);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// The fallback view replaces the list only when the row list is empty.
		if(policys.size()==0){
			unavalible.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

}
