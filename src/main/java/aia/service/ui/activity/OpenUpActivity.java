/*
 * Shows and toggles one on/off status for the user with a checkbox. setupData asks the server for
 * the current status, and loadHandler sets status and the checkbox from the reply's "stat" value,
 * where "1" means on. Each user change in onCheckedChanged updates status first and then sends it.
 * updateStatusHandler then stores the new value locally and shows a prompt, or restores the
 * previous value on error.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.ui.widget.PromptDialog;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.SharedPreferencesHelper;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

public class OpenUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox cbxModifyInfo;
	private HttpUtils http;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_open_up);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.openUp);
		cbxModifyInfo = (CheckBox) findViewById(R.id.cbxModifyInfo);
		cbxModifyInfo.setOnCheckedChangeListener(this);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		http.getOpenStatus(token, loadHandler);
	}

	private Handler loadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			error = null;
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);

			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				// status is set before setChecked so that the checked-change callback sees
				// matching values and sends no update.
				status = (String) map.get("stat");
				if ("1".equals(status)) {
					cbxModifyInfo.setChecked(true);
				} else {
					cbxModifyInfo.setChecked(false);
				}
			} else {
				showToast(error);
			}
		};
	};

	private Handler updateStatusHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			error = null;
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				// The status is saved locally only after the server accepts it.
				SharedPreferencesHelper.updateOpenStatus(OpenUpActivity.this, status);
				PromptDialog pd = new PromptDialog(OpenUpActivity.this, R.style.CustomDialogStyle);
				pd.setMsg(getString(R.string.promptMsg));
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			} else {
				// The server kept the old status, so status and the checkbox go back to it.
				status = "1".equals(status) ? "0" : "1";
				cbxModifyInfo.setChecked("1".equals(status));
				showToast(error);
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbxModifyInfo:
			// Sends a request only when the new checked state differs from status. This also
			// ignores the callbacks raised when either handler calls setChecked.
			if ("1".equals(status)) {
				if (!isChecked) {
					status = "0";
					http.updateOpenStatus(token, status, updateStatusHandler);
				}
			} else {
				if (isChecked) {
					status = "1";
					http.updateOpenStatus(token, status, updateStatusHandler);
				}
			}
			break;
		}
	}

}
