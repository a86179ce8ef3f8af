/*
 * Base class for the app's Robolectric tests. Before each test it starts a BackendServer on a free
 * port, over a copy of the seed data and a temporary outbox file, and points HttpConstants.AIA_URL
 * at it; after each test it stops the server. Subclasses drive screens through the helpers:
 * loginScreen, filledLogin and login walk the login flow, follow starts whichever activity the app
 * asked for, and await runs the main looper until a reply's effect appears.
 */
package aia.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aia.service.app.MyApplication;
import aia.service.ui.activity.LoginActivity;
import aia.service.ui.activity.MainMenuActivity;
import aia.service.utils.HttpConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test against its own back-end stand-in, on a fresh copy of the seed data, with the app
 * pointed at it the way the login screen's server field does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestCase.TestApp.class)
public abstract class AppTestCase {
	/**
	 * The app, but its end is recorded instead of ending the JVM: Robolectric ends the application
	 * after every test, and MyApplication.onTerminate calls System.exit.
	 */
	public static class TestApp extends MyApplication {
		/**
		 * Tests can check this flag, since the process no longer exits.
		 */
		public boolean terminated;

		@Override
		public void onTerminate() {
			terminated = true;
		}
	}

	protected BackendServer server;
	protected int port;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(BackendServer.seedCopy(), java.io.File.createTempFile("outbox", ".txt"));
		// Port 0 lets the server pick a free port, which start returns; tests keep it to type into
		// the login screen's server field.
		port = server.start(0);
		HttpConstants.AIA_URL = "localhost:" + port + "/mobile/AIAMobileService";
	}

	@After
	public void stopBackend() throws Exception {
		server.stop();
	}

	/** Lets the main looper run until the condition holds (replies come from another thread). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs posted callbacks, such as the handlers for replies. The check comes
			// afterwards, so a condition that is already true returns on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// Fails after 15 seconds; the 20 ms sleep gives the reply thread time between passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the activity the intent names, as the app's startActivity asked. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) {
		// A null intent means the app started no activity.
		assertTrue("no activity started", intent != null);
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs the activity through create, start and resume before returning it.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once; waits elsewhere use peekNextStartedActivity so the intent stays for this
		// call.
		return follow(shadowOf(from).getNextStartedActivity());
	}

	protected static String toast() {
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The login screen, with its captcha shown and read back from the screen's codes. */
	protected static LoginActivity loginScreen() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		// The click on the captcha image makes the screen show its codes, which captcha then reads
		// back.
		click(c.get(), R.id.ivIdentifyingCode);
		return c.get();
	}

	protected static String captcha(LoginActivity login) {
		// Reads the private verifyCodes array by reflection and joins it, so tests can type
		// exactly the code shown.
		return String.join("", (String[]) ReflectionHelpers.getField(login, "verifyCodes"));
	}

	/** The login screen filled with the user, the password and the captcha it shows. */
	protected static LoginActivity filledLogin(String loginId, String pwd) {
		LoginActivity login = loginScreen();
		type(login, R.id.etLoginName, loginId);
		type(login, R.id.etLoginPwd, pwd);
		type(login, R.id.etIdentifyingCode, captcha(login));
		return login;
	}

	/** Logs in through the login screen and returns the main menu it opens. */
	protected MainMenuActivity login(String loginId, String pwd) throws Exception {
		final LoginActivity login = filledLogin(loginId, pwd);
		click(login, R.id.tvLoginIn);
		// Waits for the reply to start the next screen without consuming the intent, so follow can
		// still take it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login);
	}
}
