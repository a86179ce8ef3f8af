/*
 * Drives the contract-query screens under Robolectric the way a user does: login, the query menu,
 * the expandable contract list, and the detail screens each kind of policy opens. Each test checks
 * the texts and visibilities those screens show for data in the test server's store. Tests change
 * server.store before navigating, so the screens' requests see the changed policies. The helpers
 * find views by id and wait for replies through await. Child rows are built straight from the
 * list's adapter, so rows are checked whether or not they would be on screen. Screens are reached
 * either by clicking through and calling follow, or by starting them directly with a policyNo
 * extra once logged in.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aia.service.ui.activity.AiasActivity;
import aia.service.ui.activity.AuthorizationInforActivity;
import aia.service.ui.activity.BaseInfoProjectActivity;
import aia.service.ui.activity.ClaimsInformationActivity;
import aia.service.ui.activity.ContractBaseInforActivity;
import aia.service.ui.activity.ContractInfoActivity;
import aia.service.ui.activity.ContractQueryActivity;
import aia.service.ui.activity.EffectPaymentListActivity;
import aia.service.ui.activity.GetPartValueActivity;
import aia.service.ui.activity.LoanInformationActivity;
import aia.service.ui.activity.MainMenuActivity;
import aia.service.ui.activity.PaymentRecordActivity;
import aia.service.ui.activity.PersonalAccountValueActivity;
import aia.service.ui.activity.PersonalInformationActivity;
import aia.service.ui.activity.RemainFundActivity;
import aia.service.ui.activity.SecurityServeActivity;
import aia.service.ui.activity.TabContractBaseInfor_ILP_Activity;
import aia.service.ui.activity.TabContractBaseInfor_UL_Activity;
import aia.service.ui.activity.TabInvestmentInsuranceActivity;
import aia.service.ui.activity.ULInsuranceActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The contract queries: the menu, the contract list and each kind of contract detail. */
public class ContractTest extends AppTestCase {

	/**
	 * Casts without a check, so the id must name a TextView inside v; an id missing from v ends in
	 * a NullPointerException rather than an assertion message.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The expandable list that both the contract list and the base-info detail screens use; it is
	 * null on screens without that id.
	 */
	private static ExpandableListView list(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.detailExListView);
	}

	/** The screen's expandable list once its reply has come. */
	private static ExpandableListAdapter loaded(Activity a) throws Exception {
		// Polls until an adapter is present, and the tests take that as the reply having been
		// shown; the expired-session test relies on the adapter staying null when the request is
		// refused.
		await(() -> list(a).getExpandableListAdapter() != null);
		return list(a).getExpandableListAdapter();
	}

	private static View child(Activity a, int group, int pos) {
		ExpandableListAdapter ad = list(a).getExpandableListAdapter();
		// Asks the adapter for a fresh child view without a recycled one. isLastChild is true only
		// for the final position, e.g. position 6 of a group with 7 children, so the row is built
		// as the list itself would build it.
		return ad.getChildView(group, pos, pos == ad.getChildrenCount(group) - 1, null, list(a));
	}

	/** The row of the policy in a group of the contract list. */
	private static View row(Activity a, int group, String no) {
		// Walks the group's children in order and returns the first whose R.id.no text equals the
		// policy number; placeholder children without that view are skipped.
		for (int i = 0; i < list(a).getExpandableListAdapter().getChildrenCount(group); i++) {
			View v = child(a, group, i);
			if (v.findViewById(R.id.no) != null && no.equals(text(v, R.id.no))) {
				return v;
			}
		}
		// Naming the policy number makes a missing or wrongly grouped row identify itself in the
		// failure.
		throw new AssertionError("no row " + no);
	}

	/** The contract list, reached from the login screen through the menus. */
	private ContractInfoActivity contracts(String user, String pwd) throws Exception {
		MainMenuActivity menu = login(user, pwd);
		click(menu, R.id.ivContractQuery);
		ContractQueryActivity query = follow(menu);
		click(query, R.id.ivContractInfo);
		ContractInfoActivity list = follow(query);
		// Waits for the list's reply so callers can read its groups and rows at once.
		loaded(list);
		return list;
	}

	private <T extends Activity> T open(ContractInfoActivity list, int group, String no) throws Exception {
		// Tapping the row is what starts the detail screen. T is inferred at the call site: in an
		// instanceof check it is plain Activity, so the check itself tests which screen opened.
		row(list, group, no).performClick();
		T detail = follow(list);
		return detail;
	}

	private static <T extends Activity> T start(Class<T> c, String policyNo) {
		// Builds the activity and runs it through setup directly, with the policy number in the
		// same policyNo extra that assertStarts expects the screens to pass to each other.
		return Robolectric.buildActivity(c, new Intent().putExtra("policyNo", policyNo)).setup().get();
	}

	private static ListView listView(Activity a) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.showDataList);
		// Waits until the list has an adapter or is hidden, since the failure and no-data paths
		// hide the list instead of filling it; the list is returned either way.
		await(() -> l.getAdapter() != null || !shown(a, R.id.showDataList));
		return l;
	}

	private static View item(ListView l, int pos) {
		// Builds a fresh row from the adapter, so the adapter must hold at least pos + 1 items.
		return l.getAdapter().getView(pos, null, l);
	}

	private static void assertStarts(Activity from, Class<?> screen, String policyNo) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be asserted only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(policyNo, next.getStringExtra("policyNo"));
	}

	private static void assertDials(Activity from, String number) {
		Intent call = shadowOf(from).getNextStartedActivity();
		// Expects ACTION_CALL with a tel: URI, that is, a direct call rather than the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void menuIconsOpenTheirScreens() throws Exception {
		MainMenuActivity menu = login("zhangsan", "Abc12345");
		click(menu, R.id.ivContractQuery);
		ContractQueryActivity query = follow(menu);
		assertEquals("合同查询", text(query, R.id.tv_title_name));
		// icons and screens are parallel arrays: the icon at index i must start the screen at
		// index i, so the two must be edited together.
		int[] icons = { R.id.ivContractInfo, R.id.personalInfo, R.id.remainFund, R.id.authorizationInfo, R.id.loanInfo,
				R.id.claimsInfo, R.id.paymentInfo, R.id.securityInfo, R.id.effectingPaymentInfo };
		Class<?>[] screens = { ContractInfoActivity.class, PersonalInformationActivity.class, RemainFundActivity.class,
				AuthorizationInforActivity.class, LoanInformationActivity.class, ClaimsInformationActivity.class,
				PaymentRecordActivity.class, SecurityServeActivity.class, EffectPaymentListActivity.class };
		for (int i = 0; i < icons.length; i++) {
			click(query, icons[i]);
			// Each click's intent is taken from the shadow before the next click, so every
			// assertion sees only the screen its own icon started.
			assertEquals(screens[i].getName(),
					shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void contractListShowsHolderAndInsuredGroupsAndOpensEachKind() throws Exception {
		ContractInfoActivity list = contracts("zhangsan", "Abc12345");
		ExpandableListAdapter groups = list(list).getExpandableListAdapter();
		// Group 0 is the holder group; group 1 is the insured group. With the test store's data
		// they hold 7 rows and 1 row.
		assertEquals("您作为投保人的保险合同列表如下", groups.getGroup(0));
		assertEquals(7, groups.getChildrenCount(0));
		assertEquals(1, groups.getChildrenCount(1));
		assertTrue(list(list).isGroupExpanded(0));

		View family = row(list, 0, "P000000007");
		assertEquals("张三", text(family, R.id.insured_txt));
		// Secondary insured persons are joined with a comma. A policy without any shows the same
		// "none" marker that a non-loanable policy shows in its loanable field.
		assertEquals("李四,王五", text(family, R.id.subInsured_txt));
		assertEquals("上海", text(family, R.id.branch_txt));
		assertEquals("有效", text(family, R.id.status_txt));
		assertEquals("无", text(family, R.id.loanable_txt));
		assertEquals("无", text(row(list, 0, "P000000001"), R.id.subInsured_txt));
		assertEquals("有", text(row(list, 0, "P000000001"), R.id.loanable_txt));
		assertEquals("北京", text(row(list, 0, "P000000004"), R.id.branch_txt));

		View insured = row(list, 1, "P000000002");
		assertEquals("李四", text(insured, R.id.insured_txt));
		assertEquals("上海", text(insured, R.id.branch_txt));
		assertEquals("无", text(insured, R.id.subInsured_txt));

		View pending = row(list, 0, "P000000008");
		// A pending policy hides its arrow and gets no click listener, so its row cannot open a
		// detail.
		assertEquals(View.GONE, pending.findViewById(R.id.arrow).getVisibility());
		assertFalse(pending.hasOnClickListeners());

		// The kind of policy decides the detail screen: these two open their tabbed screens, and
		// the rest open ContractBaseInforActivity.
		assertTrue(open(list, 0, "P000000004") instanceof TabContractBaseInfor_ILP_Activity);
		assertTrue(open(list, 0, "P000000005") instanceof TabContractBaseInfor_UL_Activity);
		ContractBaseInforActivity detail = open(list, 1, "P000000002");
		// A row from the insured group opens the same base-info screen; its first child carries
		// the agent's name.
		loaded(detail);
		assertEquals("钱七", text(child(detail, 0, 0), R.id.salesmanName_txt));
	}

	@Test
	public void contractRowsWithoutACodeOrBranchOpenNoDetail() throws Exception {
		// With statCode removed, and company also removed for P000000002, those rows get no click
		// listener. A missing company shows the "none" marker as the branch.
		server.store.policy("P000000001").remove("statCode");
		server.store.policy("P000000002").remove("statCode");
		server.store.policy("P000000002").remove("company");
		ContractInfoActivity list = contracts("zhangsan", "Abc12345");
		assertFalse(row(list, 0, "P000000001").hasOnClickListeners());
		View insured = row(list, 1, "P000000002");
		assertFalse(insured.hasOnClickListeners());
		assertEquals("无", text(insured, R.id.branch_txt));
	}

	@Test
	public void contractListPlaceholdersOtherCustomersContractAndExpiredSession() throws Exception {
		// Reassigning P000000003's insured leaves the second user with no policy in the insured
		// group.
		server.store.policy("P000000003").put("insured", "C0003");
		ContractInfoActivity list = contracts("lisi", "Lisi1234");
		assertEquals(1, list(list).getExpandableListAdapter().getChildrenCount(1));
		// An empty group still has one child, a bare TextView placeholder rather than a policy
		// row, so its count is 1.
		assertEquals("暂无合同", ((TextView) child(list, 1, 0)).getText().toString());
		assertEquals("P000000002", text(child(list, 0, 0), R.id.no));

		// P000000001 is not this user's policy, so the base-info request is answered with the
		// "policy number does not exist" toast.
		start(ContractBaseInforActivity.class, "P000000001");
		await(() -> "保单号不存在".equals(toast()));

		// Logging the token out on the server makes the next list request fail with the
		// session-expired toast, and the list then never gets an adapter.
		server.store.logout(MainMenuActivity.token);
		Activity again = Robolectric.buildActivity(ContractInfoActivity.class).setup().get();
		await(() -> "登录Session失效，需要重新登录".equals(toast()));
		assertTrue(list(again).getExpandableListAdapter() == null);
	}

	@Test
	public void contractDetailShowsBaseInfoAndPlansCardAndAgentPhoneDial() throws Exception {
		ContractBaseInforActivity detail = open(contracts("zhangsan", "Abc12345"), 0, "P000000001");
		ExpandableListAdapter groups = loaded(detail);
		assertEquals("基本信息", text(detail, R.id.tv_title_name));
		View base = child(detail, 0, 0);
		assertEquals("2007-01-05", text(base, R.id.effectiveDate_txt));
		assertEquals("2027-01-05", text(base, R.id.deadline_txt));
		assertEquals("有效", text(base, R.id.contractStatus_txt));
		assertEquals("年缴", text(base, R.id.payWay_txt));
		assertEquals("5000.00", text(base, R.id.premium_txt));
		assertEquals("美元", text(base, R.id.currencyType_txt));
		assertEquals("AIAS09010001", text(base, R.id.cardNo_txt));
		assertEquals("A0001", text(base, R.id.salesmanNo_txt));
		// For this policy the end-date row is labelled with the maturity date; the hospital-plan
		// test shows the same row switched to the main contract's period.
		assertEquals("合同满期日：", text(base, R.id.finishContractType_txt));
		assertEquals("2027-01-05", text(base, R.id.finishContractDate_txt));

		assertEquals("the plan with dspmode -1 is left out", 2, groups.getChildrenCount(1));
		View main = child(detail, 1, 0);
		assertEquals("二十年期两全保险", text(main, R.id.rightTxt1));
		assertEquals("100000.00", text(main, R.id.rightTxt2));
		// The main plan's third row shows the premium due date; the rider hides that whole row.
		assertEquals("保费到期日", text(main, R.id.leftTxt3));
		assertEquals("2026-01-05", text(main, R.id.rightTxt3));
		// Plans without a detail hide their arrow; only the hospital plan in the next test shows
		// it and opens a screen.
		assertEquals(View.GONE, main.findViewById(R.id.arrow).getVisibility());
		View rider = child(detail, 1, 1);
		// A rider without its own amount shows the "see contract" text instead of a number.
		assertEquals("详见合同", text(rider, R.id.rightTxt2));
		assertEquals(View.GONE, rider.findViewById(R.id.project3).getVisibility());

		// The clicks go to views inside a detached child view; performClick still runs their
		// listeners, which start screens from the detail activity.
		base.findViewById(R.id.phone).performClick();
		assertDials(detail, "13900000001");
		base.findViewById(R.id.card).performClick();
		// The card view opens a screen with the domestic and overseas service numbers, each
		// dialled by its own button.
		AiasActivity card = follow(detail);
		assertEquals("4008200001", text(card, R.id.interPhone));
		assertEquals("+862161230001", text(card, R.id.forPhone));
		click(card, R.id.inner);
		assertDials(card, "4008200001");
		click(card, R.id.foreign);
		assertDials(card, "+862161230001");
	}

	@Test
	public void hospitalPlanOpensItsFourAmounts() throws Exception {
		ContractBaseInforActivity detail = open(contracts("zhangsan", "Abc12345"), 0, "P000000007");
		loaded(detail);
		View base = child(detail, 0, 0);
		// This policy's end-date row switches label and joins the main contract's start and end
		// dates with a separator.
		assertEquals("主合同保险期间：", text(base, R.id.finishContractType_txt));
		assertEquals("2024-03-01至2034-02-28", text(base, R.id.finishContractDate_txt));
		View plan = child(detail, 1, 0);
		assertEquals("保险份数", text(plan, R.id.leftTxt2));
		// This plan shows units instead of an amount, with two decimals and a unit suffix.
		assertEquals("2.00份", text(plan, R.id.rightTxt2));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.arrow).getVisibility());
		// Only a plan whose arrow is shown responds to a click; this one opens the list of its
		// four reimbursement amounts.
		plan.performClick();
		BaseInfoProjectActivity amounts = follow(detail);
		ListView l = listView(amounts);
		// Label and value pairs in list order: pair i is checked against adapter row i.
		String[][] rows = { { "药品费用补偿金：", "3000元/次" }, { "手术费用补偿金：", "5000元/次" },
				{ "床位及膳食费用补偿金：", "200元/天" }, { "其他费用补偿金：", "1000元/次" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(item(l, i), R.id.leftTxt));
			assertEquals(rows[i][1], text(item(l, i), R.id.rightTxt));
		}
		// The confirm button finishes the screen instead of starting another.
		click(amounts, R.id.sureBtn);
		assertTrue(amounts.isFinishing());
	}

	@Test
	public void detailRulesForAnnuityZeroAmountsAndNoPlans() throws Exception {
		// Setting the first plan's amount to the string "0" before login lets the P000000002
		// detail below show how a zero amount is rendered.
		server.store.policy("P000000002").getJSONArray("plans").getJSONObject(0).put("amount", "0");
		login("zhangsan", "Abc12345");
		// Started directly after login instead of through the list, because only the detail
		// rendering is under test.
		Activity annuity = start(ContractBaseInforActivity.class, "P000000006");
		ExpandableListAdapter groups = loaded(annuity);
		View plan = child(annuity, 1, 0);
		assertEquals("dspmode 1 yields to the annuity label", "月付年金金额/基本保险金额", text(plan, R.id.leftTxt2));
		assertEquals("2000.00", text(plan, R.id.rightTxt2));
		// The plans group holds the annuity plan plus a trailing note row, a bare TextView that
		// starts with the note prefix.
		assertEquals(2, groups.getChildrenCount(1));
		assertTrue(((TextView) child(annuity, 1, 1)).getText().toString().startsWith("注："));
		View base = child(annuity, 0, 0);
		// This policy hides both the card marker and the phone marker; clicking those views then
		// starts nothing, which the null next intent confirms.
		assertEquals(View.GONE, base.findViewById(R.id.cardSign).getVisibility());
		assertEquals(View.GONE, base.findViewById(R.id.phoneSign).getVisibility());
		base.findViewById(R.id.phone).performClick();
		base.findViewById(R.id.card).performClick();
		assertTrue(shadowOf(annuity).getNextStartedActivity() == null);

		Activity zero = start(ContractBaseInforActivity.class, "P000000002");
		loaded(zero);
		// A zero amount is shown as a dash, not as 0.00.
		assertEquals("-", text(child(zero, 1, 0), R.id.rightTxt2));

		Activity none = start(ContractBaseInforActivity.class, "P000000008");
		loaded(none);
		// With no plans, the end-date block is hidden and the plans group holds a single "no data"
		// TextView.
		assertEquals(View.GONE, child(none, 0, 0).findViewById(R.id.endDate).getVisibility());
		assertEquals("没有数据", ((TextView) child(none, 1, 0)).getText().toString());
	}

	@Test
	public void investmentLinkedContractShowsBaseAndInvestmentTabsAndValueLists() throws Exception {
		TabContractBaseInfor_ILP_Activity ilp = open(contracts("zhangsan", "Abc12345"), 0, "P000000004");
		loaded(ilp);
		// The title tells investment-linked and universal-life screens apart; base info uses the
		// same child layout as the plain detail.
		assertEquals("投连险查询", text(ilp, R.id.type));
		assertEquals("2018-04-01", text(child(ilp, 0, 0), R.id.effectiveDate_txt));
		assertEquals("美元", text(child(ilp, 0, 0), R.id.currencyType_txt));
		assertEquals("详见合同", text(child(ilp, 1, 0), R.id.rightTxt2));

		click(ilp, R.id.investQuery);
		TabInvestmentInsuranceActivity invest = follow(ilp);
		// The totals are filled only once the reply has been shown, so non-empty text is the wait
		// condition.
		await(() -> !text(invest, R.id.totalPersonalAccout_txt).isEmpty());
		assertEquals("30000.00元", text(invest, R.id.totalPersonalAccout_txt));
		assertEquals("2000.00元", text(invest, R.id.totalAccout_txt));
		assertEquals("600.00元", text(invest, R.id.totalContractfee_txt));
		// Accounts are added to a LinearLayout as one child view each, not through an adapter, so
		// the child count is the account count.
		ViewGroup accounts = (LinearLayout) invest.findViewById(R.id.data);
		assertEquals(2, accounts.getChildCount());
		assertEquals("稳健型投资账户", text(accounts.getChildAt(0), R.id.accountName));
		assertEquals("40%", text(accounts.getChildAt(1), R.id.scale));

		click(invest, R.id.personalAccountValueQueryBtn);
		PersonalAccountValueActivity values = follow(invest);
		View first = item(listView(values), 0);
		// shown[i] is the text under ids[i]. The figures agree with each other: 12000.0000 units
		// at 1.2345 give 14814.00, and 14517.72 is 14814.00 less 2%.
		String[] shown = { "稳健型投资账户", "2026-06-30", "12000.0000", "1.2345元", "14814.00元", "14517.72元", "2%" };
		int[] ids = { R.id.investAccountName_txt, R.id.estimateDate_txt, R.id.units_txt, R.id.unitsSellPrice_txt,
				R.id.accountValue_txt, R.id.payBackAmount_txt, R.id.terminalAccountScale_txt };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(first, ids[i]));
		}
		assertEquals(2, listView(values).getAdapter().getCount());

		click(invest, R.id.partAccountValueQueryBtn);
		GetPartValueActivity part = follow(invest);
		View second = item(listView(part), 1);
		assertEquals("积极型投资账户", text(second, R.id.investAccountName_txt));
		// Worked figures: 79.01 + 7821.79 = 7900.80, which is 8000 units at 0.9876, and 79.01 is
		// 1% of 7900.80 rounded to cents.
		assertEquals("0.9876元", text(second, R.id.unitsSellPrice_txt));
		assertEquals("79.01元", text(second, R.id.handleCharge_txt));
		assertEquals("7821.79元", text(second, R.id.getPersonalAccountValue_txt));

		// The base-info button on both the investment screen and the partial-value screen restarts
		// the tabbed base screen for the same policyNo.
		click(invest, R.id.baseInfo);
		assertStarts(invest, TabContractBaseInfor_ILP_Activity.class, "P000000004");
		click(part, R.id.baseInfo);
		assertStarts(part, TabContractBaseInfor_ILP_Activity.class, "P000000004");
	}

	@Test
	public void accountValuesThatCantBeQueriedOrDontExistShowTheirViews() throws Exception {
		// values is the store's own object, so each edit below is seen by the screens started
		// after it.
		JSONObject values = server.store.policy("P000000004").getJSONObject("ilp");
		// With accounts removed the value queries fail, so both screens show the unavailable view
		// rather than the no-data view.
		values.remove("accounts");
		login("zhangsan", "Abc12345");
		Activity failed = start(PersonalAccountValueActivity.class, "P000000004");
		listView(failed);
		assertTrue(shown(failed, R.id.unavalible));
		assertFalse(shown(failed, R.id.unavalible2));
		Activity part = start(GetPartValueActivity.class, "P000000004");
		listView(part);
		assertTrue(shown(part, R.id.unavalible));

		// An empty array is a successful reply with no accounts: the no-data view shows instead,
		// and the investment screen adds no account rows.
		values.put("accounts", new JSONArray());
		Activity none = start(PersonalAccountValueActivity.class, "P000000004");
		listView(none);
		assertTrue(shown(none, R.id.unavalible2));
		assertFalse(shown(none, R.id.unavalible));
		Activity invest = start(TabInvestmentInsuranceActivity.class, "P000000004");
		await(() -> !text(invest, R.id.totalPersonalAccout_txt).isEmpty());
		assertEquals(0, ((ViewGroup) invest.findViewById(R.id.data)).getChildCount());
	}

	@Test
	public void universalLifeContractShowsItsFiveAmounts() throws Exception {
		TabContractBaseInfor_UL_Activity ul = open(contracts("zhangsan", "Abc12345"), 0, "P000000005");
		loaded(ul);
		assertEquals("万能险查询", text(ul, R.id.type));
		assertEquals("2016-09-01", text(child(ul, 0, 0), R.id.effectiveDate_txt));
		assertEquals("美元", text(child(ul, 0, 0), R.id.currencyType_txt));

		click(ul, R.id.investQuery);
		ULInsuranceActivity amounts = follow(ul);
		await(() -> !text(amounts, R.id.perAccoutValue_txt).isEmpty());
		// The figures agree with each other: 53121.50 × 0.97 = 51527.855, which rounds to
		// 51527.86, the partial value.
		assertEquals("53121.50元", text(amounts, R.id.perAccoutValue_txt));
		assertEquals("51527.86元", text(amounts, R.id.partValue_txt));
		assertEquals("50000.00元", text(amounts, R.id.totalPersonalAccout_txt));
		assertEquals("nothing withdrawn yet", "-", text(amounts, R.id.totalAccout_txt));
		assertEquals("1200.00元", text(amounts, R.id.totalContractfee_txt));
		click(amounts, R.id.baseInfo);
		assertStarts(amounts, TabContractBaseInfor_UL_Activity.class, "P000000005");
	}
}
