/*
 * Shows a domestic and an overseas service phone number passed in as intent extras, and places a
 * call to either one when its row is tapped. setupData reads both numbers and makes a row
 * clickable only when its number is non-empty. The bottom button closes the screen.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AppContents;
import aia.service.utils.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AiasActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout inter;
	LinearLayout foreign;
	TextView iPhone;
	TextView fPhone;
	TextView sure;
	private String forgnTel;
	private String interTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_aias_serve);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.aiasTitle);
		sure=(TextView) findViewById(R.id.aias_bottom);
		inter=(LinearLayout) findViewById(R.id.inner);
		foreign=(LinearLayout) findViewById(R.id.foreign);
		fPhone=(TextView) findViewById(R.id.forPhone);
		iPhone=(TextView) findViewById(R.id.interPhone);
	}

	@Override
	protected void setupData() {
		intent = getIntent();
		forgnTel  = intent.getExtras().getString("forgnTel");
		interTel  = intent.getExtras().getString("interTel");
		fPhone.setText(forgnTel);
		iPhone.setText(interTel);
		sure.setOnClickListener(this);
		if(!StringUtils.isEmpty(forgnTel)){
			foreign.setOnClickListener(this);
		}
		if(!StringUtils.isEmpty(interTel)){
		inter.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.aias_bottom:
			finish();
			break;
		// 拨打国内客户服务
		case R.id.inner:
			intent = new Intent();
			// ACTION_CALL dials straight away instead of opening the dialer.
			intent.setData(Uri.parse("tel:" + interTel));
			intent.setAction(Intent.ACTION_CALL);
			startActivity(intent);
			break;
		// 拨打国外客户服务
		case R.id.foreign:
			intent = new Intent();
			intent.setData(Uri.parse("tel:" + forgnTel));
			intent.setAction(Intent.ACTION_CALL);
			startActivity(intent);
			break;
		case R.id.iv_title_left:
			// Going back resets AppContents.isSell to 0 and closes the screen, unless mContext is
			// a MainMenuActivity.
			if (!(mContext instanceof MainMenuActivity))
			{
				AppContents.isSell = 0;
				finish();
			}
			break;
		case R.id.iv_title_right:
			// The right title icon returns to the main menu and closes this screen.
			startActivity(MainMenuActivity.class);
			finish();
			break;
		}
	}

}
