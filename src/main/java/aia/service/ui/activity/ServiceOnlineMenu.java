/*
 * Menu screen with two image buttons: the first opens ChangeContactInfoActivity only when the
 * stored open status is "1", otherwise a long toast explains that the feature must first be
 * applied for; the second always opens OpenUpActivity.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.SharedPreferencesHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 在线客服二级导航页面
 */
public class ServiceOnlineMenu extends BaseActivity implements View.OnClickListener {
	private ImageView ivServiceolMenu1,ivOpenUp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_service_ol_menu);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.serviceOL);
		ivServiceolMenu1 = (ImageView) findViewById(R.id.ivServiceolMenu1);
		ivOpenUp = (ImageView) findViewById(R.id.ivOpenUp);
		ivServiceolMenu1.setOnClickListener(this);
		ivOpenUp.setOnClickListener(this);

	}

	@Override
	protected void setupData() {

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivServiceolMenu1:
			// Calling equals on the literal makes a null status compare unequal, so it shows the
			// toast instead of throwing.
			if("1".equals(SharedPreferencesHelper.getOpenStatus(this))){
				startActivity(ChangeContactInfoActivity.class);
			}else{
				Toast.makeText(this, "您没有开通本功能，请点击“在线开通”申请开通本功能后，才可以使用本功能。", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ivOpenUp:
			startActivity(OpenUpActivity.class);
			break;
		}
	}
}
