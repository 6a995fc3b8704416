/*
 * Tests where the launcher entry leads: the tutorial on a first run, the main list with or without
 * a backend, guest registration with the upload of an unsent answer, and the new-version offer
 * with its download, install prompt, refusal and postponement. Whether the Used preference is set
 * decides between the tutorial and the way on to the main list. Unlike the other activity tests,
 * this class does not extend BackendTest. Each test that needs the backend starts it with
 * Screens.startBackend and stops it in finally. launchWithNewVersion and download are the steps
 * the version tests share.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static Activity launch() {
		// Starts the activity that the package's launcher intent names, as tapping the app icon
		// would.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Screens.start(intent);
	}

	/** A swipe across the screen: down, move and up 20 ms apart. */
	private static void fling(Activity activity, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		// The events share one down time, Y stays at 300 and no meta state is set; only X changes,
		// from fromX through the midpoint to toX.
		activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void firstRunShowsTutorialAndNowEndsIt() {
		Activity tutorial = Screens.next(launch());
		assertTrue(tutorial instanceof TutorialActivity);
		ViewFlipper flipper = tutorial.findViewById(R.id.viewflipper_tutorial);
		// A swipe from 400 to 200 goes left and shows the next page; one from 200 to 400 goes back
		// to the first.
		fling(tutorial, 400, 200);
		assertEquals(1, flipper.getDisplayedChild());
		fling(tutorial, 200, 400);
		assertEquals(0, flipper.getDisplayedChild());

		tutorial.findViewById(R.id.textview_tutorial_now).performClick();

		// Tapping "now" stores Used, which is what lets the later launches in this class skip the
		// tutorial.
		assertEquals("Used", PreferenceManager.getDefaultSharedPreferences(tutorial).getString("Used", ""));
		assertTrue(Screens.next(tutorial) instanceof LaunchActivity);
	}

	@Test
	public void laterStartWithoutBackendShowsEmptyMainList() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Used", "Used").commit();

		Activity main = Screens.next(launch());

		assertTrue(main instanceof MainActivity);
		// The hint is visible as soon as the screen opens; its retry text appears only after the
		// refresh attempt fails, hence the wait.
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
			// an answer the guest (the stand-in's first guest id) finished but has not uploaded
			SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
			// Status 1 with Synchroed 0 is a finished answer that has not been uploaded. User
			// 684933 is the guest id the launch is expected to receive, so the upload must pick
			// this answer up.
			db.execSQL("INSERT INTO Answers (UserId, QuestionnaireId, AnswerDate, Status, Synchroed) VALUES (?, ?, ?, 1, 0)",
					new Object[] {684933, 1001, "2013-09-20 10:00:00" });

			Activity launch = launch();
			Activity main = Screens.next(launch);

			assertTrue(Screens.texts(launch).contains("版本 1.0.0"));
			assertTrue(main instanceof MainActivity);
			android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
			// DeviceId, UserId and LatestVersion are written by the launch's exchange with the
			// backend.
			assertEquals("1", preferences.getString("DeviceId", ""));
			assertEquals("684933", preferences.getString("UserId", ""));
			assertEquals("100", preferences.getString("LatestVersion", ""));
			try (Cursor answer = db.rawQuery("SELECT AnswerId, Synchroed FROM Answers", null)) {
				// The upload gives the answer a server AnswerId and sets Synchroed to 1.
				assertTrue(answer.moveToFirst() && answer.getInt(0) > 0 && answer.getInt(1) == 1);
			}
		} finally {
			backend.stop();
		}
	}

	/** Starts the app on a device that has seen the tutorial, with the stand-in offering version 1.0.1. */
	private static LaunchActivity launchWithNewVersion(Backend backend) {
		// Set before launching, so the version check at startup already sees the newer version.
		backend.latestVersion = "1.0.1";
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Used", "Used").commit();
		LaunchActivity launch = (LaunchActivity) launch();
		View panel = launch.findViewById(R.id.layout_launch_new_version);
		// The panel appears only after the version check has answered, hence the wait.
		Screens.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		return launch;
	}

	/** Taps "download" and waits for the install prompt. */
	private static AlertDialog download(LaunchActivity launch) {
		launch.findViewById(R.id.layout_launch_download).performClick();
		String wantInstall = launch.getString(R.string.want_install);
		// The install prompt comes only after the download, so this wait also covers the transfer.
		Screens.waitFor(() -> Screens.texts(launch).contains(wantInstall));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newVersionAtLaunchIsDownloadedAndHandedToTheInstaller() {
		Backend backend = Screens.startBackend();
		try {
			LaunchActivity launch = launchWithNewVersion(backend);

			download(launch).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the positive button's work, so the installer intent has been started
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();

			File apk = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/ZenviRex.apk");
			// The saved file must have exactly the length the backend serves for the package.
			assertEquals(24576, apk.length());
			Intent install = shadowOf(launch).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void aFailedDownloadClosesItsProgressAndSaysSo() {
		Backend backend = Screens.startBackend();
		try {
			LaunchActivity launch = launchWithNewVersion(backend);
			// Stopping here, after the panel has shown, makes only the download fail; the finally
			// then stops the backend a second time.
			backend.stop(); // the connection is gone before the download

			launch.findViewById(R.id.layout_launch_download).performClick();

			Screens.waitFor(() -> launch.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
			// A null downloadDialog shows that the progress dialog was dropped when the download
			// failed.
			assertNull(launch.downloadDialog);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void decliningTheInstallOpensTheMainList() {
		Backend backend = Screens.startBackend();
		try {
			LaunchActivity launch = launchWithNewVersion(backend);

			download(launch).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

			assertTrue(Screens.next(launch) instanceof MainActivity);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void notNowOpensTheMainListAndTheNextLaunchWithinADayAsksNoMore() {
		Backend backend = Screens.startBackend();
		try {
			LaunchActivity launch = launchWithNewVersion(backend);

			launch.findViewById(R.id.layout_launch_not_download).performClick();

			assertTrue(Screens.next(launch) instanceof MainActivity);
			// "Not now" stores a VersionCancelDate, which the next launch checks so that it goes
			// straight to the main list.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(launch).getString("VersionCancelDate", "").isEmpty());
			// This second launch does not wait for the panel: it must lead to MainActivity by
			// itself.
			assertTrue(Screens.next(launch()) instanceof MainActivity);
		} finally {
			backend.stop();
		}
	}
}
