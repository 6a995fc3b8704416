/*
 * Tests changing the password from the My screen, and the hints of its form. submit fills the old,
 * new and confirm fields and taps OK. A successful change logs the user out, and the login screen
 * it leads to must then accept the new password against the backend.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void submit(Activity screen, String old, String password, String confirm) {
		type(screen, R.id.edittext_change_password_old_password, old);
		type(screen, R.id.edittext_change_password_new_password, password);
		type(screen, R.id.edittext_change_password_confirm_password, confirm);
		screen.findViewById(R.id.button_change_password_ok).performClick();
	}

	@Test
	public void changedPasswordLogsOutAndTheNewOneLogsIn() {
		Screens.login("13800138000", "123456");
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.layout_my_change_password).performClick();
		Activity screen = Screens.next(my);
		submit(screen, "123456", "abcdefg", "abcdefg");
		Screens.waitForText(screen, R.string.change_password_successful);
		// Loged "0" means the change also logged the user out.
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("Loged", ""));

		Screens.press(AlertDialog.BUTTON_POSITIVE);
		Activity login = Screens.next(screen);
		type(login, R.id.edittext_login_mobile, "13800138000");
		type(login, R.id.edittext_login_password, "abcdefg");
		login.findViewById(R.id.button_login_login).performClick();
		Screens.waitForText(login, R.string.login_successful);
	}

	@Test
	public void eachCheckOfTheFormAndAWrongOldPasswordShowTheirHints() {
		Screens.login("13800138000", "123456");
		Activity screen = Screens.start(new Intent(app, ChangePasswordActivity.class));
		TextView hint = screen.findViewById(R.id.textview_change_password_hint);
		// The hints are asserted right after each tap without waiting, so these checks run on the
		// screen itself before any request. Each case breaks one rule: the confirmation differs,
		// the new password equals the old, or the new password is too short, since the five-letter
		// one is refused where the seven-letter one passes.
		submit(screen, "123456", "abcdefg", "abcdefh");
		assertEquals(screen.getString(R.string.require_same_password), hint.getText().toString());
		submit(screen, "123456", "123456", "123456");
		assertEquals(screen.getString(R.string.require_different_password), hint.getText().toString());
		submit(screen, "123456", "abcde", "abcde");
		assertEquals(screen.getString(R.string.invalid_password), hint.getText().toString());

		// A well-formed form with the wrong old password gets past the local checks and is refused
		// by the backend, which leaves the user logged in.
		submit(screen, "654321", "abcdefg", "abcdefg");
		Screens.waitForText(screen, R.string.change_password_fail);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("Loged", ""));
	}
}
