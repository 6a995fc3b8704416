/*
 * Drives the profile-editing screen under Robolectric, using the backend field inherited from
 * BackendTest. It covers changing the mobile number, validating it again with an SMS code, the
 * gender and education pickers, mistakes caught on the form and a lost connection. Each test
 * starts activities through Screens and steps to the next one with Screens.next. It checks both
 * what the screens show and what the app wrote to the default shared preferences under Mobile,
 * Loged and State. The mobile and validation steps need a logged-in user, so those tests call
 * Screens.login before opening the screen.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's own default preferences, read back to check what a flow stored; the values are the
	 * strings the app writes, such as Loged "0" after it logs the user out.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Opens the edit screen directly, skipping MyActivity, for steps that only need that screen
	 * with whatever login is already stored.
	 */
	private ModifyActivity modify() {
		return (ModifyActivity) Screens.start(new Intent(app, ModifyActivity.class));
	}

	/**
	 * Taps the mobile row before typing, the order in which the form is used, then fills the
	 * current password and the new number and submits. Callers wait for or check the outcome
	 * themselves.
	 */
	private static void changeMobile(ModifyActivity modify, String password, String mobile) {
		modify.findViewById(R.id.layout_modify_mobile).performClick();
		type(modify, R.id.edittext_modify_password, password);
		type(modify, R.id.edittext_modify_change_mobile, mobile);
		modify.findViewById(R.id.button_modify_change_mobile).performClick();
	}

	/**
	 * Opens the validation-state row and asks for a code; the outcome (sent, already validated or
	 * failed) is left to the caller to wait for.
	 */
	private static void sendCode(ModifyActivity modify) {
		modify.findViewById(R.id.layout_modify_state).performClick();
		modify.findViewById(R.id.button_modify_send_code).performClick();
	}

	@Test
	public void aChangedMobileLogsOutAndIsValidatedWithAResentCode() {
		// The backend's starting data is expected to hold this user with a validated mobile, which
		// the yes_validate text below checks.
		Screens.login("13800138000", "123456");
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.layout_my_modify).performClick();
		ModifyActivity modify = (ModifyActivity) Screens.next(my);
		// The screen masks the number, keeping the first three and last four digits: 13800138000
		// is shown as 138****8000.
		assertTrue(Screens.texts(modify).containsAll(Arrays.asList("138****8000", app.getString(R.string.yes_validate))));
		changeMobile(modify, "123456", "13700137000");
		// On the backend, changing the mobile also makes it the user name and resets the state to
		// unvalidated. After the dialog is confirmed, the app leads to the login screen.
		Screens.waitForText(modify, R.string.change_mobile_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		Activity login = Screens.next(modify);
		// Both preferences are joined into one string so one assertion covers both: the new number
		// is stored and Loged is "0".
		assertEquals("13700137000 0", prefs.getString("Mobile", "") + " " + prefs.getString("Loged", ""));

		// Logging in by the new number works because the backend matches the login name against
		// either the user name or the mobile.
		type(login, R.id.edittext_login_mobile, "13700137000");
		type(login, R.id.edittext_login_password, "123456");
		login.findViewById(R.id.button_login_login).performClick();
		Screens.waitForText(login, R.string.login_successful);
		ModifyActivity again = modify();
		assertTrue(Screens.texts(again).contains("137****7000"));
		sendCode(again);
		Screens.waitForText(again, R.string.code_has_sent);
		// Idling the main looper for 61 seconds runs out the send-code countdown, after which the
		// button must be enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Button send = again.findViewById(R.id.button_modify_send_code);
		assertTrue(send.isEnabled());
		send.performClick();
		// A second request restarts the countdown: the button is disabled again and its label ends
		// with code_valid_time.
		Screens.waitFor(() -> !send.isEnabled() && send.getText().toString().endsWith(app.getString(R.string.code_valid_time)));
		// The backend keeps only the last code sent to each mobile, so only this latest
		// validationCode can validate; the first one would be refused.
		type(again, R.id.edittext_modify_code, again.validationCode);
		again.findViewById(R.id.button_modify_validate).performClick();
		Screens.waitForText(again, R.string.validate_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Screens.next(again) instanceof MyActivity);
		// After a successful validation the app stores State "1", matching the state the backend
		// gives the user.
		assertEquals("1", prefs.getString("State", ""));
	}

	@Test
	public void genderAndEducationDialogsSetTheirFields() {
		// Runs without a login. clickOnItem takes a zero-based index, so 1 and 5 pick the second
		// and sixth entries of each list.
		ModifyActivity modify = modify();
		modify.findViewById(R.id.layout_modify_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		modify.findViewById(R.id.layout_modify_education).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals("女", ((TextView) modify.findViewById(R.id.textview_modify_gender)).getText().toString());
		assertEquals("大学本科", ((TextView) modify.findViewById(R.id.textview_modify_education)).getText().toString());
	}

	@Test
	public void mistakesAndAMobileTheBackendHoldsValidatedShowHints() {
		Screens.login("13800138000", "123456");
		// Forcing State "0" makes the screen offer validation although the backend holds this
		// mobile as validated, so asking for a code ends in mobile_validated.
		prefs.edit().putString("State", "0").commit();
		ModifyActivity modify = modify();
		TextView validateHint = modify.findViewById(R.id.textview_modify_validate_hint);
		sendCode(modify);
		Screens.waitForText(modify, R.string.mobile_validated);
		type(modify, R.id.edittext_modify_code, "123456");
		// No code was received, so any typed code is refused. The hint is asserted right after the
		// click with no waiting, so this check runs without a request.
		modify.findViewById(R.id.button_modify_validate).performClick();
		assertEquals(app.getString(R.string.invalid_code), validateHint.getText().toString());

		ModifyActivity other = modify();
		// A wrong current password is likewise reported at once, without waiting for the backend.
		changeMobile(other, "654321", "13700137000");
		assertEquals(app.getString(R.string.invalid_password),
				((TextView) other.findViewById(R.id.textview_modify_change_mobile_hint)).getText().toString());
	}

	@Test
	public void withTheBackendGoneValidatingSaysTheRequestFailed() {
		Screens.login("13800138000", "123456");
		ModifyActivity modify = modify();
		changeMobile(modify, "123456", "13700137000");
		Screens.waitForText(modify, R.string.change_mobile_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		// Takes the login screen started after the change; the edit screen is then opened again
		// directly, with the stored login.
		Screens.next(modify);
		ModifyActivity again = modify();
		sendCode(again);
		Screens.waitForText(again, R.string.code_has_sent);
		// Stopping the backend after the code has arrived makes only the validation request fail,
		// which the screen reports as request_fail.
		backend.stop();
		type(again, R.id.edittext_modify_code, again.validationCode);
		again.findViewById(R.id.button_modify_validate).performClick();
		Screens.waitForText(again, R.string.request_fail);
	}
}
