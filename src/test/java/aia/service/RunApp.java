/*
 * Drives the app's real start-up path and prints the visible text of one screen at a time. run
 * resolves the launcher activity through the package manager, starts it, and idles the main looper
 * so the splash can hand over. It then prints the screen that was started. print(Activity) walks
 * the decor view tree through print(View) and adds the latest toast.
 */
package aia.service;

import static org.robolectric.Shadows.shadowOf;

import aia.service.ui.activity.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric as a launcher would, against the back-end stand-in, and prints
 * each screen it shows: the splash, then the login screen; with -Dlogin and -Dpwd it logs in and
 * prints the main menu. Not part of the test run: see README.md.
 */
public class RunApp extends AppTestCase {

	@Test
	public void run() throws Exception {
		// Storage is marked mounted and its root directory created before launch, because the
		// start screen saves files under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		print(start);
		// Five seconds of main-looper idle time let the splash animation end before the next
		// started screen is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Activity next = follow(start);
		print(next);
		String loginId = System.getProperty("login");
		// The login step runs only when a login property is given and the splash led to the login
		// screen. The password defaults to empty.
		if (loginId != null && next instanceof LoginActivity) {
			print(login(loginId, System.getProperty("pwd", "")));
			await(() -> true);
		}
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
		if (toast() != null) {
			System.out.println("toast: " + toast());
		}
	}

	private static void print(View v) {
		// A hidden view hides its whole subtree, so the walk returns without visiting its
		// children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Views without an id print bare text. The others are prefixed with their resource
			// entry name.
			String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
			System.out.println("  " + id + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
