/*
 * Runs a two-step password recovery dialog. First the user enters a ten-character login code,
 * which is sent with forgetHttp. On success, requestHandler shows the returned security question
 * and swaps llViewFlipper1 for llViewFlipper2. The answer is then sent with getPwdHttp, and
 * getPwdHandler shows the reply's pwd value or the error in pwdAlert. The flag field decides which
 * step a click on ivForget runs, and userCode carries the login code from the first step into the
 * second.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.User;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 忘记密码并找回密码的Dialog
 */
public class ForgetPwdDialog extends Dialog implements View.OnClickListener {
	private ImageView ivExit, ivForget;
	private EditText etForgetQuestion, etForgetAnswer, etForgetLoginid;
	private LinearLayout llViewFlipper1, llViewFlipper2, pwdAlert, pwdAlert1;

	private TextView pwdAlertText, pwdAlertText1;

	private Context mContext;
	private HttpUtils http;
	/**
	 * Shared by both handlers. Each reply resets it to null, then fills it from
	 * http.requestStatus; an empty value is treated as success.
	 */
	private String error = null;
	// 1：输入登录码，2：回答密码问题
	private int flag = 1;
	/**
	 * Set in step one and reused in step two. flag only becomes 2 after a successful reply to a
	 * request made with this code, so it is always filled when the answer is sent.
	 */
	private String userCode;

	public ForgetPwdDialog(Context context, int theme) {
		super(context, theme);
		// Kept because initWidget builds HttpUtils with it.
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_dialog);
		// Must run after setContentView, since findViewById only finds views in the inflated
		// layout.
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivExit:
			this.dismiss();
			break;
		case R.id.ivForget:
			forgetResult();
			break;
		default:
			break;
		}
	}

	private void initWidget() {
		http = new HttpUtils(mContext);
		ivExit = (ImageView) findViewById(R.id.ivExit);
		ivForget = (ImageView) findViewById(R.id.ivForget);
		etForgetQuestion = (EditText) findViewById(R.id.etForgetQuestion);
		etForgetAnswer = (EditText) findViewById(R.id.etForgetAnswer);
		etForgetLoginid = (EditText) findViewById(R.id.etForgetLoginid);
		llViewFlipper1 = (LinearLayout) findViewById(R.id.llViewFlipper1);
		llViewFlipper2 = (LinearLayout) findViewById(R.id.llViewFlipper2);
		pwdAlert = (LinearLayout) findViewById(R.id.pwdAlert);
		pwdAlertText = (TextView) findViewById(R.id.pwdAlertText);
		pwdAlert1 = (LinearLayout) findViewById(R.id.pwdAlert1);
		pwdAlertText1 = (TextView) findViewById(R.id.pwdAlertText1);
		ivExit.setOnClickListener(this);
		ivForget.setOnClickListener(this);
	}

	private void forgetResult() {
		if (flag == 1) {
			// Trimmed before the length check, so " 1234567890 " is accepted as the ten-character
			// code "1234567890".
			userCode = etForgetLoginid.getText().toString().trim();
			// Only an exact length of 10 sends a request. With 9 or 11 characters the alert in
			// pwdAlert1 is shown and nothing is sent.
			if (userCode.length() != 10) {
				pwdAlert1.setVisibility(View.VISIBLE);
				pwdAlertText1.setText("登录码的长度必须为10，请重新输入！");
			} else {
				http.forgetHttp(userCode,
						requestHandler);
			}
		} else {
			// The answer is only checked for emptiness. The question text is read back from
			// etForgetQuestion, which requestHandler filled in step one.
			if (!StringUtils.isEmpty(etForgetAnswer.getText().toString())) {
				User user = new User();
				user.userCode = userCode;
				user.quesCont = etForgetQuestion.getText().toString();
				user.quesAns = etForgetAnswer.getText().toString();
				http.getPwdHttp(user, getPwdHandler);
			} else {
				pwdAlert.setVisibility(View.VISIBLE);
				pwdAlertText.setText("请输入答案！");
			}

		}
	}

	/**
	 * 忘记密码的请求Handler
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			HashMap<String, Object> contentForget = (HashMap) AiaJsonParser
					.decode(data);
			error = http.requestStatus(contentForget);
			if (StringUtils.isEmpty(error)) {
				String queContent = (String) contentForget.get("quesCont");
				// Drops everything up to the first dot after index 0, for example "3.Pet name?"
				// becomes "Pet name?". For ".abc", indexOf returns -1, so substring(0) keeps the
				// text unchanged.
				if (queContent != null && queContent.contains(".")) {
					queContent = queContent.substring(queContent
							.indexOf(".", 1) + 1);
				}
				etForgetQuestion.setText(queContent);
				llViewFlipper1.setVisibility(View.GONE);
				llViewFlipper2.setVisibility(View.VISIBLE);
				// Later clicks now take the answer branch. On an error flag stays 1, so the user
				// can correct the code and retry.
				flag = 2;
			} else {
				pwdAlert1.setVisibility(View.VISIBLE);
				pwdAlertText1.setText(error);
			}
		}
	};

	/**
	 * 获得密码的请求Handler
	 */
	private Handler getPwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			HashMap<String, Object> contentForget = (HashMap) AiaJsonParser
					.decode(data);
			error = http.requestStatus(contentForget);
			// The alert is made visible for both outcomes; only its text differs.
			pwdAlert.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(error)) {
				pwdAlertText.setText("您的密码已经重置，密码是："
						+ contentForget.get("pwd").toString());
			} else {
				pwdAlertText.setText(error);
			}
		}
	};
}
