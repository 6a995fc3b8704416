/*
 * Tests resetting a password with a code sent to the mobile. The mobile gets a code, the code
 * opens the new-password panel, and the new password must then log in. The test reads the code
 * from ForgotPasswordActivity's validationCode field and types it back, which the activity
 * accepts, so no message has to be read.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aNewPasswordSetWithTheSentCodeLogsIn() {
		Activity login = Screens.start(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.textview_login_forgot_password).performClick();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) Screens.next(login);
		type(forgot, R.id.edittext_forgot_password_mobile, "13800138000");
		forgot.findViewById(R.id.button_forgot_password_send_code).performClick();
		// The code is read only after code_has_sent appears, once the send request has come back.
		Screens.waitForText(forgot, R.string.code_has_sent);
		type(forgot, R.id.edittext_forgot_password_code, forgot.validationCode);
		forgot.findViewById(R.id.button_forgot_password_next).performClick();
		// A valid code reveals the panel holding the new-password field; the wrong-code test
		// checks that the panel stays GONE.
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.layout_forgot_password_change_password).getVisibility());

		type(forgot, R.id.edittext_forgot_password_password, "654321");
		forgot.findViewById(R.id.button_forgot_password_ok).performClick();
		Screens.waitForText(forgot, R.string.change_password_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		Activity again = Screens.next(forgot);
		type(again, R.id.edittext_login_mobile, "13800138000");
		type(again, R.id.edittext_login_password, "654321");
		again.findViewById(R.id.button_login_login).performClick();
		Screens.waitForText(again, R.string.login_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		// came from ForgotPassword: the success dialog leads on to LaunchActivity
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(LaunchActivity.class.getName(), started[0].getComponent().getClassName());
	}

	@Test
	public void anUnknownMobileOrAWrongCodeStopsAtTheFirstStep() {
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) Screens.start(new Intent(app, ForgotPasswordActivity.class));
		TextView hint = forgot.findViewById(R.id.textview_forgot_password_hint);
		type(forgot, R.id.edittext_forgot_password_mobile, "13900139000");
		forgot.findViewById(R.id.button_forgot_password_send_code).performClick();
		// An unknown mobile is refused before any code is sent, so the test can go on to retry
		// with the known mobile on the same screen.
		Screens.waitForText(forgot, R.string.mobile_not_exist);

		type(forgot, R.id.edittext_forgot_password_mobile, "13800138000");
		forgot.findViewById(R.id.button_forgot_password_send_code).performClick();
		Screens.waitForText(forgot, R.string.code_has_sent);
		type(forgot, R.id.edittext_forgot_password_code, "000000"); // the stand-in's codes start at 100000
		forgot.findViewById(R.id.button_forgot_password_next).performClick();
		// The code check is asserted without waiting, so it happens on the screen itself, and the
		// panel stays hidden.
		assertEquals(forgot.getString(R.string.invalid_code), hint.getText().toString());
		assertEquals(View.GONE, forgot.findViewById(R.id.layout_forgot_password_change_password).getVisibility());
	}
}
