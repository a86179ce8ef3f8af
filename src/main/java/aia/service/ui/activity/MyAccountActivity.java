/*
 * Shows and edits the signed-in user's account details: name, email, mobile, day and night phones,
 * and a password-recovery question with its answer. setupData requests the current user info, and
 * requestHandler fills the form from the decoded JSON reply. The sure button runs inputValidate;
 * if that leaves error empty, it sends the form through updateUserInfo, whose reply goes to
 * updateHandler. The shared error field carries the outcome of each step: every handler and
 * inputValidate reset it, and an empty value means success. Question values start with a dotted
 * code, and ".99." marks a question the user writes themselves, stored after that prefix.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.ui.widget.LabelValueBean;
import aia.service.ui.widget.SpinnerWidget;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MyAccountActivity extends BaseActivity {

	TextView attestationStatusTxt;// 验证状态文本
	EditText cellphone;// 手机
	SpinnerWidget forgetPwdQuestion;// 遗忘密码问题
	EditText exampleQuestion;// 遗忘密码问题（例子）
	EditText pwdQuestionAnswer;// 遗忘密码问题答案
	EditText etActivationEmail;// 激活邮箱
	TextView sureBtn;// 确定按钮
	private HttpUtils http;
	private String error = null;
	/**
	 * Set by requestHandler, and true only when the server returned no loginId. onClick sends the
	 * typed name only while this is true and sends an empty name otherwise.
	 */
	private boolean isEdit;// 是否可以编辑姓名
	private LinearLayout llOtherQuestion;// 其他问题文本框布局
	private EditText dayTell1, dayTell2, dayTell3;// 白天电话1、2、3
	private EditText nightTel1, nightTel2, nightTel3;// 晚上电话1、2、3

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("userCode--create", userCode + "\t" + token);
		init(R.layout.activity_my_account);
	}

	@Override
	protected void setupView() {
		setTitle(R.string.myAccountTitle);
		updateUser = (LinearLayout) findViewById(R.id.updateUser);
		updatePwd = (LinearLayout) findViewById(R.id.updatePwd);
		strActivationNameTxt = (EditText) findViewById(R.id.strActivationNameTxt);
		attestationStatusTxt = (TextView) findViewById(R.id.attestationStatusTxt);
		etActivationEmail = (EditText) findViewById(R.id.etActivationEmail);
		cellphone = (EditText) findViewById(R.id.cellphone);
		forgetPwdQuestion = (SpinnerWidget) findViewById(R.id.forgetPwdQuestion);
		exampleQuestion = (EditText) findViewById(R.id.exampleQuestion);
		pwdQuestionAnswer = (EditText) findViewById(R.id.pwdQuestionAnswer);
		sureBtn = (TextView) findViewById(R.id.sureBtn);
		llOtherQuestion = (LinearLayout) findViewById(R.id.llOtherQuestion);
		dayTell1 = (EditText) findViewById(R.id.etDayTell1);
		dayTell2 = (EditText) findViewById(R.id.etDayTell2);
		dayTell3 = (EditText) findViewById(R.id.etDayTell3);
		nightTel1 = (EditText) findViewById(R.id.etNightTell1);
		nightTel2 = (EditText) findViewById(R.id.etNightTell2);
		nightTel3 = (EditText) findViewById(R.id.etNightTell3);
		sureBtn.setOnClickListener(this);
		updateUser.setOnClickListener(this);
		updatePwd.setOnClickListener(this);
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(this);
		// The reply is delivered to requestHandler, which fills the form fields below.
		http.reqeustUserInfo(userCode, token, requestHandler);
		// Each value starts with a two-digit code between dots, followed by the question text. The
		// exception is ".99.", which marks a question the user types into exampleQuestion.
		ArrayList<LabelValueBean> items = new ArrayList<LabelValueBean>();
		items.add(new LabelValueBean("其它", ".99."));
		items.add(new LabelValueBean("您父亲的名字", ".01.您父亲的名字"));
		items.add(new LabelValueBean("您母亲的名字", ".02.您母亲的名字"));
		items.add(new LabelValueBean("您父亲的生日", ".03.您父亲的生日"));
		items.add(new LabelValueBean("您母亲的生日", ".04.您母亲的生日"));
		items.add(new LabelValueBean("您母亲的出生地", ".05.您母亲的出生地"));
		items.add(new LabelValueBean("您童年时好朋友的姓名", ".06.您童年时的好朋友的姓名"));
		items.add(new LabelValueBean("您的第一只宠物", ".07.您的第一只宠物"));
		items.add(new LabelValueBean("您最喜爱的老师", ".08.您最喜爱的老师"));
		items.add(new LabelValueBean("您最敬仰的历史人物", ".09.您最敬仰的历史人物"));
		items.add(new LabelValueBean("您祖父的职业", ".10.您祖父的职业"));
		forgetPwdQuestion.setData(items, questionListener);
	}

	private AdapterView.OnItemSelectedListener questionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Shows the free-text question box only while the ".99." entry is selected.
			if (".99.".equals(forgetPwdQuestion.getValue())) {
				llOtherQuestion.setVisibility(View.VISIBLE);
			} else {
				llOtherQuestion.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			error = null;
			Log.d("MyAccount-request", msg.obj.toString());
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> userinfo = (HashMap<String, Object>) AiaJsonParser.decode(data);
			// requestStatus turns the decoded reply into an error message, and an empty result is
			// treated as success.
			error = http.requestStatus(userinfo);
			if (StringUtils.isEmpty(error)) {
				String name = (String) userinfo.get("loginId");
				// A user without a loginId may still set a name, so the field stays editable. An
				// existing name is shown read-only and is not sent back on save.
				if (StringUtils.isEmpty(name)) {
					isEdit = true;
					strActivationNameTxt.setEnabled(true);
				} else {
					isEdit = false;
					strActivationNameTxt.setText(name);
					strActivationNameTxt.setEnabled(false);
				}
				// Shows the certified label only when extend is exactly "Y". Any other value, or a
				// missing key, shows uncertified.
				if ("Y".equals(userinfo.get("extend"))) {
					if (userinfo.get("extend") != null) {
						// 已认证
						attestationStatusTxt.setText("已认证");
					} else {
						attestationStatusTxt.setText("未认证");
					}
				} else {
					attestationStatusTxt.setText("未认证");
				}
				etActivationEmail.setText((String) userinfo.get("email"));
				cellphone.setText((String) userinfo.get("phone"));
				String dayTel = (String) userinfo.get("dayTel");
				if (!StringUtils.isEmpty(dayTel)) {
					// Splits on "-" into the three day-phone boxes, which mirrors the joined form
					// onClick sends. For example, "021-1234567" fills the first two boxes and
					// leaves the third untouched, and any parts after the third are ignored.
					String temp[] = dayTel.split("-");
					for (int i = 0; i < temp.length; i++) {
						if (i == 0) {
							dayTell1.setText(temp[0]);
						}
						if (i == 1) {
							dayTell2.setText(temp[1]);
						}
						if (i == 2) {
							dayTell3.setText(temp[2]);
						}
					}
				}

				String nightTel = (String) userinfo.get("nightTel");
				if (!StringUtils.isEmpty(nightTel)) {
					// Same split as the day phone, applied to the three night-phone boxes.
					String temp[] = nightTel.split("-");
					for (int i = 0; i < temp.length; i++) {
						if (i == 0) {
							nightTel1.setText(temp[0]);
						}
						if (i == 1) {
							nightTel2.setText(temp[1]);
						}
						if (i == 2) {
							nightTel3.setText(temp[2]);
						}
					}
				}
				String queContent = (String) userinfo.get("quesCont");
				// Keeps everything up to and including the second dot, e.g. ".01.您父亲的名字" becomes
				// ".01.". A value with no second dot, or none at all, becomes "" and takes the else
				// branch.
				queContent = queContent == null ? "" : queContent.substring(0, queContent.indexOf(".", 1) + 1);
				if (".99.".equals(queContent)) {
					llOtherQuestion.setVisibility(View.VISIBLE);
					// Drops the four-character ".99." prefix, so ".99.My street" shows "My street"
					// in the custom question box.
					exampleQuestion.setText(userinfo.get("quesCont").toString().substring(4));
				} else {
					llOtherQuestion.setVisibility(View.GONE);
					// Selects the preset entry by the full stored value, which matches the spinner
					// values built in setupData.
					forgetPwdQuestion.setItemSelected((String) userinfo.get("quesCont"));
				}
				pwdQuestionAnswer.setText((String) userinfo.get("quesAns"));
			} else {
				showToast(error);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This button has no action here.
		case R.id.updateUser:
			break;
		case R.id.updatePwd:
			startActivity(UpdatePwdActivity.class);
			break;
		case R.id.sureBtn:
			// inputValidate leaves its first failing message in error, and a request is sent only
			// when error is empty.
			inputValidate();
			if (StringUtils.isEmpty(error)) {
				Log.e("qusCont", forgetPwdQuestion.getValue());
				String mailInfo = etActivationEmail.getText().toString();
				String name = "";
				if (isEdit) {
					name = strActivationNameTxt.getText().toString();
				}
				String cellphoneInfo = cellphone.getText().toString();
				// Phones are joined with "-" even when boxes are empty, so three empty night boxes
				// are sent as "--".
				String nightphoneInfo = nightTel1.getText().toString() + "-" + nightTel2.getText().toString() + "-" + nightTel3.getText().toString();
				String dayphoneInfo = dayTell1.getText().toString() + "-" + dayTell2.getText().toString() + "-" + dayTell3.getText().toString();
				String exampleQuestionInfo = null;
				// A custom question is sent with the ".99." prefix so that requestHandler
				// recognises it and strips the prefix on the next load.
				if (".99.".equals(forgetPwdQuestion.getValue())) {
					exampleQuestionInfo = ".99." + exampleQuestion.getText().toString();
				} else {
					exampleQuestionInfo = forgetPwdQuestion.getValue();
				}
				String pwdQuestionAnswerInfo = pwdQuestionAnswer.getText().toString();
				http.updateUserInfo(token, name, mailInfo, cellphoneInfo, nightphoneInfo, dayphoneInfo, exampleQuestionInfo, pwdQuestionAnswerInfo, updateHandler);
			} else {
				showToast(error);
			}

			break;
		default:
			break;
		}
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			error = null;
			Log.d("MyAccount-update", msg.obj.toString());
			String data = msg.obj.toString();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> contentForget = (HashMap<String, Object>) AiaJsonParser.decode(data);
			// Only reports the result; the form is not reloaded after a successful save.
			error = http.requestStatus(contentForget);
			if (StringUtils.isEmpty(error)) {
				showToast("修改成功！");
			} else {
				showToast(error);
			}
		}
	};
	private LinearLayout updateUser;// 修改用户信息
	private LinearLayout updatePwd;// 修改密码
	private EditText strActivationNameTxt;// 姓名

	/**
	 * Checks fields in a fixed order and stops at the first problem. It first requires the email,
	 * the mobile, the question text when ".99." is chosen, and the answer; then it checks the
	 * mobile format and the lengths of the joined phone numbers.
	 */
	private void inputValidate() {
		error = null;
		if (StringUtils.isEmpty(etActivationEmail.getText().toString())) {
			error = "请输入EMAIL！";
		} else if (StringUtils.isEmpty(cellphone.getText().toString())) {
			error = "请输入手机号！";
			
		}  else if (forgetPwdQuestion.getValue().equals(".99.") && StringUtils.isEmpty(exampleQuestion.getText().toString())) {
			error = "请选择遗失密码问题！";
		} else if (StringUtils.isEmpty(pwdQuestionAnswer.getText().toString())) {
			error = "请输入遗失密码答案！";
		} else {
			// Accepts 11 digits starting with 13, 15 or 18, e.g. 13812345678. The anchors make
			// find() require the whole text to match.
			String isChinaMobile = "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$"; // 中国手机
			if (!Pattern.compile(isChinaMobile).matcher(cellphone.getText().toString()).find()) {
				error = "请输入正确的手机号码！";
			} else if(StringUtils.isEmpty(dayTell1.getText().toString()) && StringUtils.isEmpty(dayTell2.getText().toString()) && StringUtils.isEmpty(dayTell3.getText().toString()) || 
					(dayTell1.getText().toString() + "-" + dayTell2.getText().toString() + "-" + dayTell3.getText().toString())
					.length() <= 20){
				// The night phone fails only when at least one box is filled and the joined form
				// exceeds 20 characters.
				if ((!StringUtils.isEmpty(nightTel1.getText().toString()) || !StringUtils.isEmpty(nightTel2.getText().toString()) || !StringUtils.isEmpty(nightTel3.getText().toString())) && 
						(nightTel1.getText().toString() + "-" + nightTel2.getText().toString() + "-" + nightTel3.getText().toString())
						.length() > 20) {
					error = "请输入正确格式晚上电话！";
				}
			}else {
				error = "请输入正确格式白天电话！";
			}
		}
	}

}
