/*
 * Tests the settings screen and the pages it opens. The version row is checked for its network
 * check, the up-to-date answer, failed and successful downloads of a newer version and the
 * hand-off to the installer. The information rows and the contact page's dial action are checked
 * as well. Unlike the profile and register tests, it starts its own backend with
 * Screens.startBackend and stops it in finally, because one test stops and restarts it midway.
 * checkVersion is the shared step: it taps the version row and returns the dialog once the
 * expected text is on screen.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/** Taps the version row and waits for the dialog that answers it. */
	private static AlertDialog checkVersion(SettingActivity settings, int answer) {
		settings.findViewById(R.id.layout_setting_version).performClick();
		String text = settings.getString(answer);
		// Matches by containment, since the dialog may show more than the given string. Once the
		// text is visible, the latest dialog is the one answering this tap.
		Screens.waitFor(() -> Screens.texts(settings).stream().anyMatch(t -> t.contains(text)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void versionRowNeedsANetworkThenSaysUpToDateOrDownloadsTheNewVersionForTheInstaller() {
		// This variable is reassigned after the restart below, so finally stops whichever backend
		// is current.
		Backend backend = Screens.startBackend();
		try {
			// Settings is reached through the main list, whose database creates the app's folders.
			new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().close();
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			// The version row shows the app's own version.
			assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.textview_setting_version)).getText().toString());
			ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The current network is kept before it is cleared so it can be put back. With no
			// active network, the tap only shows the please_check_network toast.
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			shadowOf(connectivity).setActiveNetworkInfo(null);
			settings.findViewById(R.id.layout_setting_version).performClick();
			assertEquals(settings.getString(R.string.please_check_network), ShadowToast.getTextOfLatestToast());
			shadowOf(connectivity).setActiveNetworkInfo(network);

			// With the latestVersion the backend starts with, the app answers that it is already
			// up to date. Idling lets the dismissal finish before the next tap.
			checkVersion(settings, R.string.already_latest_version).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			// a newer version with fewer digit groups than 1.0.0; the download fails while the backend is down, and so does the check
			backend.latestVersion = "1.1";
			checkVersion(settings, R.string.want_download);
			backend.stop();
			// The first press accepts the download offer and the second dismisses its failure
			// message, before the version is checked again.
			Screens.press(AlertDialog.BUTTON_POSITIVE);
			Screens.waitForText(settings, R.string.request_fail);
			Screens.press(AlertDialog.BUTTON_POSITIVE);
			checkVersion(settings, R.string.request_fail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			// A new backend reads latestVersion from the data file again, so 1.1 has to be set
			// once more.
			backend = Screens.startBackend();
			backend.latestVersion = "1.1";
			// Accepting the offer starts the download; want_install appears once the file is
			// saved, and accepting that hands it to the installer.
			checkVersion(settings, R.string.want_download).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			String wantInstall = settings.getString(R.string.want_install);
			Screens.waitFor(() -> Screens.texts(settings).contains(wantInstall));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			File apk = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/ZenviRex.apk");
			// 24576 is the size the test expects the backend to serve for this file; equality
			// shows the whole body was saved.
			assertEquals(24576, apk.length());
			// The installer is reached through ACTION_VIEW on the saved file's file URI.
			Intent install = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void rowsOpenTheInfoPagesWhichShowTheirTextCloseAndGoHome() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_setting_news).performClick();
		// News is checked only through the started intent, while the contact row's page is taken
		// as the next activity.
		assertEquals(NewsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.layout_setting_contact).performClick();
		assertTrue(Screens.next(settings) instanceof ContactActivity);

		// Pairs of a settings row id and the id of the text view on the page that row opens.
		int[][] rowsAndTexts = {{R.id.layout_setting_about, R.id.textview_about },
				{R.id.layout_setting_agreement, R.id.textview_agreement },
				{R.id.layout_setting_privacy, R.id.textview_privacy }, {R.id.layout_setting_faq, R.id.textview_faq } };
		for (int[] rowAndText : rowsAndTexts) {
			settings.findViewById(rowAndText[0]).performClick();
			Activity page = Screens.next(settings);
			// More than 100 characters shows the page holds its text rather than an empty view.
			assertTrue(((TextView) page.findViewById(rowAndText[1])).getText().length() > 100);
			// On each page the bar's command area starts MainActivity and its icon finishes the
			// page.
			page.findViewById(R.id.layout_bar_command).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
			page.findViewById(R.id.layout_bar_icon).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void contactCallRowOpensTheDialerOnTheServiceNumber() {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();

		// ACTION_DIAL only puts the number into the dialer; it does not place the call.
		contact.findViewById(R.id.layout_contact_call).performClick();

		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-000-0000"), dial.getData());
	}
}
