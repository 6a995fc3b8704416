/*
 * Checks the web-based questionnaire in AnswerActivity after signIn and opening it by title. With
 * a network, tapping the bar registers an answer with the backend and loads the survey page in a
 * WebView with a JavaScript bridge. Without a network, a dialog offers the wireless settings or
 * leaves the screen.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerWebTest extends BackendTest {

	private AnswerActivity answer;

	@Before
	public void setUp() {
		AnswerSteps.signIn();
		answer = AnswerSteps.open("在线品牌认知调查");
	}

	@Test
	public void tapHidesTheBarAndLoadsTheFilledUrlWithTheBridge() {
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.go_web_questionnaire)));
		View bar = answer.findViewById(R.id.layout_bar_command);

		bar.performClick();

		assertEquals(View.INVISIBLE, bar.getVisibility());
		// The server's answer id must be positive and must also be saved as AnswerId on the local
		// Answers row that the activity tracks as answerId.
		assertTrue(answer.serverAnswerId > 0);
		assertEquals(Integer.toString(answer.serverAnswerId), AnswerSteps.query("SELECT AnswerId FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
		WebView web = answer.findViewById(R.id.webview_answer_questionnaire);
		assertEquals(View.VISIBLE, web.getVisibility());
		// pid matches the UserId 100001 that signIn stored.
		assertEquals(AppUtils.getConfig(answer, "Domain") + "/Web/survey.html?pid=100001&sid=1004", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("spt") instanceof AnswerHolder);
	}

	@Test
	public void withoutNetworkItsDialogOffersNetworkSettingsOrCancel() {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) answer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		answer.findViewById(R.id.layout_bar_command).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(answer.getString(R.string.please_check_network), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work, so the settings intent has been started before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(answer).getNextStartedActivity().getAction());
		// The same dialog's negative button must then finish the activity, which the wait below
		// polls for.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(answer::isFinishing);
	}
}
