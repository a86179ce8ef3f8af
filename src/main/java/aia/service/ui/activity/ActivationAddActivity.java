/*
 * Second step of account activation. It collects login name, email, mobile number, optional day
 * and night phones split across three fields each, and a security question and answer. validate
 * checks the inputs in a fixed order and keeps only the first failure in the inherited error
 * field. When every check passes, onClick writes the values into the static User from
 * ActivationMainActivity and calls HttpUtils.getActivation2. requestHandler then decodes the
 * reply, toasts the status text and opens LoginActivity on one exact success message. Choosing the
 * spinner value ".99." reveals a free-text question row, which both validate and onClick detect
 * through isShown.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.User;
import aia.service.ui.widget.SpinnerWidget;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.RegexTools;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ActivationAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvConfirm;
    private SpinnerWidget swActivationPswQuestion;
    private EditText etActivationName;
    private EditText etActivationEmail;
    private EditText etActivationPhone;
    private EditText etOrtherQuestion;
    private EditText etActivationPswAnswer;
    private EditText dayTell1;
    private EditText dayTell2;
    private EditText dayTell3;
    private EditText nightTel1;
    private EditText nightTel2;
    private EditText nightTel3;
    private HttpUtils http;
    private LinearLayout llOtherQuestion;


    /**
     * ".99." marks the custom-question option. Toggling the row's visibility here is what later
     * makes isShown true or false in validate and onClick.
     */
    private AdapterView.OnItemSelectedListener questionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (".99.".equals(swActivationPswQuestion.getValue())) {
                llOtherQuestion.setVisibility(View.VISIBLE);
            } else {
                llOtherQuestion.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_activation_add);
    }

    @Override
    protected void setupView() {
        setTitle(R.string.strActivationTitle);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        swActivationPswQuestion = (SpinnerWidget) findViewById(R.id.swActivationPswQuestion);
        etActivationName = (EditText) findViewById(R.id.etActivationName);
        etActivationEmail = (EditText) findViewById(R.id.etActivationEmail);
        etActivationPhone = (EditText) findViewById(R.id.etActivationPhone);
        etActivationPswAnswer = (EditText) findViewById(R.id.etActivationPswAnswer);
        etOrtherQuestion = (EditText) findViewById(R.id.etOrtherQuestion);

        llOtherQuestion = (LinearLayout) findViewById(R.id.llOtherQuestion);

        dayTell1 = (EditText) findViewById(R.id.etDayTell1);
        dayTell2 = (EditText) findViewById(R.id.etDayTell2);
        dayTell3 = (EditText) findViewById(R.id.etDayTell3);

        nightTel1 = (EditText) findViewById(R.id.etNightTell1);
        nightTel2 = (EditText) findViewById(R.id.etNightTell2);
        nightTel3 = (EditText) findViewById(R.id.etNightTell3);

        tvConfirm.setOnClickListener(this);
    }

    @Override
    protected void setupData() {
        http = new HttpUtils(ActivationAddActivity.this);
        // Both the question list and, in onClick, the user come from static fields of
        // ActivationMainActivity rather than from this activity.
        swActivationPswQuestion.setData(ActivationMainActivity.quesItems, questionListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvConfirm:
                validate();
                // validate leaves error null when every check passed; any other value is the
                // message for the first failing check.
                if (StringUtils.isEmpty(error)) {
                    // The shared User is changed in place, so ActivationMainActivity.user sees
                    // these values too.
                    User user = ActivationMainActivity.user;
                    user.loginId = etActivationName.getText().toString().trim();
                    user.email = etActivationEmail.getText().toString().trim();
                    user.phone = etActivationPhone.getText().toString().trim();
                    // Parts are joined with '-' even when empty. For example, "010", "12345678"
                    // and "" give "010-12345678-", and three empty fields give "--".
                    user.dayTel = dayTell1.getText().toString() + "-" + dayTell2.getText().toString() + "-" + dayTell3.getText().toString();
                    user.nightTel = nightTel1.getText().toString() + "-" + nightTel2.getText().toString() + "-" + nightTel3.getText().toString();
                    user.quesAns = etActivationPswAnswer.getText().toString().trim();
                    // The custom question is sent with the ".99." prefix, e.g. "First pet?"
                    // becomes ".99.First pet?", so the code and the text travel together.
                    if (llOtherQuestion.isShown()) {
                        user.quesCont = ".99." + etOrtherQuestion.getText().toString().trim();
                    } else {
                        user.quesCont = swActivationPswQuestion.getValue();
                    }

                    // The call returns at once; the server's answer arrives later in
                    // requestHandler.
                    http.getActivation2(user, requestHandler);
                } else {
                    showToast(error);
                }
                break;
            default:
                break;
        }
    }

    private void validate() {
        // Clearing first keeps an earlier failure from blocking a now-valid submit.
        error = null;
        if (StringUtils.isEmpty(etActivationEmail.getText().toString())) {
            error = "请输入EMAIL！";
        } else if ((etActivationName.getText().toString().length() < 6)) {
            error = "用户名不能少于6位！";
        } else if (StringUtils.isEmpty(etActivationPhone.getText().toString())) {
            error = "请输入手机号！";
        } else if (llOtherQuestion.isShown() && StringUtils.isEmpty(etOrtherQuestion.getText().toString())) {
            error = "请输入问题！";
        } else if (StringUtils.isEmpty(etActivationPswAnswer.getText().toString())) {
            error = "请输入答案！";
        } else {
            //验证手机号
            String isChinaMobile = "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$";
            if (!RegexTools.isEmail(etActivationEmail.getText().toString())) {
                error = "请输入正确格式EMAIL！";
            } else if (!Pattern.compile(isChinaMobile).matcher(etActivationPhone.getText().toString().trim()).find()) {
                error = "请输入正确格式手机号码！";
            } else {
                // A day phone with all three parts empty is optional and is not checked. Otherwise
                // only the joined length is limited to 20 characters including the two dashes, so
                // 4+8+6 digits (20) pass and 4+8+7 (21) fail.
                if (StringUtils.isEmpty(dayTell1.getText().toString()) && StringUtils.isEmpty(dayTell2.getText().toString()) && StringUtils.isEmpty(dayTell3.getText().toString())) {
                } else {
                    String day = dayTell1.getText().toString() + "-" + dayTell2.getText().toString() + "-" + dayTell3.getText().toString();
                    if (day.length() > 20) {
                        error = "请输入正确格式白天电话！";
                    }
                }

                // 白天电话有误时不再检查晚上电话
                if (error == null) {
                    // The night phone follows the same rule as the day phone: all parts empty is
                    // allowed, and otherwise the joined form may be at most 20 characters.
                    if (StringUtils.isEmpty(nightTel1.getText().toString()) && StringUtils.isEmpty(nightTel2.getText().toString()) && StringUtils.isEmpty(nightTel3.getText().toString())) {
                    } else {
                        String night = nightTel1.getText().toString() + "-" + nightTel2.getText().toString() + "-" + nightTel3.getText().toString();
                        if (night.length() > 20) {
                            error = "请输入正确格式晚上电话！";
                        }
                    }
                }
            }
        }
    }

    //注册请求返回结果处理
    private Handler requestHandler = new Handler() {
        // The message body is decoded as JSON into a map, and requestStatus turns that map into
        // the text shown to the user.
        public void handleMessage(Message msg) {
            error = null;
            String data = msg.obj.toString();
            HashMap<String, Object> contentForget = (HashMap) AiaJsonParser.decode(data);
            error = http.requestStatus(contentForget);
            showToast(error);
            // Only an exact match with this success text moves on to login; any other status is
            // just shown as a toast and the form stays open.
            if (error.equals("客户激活成功，您的登录码及密码已发送至您的邮箱！")) {
                startActivity(LoginActivity.class);
            }
        }
    };
}
