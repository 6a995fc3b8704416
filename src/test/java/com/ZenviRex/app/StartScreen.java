package com.ZenviRex.app;

import android.app.Activity;
import android.content.Intent;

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
		// The launcher goes on to the tutorial on a first run, else to the main list.
		Activity shown = Screens.next(activity);
		print(shown);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : Screens.texts(activity))
			System.out.println("   " + text);
	}
}
