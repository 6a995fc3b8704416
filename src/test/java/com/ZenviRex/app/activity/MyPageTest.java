/*
 * Tests MyActivity for a logged-in and a logged-out user. Screens.login sets up the account before
 * the page opens, and loggedOut joins UserId, Loged, Bonus and the bracketed UserName, so fully
 * cleared state reads "0 0 0 []". Logged in, each account row starts its own screen. Logged out,
 * three account rows raise a need-login dialog whose positive button opens LoginActivity. Logging
 * out, from My page or from the tester-mode dialog of AnswerActivity, clears the user and opens
 * login.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private Activity myPage() {
		return Screens.start(new Intent(app, MyActivity.class));
	}

	/**
	 * The brackets make an empty UserName visible as "[]" in the joined string.
	 */
	private String loggedOut() {
		return String.join(" ", prefs.getString("UserId", ""), prefs.getString("Loged", ""),
				prefs.getString("Bonus", ""), "[" + prefs.getString("UserName", "") + "]");
	}

	@Test
	public void myPageShowsTheUserAndItsRowsOpenTheirScreens() {
		Screens.login("13800138000", "123456");
		Activity my = myPage();
		// The mobile is shown masked: 13800138000 becomes 138****8000, with 1200 as the bonus.
		assertTrue(Screens.texts(my).containsAll(Arrays.asList("138****8000", "1200", app.getString(R.string.logout))));
		// Rows and the screens they open are paired by index.
		int[] rows = { R.id.layout_my_bonus, R.id.layout_my_exchange, R.id.layout_my_modify, R.id.layout_my_change_password,
				R.id.layout_my_synchro_data };
		Class<?>[] screens = { BonusActivity.class, PrizeActivity.class, ModifyActivity.class, ChangePasswordActivity.class,
				SynchroActivity.class };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutTheAccountRowsAskToLogInFirst() {
		Activity my = myPage();
		assertTrue(Screens.texts(my).containsAll(Arrays.asList("[未登录]", app.getString(R.string.login))));
		// Only these three rows are checked for the login prompt; the exchange and synchro rows
		// are not clicked here.
		for (int row : new int[] { R.id.layout_my_bonus, R.id.layout_my_modify, R.id.layout_my_change_password }) {
			my.findViewById(row).performClick();
			assertTrue(Screens.texts(my).contains(app.getString(R.string.need_login)));
			Screens.press(AlertDialog.BUTTON_POSITIVE);
			// getNextStartedActivity removes the intent, so the first non-null result is kept in
			// this array.
			Intent[] started = new Intent[1];
			Screens.waitFor(() -> (started[0] = shadowOf(my).getNextStartedActivity()) != null);
			assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
		}
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() {
		Screens.login("13800138000", "123456");
		Activity my = myPage();
		my.findViewById(R.id.button_my_logout).performClick();

		assertTrue(Screens.next(my) instanceof LoginActivity);
		assertEquals("0 0 0 []", loggedOut());
		// A freshly started My page also shows the logged-out name.
		assertTrue(Screens.texts(myPage()).contains("[未登录]"));
	}

	@Test
	public void theTesterDialogsLogoutClearsTheUserAndOpensLogin() {
		Screens.login("13800138000", "123456");
		// Synchronising for 100001 fills Questionnaires, so the update can mark 100001 as a tester
		// of 1001.
		DataSynchro.synchronize(app, "100001");
		DatabaseHelper helper = new DatabaseHelper(app);
		helper.getWritableDatabase().execSQL("UPDATE Questionnaires SET Testers = ? WHERE QuestionnaireId = ?",
				new Object[] { "100001", 1001 });
		helper.close();
		// This screen takes its questionnaire in the "questionnaireId" extra, not the "id" extra
		// the main list uses.
		Activity answer = Screens.start(new Intent(app, AnswerActivity.class).putExtra("questionnaireId", "1001"));
		Screens.waitForText(answer, R.string.under_tester_mode);
		// On the tester-mode dialog, the negative button is the one that logs out.
		Screens.press(AlertDialog.BUTTON_NEGATIVE);

		assertTrue(Screens.next(answer) instanceof LoginActivity);
		assertEquals("0 0 0 []", loggedOut());
	}
}
