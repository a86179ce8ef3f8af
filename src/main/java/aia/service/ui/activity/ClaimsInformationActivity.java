/*
 * Loads the user's claims and shows them in an expandable list with two groups, current claims and
 * past claims. setupData sends the request with the session token. requestHandler decodes the JSON
 * reply and, when the status shows no error, binds a new ExpandableAdapter and expands the first
 * group. The adapter turns the reply's curPolMap and hisPolMap into ClaimsInfoBean rows. Each row
 * is tagged by type so that getGenericView can pick a detailed, a summary or a no-data layout.
 * Tapping a past claim opens FinishedClaimsDetailActivity with that claim's fields.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.ClaimsInfoBean;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClaimsInformationActivity extends BaseActivity {

    /**
     * Gets a new adapter each time a reply reports success.
     */
    ExpandableListView eListView;

    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_claims_information);
    }

    @Override
    protected void setupView() {
        setTitle(R.string.claimsInformationTitle);
        eListView = (ExpandableListView) findViewById(R.id.detailExListView);
        // A null group indicator removes the default expand arrow from the group headers.
        eListView.setGroupIndicator(null);
    }

    @Override
    protected void setupData() {
        http = new HttpUtils(this);
        http.requestClaimsInfo(token, requestHandler);
    }

    @SuppressWarnings("unchecked")
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            error = null;
            String data = msg.obj.toString();
            HashMap<String, Object> object = ((HashMap<String, Object>) AiaJsonParser.decode(data));
            error = http.requestStatus(object);
            if (StringUtils.isEmpty(error)) {
                ExpandableAdapter adapter = new ExpandableAdapter(ClaimsInformationActivity.this,
                        object);
                eListView.setAdapter(adapter);
                // Group 0 is always the current-claims group, because initialData adds it first.
                eListView.expandGroup(0);
            } else {
                showToast(error);
            }
        }
    };

    /**
     * Keeps group titles and child rows in two parallel lists: the rows of group i are in
     * child.get(i). The constructor fills both lists once, so the adapter always has exactly two
     * groups, and each group has at least one row.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        private List<String> group;

        private List<List<?>> child;

        Activity activity;

        public ExpandableAdapter(Activity activity, Map<String, Object> map) {
            this.activity = activity;
            initialData(map);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not rely
            // on ids across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Every child is a ClaimsInfoBean. convertView is ignored, so a new row view is
            // inflated on each call.
            ClaimsInfoBean cif = (ClaimsInfoBean) child.get(groupPosition).get(childPosition);
            return getGenericView(cif);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return child.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return group.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            String string = group.get(groupPosition);
            // Each group header is inflated fresh and sized to the full screen width with a fixed
            // height of 80 pixels.
            View layout = LayoutInflater.from(activity).inflate(R.layout.remain_fund_groupview,
                                                                null);
            DisplayMetrics dm;
            dm = new DisplayMetrics();
            // getWindowManager here belongs to the enclosing activity, reached from the inner
            // class.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(dm.widthPixels, 80);
            layout.setLayoutParams(params);
            TextView my_text = (TextView) layout.findViewById(R.id.group_text);
            my_text.setText(string);
            return layout;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @SuppressWarnings("unchecked")
        public void initialData(Map<String, Object> map) {
            group = new ArrayList<String>();
            child = new ArrayList<List<?>>();
            List<Object> data_1 = new ArrayList<Object>(); // 当前理赔信息
            List<Object> data_2 = new ArrayList<Object>(); // 既往理赔信息
            ClaimsInfoBean cif;
            HashMap<String, Object> culpolMap = (HashMap<String, Object>) map.get("curPolMap");
            HashMap<String, Object> hispolMap = (HashMap<String, Object>) map.get("hisPolMap");
            Iterator<String> cit;
            Iterator<String> hit;
            if (culpolMap != null) {
                cit = culpolMap.keySet().iterator();
                while (cit.hasNext()) {
                    String str = cit.next();
                    List list = (ArrayList) culpolMap.get(str);
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> array = (HashMap<String, Object>) list.get(i);
                        cif = new ClaimsInfoBean();
                        cif.no = str;
                        // An empty claim map still produces a row, tagged nodata, and skips the
                        // field reads below it.
                        if (array.isEmpty()) {
                            cif.type = "nodata";
                            data_1.add(cif);
                            continue;
                        }
                        cif.insured = (String) array.get("iname");
                        // Only the first two characters of the company code choose the branch
                        // label. For example, "1201" gives "12", which becomes "江苏分公司", and after
                        // that no later check matches. A code not listed keeps its two-character
                        // prefix as the label.
                        String company = array.get("company").toString().substring(0, 2);
                        if (company.equals("12")) {
                            company = "江苏分公司";
                        }
                        if (company.equals("09")) {
                            company = "上海";
                        }
                        if (company.equals("10")) {
                            company = "深圳";
                        }
                        if (company.equals("11")) {
                            company = "北京";
                        }
                        if (company.equals("12")) {
                            company = "江苏";
                        }
                        if (company.equals("25")) {
                            company = "广东";
                        }
                        if (company.equals("26")) {
                            company = "佛山";
                        }
                        if (company.equals("27")) {
                            company = "江门";
                        }
                        if (company.equals("28")) {
                            company = "东莞";
                        }
                        cif.branch = company;
                        cif.claimsNo = (String) array.get("lpno");
                        // Current claims also carry the receive date, status and remark, and only
                        // the type "1" layout shows them.
                        cif.receiveDate = (String) array.get("revDate");
                        cif.status = (String) array.get("lpstat");
                        cif.remark = (String) array.get("remark");
                        cif.type = "1";
                        data_1.add(cif);
                    }
                }
            }
            if (hispolMap != null) {
                hit = hispolMap.keySet().iterator();
                while (hit.hasNext()) {
                    String str = hit.next();
                    List list = (ArrayList) hispolMap.get(str);
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> array = (HashMap<String, Object>) list.get(i);
                        cif = new ClaimsInfoBean();
                        cif.no = str;
                        cif.insured = (String) array.get("iname");
                        // Past claims read only the insured name and the claim number. An empty
                        // map gives an empty company string, which matches none of the codes.
                        String company = array.isEmpty() ? "" : ((String) array.get("company")).substring(0, 2);
                        if (company.equals("12")) {
                            company = "江苏分公司";
                        }
                        if (company.equals("09")) {
                            company = "上海";
                        }
                        if (company.equals("10")) {
                            company = "深圳";
                        }
                        if (company.equals("11")) {
                            company = "北京";
                        }
                        if (company.equals("12")) {
                            company = "江苏";
                        }
                        if (company.equals("25")) {
                            company = "广东";
                        }
                        if (company.equals("26")) {
                            company = "佛山";
                        }
                        if (company.equals("27")) {
                            company = "江门";
                        }
                        if (company.equals("28")) {
                            company = "东莞";
                        }
                        cif.branch = company;
                        cif.claimsNo = (String) array.get("lpno");
                        cif.type = "2";
                        // The nodata tag is set after the fields are read, so for an empty map it
                        // replaces type "2".
                        if (array.isEmpty()) {
                            cif.no = str;
                            cif.type = "nodata";
                        }
                        data_2.add(cif);
                    }
                }
            }
            // A placeholder nodata bean gives an empty group one row, so the list shows the
            // unavailable layout instead of a group with nothing under it.
            if (data_1.size() == 0) {
                cif = new ClaimsInfoBean();
                cif.type = "nodata";
                data_1.add(cif);
            }
            if (data_2.size() == 0) {
                cif = new ClaimsInfoBean();
                cif.type = "nodata";
                data_2.add(cif);
            }
            addInfo("当前理赔信息", data_1);
            addInfo("既往理赔信息", data_2);
        }

        /**
         * Appends a title together with a copy of its rows, so group and child stay the same
         * length and aligned by index.
         */
        public void addInfo(String title, List<Object> c) {
            group.add(title);
            List<Object> item = new ArrayList<Object>();
            for (int i = 0; i < c.size(); i++) {
                item.add(c.get(i));
            }
            child.add(item);
        }

        /**
         * Chooses the row layout from cif.type: "1" shows all current-claim fields, "2" shows a
         * clickable summary, and any other value shows the unavailable layout. type must not be
         * null; every bean built in initialData has it set.
         */
        public View getGenericView(ClaimsInfoBean cif) {
            View layout;
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (cif.type.equals("1")) {
                layout = inflater.inflate(R.layout.handling_claims_childview, null);
                layout.setPadding(20, 10, 20, 0);
                TextView no = (TextView) layout.findViewById(R.id.remain_no);
                TextView app = (TextView) layout.findViewById(R.id.app_txt);
                TextView branch = (TextView) layout.findViewById(R.id.branch_txt);
                TextView claimsNo = (TextView) layout.findViewById(R.id.claimsNo_txt);
                TextView receiveDate = (TextView) layout.findViewById(R.id.receiveDate_txt);
                TextView status = (TextView) layout.findViewById(R.id.status_txt);
                TextView remark = (TextView) layout.findViewById(R.id.remark_txt);
                no.setText(cif.no);
                app.setText(cif.insured);
                branch.setText(cif.branch);
                claimsNo.setText(cif.claimsNo);
                receiveDate.setText(cif.receiveDate);
                status.setText(cif.status);
                remark.setText(cif.remark);
            } else if (cif.type.equals("2")) {
                layout = inflater.inflate(R.layout.finished_claims_childview, null);
                layout.setPadding(20, 10, 20, 0);
                TextView no = (TextView) layout.findViewById(R.id.remain_no);
                TextView app = (TextView) layout.findViewById(R.id.app_txt);
                TextView branch = (TextView) layout.findViewById(R.id.branch_txt);
                TextView claimsNo = (TextView) layout.findViewById(R.id.claimsNo_txt);
                no.setText(cif.no);
                app.setText(cif.insured);
                branch.setText(cif.branch);
                claimsNo.setText(cif.claimsNo);
                // The values are copied into final locals so the click listener keeps this row's
                // data.
                final String id = cif.no;
                final String insured = cif.insured;
                final String company = cif.branch;
                final String claimsId = cif.claimsNo;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new Bundle is stored in the base-class field and passed to
                        // FinishedClaimsDetailActivity under the keys id, insured, company and
                        // claimsId.
                        bundle = new Bundle();
                        bundle.putCharSequence("id", id);
                        bundle.putCharSequence("insured", insured);
                        bundle.putCharSequence("company", company);
                        bundle.putCharSequence("claimsId", claimsId);
                        startActivity(FinishedClaimsDetailActivity.class, bundle);
                    }
                });
            } else {
                layout = inflater.inflate(R.layout.unavalible_childview, null);
                layout.setPadding(20, 10, 20, 0);
            }
            return layout;
        }

        /**
         * Returns the title at pos, which is one of the two group labels added in initialData.
         */
        public String GetGroupData(int pos) {
            return group.get(pos).toString();
        }
    }
}
