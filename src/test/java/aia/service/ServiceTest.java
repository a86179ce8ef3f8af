/*
 * Exercises the service screens end to end against the records in server.store: the city list and
 * service-centre map, the salesman and hotline tabs, the open-up checkbox, and the contact-change
 * flow from contract list to form. Each test logs in through the inherited helpers and moves
 * between screens with click and follow. It then compares what adapters and views show with the
 * store's JSON. Replies are handled asynchronously, so each check that depends on one first waits
 * for an adapter, a closed dialog, a toast or a stored value.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aia.service.ui.activity.ChangeContactInfoActivity;
import aia.service.ui.activity.ChangeInfoActivity;
import aia.service.ui.activity.MainMenuActivity;
import aia.service.ui.activity.OpenUpActivity;
import aia.service.ui.activity.ServiceCenterActivity;
import aia.service.ui.activity.ServiceCityActivity;
import aia.service.ui.activity.ServiceOnlineMenu;
import aia.service.ui.widget.PromptDialog;
import aia.service.utils.SharedPreferencesHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ServiceTest extends AppTestCase {

	/** The text of view id in each row the adapter makes. */
	private static List<String> column(Adapter adapter, int id, ViewGroup parent) {
		// Each row is inflated fresh with a null convert view, so no layout pass is needed. The
		// view at id must be a TextView in every row, or the cast fails.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Waits until the request's progress dialog has closed, i.e. its reply has been handled. */
	private static void settle() throws Exception {
		// Relies on the most recent dialog being this request's progress dialog; any dialog shown
		// later would be the one waited on.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The map holds coordinates as integer microdegrees, so the store's decimal strings are scaled
	 * by 1E6 and compared within one unit. For example, lats "31.2" must sit at latitudeE6
	 * 31200000.
	 */
	private static void assertAt(JSONObject point, Object geoPoint) throws Exception {
		assertEquals(Double.parseDouble(point.getString("lats")) * 1E6, ReflectionHelpers.<Integer>getField(geoPoint, "latitudeE6"), 1);
		assertEquals(Double.parseDouble(point.getString("lngs")) * 1E6, ReflectionHelpers.<Integer>getField(geoPoint, "longitudeE6"), 1);
	}

	/**
	 * Logs in, taps the online-service icon on the main menu and returns the screen that tap
	 * started.
	 */
	private ServiceOnlineMenu onlineMenu(String loginId, String pwd) throws Exception {
		MainMenuActivity menu = login(loginId, pwd);
		click(menu, R.id.iv_ServiceOnline);
		return follow(menu);
	}

	@Test
	public void cityOpensMapAtItsFirstPointAndATappedAddressIsCentredMarkedAndBubbled() throws Exception {
		MainMenuActivity menu = login("zhangsan", "Abc12345");
		click(menu, R.id.iv_service_center);
		ServiceCityActivity city = follow(menu);
		final ListView cities = (ListView) city.findViewById(R.id.lv_citys);
		await(() -> cities.getAdapter() != null);
		// The cities object maps each city name to an array of points with lats, lngs and addr.
		// The list must show exactly its keys, in any order.
		JSONObject data = server.store.root.getJSONObject("cities");
		List<String> names = column(cities.getAdapter(), android.R.id.text1, cities);
		assertEquals(data.length(), names.size());
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			assertTrue(names.contains(it.next()));
		}

		// The last city is picked so that a position other than zero is exercised. Its points are
		// looked up by the name the list showed.
		int pick = names.size() - 1;
		JSONArray points = data.getJSONArray(names.get(pick));
		cities.performItemClick(null, pick, pick);
		ServiceCenterActivity map = follow(city);
		MapView mapView = (MapView) map.findViewById(R.id.service_map_view);
		// The map opens centred on the city's first point, with that address in the header and no
		// overlay until an address is tapped.
		assertAt(points.getJSONObject(0), ReflectionHelpers.getField(mapView, "center"));
		assertEquals(points.getJSONObject(0).getString("addr"), text(map, R.id.tv_show_address));
		assertTrue(mapView.getOverlays().isEmpty());

		click(map, R.id.layout_show_address);
		assertTrue(shown(map, R.id.rl_address));
		ListView addresses = (ListView) map.findViewById(R.id.lv_address);
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < points.length(); i++) {
			expected.add(points.getJSONObject(i).getString("addr"));
		}
		assertEquals(expected, column(addresses.getAdapter(), R.id.addressTxt, addresses));

		// Addresses are tapped from the last back to the first, so after tapping index i there
		// have been length - i taps. With three points the marker count goes 1, 2, 3, and each new
		// bubble, the map's last child, carries the tapped address. Each tap also closes the panel
		// and recentres the map.
		for (int i = points.length() - 1; i >= 0; i--) {
			addresses.performItemClick(null, i, i);
			assertFalse(shown(map, R.id.rl_address));
			assertEquals(expected.get(i), text(map, R.id.tv_show_address));
			assertAt(points.getJSONObject(i), ReflectionHelpers.getField(mapView, "center"));
			// The overlay is in the map once, holding a marker for each address tapped.
			assertEquals(1, mapView.getOverlays().size());
			assertEquals(points.length() - i, ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
			TextView bubble = (TextView) mapView.getChildAt(mapView.getChildCount() - 1);
			assertEquals(expected.get(i), bubble.getText().toString());
		}
		// Every tap leaves its bubble in the map, so the child count equals the point count.
		// Clicking the first bubble removes that one alone.
		assertEquals(points.length(), mapView.getChildCount());
		mapView.getChildAt(0).performClick();
		assertEquals(points.length() - 1, mapView.getChildCount());
	}

	@Test
	public void salesmanTabListsEachPolicysSalesmanMapTabReturnsToItAndHotlineDials() throws Exception {
		MainMenuActivity menu = login("zhangsan", "Abc12345");
		click(menu, R.id.iv_service_center);
		// The city screen is built through a controller the test keeps, so it can be paused and
		// resumed after the map screen finishes.
		ActivityController<ServiceCityActivity> controller = Robolectric
				.buildActivity(ServiceCityActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		ServiceCityActivity city = controller.get();
		final ListView cities = (ListView) city.findViewById(R.id.lv_citys);
		await(() -> cities.getAdapter() != null);
		assertTrue(shown(city, R.id.ll_citylist));
		assertFalse(shown(city, R.id.rl_saleman_list));

		click(city, R.id.ll_salesman);
		final ListView salesmen = (ListView) city.findViewById(R.id.lv_saleman_info);
		await(() -> salesmen.getAdapter() != null);
		assertTrue(shown(city, R.id.rl_saleman_list));
		assertFalse(shown(city, R.id.ll_citylist));
		// Rows are compared as one joined string each, in a set, because the adapter's order need
		// not follow the store's. The count check next to it catches duplicates that the set would
		// merge.
		Set<String> expected = new HashSet<String>();
		for (String no : server.store.policiesOf(server.store.user("zhangsan"), "holder")) {
			JSONObject agent = server.store.policy(no).getJSONObject("agent");
			expected.add(no + " " + agent.getString("name") + " " + agent.getString("phone"));
		}
		Adapter a = salesmen.getAdapter();
		List<String> nos = column(a, R.id.tv_insurance_contract_num, salesmen);
		List<String> names = column(a, R.id.tv_salesman_name, salesmen);
		List<String> phones = column(a, R.id.tv_salesman_tel, salesmen);
		Set<String> shownRows = new HashSet<String>();
		for (int i = 0; i < a.getCount(); i++) {
			shownRows.add(nos.get(i) + " " + names.get(i) + " " + phones.get(i));
		}
		assertEquals(expected.size(), a.getCount());
		assertEquals(expected, shownRows);

		// The hotline starts ACTION_DIAL with a fixed tel: URI, which opens the dialler rather
		// than placing a call.
		click(city, R.id.tv_tel_line);
		Intent dial = shadowOf(city).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-0000000", dial.getDataString());

		click(city, R.id.ll_netmap);
		assertTrue(shown(city, R.id.ll_citylist));
		assertFalse(shown(city, R.id.rl_saleman_list));
		// The salesman tab on any city's map finishes that map. The city screen, resumed through
		// its controller, makes a request that settle waits out, and must then land on the
		// salesman panel with the map tab's background cleared.
		cities.performItemClick(null, 0, 0);
		ServiceCenterActivity map = follow(city);
		click(map, R.id.ll_salesman);
		assertTrue(map.isFinishing());
		controller.pause().resume();
		settle();
		assertTrue(shown(city, R.id.rl_saleman_list));
		assertFalse(shown(city, R.id.ll_citylist));
		assertNull(city.findViewById(R.id.ll_netmap).getBackground());
	}

	@Test
	public void openUpBoxShowsTheStatusAndEachChangeIsSentSavedAndPrompted() throws Exception {
		ServiceOnlineMenu online = onlineMenu("zhangsan", "Abc12345");
		click(online, R.id.ivOpenUp);
		OpenUpActivity open = follow(online);
		// The status request is waited out so that the checkbox reflects the stored open status
		// before it is read.
		settle();
		CheckBox box = (CheckBox) open.findViewById(R.id.cbxModifyInfo);
		assertFalse(box.isChecked());

		// Ticking the box sends the change. Success shows as a PromptDialog, after which both the
		// store's stat and the locally saved open status must read "1".
		box.performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(open.getString(R.string.promptMsg), ((TextView) prompt.findViewById(R.id.promptMsg)).getText().toString());
		assertEquals("1", server.store.user("zhangsan").getString("stat"));
		assertEquals("1", SharedPreferencesHelper.getOpenStatus(open));

		// A new open-up screen must load the status as ticked. Unticking it must save "0" locally
		// and on the server, with no prompt awaited this time.
		click(online, R.id.ivOpenUp);
		OpenUpActivity again = follow(online);
		final CheckBox box2 = (CheckBox) again.findViewById(R.id.cbxModifyInfo);
		await(() -> box2.isChecked());
		box2.performClick();
		await(() -> "0".equals(SharedPreferencesHelper.getOpenStatus(again)));
		assertEquals("0", server.store.user("zhangsan").getString("stat"));
	}

	@Test
	public void unverifiedCustomerCannotOpenUp() throws Exception {
		ServiceOnlineMenu online = onlineMenu("lisi", "Lisi1234");
		click(online, R.id.ivOpenUp);
		OpenUpActivity open = follow(online);
		settle();
		// An unverified account gets a toast instead of the prompt, and neither stored status
		// moves from "0".
		click(open, R.id.cbxModifyInfo);
		await(() -> "用户未认证，不能开通高级服务".equals(toast()));
		assertEquals("0", server.store.user("lisi").getString("stat"));
		assertEquals("0", SharedPreferencesHelper.getOpenStatus(open));
		assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
	}

	@Test
	public void changeOfContactNeedsTheOpenStatus() throws Exception {
		ServiceOnlineMenu online = onlineMenu("zhangsan", "Abc12345");
		click(online, R.id.ivServiceolMenu1);
		// This test leaves stat as the store holds it, so the contact tile starts nothing and only
		// toasts that the function is not open.
		assertNull(shadowOf(online).getNextStartedActivity());
		assertEquals("您没有开通本功能，请点击“在线开通”申请开通本功能后，才可以使用本功能。", toast());
	}

	/** The contract list of zhangsan, whose open status is "1". */
	private ChangeContactInfoActivity contractList(ServiceOnlineMenu online) throws Exception {
		click(online, R.id.ivServiceolMenu1);
		final ChangeContactInfoActivity list = follow(online);
		final ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_change_contract);
		// Returns only once the expandable adapter is set, which means the policy reply has been
		// handled. Callers must already have stat "1", or the tile starts no list screen.
		await(() -> elv.getExpandableListAdapter() != null);
		return list;
	}

	/** Ticks the policy in the list and opens the form, filled. */
	private ChangeInfoActivity form(ChangeContactInfoActivity list, String no) throws Exception {
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_change_contract);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Policies are the children of group 0, and only the row whose contract number equals no
		// has its checkbox clicked. An unknown number ticks nothing, and the list then refuses
		// with its pick-one toast.
		for (int i = 0; i < a.getChildrenCount(0); i++) {
			View row = a.getChildView(0, i, false, null, elv);
			if (no.equals(((TextView) row.findViewById(R.id.tv_insurance_contract_num)).getText().toString())) {
				row.findViewById(R.id.cb_select).performClick();
			}
		}
		click(list, R.id.bt_change_info);
		final ChangeInfoActivity form = follow(list);
		// The form is filled by a request; a non-empty contact address shows that its reply has
		// been handled.
		await(() -> !text(form, R.id.et_contact_address).isEmpty());
		return form;
	}

	/**
	 * FIELDS and KEYS are parallel: the view at FIELDS[i] shows contact property KEYS[i], for
	 * example et_post_code with "post". Both arrays must keep the same length and order.
	 */
	private static final int[] FIELDS = { R.id.et_contact_address, R.id.et_post_code, R.id.tvApplicantName,
			R.id.et_applicant_phone_num, R.id.et_applicant_address, R.id.et_applicant_post_code, R.id.etDayTell1,
			R.id.etNightTell1, R.id.et_applicant_email };
	private static final String[] KEYS = { "addr", "post", "oname", "ophone", "oaddr", "opost", "odayTel", "onightTel", "oemail" };

	@Test
	public void contactChangeIsStoredOnTheTickedAndBoxedPoliciesAndShownAgain() throws Exception {
		// Open status is set directly in the store so that the contact tile opens without going
		// through the open-up flow.
		server.store.user("zhangsan").put("stat", "1");
		ServiceOnlineMenu online = onlineMenu("zhangsan", "Abc12345");
		ChangeContactInfoActivity list = contractList(online);
		List<String> held = server.store.policiesOf(server.store.user("zhangsan"), "holder");
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.elv_change_contract);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Each row must show the insured's name; the secondary insured names joined from the comma
		// list, or a fixed text when that field is empty; and the policy's status and company.
		assertEquals(held.size(), a.getChildrenCount(0));
		for (int i = 0; i < held.size(); i++) {
			View row = a.getChildView(0, i, false, null, elv);
			JSONObject p = server.store.policy(((TextView) row.findViewById(R.id.tv_insurance_contract_num)).getText().toString());
			assertEquals(server.store.customer(p.getString("insured")).getString("name"),
					((TextView) row.findViewById(R.id.tv_insured_name)).getText().toString());
			String sec = p.getString("secInsured");
			assertEquals(sec.isEmpty() ? "无" : server.store.names(sec, ","),
					((TextView) row.findViewById(R.id.tv_subInsured_name)).getText().toString());
			assertEquals(p.getString("stat"), ((TextView) row.findViewById(R.id.tv_contract_status)).getText().toString());
			assertEquals(p.getString("company"), ((TextView) row.findViewById(R.id.tv_sub_company)).getText().toString());
		}

		// The first held policy is ticked in the list and the second is ticked as an extra box on
		// the form. This needs at least two held policies, and every other one must stay
		// unchanged.
		String ticked = held.get(0), boxed = held.get(1);
		ChangeInfoActivity form = form(list, ticked);
		JSONObject contact = server.store.policy(ticked).getJSONObject("contact");
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(contact.getString(KEYS[i]), text(form, FIELDS[i]));
		}
		ViewGroup boxes = (ViewGroup) form.findViewById(R.id.ll_change_contracts);
		// The form lists every held policy except the ticked one. Each box is labelled with the
		// number plus the first two characters of its company, so cutting the last two characters
		// recovers the number.
		assertEquals(held.size() - 1, boxes.getChildCount());
		CheckBox box = null;
		for (int i = 0; i < boxes.getChildCount(); i++) {
			CheckBox b = (CheckBox) boxes.getChildAt(i).findViewById(R.id.cbxPolicyNo);
			String no = b.getText().toString().substring(0, b.getText().length() - 2);
			assertEquals(no + server.store.policy(no).getString("company").substring(0, 2), b.getText().toString());
			box = no.equals(boxed) ? b : box;
		}
		box.performClick();

		// The null at index 2 leaves the applicant name untyped. Both changed policies must end up
		// with the name the form loaded.
		String[] values = { "上海市静安区南京西路6号", "200040", null, "13912345678", "上海市静安区南京西路6号", "200040",
				"021-65550001", "021-65550002", "zhang.san@example.com" };
		for (int i = 0; i < FIELDS.length; i++) {
			if (values[i] != null) {
				type(form, FIELDS[i], values[i]);
			}
		}
		// The old name is read before submitting, because the boxed policy takes over the ticked
		// policy's name along with the typed values.
		String oname = contact.getString("oname");
		click(form, R.id.bt_change);
		await(() -> "修改成功！".equals(toast()));
		for (String no : held) {
			JSONObject c = server.store.policy(no).getJSONObject("contact");
			boolean changed = no.equals(ticked) || no.equals(boxed);
			// Membership is judged by the new contact address, which must appear on exactly the
			// ticked and boxed policies. The policy number is the failure message.
			assertEquals(no, changed, values[0].equals(c.getString("addr")));
			for (int i = 0; changed && i < KEYS.length; i++) {
				assertEquals(values[i] == null ? oname : values[i], c.getString(KEYS[i]));
			}
		}

		// After success the form leads back to a fresh contract list. Opening the form on the
		// boxed policy must show the saved values, with its name whatever the store now holds.
		ChangeContactInfoActivity listAgain = follow(form);
		final ExpandableListView elv2 = (ExpandableListView) listAgain.findViewById(R.id.elv_change_contract);
		await(() -> elv2.getExpandableListAdapter() != null);
		ChangeInfoActivity formAgain = form(listAgain, boxed);
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(values[i] == null ? server.store.policy(boxed).getJSONObject("contact").getString("oname") : values[i],
					text(formAgain, FIELDS[i]));
		}
	}

	@Test
	public void contractListAsksForATickAndHasNoButtonWithoutPolicies() throws Exception {
		server.store.user("zhangsan").put("stat", "1");
		ServiceOnlineMenu online = onlineMenu("zhangsan", "Abc12345");
		ChangeContactInfoActivity list = contractList(online);
		// With nothing ticked, the change button only toasts and starts no screen.
		click(list, R.id.bt_change_info);
		assertEquals("请选择一个保险合同", toast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// Moving every held policy to another holder empties the list. The adapter still reports
		// one child, a row without a checkbox, and the change button is hidden.
		for (String no : server.store.policiesOf(server.store.user("zhangsan"), "holder")) {
			server.store.policy(no).put("holder", "C0002");
		}
		ChangeContactInfoActivity empty = contractList(online);
		ExpandableListView elv = (ExpandableListView) empty.findViewById(R.id.elv_change_contract);
		assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(0));
		assertNull(elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv).findViewById(R.id.cb_select));
		assertFalse(shown(empty, R.id.bt_change_info));
	}

	@Test
	public void formChecksRunInOrderAndStopTheChange() throws Exception {
		server.store.user("zhangsan").put("stat", "1");
		String no = server.store.policiesOf(server.store.user("zhangsan"), "holder").get(0);
		String before = server.store.policy(no).getJSONObject("contact").toString();
		ChangeInfoActivity form = form(contractList(onlineMenu("zhangsan", "Abc12345")), no);
		// max is exactly 28 characters, the most both address checks accept; one more character
		// must trip them.
		String max = "上海市黄浦区南京东路一号二号三号四号五号六号七号八号九号";
		// Each case holds a field, the bad text and the expected toast. Each bad value is put back
		// before the next case, so only one check fails at a time.
		Object[][] cases = {
				{ R.id.et_contact_address, " ", "请填写通讯地址！" },
				{ R.id.et_contact_address, max + "十", "通讯地址不能多于28位字符！" },
				{ R.id.et_applicant_address, max + "十", "投保人住址不能多于28位字符！" },
				{ R.id.et_post_code, "", "请填写邮编！" },
				{ R.id.et_post_code, "2000010", "请填写正确邮编！" },
				{ R.id.et_applicant_phone_num, "", "请填写手机号！" },
				{ R.id.et_applicant_phone_num, "12800000001", "请输入正确格式手机号码！" },
				{ R.id.et_applicant_email, "zhangsan@", "请输入正确格式电子邮件！" } };
		for (Object[] c : cases) {
			int id = (Integer) c[0];
			String kept = text(form, id);
			type(form, id, (String) c[1]);
			click(form, R.id.bt_change);
			assertEquals((String) c[1], c[2], toast());
			type(form, id, kept);
		}
		// No failed check may reach the server, so the stored contact must be identical as JSON
		// text.
		assertEquals(before, server.store.policy(no).getJSONObject("contact").toString());

		// Boundary inputs must pass: addresses of exactly 28 characters and an empty email, which
		// is saved as empty.
		type(form, R.id.et_contact_address, max);
		type(form, R.id.et_applicant_address, max);
		type(form, R.id.et_applicant_email, "");
		click(form, R.id.bt_change);
		await(() -> "修改成功！".equals(toast()));
		assertEquals(max, server.store.policy(no).getJSONObject("contact").getString("oaddr"));
		assertEquals("", server.store.policy(no).getJSONObject("contact").getString("oemail"));
	}
}
