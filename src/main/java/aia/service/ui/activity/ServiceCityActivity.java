/*
 * Shows a service screen with two switchable panels: a salesman list and a list of cities whose
 * service addresses can be opened. setupData sends the map-info request once, and requestHandler
 * builds city names plus a parallel list of address lists from the reply. Tapping a city hands
 * that city's addresses to ServiceCenterActivity. The salesman request goes out from onResume when
 * AppContents.isSell is 1 and on every tap of the salesman tab, and salesmanHandler turns the
 * reply into Salesman rows. Both handlers reset and reuse the inherited error field, and the
 * phone-line text opens the dialer.
 */
package aia.service.ui.activity;

import aia.service.R;
import aia.service.adapter.SaleManAdapter;
import aia.service.bean.AddressInfo;
import aia.service.bean.Salesman;
import aia.service.utils.AiaJsonParser;
import aia.service.utils.AppContents;
import aia.service.utils.HttpUtils;
import aia.service.utils.StringUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceCityActivity extends BaseActivity {
	private LinearLayout ll_salesman;
	private LinearLayout ll_net_map;
	private RelativeLayout rl_saleman_list;
	private LinearLayout ll_citylist;
	private ListView lv_saleman_info,lv_citys;// 业务员列表
	private ImageView iv_salesman;
	private ImageView iv_net_map;
	private HttpUtils http;
	private HttpUtils https;
	/**
	 * City names in the order requestHandler met the keys; entry i pairs with entry i of
	 * addressInfoList.
	 */
	List<String> citys;
	/**
	 * One AddressInfo list per city, appended in the same loop pass as the city name, so a
	 * position in lv_citys picks the matching list.
	 */
	private List<ArrayList<AddressInfo>> addressInfoList = new ArrayList<ArrayList<AddressInfo>>();
	private TextView tv_tel_line;
	/**
	 * Handles the salesman reply: msg.obj is JSON text, decoded to a map and checked by
	 * http.requestStatus, where an empty result means success. http is always assigned just before
	 * the salesman request is sent, so it is set when this runs.
	 */
	private Handler salesmanHandler = new Handler() {
		public void handleMessage(final Message msg) {
			error = null;
			Log.d("requestHandler", msg.obj.toString());
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			error = http.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				ArrayList<Salesman> sales = new ArrayList<Salesman>();
				// Every key becomes one Salesman's policyNo, so the row order follows the map's
				// key iteration, not the reply text.
				Set<String> set = map.keySet();
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					String completeName = it.next();
					Salesman po = new Salesman();
					po.policyNo = completeName;
					//跳过值为String类型的项（如"statusCode"），其余项的值为包含name和phone的对象
					if (!(map.get(completeName) instanceof String)) {
						Map<String,String> tokens = (Map<String, String>) map.get(completeName);
						po.name = tokens.get("name");
						po.phone = tokens.get("phone");
						sales.add(po);
					}

				}
				// A new adapter replaces the old one on each reply, so repeated requests refresh
				// the list rather than add to it.
				SaleManAdapter saleAdapter = new SaleManAdapter(mContext, sales);
				lv_saleman_info.setAdapter(saleAdapter);
			} else {
				showToast(error);
			}
		}
	};
	/**
	 * Handles the map-info reply: each key other than "statusCode" is a city name whose value is a
	 * list of objects carrying addr, lats and lngs.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(final Message msg) {
			error = null;
			String data = msg.obj.toString();
			HashMap<String, Object> map = (HashMap<String, Object>) AiaJsonParser
					.decode(data);
			Log.e("map", map.toString());
			error = https.requestStatus(map);
			if (StringUtils.isEmpty(error)) {
				citys = new ArrayList<String>();
				Set<String> cityset = map.keySet();
				for (Iterator<String> it = cityset.iterator(); it.hasNext();) {
					String cityName = it.next();
					ArrayList<HashMap<String, Object>> list = null;
					// Example: a reply with keys statusCode, A and B gives citys [A, B] (in
					// iteration order) and addressInfoList with A's and B's address lists at
					// indexes 0 and 1.
					if (!cityName.equals("statusCode")) {
						citys.add(cityName);
						ArrayList<AddressInfo> infoList = new ArrayList<AddressInfo>();
						list = (ArrayList<HashMap<String, Object>>) map
								.get(cityName);
						for (int j = 0; j < list.size(); j++) {
							AddressInfo info = new AddressInfo();
							// The fields are cast to String, so lat and lng stay as text and a
							// non-string value would throw ClassCastException.
							info.addressName = (String) list.get(j).get("addr");
							info.lat = (String) list.get(j).get("lats");
							info.lng = (String) list.get(j).get("lngs");
							infoList.add(info);
						}
						addressInfoList.add(infoList);
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ServiceCityActivity.this,
						android.R.layout.simple_list_item_1, citys);
				lv_citys.setAdapter(adapter);
				lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The inherited bundle carries the tapped city's whole address list under
						// the key "cityName", cast to Serializable for putSerializable.
						bundle.putSerializable("cityName",
								(Serializable) addressInfoList.get(position));
						startActivity(ServiceCenterActivity.class, bundle);
					}
				});
			} else {
				showToast(error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_service_citys);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only when isSell is 1 does every resume select the salesman panel and fetch a fresh
		// list; otherwise the panels stay as they were.
		if (AppContents.isSell == 1) {
			http = new HttpUtils(this);
			http.salesman(token, salesmanHandler);
			ll_salesman.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_bottom_btns_select));
			ll_net_map.setBackgroundDrawable(null);
			rl_saleman_list.setVisibility(View.VISIBLE);
			ll_citylist.setVisibility(View.INVISIBLE);
			iv_salesman.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_salesman_select));
			iv_net_map.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_net_map));
		}
	}

	@Override
	protected void setupView() {
		setTitle(R.string.serviceCenter);
		ll_salesman = (LinearLayout) findViewById(R.id.ll_salesman);
		ll_net_map = (LinearLayout) findViewById(R.id.ll_netmap);
		rl_saleman_list = (RelativeLayout) findViewById(R.id.rl_saleman_list);
		ll_citylist = (LinearLayout) findViewById(R.id.ll_citylist);
		lv_saleman_info = (ListView) findViewById(R.id.lv_saleman_info);
		lv_citys = (ListView) findViewById(R.id.lv_citys);
		iv_salesman = (ImageView) findViewById(R.id.iv_salesman);
		iv_net_map = (ImageView) findViewById(R.id.iv_net_map);
		tv_tel_line=(TextView) findViewById(R.id.tv_tel_line);
	}

	@Override
	protected void setupData() {
		ll_salesman.setOnClickListener(this);
		ll_net_map.setOnClickListener(this);
		tv_tel_line.setOnClickListener(this);
		// The map-info request uses its own HttpUtils in https, kept apart from http, which is
		// recreated for every salesman request.
		https = new HttpUtils(this);
		https.mapInfo(token, requestHandler);
	}
	// 拨打电话
		public void CallTel() {
			intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-0000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 添加标记flag设置新栈
			mContext.startActivity(intent);
		}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Salesman tab: fetches the list again on each tap, then shows its panel. INVISIBLE keeps
		// the city panel's space in the layout.
		case R.id.ll_salesman:
			http = new HttpUtils(this);
			http.salesman(token, salesmanHandler);
			rl_saleman_list.setVisibility(View.VISIBLE);
			ll_citylist.setVisibility(View.INVISIBLE);
			ll_salesman.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_bottom_btns_select));
			ll_net_map.setBackgroundDrawable(null);
			iv_salesman.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_salesman_select));
			iv_net_map.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_net_map));
			break;
		// Net-map tab only swaps visibility and highlights; the city list was already filled by
		// the request from setupData.
		case R.id.ll_netmap:
			rl_saleman_list.setVisibility(View.INVISIBLE);
			ll_citylist.setVisibility(View.VISIBLE);
			ll_salesman.setBackgroundDrawable(null);
			ll_net_map.setBackgroundDrawable(res
					.getDrawable(R.drawable.bg_bottom_btns_select));
			iv_salesman.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_salesman));
			iv_net_map.setBackgroundDrawable(res
					.getDrawable(R.drawable.icon_net_map_select));
			break;
		case R.id.tv_tel_line:
			CallTel();
		}
	}

}
