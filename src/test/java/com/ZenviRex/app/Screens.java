/*
 * Lets a test thread drive app screens under Robolectric. waitFor is the core loop: it idles the
 * main looper so that posted UI work runs, checks a condition, and sleeps briefly so background
 * threads can progress. The screen-following and login helpers build on it, while the others read
 * or act on what is shown.
 */
package com.ZenviRex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ZenviRex.app.sync.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** Test helpers: run the main looper while background work goes on, follow started screens, read texts. */
public final class Screens {

	private Screens() {
	}

	/** Starts a fresh backend stand-in where the app's Domain setting points (127.0.0.1:8735). */
	public static Backend startBackend() {
		// The backend's port comes from the Domain entry in config.properties, so the backend
		// listens where the app will connect.
		String domain = AppUtils.getConfig(RuntimeEnvironment.getApplication(), "Domain");
		try {
			return Backend.start(Uri.parse(domain).getPort(), "stubs/backend-data.xml");
		} catch (IOException e) {
			// A backend that fails to start fails the test at once.
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds; fails after thirty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling runs everything queued on the main looper so far, including results that
			// background threads have posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one, then creates and shows that one. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; getNextStartedActivity
		// removes it from the queue, so each started intent is returned only once.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup creates, starts and resumes the activity and makes it visible, so its views
			// can be found and clicked.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the views the activity shows, and of its latest dialog while it shows. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		// Only the latest dialog counts, and only while it still shows, so a dismissed one adds
		// nothing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add(String.valueOf(shadowOf(dialog).getTitle()));
			texts.add(String.valueOf(shadowOf(dialog).getMessage()));
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Sets the text of the activity's view with that id (an EditText). */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE ...) of the latest dialog. */
	public static void press(int which) {
		// Throws if no dialog has been shown yet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	/** Pulls the list down far enough to release into a refresh (RefreshableView). */
	public static void pull(View list) {
		long time = SystemClock.uptimeMillis();
		// Y goes from 10 to 600 and stays there: a 590-pixel drag whose half, 295, exceeds a 60dp
		// header at densities below about 4.9, so the moves reach RELEASE and the up starts the
		// refresh.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i, actions[i], 10, i == 0 ? 10 : 600, 0));
	}

	/** Waits until the activity (or its latest dialog) shows the string. */
	public static void waitForText(Activity activity, int stringId) {
		String text = activity.getString(stringId);
		// texts is rebuilt on each poll, so text that appears later, on the screen or in a dialog,
		// is found.
		waitFor(() -> texts(activity).contains(text));
	}

	/** Logs in through LoginActivity and confirms its success dialog, which closes the screen. */
	public static void login(String mobile, String password) {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), com.ZenviRex.app.activity.LoginActivity.class));
		type(login, R.id.edittext_login_mobile, mobile);
		type(login, R.id.edittext_login_password, password);
		login.findViewById(R.id.button_login_login).performClick();
		waitForText(login, R.string.login_successful);
		press(AlertDialog.BUTTON_POSITIVE);
		// Returns only once the login screen is finishing, so the next step starts after it
		// closes.
		waitFor(login::isFinishing);
	}
}
