/*
 * Tests the login screen in Robolectric against the backend that BackendTest provides, using the
 * application's own default preferences and database so a test can seed state beforehand and read
 * it back afterwards. Each test fills the mobile and password fields, clicks login and then waits
 * for the dialog text that marks the outcome. The success path checks what a login stores and that
 * an answer saved under the earlier user id is moved to the new account. Other tests check the
 * hint for each bad form, that a wrong password stores nothing, and that with no network the
 * dialog leads to the wireless settings.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.Screens.press;
import static com.ZenviRex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {

	/**
	 * These are the same preferences the activities read and write, so seeding or asserting on
	 * them here reaches the code under test directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Returns straight after the click without waiting, so each caller chooses what to wait for;
	 * the form-mistake test reads the hint at once, so it expects validation to set the hint
	 * during the click itself.
	 */
	private Activity loginScreen(String mobile, String password) {
		Activity login = Screens.start(new Intent(app, LoginActivity.class));
		type(login, R.id.edittext_login_mobile, mobile);
		type(login, R.id.edittext_login_password, password);
		login.findViewById(R.id.button_login_login).performClick();
		return login;
	}

	@Test
	public void loginFromMyPageStoresTheUserAndMovesTheGuestsAnswers() {
		// Seeds user 684933 with one answer, so the test can show that the answer's UserId becomes
		// the logged-in account's id, 100001.
		prefs.edit().putString("UserId", "684933").commit();
		ContentValues answer = new ContentValues();
		answer.put("UserId", 684933);
		answer.put("QuestionnaireId", 1001);
		DatabaseHelper helper = new DatabaseHelper(app);
		helper.getWritableDatabase().insert("Answers", null, answer);

		// Reaches the login screen through My page's logout button; Screens.next returns the
		// activity that my started.
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.button_my_logout).performClick();
		Activity login = Screens.next(my);
		type(login, R.id.edittext_login_mobile, "13800138000");
		type(login, R.id.edittext_login_password, "123456");
		login.findViewById(R.id.button_login_login).performClick();
		// The login screen only finishes after the success dialog's positive button is pressed,
		// which is why the wait on isFinishing comes after the press.
		Screens.waitForText(login, R.string.login_successful);
		press(AlertDialog.BUTTON_POSITIVE);
		Screens.waitFor(login::isFinishing);

		// Order of the joined values: UserId, UserName, Mobile, Bonus, Role, State, Loged; Role is
		// stored with its trailing semicolon, as "Users;".
		assertEquals("100001 13800138000 13800138000 1200 Users; 1 1", String.join(" ", prefs.getString("UserId", ""),
				prefs.getString("UserName", ""), prefs.getString("Mobile", ""), prefs.getString("Bonus", ""),
				prefs.getString("Role", ""), prefs.getString("State", ""), prefs.getString("Loged", "")));
		// The stored password is the hash of the returned user id together with the typed
		// password, not the typed text itself.
		assertEquals(AppUtils.hashPassword("100001", "123456"), prefs.getString("Password", ""));
		// Only one Answers row exists, so the first row is the seeded answer, now owned by 100001.
		Cursor rows = helper.getReadableDatabase().rawQuery("SELECT UserId FROM Answers", null);
		rows.moveToFirst();
		assertEquals(100001, rows.getInt(0));
		rows.close();
		helper.close();
	}

	@Test
	public void formMistakesShowHintsAndCallNothing() {
		// Each form pairs with the hint at the same index: both fields empty, a mobile starting
		// 128, a valid mobile with no password, and a five-digit password.
		String[][] forms = { { "", "" }, { "12800138000", "" }, { "13800138000", "" }, { "13800138000", "12345" } };
		int[] hints = { R.string.require_input_mobile, R.string.invalid_mobile, R.string.require_input_password,
				R.string.invalid_password };
		for (int i = 0; i < forms.length; i++) {
			Activity login = loginScreen(forms[i][0], forms[i][1]);
			assertEquals(app.getString(hints[i]), ((TextView) login.findViewById(R.id.textview_login_hint)).getText().toString());
		}
		// No alert dialog appeared for any of the four forms, so none of them got as far as a
		// login attempt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wrongPasswordFailsAndWithoutNetworkTheDialogOpensNetworkSettings() {
		Activity login = loginScreen("13800138000", "654321");
		Screens.waitForText(login, R.string.login_fail);
		// The default is "0", so the check passes whether Loged was never written or was written
		// as "0".
		assertEquals("0", prefs.getString("Loged", "0"));

		press(AlertDialog.BUTTON_POSITIVE);
		// With no active network info, the second click takes the no-network branch, whose dialog
		// differs from the failure dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.button_login_login).performClick();
		Screens.waitForText(login, R.string.please_check_network);
		press(AlertDialog.BUTTON_POSITIVE);
		// getNextStartedActivity removes the intent it returns, so the lambda stores the first
		// non-null intent in this one-element array to keep it for the assertion.
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started[0].getAction());
	}
}
