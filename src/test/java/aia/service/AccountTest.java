/*
 * Drives the account flows end to end through the real screens against a BackendServer:
 * forgotten-password recovery, two-step activation, viewing and editing my account, and changing
 * the password. Each test starts at the login screen with its server field set and walks to the
 * screen under test. It then checks every validation message in the order that screen raises them,
 * and confirms the effect through the server's stored data or a later login. Local checks are read
 * at once with clickToast; server replies are waited for with clickAwait or await.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aia.service.ui.activity.ActivationAddActivity;
import aia.service.ui.activity.ActivationMainActivity;
import aia.service.ui.activity.ForgetPwdDialog;
import aia.service.ui.activity.LoginActivity;
import aia.service.ui.activity.MainMenuActivity;
import aia.service.ui.activity.MyAccountActivity;
import aia.service.ui.activity.UpdatePwdActivity;
import aia.service.ui.widget.SpinnerWidget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Forgotten password, activation, my account and change password, each begun as a new user would. */
public class AccountTest extends AppTestCase {

	/**
	 * The text after this prefix is the new password, which the first test cuts off and logs in
	 * with.
	 */
	private static final String RESET = "您的密码已经重置，密码是：";

	/** The login screen with its server field pointed at the stand-in. */
	private LoginActivity pointedLogin() {
		LoginActivity login = loginScreen();
		// The port is the one the server picked in startBackend, so this login screen sends its
		// requests there.
		type(login, R.id.ip, "localhost:" + port);
		return login;
	}

	/**
	 * Dialog versions of the base-class helpers, needed because ForgetPwdDialog is a Dialog, not
	 * an Activity.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, int id, String s) {
		((TextView) d.findViewById(id)).setText(s);
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	private static SpinnerWidget spinner(Activity a, int id) {
		return (SpinnerWidget) a.findViewById(id);
	}

	/** Fills the three parts of a phone number (ids of the first part and the two after it). */
	private static void phone(Activity a, int first, int second, int third, String... parts) {
		// parts needs three entries; an empty string clears that part of the number.
		type(a, first, parts[0]);
		type(a, second, parts[1]);
		type(a, third, parts[2]);
	}

	/** Clicks and returns the toast shown at once (the checks that run before any request). */
	private static String clickToast(Activity a, int id) {
		// Reset so that a toast from an earlier step is not mistaken for this click's; a null
		// result means the click showed no toast.
		ShadowToast.reset();
		click(a, id);
		return toast();
	}

	/** Clicks and waits for the reply's toast. */
	private static void clickAwait(Activity a, int id, final String expected) throws Exception {
		// Reset first so the wait cannot pass on an older toast with the same text.
		ShadowToast.reset();
		click(a, id);
		await(() -> expected.equals(toast()));
	}

	private void refused(String loginId, String pwd) throws Exception {
		// Uses a fresh login screen each call and passes only when the server replies with the
		// wrong-credentials toast.
		clickAwait(filledLogin(loginId, pwd), R.id.tvLoginIn, "用户名或密码错误");
	}

	// ---- forgotten password ----

	private ForgetPwdDialog forgetDialog() {
		LoginActivity login = pointedLogin();
		click(login, R.id.tvForgetPsw);
		// getLatestDialog returns the dialog that the click just opened.
		return (ForgetPwdDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void forgottenPasswordIsResetByTheAnswerAndTheNewOneLogsIn() throws Exception {
		final ForgetPwdDialog d = forgetDialog();
		type(d, R.id.etForgetLoginid, "1000000001");
		click(d, R.id.ivForget);
		// The second panel becomes visible only once the server has accepted the login code and
		// sent back its question.
		await(() -> d.findViewById(R.id.llViewFlipper2).getVisibility() == View.VISIBLE);
		assertEquals("您父亲的名字", text(d, R.id.etForgetQuestion));
		type(d, R.id.etForgetAnswer, "张大山");
		click(d, R.id.ivForget);
		// Waits until the reply puts the reset message in place before the password is cut from
		// it.
		await(() -> text(d, R.id.pwdAlertText).startsWith(RESET));
		String pwd = text(d, R.id.pwdAlertText).substring(RESET.length());
		// The new password logs in, and the seeded password is refused afterwards.
		login("zhangsan", pwd);
		refused("zhangsan", "Abc12345");
	}

	@Test
	public void forgottenPasswordChecksTheCodeAndTheAnswer() throws Exception {
		final ForgetPwdDialog d = forgetDialog();
		// Nine digits fail locally, so that message is checked at once; the unknown ten-digit code
		// needs the server's reply.
		type(d, R.id.etForgetLoginid, "100000000");
		click(d, R.id.ivForget);
		assertEquals("登录码的长度必须为10，请重新输入！", text(d, R.id.pwdAlertText1));
		type(d, R.id.etForgetLoginid, "1000000009");
		click(d, R.id.ivForget);
		await(() -> "用户不存在".equals(text(d, R.id.pwdAlertText1)));

		type(d, R.id.etForgetLoginid, "1000000002");
		click(d, R.id.ivForget);
		await(() -> d.findViewById(R.id.llViewFlipper2).getVisibility() == View.VISIBLE);
		assertEquals("我的小学", text(d, R.id.etForgetQuestion));
		// Submitting with no answer is caught locally, without a request.
		click(d, R.id.ivForget);
		assertEquals("请输入答案！", text(d, R.id.pwdAlertText));
		type(d, R.id.etForgetAnswer, "育才小学");
		click(d, R.id.ivForget);
		await(() -> "答案错误".equals(text(d, R.id.pwdAlertText)));
		// A wrong answer leaves the stored password unchanged.
		assertEquals("Lisi1234", server.store.user("lisi").getString("pwd"));

		click(d, R.id.ivExit);
		assertFalse(d.isShowing());
	}

	// ---- activation ----

	private ActivationMainActivity activationScreen() throws Exception {
		LoginActivity login = pointedLogin();
		click(login, R.id.tvActivation);
		// follow consumes the started intent. The wait then holds until the id-type spinner has
		// data, because its choices arrive after the screen is built.
		final ActivationMainActivity main = follow(login);
		await(() -> spinner(main, R.id.swActivationIdCardType).getData() != null);
		return main;
	}

	/**
	 * Spinners are set by value code (comp is the branch, curr the currency, idType the id type);
	 * the other three fields are typed.
	 */
	private static void firstStep(Activity a, String comp, String curr, String policyNo, String name, String idType, String id) {
		spinner(a, R.id.swActivationBranch).setItemSelected(comp);
		spinner(a, R.id.swActivationMoneyType).setItemSelected(curr);
		spinner(a, R.id.swActivationIdCardType).setItemSelected(idType);
		type(a, R.id.etActivationInsureNum, policyNo);
		type(a, R.id.etActivationApplicantName, name);
		type(a, R.id.etActivationIdCardNum, id);
	}

	/** The second screen, reached with the first step of P000000101. */
	private ActivationAddActivity secondStep() throws Exception {
		final ActivationMainActivity main = activationScreen();
		((RadioButton) main.findViewById(R.id.rbAgree)).setChecked(true);
		// The policy number is typed in lower case; the assertion below shows the field turns it
		// to upper case.
		firstStep(main, "0901", "86", "p000000101", "赵一", "01", "31010119850606456X");
		assertEquals("P000000101", text(main, R.id.etActivationInsureNum));
		click(main, R.id.tvConfirm);
		// The first step counts as accepted by the server once the next activity has been started.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return follow(main);
	}

	private static void selectQuestion(Activity a, int id, String value) {
		spinner(a, id).setItemSelected(value);
		// Idling lets the selection's effects run, such as showing or hiding llOtherQuestion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void activationMailsTheLoginCodeAndPasswordThatLogIn() throws Exception {
		final ActivationAddActivity add = secondStep();
		type(add, R.id.etActivationEmail, "zhaoyi@example.com");
		type(add, R.id.etActivationName, "zhaoyi01");
		type(add, R.id.etActivationPhone, "13800000101");
		// Only the area code and number are given; the extension is left empty.
		phone(add, R.id.etDayTell1, R.id.etDayTell2, R.id.etDayTell3, "021", "63456789", "");
		// With .99. the typed question is stored after that prefix, as the quesCont assertion
		// below shows.
		selectQuestion(add, R.id.swActivationPswQuestion, ".99.");
		type(add, R.id.etOrtherQuestion, "我的宠物");
		type(add, R.id.etActivationPswAnswer, "旺财");
		click(add, R.id.tvConfirm);
		await(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals("客户激活成功，您的登录码及密码已发送至您的邮箱！", toast());
		assertTrue(follow(add) instanceof LoginActivity);

		// The server writes each sent mail to its outbox file; reading that file gives the mail
		// the user would receive.
		File outbox = ReflectionHelpers.getField(server, "outbox");
		String mail = new String(Files.readAllBytes(outbox.toPath()), StandardCharsets.UTF_8);
		assertTrue(mail.startsWith("To: zhaoyi@example.com"));
		// Captures the ten-digit login code and the generated password.
		Matcher m = Pattern.compile("登录码：(\\d{10})，用户名：zhaoyi01，密码：(\\w+)").matcher(mail);
		assertTrue(mail, m.find());
		assertEquals(".99.我的宠物", server.store.user("zhaoyi01").getString("quesCont"));
		// Both the mailed login code and the chosen user name log in with the mailed password.
		login(m.group(1), m.group(2));
		login("zhaoyi01", m.group(2));
	}

	@Test
	public void activationFillsItsChoicesAndChecksFieldsThenPolicyData() throws Exception {
		// A first visit loads the choices, so the second visit shows whether branches get added
		// twice.
		activationScreen();
		final ActivationMainActivity main = activationScreen();
		SpinnerWidget comp = spinner(main, R.id.swActivationBranch);
		assertEquals("a second visit shows each branch once", 2, comp.getAdapter().getCount());
		comp.setItemSelected("1101");
		assertEquals("北京分公司", comp.getLabel());
		spinner(main, R.id.swActivationMoneyType).setItemSelected("01");
		assertEquals("美元", spinner(main, R.id.swActivationMoneyType).getLabel());
		spinner(main, R.id.swActivationIdCardType).setItemSelected("06");
		assertEquals("港澳居民来往内地通行证", spinner(main, R.id.swActivationIdCardType).getLabel());

		// Toggling rlAgreement shows the agreement text, then hides it.
		click(main, R.id.rlAgreement);
		assertTrue(shown(main, R.id.llAgreementContent));
		click(main, R.id.rlAgreement);
		assertFalse(shown(main, R.id.llAgreementContent));

		firstStep(main, "0901", "86", "P000000101", "赵一", "01", "310101");
		// Before agreeing, the confirm click shows no toast at all.
		assertNull("nothing is checked before agree", clickToast(main, R.id.tvConfirm));
		((RadioButton) main.findViewById(R.id.rbAgree)).setChecked(true);
		// Local checks run in a fixed order: id number format, applicant name, empty policy
		// number, then a policy number length of 10.
		assertEquals("身份证号格式不正确！", clickToast(main, R.id.tvConfirm));
		firstStep(main, "0901", "86", "", "", "01", "31010119850606456X");
		assertEquals("投保人姓名不能 为空！", clickToast(main, R.id.tvConfirm));
		type(main, R.id.etActivationApplicantName, "赵一");
		assertEquals("保单号不能为空！", clickToast(main, R.id.tvConfirm));
		type(main, R.id.etActivationInsureNum, "P00000010");
		assertEquals("保单号长度为10！", clickToast(main, R.id.tvConfirm));

		// From here every field passes the local checks, so each message comes from the server:
		// unknown policy, wrong branch, wrong id number, wrong applicant, and already activated.
		type(main, R.id.etActivationInsureNum, "P000000999");
		clickAwait(main, R.id.tvConfirm, "保单号不存在");
		firstStep(main, "1101", "86", "P000000101", "赵一", "01", "31010119850606456X");
		clickAwait(main, R.id.tvConfirm, "信息不匹配");
		firstStep(main, "0901", "86", "P000000101", "赵一", "01", "310101198506064560");
		clickAwait(main, R.id.tvConfirm, "输入证件号码错误");
		firstStep(main, "0901", "86", "P000000101", "赵二", "01", "31010119850606456X");
		clickAwait(main, R.id.tvConfirm, "用户名不一致");
		firstStep(main, "0901", "01", "P000000001", "张三", "01", "310101198001011234");
		clickAwait(main, R.id.tvConfirm, "用户账号已经激活");
		// None of the cases above moved on to the second screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void activationSecondStepChecksInOrderAndRefusesATakenUserName() throws Exception {
		final ActivationAddActivity add = secondStep();
		// Empty email is reported first; email format is checked only after the name, phone,
		// question and answer are all present.
		assertEquals("请输入EMAIL！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etActivationEmail, "zhaoyi@example");
		type(add, R.id.etActivationName, "zhao1");
		assertEquals("用户名不能少于6位！", clickToast(add, R.id.tvConfirm));
		// This name passes the local length check but is already taken, which only the final
		// request reveals.
		type(add, R.id.etActivationName, "zhangsan");
		assertEquals("请输入手机号！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etActivationPhone, "12345");
		selectQuestion(add, R.id.swActivationPswQuestion, ".99.");
		assertTrue(shown(add, R.id.llOtherQuestion));
		assertEquals("请输入问题！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etOrtherQuestion, "我的宠物");
		assertEquals("请输入答案！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etActivationPswAnswer, "旺财");
		// Format checks come after the presence checks, in this order: email, mobile number, day
		// phone, night phone.
		assertEquals("请输入正确格式EMAIL！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etActivationEmail, "zhaoyi@example.com");
		assertEquals("请输入正确格式手机号码！", clickToast(add, R.id.tvConfirm));
		type(add, R.id.etActivationPhone, "13800000101");
		// Oversized parts make the three-part day phone fail its format check.
		phone(add, R.id.etDayTell1, R.id.etDayTell2, R.id.etDayTell3, "0210000000", "123456789", "12");
		assertEquals("请输入正确格式白天电话！", clickToast(add, R.id.tvConfirm));
		// Clearing all three parts makes the day phone pass, since it is optional.
		phone(add, R.id.etDayTell1, R.id.etDayTell2, R.id.etDayTell3, "", "", "");
		phone(add, R.id.etNightTell1, R.id.etNightTell2, R.id.etNightTell3, "0210000000", "123456789", "12");
		assertEquals("请输入正确格式晚上电话！", clickToast(add, R.id.tvConfirm));
		// An area code alone passes the night-phone check, because the next click goes on to the
		// server.
		phone(add, R.id.etNightTell1, R.id.etNightTell2, R.id.etNightTell3, "021", "", "");
		// Choosing a preset question hides llOtherQuestion again.
		selectQuestion(add, R.id.swActivationPswQuestion, ".01.您父亲的名字");
		assertFalse(shown(add, R.id.llOtherQuestion));

		clickAwait(add, R.id.tvConfirm, "该用户名已经被别人注册");
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	// ---- my account ----

	private static MyAccountActivity myAccount(MainMenuActivity menu) throws Exception {
		click(menu, R.id.ivMyAccount);
		final MyAccountActivity account = follow(menu);
		// Waits for the status text from the server's reply, then idles once more so any callbacks
		// that reply posted have also run.
		await(() -> !text(account, R.id.attestationStatusTxt).isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		return account;
	}

	@Test
	public void myAccountShowsTheUsersDataAndSavesChanges() throws Exception {
		MainMenuActivity menu = login("zhangsan", "Abc12345");
		MyAccountActivity account = myAccount(menu);
		assertEquals("zhangsan", text(account, R.id.strActivationNameTxt));
		// A user who already has a user name cannot edit it.
		assertFalse(account.findViewById(R.id.strActivationNameTxt).isEnabled());
		assertEquals("已认证", text(account, R.id.attestationStatusTxt));
		assertEquals("zhangsan@example.com", text(account, R.id.etActivationEmail));
		assertEquals("13800000001", text(account, R.id.cellphone));
		// Day and night phones are shown split across three fields each.
		assertEquals("021/61234567/801", text(account, R.id.etDayTell1) + "/" + text(account, R.id.etDayTell2) + "/" + text(account, R.id.etDayTell3));
		assertEquals("021/61234568/", text(account, R.id.etNightTell1) + "/" + text(account, R.id.etNightTell2) + "/" + text(account, R.id.etNightTell3));
		// A preset question is held as the spinner's value, including its code prefix.
		assertEquals(".01.您父亲的名字", spinner(account, R.id.forgetPwdQuestion).getValue());
		assertFalse(shown(account, R.id.llOtherQuestion));
		assertEquals("张大山", text(account, R.id.pwdQuestionAnswer));

		type(account, R.id.etActivationEmail, "zs@example.com");
		type(account, R.id.etNightTell3, "9");
		selectQuestion(account, R.id.forgetPwdQuestion, ".07.您的第一只宠物");
		type(account, R.id.pwdQuestionAnswer, "旺财");
		clickAwait(account, R.id.sureBtn, "修改成功！");

		// A fresh screen reloads from the server, which proves the changes were saved.
		account = myAccount(menu);
		assertEquals("zs@example.com", text(account, R.id.etActivationEmail));
		assertEquals("9", text(account, R.id.etNightTell3));
		assertEquals(".07.您的第一只宠物", spinner(account, R.id.forgetPwdQuestion).getValue());
		assertEquals("旺财", text(account, R.id.pwdQuestionAnswer));
		click(account, R.id.updatePwd);
		assertTrue(follow(account) instanceof UpdatePwdActivity);
	}

	@Test
	public void myAccountChecksInOrder() throws Exception {
		// This user is unverified and wrote their own question, so the question shows in
		// exampleQuestion inside llOtherQuestion.
		MyAccountActivity account = myAccount(login("lisi", "Lisi1234"));
		assertEquals("未认证", text(account, R.id.attestationStatusTxt));
		assertTrue(shown(account, R.id.llOtherQuestion));
		assertEquals("我的小学", text(account, R.id.exampleQuestion));

		// The order of checks here is email, mobile, question, answer, then mobile format, day
		// phone and night phone.
		type(account, R.id.etActivationEmail, "");
		assertEquals("请输入EMAIL！", clickToast(account, R.id.sureBtn));
		type(account, R.id.etActivationEmail, "lisi@example.com");
		type(account, R.id.cellphone, "");
		assertEquals("请输入手机号！", clickToast(account, R.id.sureBtn));
		type(account, R.id.cellphone, "12345");
		type(account, R.id.exampleQuestion, "");
		assertEquals("请选择遗失密码问题！", clickToast(account, R.id.sureBtn));
		type(account, R.id.exampleQuestion, "我的小学");
		type(account, R.id.pwdQuestionAnswer, "");
		assertEquals("请输入遗失密码答案！", clickToast(account, R.id.sureBtn));
		type(account, R.id.pwdQuestionAnswer, "实验小学");
		assertEquals("请输入正确的手机号码！", clickToast(account, R.id.sureBtn));
		type(account, R.id.cellphone, "13800000002");
		phone(account, R.id.etDayTell1, R.id.etDayTell2, R.id.etDayTell3, "0210000000", "123456789", "12");
		assertEquals("请输入正确格式白天电话！", clickToast(account, R.id.sureBtn));
		phone(account, R.id.etDayTell1, R.id.etDayTell2, R.id.etDayTell3, "", "", "");
		phone(account, R.id.etNightTell1, R.id.etNightTell2, R.id.etNightTell3, "0210000000", "123456789", "12");
		assertEquals("请输入正确格式晚上电话！", clickToast(account, R.id.sureBtn));
	}

	@Test
	public void myAccountSetsTheUserNameOnceAndAllowsThreeChangesADay() throws Exception {
		// Clearing the stored user name forces login by login code and leaves the name field
		// editable.
		server.store.user("zhangsan").put("loginId", "");
		MainMenuActivity menu = login("1000000001", "Abc12345");
		MyAccountActivity first = myAccount(menu);
		// Both screens are opened before any change, so the second still offers the name field
		// after the first has set a name.
		MyAccountActivity second = myAccount(menu);
		assertTrue(first.findViewById(R.id.strActivationNameTxt).isEnabled());
		click(first, R.id.updatePwd);
		// With no user name, the change-password screen shows only the login code.
		assertEquals("1000000001", text(follow(first), R.id.loginOrUserName));

		type(first, R.id.strActivationNameTxt, "lisi");
		clickAwait(first, R.id.sureBtn, "该用户名已经被别人注册");
		type(first, R.id.strActivationNameTxt, "zhangsan2");
		clickAwait(first, R.id.sureBtn, "修改成功！");
		type(second, R.id.strActivationNameTxt, "zhangsan3");
		// The server refuses to set a user name a second time, even though the screen still
		// allowed it.
		clickAwait(second, R.id.sureBtn, "已经设置过用户名，不能再次设置");

		MyAccountActivity third = myAccount(menu);
		assertEquals("zhangsan2", text(third, R.id.strActivationNameTxt));
		// The name save and these two saves make three successful changes in one day; the fourth
		// is refused.
		clickAwait(third, R.id.sureBtn, "修改成功！");
		clickAwait(third, R.id.sureBtn, "修改成功！");
		clickAwait(third, R.id.sureBtn, "一天修改超过三次");
		// The newly set user name logs in.
		login("zhangsan2", "Abc12345");
	}

	@Test
	public void recoveryQuestionWithADotOrNoneAtAllIsShown() throws Exception {
		// One user's question gets a dot inside its text after the .99. prefix; the other user's
		// question is removed entirely.
		server.store.user("lisi").put("quesCont", ".99.我的小学.本部");
		server.store.user("zhangsan").remove("quesCont");
		for (String code : new String[] { "1000000002", "1000000001" }) {
			final ForgetPwdDialog d = forgetDialog();
			type(d, R.id.etForgetLoginid, code);
			click(d, R.id.ivForget);
			await(() -> d.findViewById(R.id.llViewFlipper2).getVisibility() == View.VISIBLE);
			// Only the prefix is dropped and the inner dot is kept; a missing question shows as
			// empty text.
			assertEquals(code.endsWith("2") ? "我的小学.本部" : "", text(d, R.id.etForgetQuestion));
		}
		MyAccountActivity account = myAccount(login("lisi", "Lisi1234"));
		assertTrue(shown(account, R.id.llOtherQuestion));
		assertEquals("我的小学.本部", text(account, R.id.exampleQuestion));
		account = myAccount(login("zhangsan", "Abc12345"));
		assertFalse(shown(account, R.id.llOtherQuestion));
		// With no question stored, the own-question row stays hidden while the answer still shows.
		assertEquals("张大山", text(account, R.id.pwdQuestionAnswer));
	}

	// ---- change password ----

	private static UpdatePwdActivity changePassword(MainMenuActivity menu) throws Exception {
		MyAccountActivity account = myAccount(menu);
		click(account, R.id.updatePwd);
		return follow(account);
	}

	@Test
	public void changedPasswordAloneLogsInAfterwards() throws Exception {
		UpdatePwdActivity change = changePassword(login("zhangsan", "Abc12345"));
		// The screen shows the login code and the user name joined by a slash.
		assertEquals("1000000001/zhangsan", text(change, R.id.loginOrUserName));
		type(change, R.id.oldPwd, "Abc12345");
		// Symbols such as &, =, %, + and a space must reach the server intact, as the stored value
		// confirms.
		type(change, R.id.newPwd, "Zs&1=%41+ 6");
		type(change, R.id.confirmPwd, "Zs&1=%41+ 6");
		clickAwait(change, R.id.sureBtn, "修改成功！");
		assertEquals("Zs&1=%41+ 6", server.store.user("zhangsan").getString("pwd"));
		refused("zhangsan", "Abc12345");
		login("zhangsan", "Zs&1=%41+ 6");
	}

	@Test
	public void changePasswordChecksFieldsAndTheOldPassword() throws Exception {
		UpdatePwdActivity change = changePassword(login("lisi", "Lisi1234"));
		// Checks run in this order: old password present, new password present, confirmation
		// present, both lengths from 8 to 12, both equal, then the server's check of the old
		// password.
		assertEquals("请输入原始密码！", clickToast(change, R.id.sureBtn));
		type(change, R.id.oldPwd, "Lisi0000");
		assertEquals("请输入新密码！", clickToast(change, R.id.sureBtn));
		type(change, R.id.newPwd, "1234567");
		// A missing confirmation gives the same message as a missing new password.
		assertEquals("请输入新密码！", clickToast(change, R.id.sureBtn));
		type(change, R.id.confirmPwd, "12345678");
		assertEquals("新密码长度必须在8到12个字符之间，请检查！", clickToast(change, R.id.sureBtn));
		type(change, R.id.newPwd, "12345678");
		type(change, R.id.confirmPwd, "1234567890123");
		assertEquals("新密码长度必须在8到12个字符之间，请检查！", clickToast(change, R.id.sureBtn));
		type(change, R.id.confirmPwd, "12345679");
		assertEquals("两次输入密码不一致，请检查！", clickToast(change, R.id.sureBtn));
		type(change, R.id.confirmPwd, "12345678");
		clickAwait(change, R.id.sureBtn, "旧密码不正确");
		// A wrong old password leaves the stored password unchanged.
		assertEquals("Lisi1234", server.store.user("lisi").getString("pwd"));
	}
}
