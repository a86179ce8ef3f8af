/*
 * Shows and edits the contact details of one policy. On start it requests the current details for
 * the policyNo in the launching intent, fills the form from the reply, and adds one checkbox for
 * each number in the intent's polList. Pressing the change button runs validate, copies the form
 * into the shared ContractInfoBean and sends it with the list of checked policies; the update
 * reply reports success and opens ChangeContactInfoActivity. The cib bean and the policys map are
 * the state shared by the load handler, the checkbox listeners and the update path. The load reply
 * is what sets cib.no and the read-only name, so the update relies on it having arrived.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.ContractInfoBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.RegexTools;
import aia.service.utils.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeInfoActivity extends BaseActivity {

    /**
     * Holds the policy's contact details: convertLoadData fills it from the server reply,
     * convertUpateData overwrites it from the form, and the update request sends it.
     */
    private ContractInfoBean cib;

    private EditText etContactAddress;

    private EditText etPostCode;

    private TextView tvApplicantName;

    private EditText etApplicantPhonenum;

    private EditText etApplicantAdress;

    private EditText etApplicantPostCode;

    private EditText dayTell1;

    private EditText nightTel1;

    private EditText etEmail;

    private Button bt_change;

    private HttpUtils http;

    private RelativeLayout rl_open_info, rl_open_contracts;

    private LinearLayout ll_info, ll_change_contracts;

    /**
     * Acts as a set of checked checkbox labels: keys are the labels and every value is empty. A
     * key is added when its box is checked and removed when it is unchecked, and convertMap reads
     * only the keys.
     */
    private HashMap<String, String> policys;

    /**
     * Creates the bean and the map before any handler or listener can run, so they are not null
     * when first used.
     */
    public ChangeInfoActivity() {
        cib = new ContractInfoBean();
        policys = new HashMap<String, String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_change_info);
    }

    @Override
    protected void setupView() {
        setTitle(R.string.serviceOLmenu1);
        bt_change = (Button) findViewById(R.id.bt_change);
        rl_open_info = (RelativeLayout) findViewById(R.id.rl_contact_info);
        rl_open_contracts = (RelativeLayout) findViewById(R.id.rl_change_contracts);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_change_contracts = (LinearLayout) findViewById(R.id.ll_change_contracts);
        // The activity handles clicks for both section headers and the change button, and onClick
        // tells them apart by view id.
        rl_open_info.setOnClickListener(this);
        rl_open_contracts.setOnClickListener(this);
        bt_change.setOnClickListener(this);

        // contact info
        etContactAddress = (EditText) findViewById(R.id.et_contact_address);
        etPostCode = (EditText) findViewById(R.id.et_post_code);
        tvApplicantName = (TextView) findViewById(R.id.tvApplicantName);
        etApplicantPhonenum = (EditText) findViewById(R.id.et_applicant_phone_num);
        etApplicantAdress = (EditText) findViewById(R.id.et_applicant_address);
        etApplicantPostCode = (EditText) findViewById(R.id.et_applicant_post_code);
        dayTell1 = (EditText) findViewById(R.id.etDayTell1);
        nightTel1 = (EditText) findViewById(R.id.etNightTell1);
        etEmail = (EditText) findViewById(R.id.et_applicant_email);

    }

    @Override
    protected void setupData() {
        // The extras are kept in the base-class bundle field because the load handler and
        // convertMap read policyNo and polList from it later.
        http = new HttpUtils(this);
        bundle = getIntent().getExtras();
        // The reply arrives later through loadHandler; until then cib holds no loaded data.
        http.contactInfoDetail(token, bundle.getString("policyNo"), loadHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_change:
                // validate only sets error. The request is sent only when no message was produced,
                // and only after the form values have been copied into cib.
                validate();
                if (!StringUtils.isEmpty(error)) {
                    showToast(error);
                } else {
                    convertUpateData();
                    // convertMap returns the checked policies followed by the current one, so the
                    // list always holds at least one entry.
                    http.contactInfoUpdate(token, cib, convertMap(), updateHandler);
                }
                break;
            // Each section header switches its content between VISIBLE and GONE on every tap.
            case R.id.rl_contact_info:
                if (ll_info.getVisibility() == View.VISIBLE) {
                    ll_info.setVisibility(View.GONE);
                } else {
                    ll_info.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_change_contracts:
                if (ll_change_contracts.getVisibility() == View.VISIBLE) {
                    ll_change_contracts.setVisibility(View.GONE);
                } else {
                    ll_change_contracts.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    private Handler loadHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            // Clears the old error before the status check so a message from an earlier failure is
            // not shown again.
            error = null;
            String data = msg.obj.toString();
            HashMap<String, Object> map = ((HashMap<String, Object>) AiaJsonParser.decode(data));
            // requestStatus gives an empty value when the reply reports success; otherwise it
            // gives the message that is shown in the else branch.
            error = http.requestStatus(map);
            if (StringUtils.isEmpty(error)) {
                convertLoadData(map);
                etContactAddress.setText(cib.addr);
                etPostCode.setText(cib.post);
                tvApplicantName.setText(cib.oname);
                etApplicantPhonenum.setText(cib.ophone);
                etApplicantAdress.setText(cib.oaddr);
                etApplicantPostCode.setText(cib.opost);
                String dayTel = cib.odayTel;
                // The telephone fields are filled only when the reply has a value, so an empty
                // reply leaves whatever the layout shows.
                if (!StringUtils.isEmpty(dayTel)) {
                    dayTell1.setText(dayTel);
                }
                String nightTel = cib.onightTel;
                if (!StringUtils.isEmpty(nightTel)) {
                    nightTel1.setText(nightTel);
                }
                etEmail.setText(cib.oemail);
                // polList comes from the launching intent. An empty list hides the header of the
                // extra-policies section.
                ArrayList<String> nos = bundle.getStringArrayList("polList");
                if (nos != null && nos.isEmpty()) {
                    findViewById(R.id.rl_change_contracts).setVisibility(View.GONE);
                }
                // Inflates one checkbox row per policy number and labels it with that number.
                // Checking a box adds its label to policys and unchecking removes it, and
                // convertMap later builds the update list from those labels.
                for (int i = 0; i < nos.size(); i++) {
                    LinearLayout llChx = (LinearLayout) getLayoutInflater().inflate(
                                                                                   R.layout.change_info_policyno_list, null);
                    CheckBox chx = (CheckBox) llChx.findViewById(R.id.cbxPolicyNo);
                    chx.setText(nos.get(i));
                    chx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                policys.put(buttonView.getText().toString(), "");
                            } else {
                                policys.remove(buttonView.getText().toString());
                            }
                        }
                    });
                    ll_change_contracts.addView(llChx);
                }
            } else {
                showToast(error);
            }
        }
    };

    @SuppressWarnings("unchecked")
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            error = null;
            Log.d("requestHandler", msg.obj.toString());
            String data = msg.obj.toString();
            HashMap<String, Object> map = ((HashMap<String, Object>) AiaJsonParser.decode(data));
            error = http.requestStatus(map);
            if (StringUtils.isEmpty(error)) {
                // On success the user sees a confirmation toast and is taken to
                // ChangeContactInfoActivity.
                showToast("修改成功！");
                startActivity(ChangeContactInfoActivity.class);
            } else {
                showToast(error);
            }
        };
    };

    /**
     * Copies the reply fields into cib by key. cib.no comes from the intent's policyNo, not from
     * the reply.
     */
    private void convertLoadData(HashMap<String, Object> map) {
        cib.no = bundle.getString("policyNo");
        cib.addr = (String) map.get("addr");
        cib.post = (String) map.get("post");
        cib.oname = (String) map.get("oname");
        cib.ophone = (String) map.get("ophone");
        cib.oaddr = (String) map.get("oaddr");
        cib.opost = (String) map.get("opost");
        cib.odayTel = (String) map.get("odayTel");
        cib.onightTel = (String) map.get("onightTel");
        cib.oemail = (String) map.get("oemail");
    }

    /**
     * Reads every editable field back into cib. oname and no keep their loaded values because the
     * name is shown in a TextView and cannot be edited here.
     */
    private void convertUpateData() {
        cib.addr = etContactAddress.getText().toString();
        cib.post = etPostCode.getText().toString();
        cib.ophone = etApplicantPhonenum.getText().toString();
        cib.oaddr = etApplicantAdress.getText().toString();
        cib.opost = etApplicantPostCode.getText().toString();
        cib.odayTel = dayTell1.getText().toString();
        cib.onightTel = nightTel1.getText().toString();
        cib.oemail = etEmail.getText().toString();
    }

    /**
     * Builds the policy list for the update. Each checked label loses its last two characters, and
     * then the intent's policyNo is appended last; for example, a checked label "P0001234AB"
     * becomes "P0001234". A label must be at least two characters long for the substring to work.
     * The order of the checked entries follows HashMap iteration.
     */
    private List<String> convertMap() {
        List<String> list = new ArrayList<String>();
        Set<String> set = policys.keySet();
        for (Iterator<String> it = set.iterator(); it.hasNext();) {
            String str = it.next().toString();
            list.add(str.substring(0, str.length() - 2));
        }
        list.add(bundle.getString("policyNo"));
        return list;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, leaving that message in
     * error; null means every check passed. The contact address is required and may be at most 28
     * characters. The applicant address may be empty but may also be at most 28. The post code is
     * required, at most 6 characters, and its digits are not checked. The mobile number is
     * required and must match the pattern. The email is checked only when it is filled in.
     */
    private void validate() {
        error = null;
        if (StringUtils.isEmpty(etContactAddress.getText().toString())) {
            error = "请填写通讯地址！";
        } else if (etContactAddress.getText().toString().length() > 28) {
            error = "通讯地址不能多于28位字符！";
        } else if (etApplicantAdress.getText().toString().length() > 28) {
            error = "投保人住址不能多于28位字符！";
        } else if (StringUtils.isEmpty(etPostCode.getText().toString())) {
            error = "请填写邮编！";
        } else if (etPostCode.getText().toString().length() > 6) {
            error = "请填写正确邮编！";
        } else if (StringUtils.isEmpty(etApplicantPhonenum.getText().toString())) {
            error = "请填写手机号！";
        } else {
            // Accepts exactly 11 digits that start with 13, 15 or 18. "13812345678" matches, while
            // "14712345678" and the ten-digit "1381234567" do not. Because of the ^ and $ anchors,
            // find only succeeds on a match of the whole string.
            String isChinaMobile = "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$";
            Pattern pChinaMobile = Pattern.compile(isChinaMobile);
            Matcher mChinaMobile = pChinaMobile.matcher(etApplicantPhonenum.getText().toString());
            if (!mChinaMobile.find()) {
                error = "请输入正确格式手机号码！";
            } else if (!StringUtils.isEmpty(etEmail.getText().toString())) {
                if (!RegexTools.isEmail(etEmail.getText().toString())) {
                    error = "请输入正确格式电子邮件！";
                }
            }
        }
    }

}
