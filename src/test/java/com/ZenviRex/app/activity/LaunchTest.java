package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Screens.start(intent);
	}

	@Test
	public void firstRunShowsTutorialAndNowEndsIt() {
		Activity tutorial = Screens.next(launch());
		assertTrue(tutorial instanceof TutorialActivity);

		tutorial.findViewById(R.id.textview_tutorial_now).performClick();

		assertEquals("Used", PreferenceManager.getDefaultSharedPreferences(tutorial).getString("Used", ""));
		assertTrue(Screens.next(tutorial) instanceof LaunchActivity);
	}

	@Test
	public void laterStartWithoutBackendShowsEmptyMainList() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Used", "Used").commit();

		Activity main = Screens.next(launch());

		assertTrue(main instanceof MainActivity);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_hint).getVisibility());
		// With no backend the list stays empty and its hint asks to retry.
		String retry = main.getString(R.string.refresh_fail_please_retry);
		Screens.waitFor(() -> Screens.texts(main).contains(retry));
	}

	@Test
	public void startAgainstBackendGetsAGuestIdAndShowsMainList() {
		Backend backend = Screens.startBackend();
		try {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("Used", "Used").commit();

			Activity main = Screens.next(launch());

			assertTrue(main instanceof MainActivity);
			android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
			assertEquals("684933", preferences.getString("UserId", ""));
			assertEquals("100", preferences.getString("LatestVersion", ""));
		} finally {
			backend.stop();
		}
	}
}
