/*
 * Launches the app from its launch intent and prints what each screen shows, following each
 * started activity through Screens.next: the launcher, the tutorial on a first run, the main list
 * once its download text is gone, and last the stored UserId. Each next call depends on the screen
 * before it, so the steps must keep this order.
 */
package com.ZenviRex.app;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ZenviRex.app.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run by Start: launches the app as Android does and prints what its screens show. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Screens.start(launch);
		print(activity);
		// A first run shows the tutorial; its "now" starts the launcher again, which goes on to the
		// main list once it has its guest id and the latest version from the backend.
		Activity shown = Screens.next(activity);
		print(shown);
		if (shown instanceof TutorialActivity) {
			shown.findViewById(R.id.textview_tutorial_now).performClick();
			// Two steps: the click starts the launcher again, which then starts the main list.
			shown = Screens.next(Screens.next(shown));
		}
		// The main list synchronises with the backend before it shows its questionnaires.
		Activity main = shown;
		String downloading = main.getString(R.string.downloading_questionnaire);
		// main copies shown because the lambda needs an effectively final variable.
		Screens.waitFor(() -> !Screens.texts(main).contains(downloading));
		print(shown);
		System.out.println("UserId " + PreferenceManager.getDefaultSharedPreferences(shown).getString("UserId", ""));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : Screens.texts(activity))
			System.out.println("   " + text);
	}
}
