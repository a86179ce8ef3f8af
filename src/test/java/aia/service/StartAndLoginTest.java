/*
 * Covers launch and login: the splash with its version check and image download, the update offer
 * and installer intent, and login field and captcha checks. It also covers the server's replies to
 * wrong, inactive and valid logins, the server address field, and leaving the login screen or the
 * menu. Each test starts its screen through Robolectric or the inherited helpers. It then waits
 * for asynchronous replies by watching toasts, started activities, dialogs or saved preferences.
 */
package aia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aia.service.app.MyApplication;
import aia.service.ui.activity.LoginActivity;
import aia.service.ui.activity.MainMenuActivity;
import aia.service.ui.activity.StartActivity;
import aia.service.utils.AppContents;
import aia.service.utils.HttpConstants;
import aia.service.utils.SharedPreferencesHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class StartAndLoginTest extends AppTestCase {

	/**
	 * Directory under external storage where the start screen is expected to write the downloaded
	 * splash image.
	 */
	private File aiaDir;

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		aiaDir = new File(Environment.getExternalStorageDirectory(), "AIA");
		aiaDir.getParentFile().mkdirs();
	}

	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@Test
	public void launchShowsSplashAsksVersionAndOpensLoginAfterTheAnimation() throws Exception {
		final StartActivity start = start();
		assertTrue(shown(start, R.id.ivStart));
		// 0037's image name differs from the none saved: the download proves the reply came.
		await(() -> SharedPreferencesHelper.getImgName(start) != null);
		assertNull("version is current: nothing offered", ShadowAlertDialog.getLatestAlertDialog());
		// Five seconds of idle time let the splash animation end, after which the start screen
		// must have started login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(follow(start) instanceof LoginActivity);
	}

	@Test
	public void splashImageIsDownloadedAndShownAtNextStart() throws Exception {
		final StartActivity first = start();
		await(() -> SharedPreferencesHelper.getImgName(first) != null);
		// The saved image name must match the store's reply, and the downloaded file must not be
		// empty.
		assertEquals("splash-2026", SharedPreferencesHelper.getImgName(first).get(SharedPreferencesHelper.IMG_NAME));
		assertTrue(new File(aiaDir, "aia.jpg").length() > 0);

		// A second start, with the file in place, must show it as a bitmap scaled with FIT_XY.
		ImageView img = (ImageView) start().findViewById(R.id.ivStart);
		assertEquals(ImageView.ScaleType.FIT_XY, img.getScaleType());
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// Raising the store's apkVersion above the installed "1" makes the start screen offer an
		// update that names version 2.
		server.store.root.getJSONObject("version").put("apkVersion", "2");
		final StartActivity start = start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The installer intent appears only after the download finishes, and the saved file must
		// match the served APK's size.
		await(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File("stubs/backend/files/aia.apk").length(), apk.length());
	}

	@Test
	public void loginChecksFieldsAndCaptchaInOrder() throws Exception {
		// The captcha is four characters taken from AppContents.CHARS, and it is also drawn as an
		// image.
		LoginActivity login = loginScreen();
		String code = captcha(login);
		assertEquals(4, code.length());
		for (char c : code.toCharArray()) {
			assertTrue(new String(AppContents.CHARS).indexOf(c) >= 0);
		}
		assertNotNull(((ImageView) login.findViewById(R.id.ivIdentifyingCode)).getDrawable());

		// The checks run in the order name, password, captcha presence, captcha match, and each
		// click stops at the first one that fails.
		click(login, R.id.tvLoginIn);
		assertEquals("请输入用户名！", toast());
		type(login, R.id.etLoginName, "zhangsan");
		click(login, R.id.tvLoginIn);
		assertEquals("请输入密码！", toast());
		type(login, R.id.etLoginPwd, "Abc12345");
		click(login, R.id.tvLoginIn);
		assertEquals("请输入验证码！", toast());
		code = captcha(login);
		// The typed code always differs from the current one: "2345", or "3456" when the code is
		// itself "2345".
		type(login, R.id.etIdentifyingCode, code.equals("2345") ? "3456" : "2345");
		click(login, R.id.tvLoginIn);
		assertEquals("验证码错误！", toast());
		assertFalse("a failed try shows new codes", code.equals(captcha(login)));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		final LoginActivity login = loginScreen();
		type(login, R.id.etLoginName, "zhangsan");
		type(login, R.id.etLoginPwd, "wrong-pwd");
		// The lower-cased code must still pass the captcha, so the refusal that follows comes from
		// the server.
		type(login, R.id.etIdentifyingCode, captcha(login).toLowerCase());
		click(login, R.id.tvLoginIn);
		await(() -> "用户名或密码错误".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginOpensMenuWithExpiryPromptAndRemembersUser() throws Exception {
		// Moving this policy's end date ten days ahead makes it due for the expiry prompt, while
		// the other policy checked must stay out of it.
		server.store.policy("P000000001").put("endDate", LocalDate.now().plusDays(10).toString());
		LoginActivity login = filledLogin("zhangsan", "Abc12345");
		((CheckBox) login.findViewById(R.id.chxRememberPwd)).setChecked(true);
		click(login, R.id.tvLoginIn);
		final LoginActivity l = login;
		await(() -> shadowOf(l).peekNextStartedActivity() != null);
		final MainMenuActivity menu = follow(login);
		await(() -> shown(menu, R.id.llMenuBottom));
		assertTrue(text(menu, R.id.tvExpirePrompt).contains("P000000001"));
		assertFalse(text(menu, R.id.tvExpirePrompt).contains("P000000003"));

		// With remember ticked, a new login screen comes prefilled with the saved name and
		// password.
		LoginActivity again = loginScreen();
		assertEquals("zhangsan", text(again, R.id.etLoginName));
		assertEquals("Abc12345", text(again, R.id.etLoginPwd));
	}

	@Test
	public void inactiveUserIsRefused() throws Exception {
		click(filledLogin("1000000003", "Wang1234"), R.id.tvLoginIn);
		await(() -> "用户账号没有激活".equals(toast()));
	}

	@Test
	public void serverFieldPointsTheAppAtTheHostTyped() throws Exception {
		// The base URL points at an unreachable host, so only the typed server field can let the
		// login succeed. Afterwards the URL is host:port followed by a fixed service path.
		HttpConstants.AIA_URL = "unreachable.invalid/mobile/MobileService";
		final LoginActivity login = filledLogin("1000000001", "Abc12345");
		type(login, R.id.ip, "localhost:" + port);
		click(login, R.id.tvLoginIn);
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(follow(login) instanceof MainMenuActivity);
		assertEquals("localhost:" + port + "/mobile/AIAMobileService", HttpConstants.AIA_URL);
	}

	@Test
	public void backTwiceOnLoginEndsTheApp() {
		LoginActivity login = loginScreen();
		// The first back press only warns, and the app counts as terminated only after the second.
		login.onBackPressed();
		assertEquals("再按一次返回退出示例助手！", toast());
		assertFalse(((TestApp) MyApplication.getAppInstance()).terminated);
		login.onBackPressed();
		assertTrue(((TestApp) MyApplication.getAppInstance()).terminated);
	}

	@Test
	public void aClosedScreenIsNoLongerHeldByTheApp() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// The app holds open activities in a private list, and destroying the screen must remove
		// it from there.
		List<?> held = ReflectionHelpers.getField(MyApplication.getAppInstance(), "activities");
		assertTrue(held.contains(c.get()));
		c.pause().stop().destroy();
		assertFalse(held.contains(c.get()));
	}

	@Test
	public void leavingTheMenuAsksThenLogsOut() throws Exception {
		MainMenuActivity menu = login("zhangsan", "Abc12345");
		final String token = MainMenuActivity.token;
		// Back and the title's left icon both ask for confirmation. Declining keeps the menu;
		// accepting finishes it and logs the session out.
		menu.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出本次登录？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());

		click(menu, R.id.iv_title_left);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		// Logout is asynchronous, so the wait repeats until looking up the old token fails with
		// S0003. A failure with any other code keeps it waiting.
		await(() -> {
			try {
				server.store.userByToken(token);
				return false;
			} catch (BackendServer.Fail expired) {
				return "S0003".equals(expired.getMessage());
			}
		});
	}
}
