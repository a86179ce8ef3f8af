/*
 * Shows one policy's personal details as an expandable list in three groups: policyholder, insured
 * and secondary insured. setupData reads the policy number from the "id" extra and requests the
 * person info through HttpUtils, passing requestHandler. The handler decodes the JSON reply,
 * checks its status and, on success, builds an ExpandableAdapter from the decoded map. The
 * adapter's initialData turns the opolMap, ipolMap and secipolMap entries into PersonalPOJO rows
 * tagged by type, and getGenericView uses that tag to choose which sections of the child layout to
 * show. The policyNo field is shared with the adapter, which prints it in placeholder rows.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.bean.PersonalPOJO;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PersonalInforDetailActiviy extends BaseActivity {
	
	ExpandableListView eListView;
	private HttpUtils http;
	private String policyNo;

	/**
	 * Runs on the thread that created the activity, so it may touch views directly. requestStatus
	 * returns an error text, and an empty one means the reply is usable; otherwise only a toast is
	 * shown and the list gets no adapter.
	 */
	private Handler requestHandler = new Handler(){
		public void handleMessage(Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				// The flag arrives as the string "true", not a boolean, so any other value or a
				// missing key hides the notice.
				String isShow = (String) map.get("noPhoneNumMatchPolnums");
				if ("true".equals(isShow)) {
					findViewById(R.id.tvMsg).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.tvMsg).setVisibility(View.GONE);
				}
				ExpandableAdapter adapter = new ExpandableAdapter(PersonalInforDetailActiviy.this, map);
				eListView.setAdapter(adapter);
				// Group 0 always exists and has at least one child, because initialData always
				// adds three groups and pads any empty one with a placeholder row.
				eListView.expandGroup(0);
			} else {
				showToast(error);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_authorization_detail_acivity);
	}
	
	@Override
	protected void setupView() {
		setTitle(R.string.personationInforTitle);
		eListView = (ExpandableListView) findViewById(R.id.detailExListView);
		// 取消group前面的指示器
		eListView.setGroupIndicator(null);
	}

	@Override
	protected void setupData() {
		// Requires the starting intent to carry extras with an "id" string;
		// PersonalInformationActivity puts the tapped policy number there.
		policyNo = getIntent().getExtras().getString("id");
		http = new HttpUtils(mContext);
		http.requestPersonInfo(token, policyNo, requestHandler);
	}

	/**
	 * group and child are parallel lists: entry i of child holds the rows under heading i. addInfo
	 * is the only place that appends to them, so they always stay the same length.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		Activity activity;
		public ExpandableAdapter(Activity activity,
				HashMap<String, Object> map) {
			super();
			this.activity = activity;
			initialData(map);
		}

		private List<String> group;
		private List<List<PersonalPOJO>> child;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions; because hasStableIds returns false, the list does not rely
			// on them surviving data changes.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			PersonalPOJO account = child.get(groupPosition).get(
					childPosition);
			return getGenericView(account);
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

		/**
		 * Inflates a new row on every call instead of reusing convertView, and forces it to the
		 * full screen width in pixels and a height of 80 pixels.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String string = group.get(groupPosition);
			View layout = LayoutInflater.from(activity).inflate(R.layout.remain_fund_groupview, null);
			DisplayMetrics dm = new DisplayMetrics();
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

		/**
		 * Each map is keyed by policy number. Policyholder and insured entries are one map per
		 * policy and give one row each, while secondary-insured entries are a list per policy and
		 * give one row per element. Type "1" rows also carry contact address fields, type "2" rows
		 * do not, and type "3" rows hold only name, birthday and id.
		 */
		public void initialData(HashMap<String, Object> map) {
			group = new ArrayList<String>();
			child = new ArrayList<List<PersonalPOJO>>();

			List<PersonalPOJO> listInsure = new ArrayList<PersonalPOJO>();
			List<PersonalPOJO> listInsured = new ArrayList<PersonalPOJO>();
			List<PersonalPOJO> seclistInsured = new ArrayList<PersonalPOJO>();
			HashMap<String, Object> opolMap = (HashMap<String, Object>) map.get("opolMap");
			HashMap<String, Object> ipolMap = (HashMap<String, Object>) map.get("ipolMap");
			HashMap<String, Object> secipolMap = (HashMap<String, Object>) map.get("secipolMap");

			if (opolMap != null) {
				for (Iterator<String> oit = opolMap.keySet().iterator(); oit.hasNext();) {
					String policy = oit.next();
					HashMap<String, Object> array = (HashMap<String, Object>) opolMap.get(policy);
					PersonalPOJO p = new PersonalPOJO();
					p.policyNo = policy;

					p.name = (String) array.get("name");
					p.birth = (String) array.get("birthday");
					p.idNo = (String) array.get("id");
					p.address = (String) array.get("addr");
					p.postcode = (String) array.get("post");
					p.phoneNo_dayTime = (String) array.get("dayTel");
					p.phoneNo_nightTime = (String) array.get("nightTel");
					p.phone = (String) array.get("phone");
					p.communication_address = (String) array.get("contactAddr");
					p.com_address_postcode = (String) array.get("contactPost");
					p.type = "1";

					listInsure.add(p);
				}

			}

			if (ipolMap != null) {
				for (Iterator<String> iit = ipolMap.keySet().iterator(); iit
						.hasNext();) {
					String policy = iit.next();
					HashMap<String, Object>  array = (HashMap<String, Object>) ipolMap.get(policy);
					PersonalPOJO p = new PersonalPOJO();
					p.policyNo = policy;

					p.name = (String) array.get("name");
					p.birth = (String) array.get("birthday");
					p.idNo = (String) array.get("id");
					p.address = (String) array.get("addr");
					p.postcode = (String) array.get("post");
					p.phone = (String) array.get("phone");
					p.phoneNo_dayTime = (String) array.get("dayTel");
					p.phoneNo_nightTime = (String) array.get("nightTel");
					p.type = "2";
					listInsured.add(p);
				}

			}

			if (secipolMap != null) {
				for (Iterator<String> seciit = secipolMap.keySet().iterator(); seciit
						.hasNext();) {
					String policy = seciit.next();
					// Example: {"P1": [{name...}, {}]} yields two rows for P1, a type "3" row and
					// a "nodata" row, because an empty map prints as "{}".
					List array = (ArrayList) secipolMap.get(policy);
					for(int i= 0;i<array.size();i++){
						PersonalPOJO p = new PersonalPOJO();
						p.policyNo = policy;
						if (!array.get(i).toString().equals("{}")) {
							p.name = (String) ((HashMap) array.get(i)).get("name");
							p.birth = (String) ((HashMap) array.get(i)).get("birthday");
							p.idNo = (String) ((HashMap) array.get(i)).get("id");
							p.type = "3";
						} else {
							p.type = "nodata";
						}
						seclistInsured.add(p);
					}
					

				}

			}

			// A group with no rows gets one "nodata" placeholder, so it still expands to a message
			// rather than to nothing.
			if (listInsure.size() == 0) {
				PersonalPOJO p = new PersonalPOJO();
				p.type = "nodata";
				listInsure.add(p);
			}

			if (listInsured.size() == 0) {
				PersonalPOJO p = new PersonalPOJO();
				p.type = "nodata";
				listInsured.add(p);
			}
			
			if (seclistInsured.size() == 0) {
				PersonalPOJO p = new PersonalPOJO();
				p.type = "nodata";
				seclistInsured.add(p);
			}

			// The order of these calls fixes the group positions 0, 1 and 2, and expandGroup(0) in
			// the handler relies on that order.
			addInfo("保险合同投保人的信息如下" , (ArrayList<PersonalPOJO>) listInsure);
			addInfo("保险合同被保险人的信息如下", (ArrayList<PersonalPOJO>) listInsured);
			addInfo("保险合同次被保险人的信息如下", (ArrayList<PersonalPOJO>) seclistInsured);
		}

		public void addInfo(String p, ArrayList<PersonalPOJO> person) {
			group.add(p);
			child.add(person);
		}

		/**
		 * Builds a fresh child view for one row. initialData always sets type, so the equals
		 * checks below never meet null.
		 */
		public View getGenericView(PersonalPOJO p) {
            LayoutInflater inflater = LayoutInflater.from(activity);
			View layout = inflater.inflate(
					R.layout.applicant_information_childview, null);

			layout.setPadding(20, 10, 20, 0);
			layout.setClickable(false);
			TextView name = (TextView) layout.findViewById(R.id.name_txt);
			TextView birth = (TextView) layout.findViewById(R.id.birth_txt);
			TextView idNo = (TextView) layout.findViewById(R.id.idNo_txt);
			TextView address = (TextView) layout.findViewById(R.id.address1_txt);
			TextView postcode = (TextView) layout
					.findViewById(R.id.postcode_txt);
			TextView daytimePhone = (TextView) layout
					.findViewById(R.id.daytimePhone_txt);
			TextView nighttimePhone = (TextView) layout
					.findViewById(R.id.nighttimePhone_txt);
			TextView phone = (TextView) layout.findViewById(R.id.phone_txt);
			TextView commuAddress = (TextView) layout
					.findViewById(R.id.comAddress1_txt);
			TextView contactPost = (TextView) layout
					.findViewById(R.id.contactPost_txt);

			name.setText(p.name);
			birth.setText(p.birth);
			idNo.setText(p.idNo);

			if (p.type.equals("1")) {
				address.setText(p.address);
				postcode.setText(p.postcode);
				daytimePhone.setText(p.phoneNo_dayTime);
				nighttimePhone.setText(p.phoneNo_nightTime);
               // Optional fields are written only when they are non-empty; otherwise the layout's
               // own default text stays.
               if(p.phone!=null&&!p.phone.equals("")){
            	   phone.setText(p.phone);
               }
               
               if(p.communication_address!=null&&!p.communication_address.equals("")){
            	   commuAddress.setText(p.communication_address);
               }
               
               if(p.com_address_postcode!=null&&!p.com_address_postcode.equals("")){
            	   contactPost.setText(p.com_address_postcode);
               }
			} else if(p.type.equals("2")) {
				address.setText(p.address);
				postcode.setText(p.postcode);
				daytimePhone.setText(p.phoneNo_dayTime);
				nighttimePhone.setText(p.phoneNo_nightTime);
               if(p.phone!=null&&!p.phone.equals("")){
            	   phone.setText(p.phone);
               }
			
				// Insured rows have no contact address, so that section is hidden.
				LinearLayout out = (LinearLayout) layout.findViewById(R.id.part);
				out.setVisibility(View.GONE);
			}else{
				LinearLayout out = (LinearLayout) layout.findViewById(R.id.part2);
				out.setVisibility(View.GONE);
			}
			
			// Placeholder rows replace the whole layout and show the activity's policyNo rather
			// than the row's own, which is empty for padded placeholders.
			if(p.type.equals("nodata")){
				layout = inflater.inflate(
						R.layout.no_data_childview, null);
				TextView no = (TextView) layout.findViewById(R.id.no);
				no.setText(policyNo);
				
			}

			return layout;
		}

		public String GetGroupData(int pos) {
			return group.get(pos);
		}

	}

}
