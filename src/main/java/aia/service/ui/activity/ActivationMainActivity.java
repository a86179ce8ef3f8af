/*
 * Collects the details needed to activate an account: a branch, a currency and an ID-card type
 * picked from spinners, plus a policy number, applicant name and ID number typed in. setupData
 * sends the first request, and activationHandler decodes the reply, fills the static option lists
 * and hands them to the three spinners. Confirm acts only once the agree radio button is checked.
 * It then builds the static user, validates it and sends it, and requestHandler opens
 * ActivationAddActivity when the reply carries no error.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.User;
import aia.service.ui.widget.LabelValueBean;
import aia.service.ui.widget.SpinnerWidget;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpConstants;
import aia.service.utils.HttpUtils;
import aia.service.utils.RegexTools;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActivationMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView ivConfirm;
	private RelativeLayout rlAgreement;
	private LinearLayout llAgreementContent;
	private SpinnerWidget swActivationBranch;
	private SpinnerWidget swActivationMoneyType;
	private SpinnerWidget swActivationIdCardType;
	private EditText etActivationInsureNum;
	private EditText etActivationApplicantName;
	private EditText etActivationIdCardNum;
	private RadioButton rbAgree;
	private RadioButton rbDisagree;
	private RadioGroup rgIsAgree;
	/**
	 * Set only by mChangeRadio; while it is false, tapping confirm does nothing and shows no
	 * toast.
	 */
	private boolean agree = false;
	/**
	 * Public and static, so the user built by the last confirm tap stays reachable after this
	 * screen moves on.
	 */
	public static User user;
	/**
	 * State of the upper-case TextWatcher: 0 waits for an edit, 1 means the field was just
	 * cleared, and 2 means the upper-cased text was just appended.
	 */
	private int changeCase;
	/**
	 * Upper-cased copy of the policy number, held between the clear step and the append step of
	 * the TextWatcher.
	 */
	private String srString;
	/**
	 * These lists are static, so every instance of this screen shares them. setResource starts
	 * each list afresh before it fills it.
	 */
	private static ArrayList<LabelValueBean> branchItems = new ArrayList<LabelValueBean>();// 分行
	private static ArrayList<LabelValueBean> moneyTypeItems = new ArrayList<LabelValueBean>();// 币种
	private static ArrayList<LabelValueBean> cardTypeItems = new ArrayList<LabelValueBean>();// 证件类型
	protected static ArrayList<LabelValueBean> quesItems = new ArrayList<LabelValueBean>();// 问题列表
	/**
	 * Decoded reply of the first request; it is static, so it outlives this instance and holds
	 * whatever the last reply carried.
	 */
	public static HashMap<String, Object> contentActivation;

	private HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_activation_main);
	}

	@Override
	protected void setupView() {

		setTitle(R.string.strActivationTitle);
		// 关联id
		rlAgreement = (RelativeLayout) findViewById(R.id.rlAgreement);
		llAgreementContent = (LinearLayout) findViewById(R.id.llAgreementContent);
		ivConfirm = (TextView) findViewById(R.id.tvConfirm);
		swActivationBranch = (SpinnerWidget) findViewById(R.id.swActivationBranch);
		swActivationMoneyType = (SpinnerWidget) findViewById(R.id.swActivationMoneyType);
		swActivationIdCardType = (SpinnerWidget) findViewById(R.id.swActivationIdCardType);
		etActivationInsureNum = (EditText) findViewById(R.id.etActivationInsureNum);
		etActivationApplicantName = (EditText) findViewById(R.id.etActivationApplicantName);
		etActivationIdCardNum = (EditText) findViewById(R.id.etActivationIdCardNum);
		rbAgree = (RadioButton) findViewById(R.id.rbAgree);
		rbDisagree = (RadioButton) findViewById(R.id.rbDisagree);
		rgIsAgree = (RadioGroup) findViewById(R.id.rgAgree);
		rgIsAgree.setOnCheckedChangeListener(mChangeRadio);

		// 事件监听
		rlAgreement.setOnClickListener(this);
		ivConfirm.setOnClickListener(this);

		// 开启小写变大写监听
		etActivationInsureNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rewriting the Editable inside afterTextChanged fires this method again, so
				// changeCase steps through three calls per edit. Typing "a": state 0 stores "A" in
				// srString, moves to 1 and clears; the re-entry at state 1 moves to 2 and appends
				// "A"; the re-entry at state 2 resets to 0 and leaves "A" in place.
				if (changeCase == 0) {
					srString = s.toString().toUpperCase();
					// If the field is empty, the state stays 0, so no append step follows the
					// clear.
					if (s.toString().equals("")) {
						changeCase = 0;
					} else {
						changeCase = 1;
					}
					s.clear();
				} else if (changeCase == 1) {
					changeCase = 2;
					s.append(srString);
				} else {
					changeCase = 0;
				}
			}
		});
	}

	@Override
	protected void setupData() {
		http = new HttpUtils(mContext);
		// The reply goes to activationHandler, which fills the spinners; until it arrives they
		// have no options.
		http.requestHttp(HttpConstants.IF_ACTIVATION1, activationHandler);
	}

	/**
	 * 同意选择按钮
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Compares the checked id with the two buttons' ids; any other id leaves agree
			// unchanged.
			if (checkedId == rbAgree.getId()) {
				agree = true;
			} else if (checkedId == rbDisagree.getId()) {
				agree = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAgreement:
			// Tapping the agreement row toggles its body between shown and gone.
			if (llAgreementContent.isShown()) {
				llAgreementContent.setVisibility(View.GONE);
			} else {
				llAgreementContent.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tvConfirm:
			if (agree) {
				user = new User();
				user.compCode = swActivationBranch.getValue();
				user.currCode = swActivationMoneyType.getValue();
				user.policyNo = etActivationInsureNum.getText().toString()
						.trim();
				user.name = etActivationApplicantName.getText().toString()
						.trim();
				// convertId runs before the checks, so every check below sees the prefixed number.
				user.id = convertId(swActivationIdCardType.getValue(),
						etActivationIdCardNum.getText().toString().trim());
				// Only type "01" gets a format check; the other types are only checked for being
				// non-empty.
				if ("01".equals(swActivationIdCardType.getValue())
						&& !RegexTools.isIdCard(user.id)) {
					showToast("身份证号格式不正确！");
					break;
				}
				if (StringUtils.isEmpty(user.name)) {
					showToast("投保人姓名不能 为空！");
					break;
				}
				if (StringUtils.isEmpty(user.policyNo)) {
					showToast("保单号不能为空！");
					break;
				}
				if (StringUtils.isEmpty(user.id)) {
					showToast("身份证号不能为空！");
					break;
				}
				// The policy number must be exactly 10 characters after trimming. The checks stop
				// at the first failure, and each shows its own toast.
				if (user.policyNo.length() != 10) {
					showToast("保单号长度为10！");
					break;
				}
				// The validated user is sent here, and the reply lands in requestHandler.
				http.getActivation1(user, requestHandler);
			}
			break;
		// Both title icons close the screen.
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_title_right:
			finish();
			break;
		}
	}

	/**
	 * 转换证件类型
	 * 
	 * @param cardType
	 *            证件类型
	 * @param id
	 *            证件号
	 * @return 转换后的证件号
	 */
	private String convertId(String cardType, String id) {
		// Prefixes the number by type code: "02" adds P, "03" adds A, "06" adds H and "07" adds T.
		// Any other code, including "01", returns the number as typed. For example, ("03", "X12")
		// gives "AX12".
		if ("02".equals(cardType)) {
			id = "P" + id;
		} else if ("03".equals(cardType)) {
			id = "A" + id;
		} else if ("06".equals(cardType)) {
			id = "H" + id;
		} else if ("07".equals(cardType)) {
			id = "T" + id;
		}
		return id;
	}

	private Handler activationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			// http.requestStatus returns an error message for the reply; an empty one means
			// success.
			contentActivation = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(contentActivation);
			if (StringUtils.isEmpty(error)) {
				// The lists must be filled before setData hands them to the spinners.
				spinnerWidgetSetData(contentActivation);
				swActivationBranch.setData(branchItems);
				swActivationMoneyType.setData(moneyTypeItems);
				swActivationIdCardType.setData(cardTypeItems);
			} else {
				showToast(error);
			}
		}
	};

	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> contentForget = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(contentForget);
			if (StringUtils.isEmpty(error)) {
				startActivity(ActivationAddActivity.class);
			} else {
				showToast(error);
			}
		}
	};

	/**
	 * 初始化下拉框数据
	 * 
	 * @param contentActivation
	 */
	private void spinnerWidgetSetData(HashMap<String, Object> contentActivation) {
		// Fills the four option lists from the reply's compMap, currMap, idTypeMap and quesMap
		// entries, in that order.
		setResource(branchItems,
				(HashMap<String, String>) contentActivation.get("compMap"));
		setResource(moneyTypeItems,
				(HashMap<String, String>) contentActivation.get("currMap"));
		setResource(cardTypeItems,
				(HashMap<String, String>) contentActivation.get("idTypeMap"));
		setResource(quesItems,
				(HashMap<String, String>) contentActivation.get("quesMap"));
	}

	/**
	 * 初始化数据
	 * 
	 * @param dataMap
	 *            <String, String>
	 */
	protected void setResource(ArrayList<LabelValueBean> lvbs,
			HashMap<String, String> dataMap) {
		// Clears the target list first, so a repeated reply replaces the options instead of adding
		// to them. Each map entry becomes one bean, built from the value and then the key. A
		// HashMap keeps no order, so the order of the options is not fixed.
		lvbs.clear();
		Set<String> set = dataMap.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			LabelValueBean lvb = new LabelValueBean(dataMap.get(key), key);
			lvbs.add(lvb);
		}
	}

}
