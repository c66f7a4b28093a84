/*
 * Base class for tests that drive screens as a user would, against an in-process StubServer. It
 * clears the session before each test and stops registered SMS countdowns after each one. Its
 * helpers type, click, tap, compare pixels to tell whether a view is visible on top, and walk the
 * login and 我的诊所 tab flows. Every wait goes through waitUntil, which pumps the main looper and
 * fails after 15 seconds.
 */
package com.galravex.ppys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galravex.ppys.login.LoginActivity;
import com.galravex.stub.server.StubServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the server stand-in runs in-process (started before the app reads
 * URL.baseIp), and the app is driven the way a user drives it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Set once when the class loads, before any test method runs.
	 */
	protected static final String SERVER = StubServer.ensureStarted();

	/** Screens whose SMS-code countdown (a thread ticking for 60 s) a test started, with the code button. */
	private static final Map<Activity, Integer> COUNTDOWNS = new HashMap<Activity, Integer>();

	@Before
	public void clearSession() {
		// Clears the static session so no test starts logged in from an earlier one.
		MyApplication.setUserBean(null);
	}

	/**
	 * Records a screen whose countdown has started, together with its code button's id, which
	 * endCountdowns uses to tell when the countdown is over.
	 */
	public static void countingDown(Activity a, int codeButton) {
		COUNTDOWNS.put(a, codeButton);
	}

	/** Ends the countdowns and runs their last ticks, so their threads post nothing into the next test. */
	@After
	public void endCountdowns() {
		for (Map.Entry<Activity, Integer> e : COUNTDOWNS.entrySet()) {
			// Sets the screen's isExitCountdown field by reflection, then waits until the code
			// button is clickable again, which is taken as the countdown having finished.
			ReflectionHelpers.setField(e.getKey(), "isExitCountdown", true);
			waitUntil(e.getKey().findViewById(e.getValue())::isClickable);
		}
		// The map is static, so clearing it keeps later tests from handling these screens again or
		// keeping them alive.
		COUNTDOWNS.clear();
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline of 15 s; the main looper is idled between checks because replies
		// are posted to the main thread.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A short sleep lets other threads make progress instead of spinning.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption becomes a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
		// One more idle runs any tasks queued along with the reply that satisfied the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		// performClick calls the listener directly, even when something covers the view; tap goes
		// through touch dispatch instead.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the screen where the view lies: it reaches whatever is on top there. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Aims at the view's centre in window coordinates: a view at (100,200) sized 80×40 is
		// tapped at (140,220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events go to the root view, so the touch reaches whichever view is on top at that
		// point.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the looper by one second, so tasks the tap posted, including delayed ones due
		// within that time, run before the method returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Whether the screen shows the view where it lies, with nothing opaque drawn over it: each opaque
	 * pixel of the view drawn alone is the same on the screen. Needs {@code @GraphicsMode(NATIVE)}.
	 */
	public static boolean onTop(View view) {
		View root = view.getRootView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The whole window is drawn as the screen would show it.
		root.draw(new Canvas(screen));
		Bitmap alone = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The view is drawn alone from its own origin, for comparison.
		view.draw(new Canvas(alone));
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int opaque = 0;
		// Both loops stop at the screen's edge, so any part of the view beyond it is not compared.
		for (int y = 0; y < alone.getHeight() && at[1] + y < screen.getHeight(); y++) {
			for (int x = 0; x < alone.getWidth() && at[0] + x < screen.getWidth(); x++) {
				int c = alone.getPixel(x, y);
				// Only fully opaque pixels are compared, since translucent ones blend with
				// whatever lies beneath and would differ anyway.
				if (Color.alpha(c) == 255) {
					if (screen.getPixel(at[0] + x, at[1] + y) != c) {
						return false;
					}
					opaque++;
				}
			}
		}
		// A view with no opaque pixel on screen, such as an empty or fully transparent view,
		// counts as not on top.
		return opaque > 0;
	}

	/**
	 * Sets the text directly without key events; the id must name an EditText on that screen or
	 * the cast fails.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		// Peeks without removing, so a later getNextStartedActivity still returns the same intent.
		return shadowOf(activity).peekNextStartedActivity();
	}

	/** Logs in from the login screen and returns the main screen that the login opens. */
	public static MainActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, mobile);
		type(login, R.id.et_login_pwd, password);
		click(login.findViewById(R.id.btn_login));
		// Waits for the login reply to start the next screen, then takes and removes that intent
		// and checks that it names MainActivity.
		waitUntil(() -> nextStarted(login) != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen is built from the same intent, so it gets whatever extras the login put
		// on it.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Logs in and checks the 我的诊所 tab; returns the main screen once the tab's data has arrived. */
	public static MainActivity openTab(String mobile) {
		// Every account opened this way must have the password 123456 in the stub store.
		MainActivity main = login(mobile, "123456");
		click(main.findViewById(R.id.rb_hospital));
		View tab = main.hospitalFragment.getView();
		// For role 1 the wait is for the new-fans text; for any other role it is for the salesman
		// name.
		int id = "1".equals(StubServer.store().userByMobile(mobile).get("roleType")) ? R.id.tv_hospital_new_fans
				: R.id.tv_salesman_name;
		// The tab counts as loaded once the chosen text view is non-empty.
		waitUntil(() -> ((TextView) tab.findViewById(id)).getText().length() > 0);
		return main;
	}

	/** Taps a row of the 我的诊所 tab and returns the intent it started. */
	public static Intent row(MainActivity main, int id) {
		click(main.hospitalFragment.getView().findViewById(id));
		// Takes and removes the started intent; it is null if the row started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps a row of the 我的诊所 tab and starts the screen it opens. */
	public static <T extends Activity> T openFromTab(MainActivity main, int id, Class<T> cls) {
		Intent intent = row(main, id);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Asserts that the row opened the expected class before building that screen from the
		// row's intent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
