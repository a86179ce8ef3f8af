/*
 * A form for changing the password of the logged-in user. setupView shows the account as userCode,
 * or as "userCode/userName" when a name is known, and routes clicks to onClick. On confirm,
 * inputValidate writes the first problem it finds into error. If error stays empty, updateUserPwd
 * sends token, userCode and the old and new passwords, and updateHandler then shows either a
 * success toast or the server's message.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class UpdatePwdActivity extends BaseActivity {
	private LinearLayout updateUser, updatePwd;
	EditText loginOrUserName, oldPwd, newPwd, confirmPwd;
	TextView sureBtn;
	private HttpUtils http;
	/**
	 * Holds the latest validation or server message; null or empty means no problem. Both
	 * inputValidate and updateHandler overwrite it.
	 */
	private String error = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_update_userpwd);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.myAccountTitle);
		updateUser = (LinearLayout) findViewById(R.id.updateUser);
		updatePwd = (LinearLayout) findViewById(R.id.updatePwd);
		loginOrUserName = (EditText) findViewById(R.id.loginOrUserName);

		// Without a user name, only the code is shown, so the field never ends up as "code/".
		if (StringUtils.isEmpty(userName))
			loginOrUserName.setText(userCode);
		else {
			loginOrUserName.setText(userCode + "/" + userName);
		}
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		confirmPwd = (EditText) findViewById(R.id.confirmPwd);
		sureBtn = (TextView) findViewById(R.id.sureBtn);

		// 设置监听
		sureBtn.setOnClickListener(this);
		// Passing this means onClick below receives these clicks.
		updateUser.setOnClickListener(this);
		updatePwd.setOnClickListener(this);

	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first; the switch then handles only this screen's own
		// views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.updateUser:
			startActivity(MyAccountActivity.class);
			break;
		case R.id.sureBtn:
			// inputValidate must run before the check below because it resets error and then sets
			// it.
			inputValidate();
			if (StringUtils.isEmpty(error))
				http.updateUserPwd(token, userCode, oldPwd.getText()
						.toString(), newPwd.getText().toString(), updateHandler);
			else
				showToast(error);
			break;

		default:
			break;
		}
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resets error so an earlier validation message cannot be mistaken for the server
			// result.
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> contentForget = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(contentForget);
			if (StringUtils.isEmpty(error)) {

				showToast("修改成功！");
			} else {
				showToast(error);
			}
		}
	};

	/**
	 * The checks run in order and only the first failure is kept. Lengths must be 8 to 12
	 * inclusive. For example, new "abc12345" (8) and confirm "abc1234" (7) fail on the confirm
	 * length before the equality check is reached. An empty confirm field gives the same message
	 * as an empty new password.
	 */
	private void inputValidate() {
		error = null;
		if (StringUtils.isEmpty(oldPwd.getText().toString())) {
			error = "请输入原始密码！";
		} else if (StringUtils.isEmpty(newPwd.getText().toString())) {
			error = "请输入新密码！";
		} else if (StringUtils.isEmpty(confirmPwd.getText().toString())) {
			error = "请输入新密码！";
		} else if (newPwd.getText().toString().length() < 8
				|| newPwd.getText().toString().length() > 12) {
			error = "新密码长度必须在8到12个字符之间，请检查！";
		} else if (confirmPwd.getText().toString().length() < 8
				|| confirmPwd.getText().toString().length() > 12) {
			error = "新密码长度必须在8到12个字符之间，请检查！";
		} else if (!newPwd.getText().toString()
				.equals(confirmPwd.getText().toString())) {
			error = "两次输入密码不一致，请检查！";
		}
	}
}
