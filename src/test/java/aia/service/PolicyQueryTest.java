/*
 * Walks each policy query on the contract query menu, tapping rows by the text they show and
 * comparing what the resulting screens display with the test server's store. screen lays out the
 * whole window at a fixed size. It then joins every visible non-empty TextView with '|' in
 * view-tree order, so an expected string reads like the screen from top to bottom. tap finds a
 * view by its exact text and climbs to the row under an AdapterView before clicking it. loaded
 * waits for a screen's list adapter before anything is read. Tests change server.store before
 * opening a screen, so its request sees the change.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aia.service.ui.activity.ContractQueryActivity;
import aia.service.ui.activity.MainMenuActivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;

/** The policy queries of the contract query menu, each opened as the user does. */
public class PolicyQueryTest extends AppTestCase {

	/**
	 * Logs in and opens the contract query menu, where every test starts.
	 */
	private ContractQueryActivity menu() throws Exception {
		MainMenuActivity main = login("zhangsan", "Abc12345");
		click(main, R.id.ivContractQuery);
		return follow(main);
	}

	/** Opens the screen behind the menu's icon and waits for its reply to be shown. */
	private static <T extends Activity> T open(Activity from, int icon) throws Exception {
		click(from, icon);
		// The type argument is spelled out because T cannot be inferred through the nested call.
		return loaded(AppTestCase.<T>follow(from));
	}

	/** Waits until the screen's list, if it has one, has its adapter. */
	private static <T extends Activity> T loaded(final T a) throws Exception {
		// Waits until adapterOf returns non-null: a list has its adapter, or the screen has none
		// of the three lists.
		await(() -> adapterOf(a) != null);
		return a;
	}

	private static Object adapterOf(Activity a) {
		// The three ids cover the plain, expandable and widget lists the screens use; the first
		// one present decides, and it is cast to AdapterView.
		for (int id : new int[] {R.id.showDataList, R.id.detailExListView, R.id.widget}) {
			View v = a.findViewById(id);
			if (v != null) {
				return ((AdapterView<?>) v).getAdapter();
			}
		}
		// Any non-null object ends the wait in loaded, so screens without such a list are not
		// waited on.
		return "";
	}

	/** The texts the screen shows, rows laid out, joined with "|". */
	private static String screen(Activity a) {
		View root = a.getWindow().getDecorView();
		// Measuring and laying out at 480 by 6000 pixels lets the lists create row views for their
		// items, so texts can reach rows that a real screen would scroll to.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 6000);
		StringBuilder s = new StringBuilder();
		texts(root, s);
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// Invisible and gone views are skipped with their whole subtree, so hidden or collapsed
		// content never reaches the string.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing, so a missing value leaves two labels next to each other in the
		// string.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	/** Taps the row showing the text: a row's own listener, else the list's item click. */
	private static void tap(Activity a, String text) {
		// Lays out first, so the lists have created the row views that find searches.
		screen(a);
		View row = find(a.getWindow().getDecorView(), text);
		assertTrue("no row " + text + " in " + screen(a), row != null);
		// Climbs from the matched TextView to the direct child of the AdapterView, which is the
		// row to click.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// A row's own listener wins. Otherwise the list's item click runs with the row's position
		// and id, as a real tap would.
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
	}

	private static View find(View v, String text) {
		// Depth-first, matching the whole text exactly; the first match in tree order is returned.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Activity> T tapAndFollow(Activity a, String text) throws Exception {
		tap(a, text);
		// Waits on the followed screen's list, so callers can read or tap it right away.
		return loaded(AppTestCase.<T>follow(a));
	}

	@Test
	public void personalInformationListsEveryPolicyOfTheUserAndShowsItsParties() throws Exception {
		// Gives P000000003 two secondary insured ids joined by '|' before the list is opened; the
		// expected detail below reflects that store entry.
		server.store.policy("P000000003").put("secInsured", "C0003|C9999");
		Activity list = open(menu(), R.id.personalInfo);
		String s = screen(list);
		assertTrue(s, s.contains("|P000000001|") && s.contains("|P000000002|") && s.contains("|P000000003|"));
		Activity d = tapAndFollow(list, "P000000003");
		// tvMsg stays hidden here; the next test makes it appear by changing the contact phone.
		assertFalse(shown(d, R.id.tvMsg));
		// The insured and secondary-insured groups start collapsed, so they are tapped open before
		// the screen is read.
		tap(d, "保险合同被保险人的信息如下");
		tap(d, "保险合同次被保险人的信息如下");
		// Compares from the holder heading onward, skipping the title bar; the expected text ends
		// with a policy-number row and the no-data marker.
		assertEquals("保险合同投保人的信息如下|姓名：|张三|出生日期：|1980-01-01|证件号码：|310101198001011234"
				+ "|地址：|上海市黄浦区南京东路1号|邮编：|200001|日间电话：|021-61234567|夜间电话：|021-61234568"
				+ "|手机：|13800000001|通讯地址：|上海市徐汇区漕溪北路2号|通讯地址邮编：|200030"
				+ "|保险合同被保险人的信息如下|姓名：|李四|出生日期：|1975-05-05|证件号码：|310101197505052345"
				+ "|地址：|邮编：|日间电话：|夜间电话：|手机：|13800000002"
				+ "|保险合同次被保险人的信息如下|姓名：|王五|出生日期：|1990-02-02|证件号码：|310101199002023456"
				+ "|保单号码：|P000000003|没有数据|",
				screen(d).substring(screen(d).indexOf("保险合同投保人")));
	}

	@Test
	public void personalInformationNoticesAPhoneNotTheHoldersAndMarksEmptyGroups() throws Exception {
		// Sets the contact's ophone to a number other than the holder's; the notice tvMsg then
		// shows, and that number fills the mobile field.
		server.store.policy("P000000001").getJSONObject("contact").put("ophone", "13911112222");
		Activity d = tapAndFollow(open(menu(), R.id.personalInfo), "P000000001");
		assertTrue(shown(d, R.id.tvMsg));
		tap(d, "保险合同被保险人的信息如下");
		tap(d, "保险合同次被保险人的信息如下");
		String s = screen(d);
		assertTrue(s, s.contains("手机：|13911112222|通讯地址："));
		assertTrue(s, s.contains("被保险人的信息如下|姓名：|张三|出生日期：|1980-01-01|证件号码：|310101198001011234|地址：|上海市黄浦区南京东路1号"));
		// With no secondary insured, that group ends in a policy-number row and the no-data
		// marker.
		assertTrue(s, s.endsWith("次被保险人的信息如下|保单号码：|P000000001|没有数据|"));
	}

	@Test
	public void remainingFundsShowEachPolicysAmountsAndTheReminder() throws Exception {
		Activity a = open(menu(), R.id.remainFund);
		String s = screen(a);
		// A dash marks an amount missing from the reply; P000000002 gets no block in this list.
		assertTrue(s, s.contains("保单号码：|P000000001|投保人：|张三|被保险人：|张三|承保分公司：|上海|币种：|美元|借款本金：|10000.00"
				+ "|生存保险金累加利息：|1200.00|红利现金累加利息：|-|红利保额累加利息：|300.50|保单余额：|-|"));
		assertTrue(s, s.contains("保单号码：|P000000003|投保人：|张三|被保险人：|李四|承保分公司：|上海|币种：|美元|借款本金：|-"
				+ "|生存保险金累加利息：|-|红利现金累加利息：|86.20|红利保额累加利息：|-|保单余额：|2400.00|"));
		assertFalse(s.contains("P000000002"));
		// The reminder block ends the screen here; the next test sets up a case where it is
		// hidden.
		assertTrue(s, s.endsWith("|温馨提示：|因尚未提供生存证明暂留存公司金额|需提供被保险人生存证明才可领取，请联系为您|服务的保险营销员办理相关手续。|"));
	}

	@Test
	public void remainingFundsNameBranchAndCurrencyAndRemindOnlyOfARemainingAmount() throws Exception {
		// Replaces the company and currency codes with ones the screen must show as the names
		// asserted below.
		server.store.policy("P000000001").put("company", "0901").put("currency", "86");
		// Removing P000000003's entry leaves only P000000001, whose remaining balance is a dash,
		// and with it the reminder is hidden.
		server.store.root.getJSONObject("remainFunds").remove("P000000003");
		ContractQueryActivity menu = menu();
		Activity a = open(menu, R.id.remainFund);
		assertTrue(screen(a).contains("承保分公司：|上海|币种：|人民币|"));
		assertFalse(shown(a, R.id.alert));
		// With no entries left, the screen ends in its heading text and the no-data marker.
		server.store.root.getJSONObject("remainFunds").remove("P000000001");
		assertTrue(screen(open(menu, R.id.remainFund)).endsWith("截止今天尚存于本公司|没有数据|"));
	}

	@Test
	public void authorisedAccountsShowPaymentAndReceiptAccountsOfATappedPolicy() throws Exception {
		Activity list = open(menu(), R.id.authorizationInfo);
		Activity d = tapAndFollow(list, "P000000001");
		// The receipt-account group is tapped open, so both account blocks are on screen.
		tap(d, "领取保险款项帐户信息");
		assertTrue(screen(d).endsWith("支付保险费帐户信息|保单号码：|P000000001|投保人：|张三|被保险人：|张三|关系：|本人"
				+ "|账户名：|张三|开户银行：|中国工商银行上海分行|账号：|6222020200001234567"
				+ "|领取保险款项帐户信息|保单号码：|P000000001|投保人：|张三|被保险人：|张三|关系：|本人"
				+ "|账户名：|张三|开户银行：|中国银行上海分行|账号：|6013820000007654321|"));
		d = tapAndFollow(list, "P000000002");
		tap(d, "领取保险款项帐户信息");
		// P000000002 has only a payment account, so its receipt group shows the policy number and
		// the no-data marker.
		assertTrue(screen(d).endsWith("投保人：|李四|被保险人：|张三|关系：|配偶|账户名：|李四|开户银行：|中国建设银行上海分行"
				+ "|账号：|6227000000001112223|领取保险款项帐户信息|保单号码：|P000000002|没有数据|"));
	}

	@Test
	public void loansShowEachLoanAndANoDataRowForAPolicyWithNone() throws Exception {
		String s = screen(open(menu(), R.id.loanInfo));
		// The total is principal plus interest: 10000.00 + 525.00 = 10525.00. Policies without a
		// loan still get a block with the policy number and the no-data marker.
		assertTrue(s, s.contains("保单号码：|P000000001|承保分公司：|上海分公司|借款本金：|10000.00|利息：|525.00"
				+ "|本息合计：|10525.00|还款期限：|2026-06-30|"));
		assertTrue(s, s.contains("|保单号码：|P000000002|没有数据|"));
		assertTrue(s, s.contains("|保单号码：|P000000003|没有数据|"));
	}

	@Test
	public void claimsShowCurrentAndPastClaimsAndAPastClaimsDetail() throws Exception {
		Activity a = open(menu(), R.id.claimsInfo);
		// The past-claims group starts collapsed and is tapped open before reading.
		tap(a, "既往理赔信息");
		String s = screen(a);
		assertTrue(s, s.contains("当前理赔信息|保单号码：|P000000001|被保险人：|张三|承保分公司：|上海|理赔号：|L202503001"
				+ "|受理日期：|2025-03-02|理赔状态：|审核中|备注：|待补交住院发票|既往理赔信息|"));
		assertTrue(s, s.contains("|保单号码：|P000000002|被保险人：|张三|承保分公司：|上海|理赔号：|L202101008|"));
		// Tapping a past claim's number opens its detail; the receipt date is awaited on its own
		// before the detail screen is read.
		final Activity d = tapAndFollow(a, "L201906015");
		await(() -> text(d, R.id.receiptDate_txt).length() > 0);
		assertTrue(screen(d).endsWith("保单号码：|P000000001|被保险人：|张三|承保分公司：|上海|理赔号：|L201906015"
				+ "|受理日期：|2019-06-15|理赔状态：|已结案|备注：|已赔付3000.00元|"));
	}

	@Test
	public void claimsNameTheBranchFromTheCompanyCodeAndMarkEmptyGroups() throws Exception {
		// These company codes must come back as branch names in the claims list.
		server.store.policy("P000000001").put("company", "0901");
		server.store.policy("P000000002").put("company", "2501");
		ContractQueryActivity menu = menu();
		Activity a = open(menu, R.id.claimsInfo);
		tap(a, "既往理赔信息");
		String s = screen(a);
		assertTrue(s, s.contains("|P000000001|被保险人：|张三|承保分公司：|上海|"));
		assertTrue(s, s.contains("|P000000002|被保险人：|张三|承保分公司：|广东|"));
		// Removing the whole claims key leaves both groups with only the no-data marker.
		server.store.root.remove("claims");
		a = open(menu, R.id.claimsInfo);
		tap(a, "既往理赔信息");
		assertTrue(screen(a).endsWith("当前理赔信息|没有数据|既往理赔信息|没有数据|"));
	}

	@Test
	public void paymentRecordsShowTransferAndCashRecordsAndATransfersDetail() throws Exception {
		Activity d = tapAndFollow(open(menu(), R.id.paymentInfo), "P000000001");
		// Cash records start collapsed; tapping the header shows them after the transfer records,
		// and the hint line follows them.
		tap(d, "非转账支付记录");
		String s = screen(d);
		assertTrue(s, s.contains("保单号码：|P000000001|缴费日期：|2024-01-05|缴费状态：|成功|备注：|2024年度保费|"));
		assertTrue(s, s.endsWith("非转账支付记录|保单号码：|P000000001|缴费日期：|2007-01-05|缴费金额：|5000.00|点击转账支付记录可查看明细|"));
		// Tapping a transfer record's date opens its detail, including the failure reason and the
		// bank account.
		Activity r = tapAndFollow(d, "2025-01-05");
		assertTrue(screen(r).endsWith("保单号码：|P000000001|缴费日期：|2025-01-05|缴费状态：|失败|币种：|美元|备注：|2025年度保费"
				+ "|不成功原因：|账户余额不足|开户银行：|中国工商银行上海分行|账号：|6222020200001234567|"));
	}

	@Test
	public void paymentRecordsNameTheCurrencyAndMarkEmptyGroups() throws Exception {
		server.store.policy("P000000001").put("currency", "86");
		Activity list = open(menu(), R.id.paymentInfo);
		// Chains two taps, policy to its records and then a record to its detail, where the
		// currency code set above must appear as a name.
		assertTrue(screen(tapAndFollow(tapAndFollow(list, "P000000001"), "2024-01-05")).contains("|币种：|人民币|"));
		Activity d = tapAndFollow(list, "P000000002");
		tap(d, "非转账支付记录");
		// A policy with no records shows the no-data marker in both groups, and the hint line
		// still ends the screen.
		assertTrue(screen(d).endsWith("转账支付记录|保单号码：|P000000002|没有数据|非转账支付记录|保单号码：|P000000002|没有数据|点击转账支付记录可查看明细|"));
	}

	@Test
	public void policyServiceProgressShowsOpenAndClosedCasesAndAnOpenCasesDetail() throws Exception {
		Activity list = open(menu(), R.id.securityInfo);
		assertFalse("only the policies held", screen(list).contains("P000000002"));
		Activity d = tapAndFollow(list, "P000000001");
		tap(d, "历史已结案的变更项目列表");
		assertTrue(screen(d).endsWith("当前尚未结案的变更项目列表|保单号码：|P000000001|变更申请日期：|2025-04-01"
				+ "|案件流水号：|B202504001|变更项目：|变更地址,变更电话|历史已结案的变更项目列表|保单号码：|P000000001"
				+ "|结案日期：|2020-08-20|案件流水号：|B202008011|变更项目：|变更受益人|"));
		// Tapping an open case's serial number opens its detail, with the status and the items
		// being changed.
		assertTrue(screen(tapAndFollow(d, "B202504001")).endsWith("案件号码：|B202504001|变更申请日期：|2025-04-01"
				+ "|案件流水号：|B202504001|变更项目：|变更地址,变更电话|处理状态：|处理中|处理情况：|通讯地址,日间电话|"));
		d = tapAndFollow(list, "P000000003");
		tap(d, "历史已结案的变更项目列表");
		assertTrue(screen(d).endsWith("变更项目列表|保单号码：|P000000003|没有数据|历史已结案的变更项目列表|保单号码：|P000000003|没有数据|"));
	}

	@Test
	public void benefitPaymentsShowEachPaymentAndItsDetail() throws Exception {
		server.store.policy("P000000001").put("company", "1001").put("currency", "86");
		Activity list = open(menu(), R.id.effectingPaymentInfo);
		assertFalse("only the policies held", screen(list).contains("P000000002"));
		Activity d = tapAndFollow(list, "P000000001");
		// The amount is shown with one decimal and a unit suffix, and that same text is what gets
		// tapped to open the detail.
		assertTrue(screen(d).endsWith("保险款项给付信息|保单号码：|P000000001|给付日期：|2024-01-05|给付金额：|1500.0元|给付方式：|银行转账|"));
		assertTrue(screen(tapAndFollow(d, "1500.0元")).endsWith("保险合同号：|P000000001|给付日期：|2024-01-05|给付金额：|1500.0元"
				+ "|给付方式：|银行转账|给付类型：|生存金|领取人：|张三|给付状态：|已给付|承保分公司：|深圳|币种：|人民币|"));
		assertTrue(screen(tapAndFollow(list, "P000000003")).endsWith("保险款项给付信息|保单号码：|P000000003|没有数据|"));
	}

	@Test
	public void aBadTokenOrAPolicyNoLongerTheUsersIsRefused() throws Exception {
		ContractQueryActivity menu = menu();
		Activity list = open(menu, R.id.personalInfo);
		// Moving P000000003 to another holder after the list has loaded makes the detail request
		// come back with the "policy number does not exist" toast.
		server.store.policy("P000000003").put("holder", "C0003");
		tap(list, "P000000003");
		follow(list);
		await(() -> "保单号不存在".equals(toast()));
		// Once the server drops the token, the next screen's request gets the session-expired
		// toast.
		server.store.logout(MainMenuActivity.token);
		click(menu, R.id.loanInfo);
		follow(menu);
		await(() -> "登录Session失效，需要重新登录".equals(toast()));
	}

	@Test
	public void aUserWithNoPoliciesSeesTheNoPolicyNotice() throws Exception {
		JSONObject policies = server.store.root.getJSONObject("policies");
		// Every policy is given another customer as both holder and insured, so the user is left
		// with none.
		for (Iterator<String> it = policies.keys(); it.hasNext();) {
			policies.getJSONObject(it.next()).put("holder", "C0003").put("insured", "C0003");
		}
		Activity list = open(menu(), R.id.personalInfo);
		assertTrue(shown(list, R.id.unavalible));
		assertFalse(shown(list, R.id.showDataList));
	}
}
