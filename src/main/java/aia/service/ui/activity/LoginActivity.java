/*
 * Drives the login screen: it lays out the form, restores a remembered name and password,
 * generates and checks a four-character image code, and sends the credentials to the server. A
 * click on the login view runs login(), which calls isValidate() to fill the inherited error
 * field, then either posts the request with loginHandler as callback or shows the error and draws
 * a new code. loginHandler decodes the JSON reply into the static contentLogin map, copies session
 * values into inherited fields, updates the stored login and opens the main menu. A non-empty ip
 * field replaces the shared HttpConstants.AIA_URL before login, activation or password recovery.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.User;
import aia.service.ui.widget.ValidateImageView;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AiaUtil;
import aia.service.utils.AppContents;
import aia.service.utils.HttpConstants;
import aia.service.utils.HttpUtils;
import aia.service.utils.SharedPreferencesHelper;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Random;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tvLoginTitle,ivLoginIn,ivActivation,tvForgetPsw,ip;
	private EditText etLoginName,etLoginPwd,etVerify;
	private ValidateImageView verify;
	private HttpUtils http;
	private CheckBox chxRememberPwd;
	private boolean isRememberPwd = false;
	/**
	 * Decoded reply of the latest login, replaced on every reply; being static, other screens can
	 * read it as LoginActivity.contentLogin.
	 */
	public static HashMap<String, Object> contentLogin;
	
	/**
	 * Mirrors the checkbox; it is read only when a successful reply arrives, so toggling the box
	 * after sending still decides whether the credentials are saved.
	 */
	private CompoundButton.OnCheckedChangeListener rememberListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isRememberPwd = true;
			}else{
				isRememberPwd = false;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_login);
	}

	@Override
	protected void setupView() {
		mContext = LoginActivity.this;
		ip = (TextView)findViewById(R.id.ip);
		ivLoginIn = (TextView)findViewById(R.id.tvLoginIn);
		ivActivation = (TextView)findViewById(R.id.tvActivation);
		tvForgetPsw = (TextView)findViewById(R.id.tvForgetPsw);
		tvLoginTitle = (TextView)findViewById(R.id.tvLoginTitle);
		etLoginName = (EditText)findViewById(R.id.etLoginName);
		etLoginPwd = (EditText)findViewById(R.id.etLoginPwd);
		verify = (ValidateImageView)findViewById(R.id.ivIdentifyingCode);
		etVerify = (EditText)findViewById(R.id.etIdentifyingCode);
		chxRememberPwd = (CheckBox)findViewById(R.id.chxRememberPwd);
		ivLoginIn.setOnClickListener(this);
		ivActivation.setOnClickListener(this);
		tvForgetPsw.setOnClickListener(this);
		verify.setOnClickListener(this);
		etVerify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Drawing a fresh code whenever the code field gains focus keeps verifyCodes in
				// step with the image the user is reading.
				if(hasFocus){ 
					refreshImage();
				}
			}
		});
		chxRememberPwd.setOnCheckedChangeListener(rememberListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Screens up to 480 px high get no top margin; taller ones get one eighteenth of the
		// height, e.g. 800 / 18 = 44 px with integer division, and the bottom margin is always 20.
		if(AppContents.screenHeight < 481){
			params.setMargins(0, 0, 0, 20);
		}else{
			params.setMargins(0, AppContents.screenHeight/18, 0, 20);
		}
		tvLoginTitle.setLayoutParams(params);
		tvLoginTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		// A stored login name fills both fields and re-checks the box, which also sets
		// isRememberPwd through rememberListener.
		HashMap<String, String> loginInfo = SharedPreferencesHelper.getLoginUser(LoginActivity.this);
		if (loginInfo != null && loginInfo.containsKey(SharedPreferencesHelper.LOGIN_NAME)) {
			etLoginName.setText(loginInfo.get(SharedPreferencesHelper.LOGIN_NAME));
			etLoginPwd.setText(loginInfo.get(SharedPreferencesHelper.LOGIN_PWD));
			chxRememberPwd.setChecked(true);
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen with a typed code discards it and draws a new image, so an old
		// code cannot be reused.
		if(!StringUtils.isEmpty(etVerify.getText().toString())){
			etVerify.setText(null);
			refreshImage();
		}
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(LoginActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivIdentifyingCode:
			refreshImage();
			break;
			
		case R.id.tvLoginIn:
			login();
			break;
			
		case R.id.tvActivation:
			if(!StringUtils.isEmpty(ip.getText().toString())){
				HttpConstants.AIA_URL = ip.getText().toString() + "/mobile/AIAMobileService";
			}
			startActivity(ActivationMainActivity.class);
			break;
			
		case R.id.tvForgetPsw:
			if(!StringUtils.isEmpty(ip.getText().toString())){
				HttpConstants.AIA_URL = ip.getText().toString() + "/mobile/AIAMobileService";
			}
			ForgetPwdDialog fpd=new ForgetPwdDialog(LoginActivity.this, R.style.CustomDialogStyle);
			fpd.setCanceledOnTouchOutside(false);
			fpd.show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 生成验证码
	 */
	public static String[] createCode() {
		// Draws four independent characters, repeats allowed, from AppContents.CHARS; each String
		// holds one character for the image view.
		String[] strs = new String[4];
		Random random = new Random();
		int codeLength = AppContents.CHARS.length;
		for (int i = 0; i < strs.length; i++) {
			strs[i] = String.valueOf(AppContents.CHARS[random.nextInt(codeLength)]);
		}
		return strs;
	}
	
	/**
	 * Check and validate parameter.
	 */
	private void isValidate() {
		// Keeps only the first failing check, in the order name, password, code. The code check
		// joins the trimmed entries of verifyCodes and compares ignoring case, e.g. entries a, B,
		// 3, k match a typed "ab3K".
		error = null;
		if (StringUtils.isEmpty(etLoginName.getText().toString())) {
			error = "请输入用户名！";
		} else if (StringUtils.isEmpty(etLoginPwd.getText().toString())) {
			error = "请输入密码！";
		} else if(!StringUtils.isEmpty(etVerify.getText().toString())){
			String strVerify = etVerify.getText().toString().trim();
			StringBuffer verifyCode = new StringBuffer();
			for (int i = 0; i < verifyCodes.length; i++) {
				verifyCode.append(verifyCodes[i].trim());
			}
			if (!strVerify.equalsIgnoreCase(verifyCode.toString())) {
				etVerify.requestFocus();
				etVerify.setFocusable(true);
				error = "验证码错误！";
			}
		}else{
			etVerify.requestFocus();
			etVerify.setFocusable(true);
			error = "请输入验证码！";
		}
	}
	
	/**
	 * Code last drawn by refreshImage; isValidate compares the typed text against it, so it must
	 * change together with the image.
	 */
	private String[] verifyCodes = null;

	/**
	 * 刷新图片
	 */
	private void refreshImage() {
		verifyCodes = createCode();
		verify.getValidataAndSetImage(verifyCodes);
	}
	
	/**
	 * 登陆
	 */
	private void login() {
		isValidate();
		// Runs before the error check, so the typed address is taken even when validation fails.
		if(!StringUtils.isEmpty(ip.getText().toString())){
			HttpConstants.AIA_URL = ip.getText().toString() + "/mobile/AIAMobileService";
		}
		if(StringUtils.isEmpty(error)){
			// The device serial travels with the login id and password; the reply arrives on
			// loginHandler.
			String deviceId = AiaUtil.getDeviceSN(mContext);
			User user = new User();
			user.loginId = etLoginName.getText().toString();
			user.pwd = etLoginPwd.getText().toString();
			http.loginHttp(user,deviceId,loginHandler);
		}else{
			// Every failure also replaces the code, so each retry needs the newly shown one.
			showToast(error);
			refreshImage();
		}
	}
	
	private Handler loginHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// An empty result from http.requestStatus counts as success; any other result is the
			// message shown to the user.
			error = null;
			String data = msg.obj.toString();
			contentLogin = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(contentLogin);
			if(StringUtils.isEmpty(error)){
				// Session values go into inherited fields used by later screens; MainMenuActivity
				// sends this token with its requests.
				userCode = (String)LoginActivity.contentLogin.get("userCode");
				token = (String)LoginActivity.contentLogin.get("token");
				userName = (String)LoginActivity.contentLogin.get("userName");
				openStatus = (String)LoginActivity.contentLogin.get("stat");
				SharedPreferencesHelper.updateOpenStatus(LoginActivity.this,openStatus);
				// With the box unchecked, SharedPreferencesHelper.clear is called instead of
				// saving, so no login is restored next time.
				if(isRememberPwd){
					SharedPreferencesHelper.setLoginUser(mContext, etLoginName.getText().toString(),
							etLoginPwd.getText().toString());
				}else{
					SharedPreferencesHelper.clear(mContext);
				}
				startActivity(MainMenuActivity.class);
			}else{
				showToast(error);
				refreshImage();
			}
		}
		
	};
}
