/*
 * Tests the registration screen with the backend field inherited from BackendTest. It covers a
 * full sign-up from the login screen to LaunchActivity, the hints for mistakes on the form, the
 * refusal of a mobile that is already registered, a lost connection, and the agreement and privacy
 * links. Two helpers split the flow in the order the screen is used: withSentCode types the mobile
 * and waits for the code, and register ticks the agreement, fills password and code and submits.
 * Results are checked on screen, through the next started activity and in the default shared
 * preferences.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Returns the same screen so it can wrap Screens.start or Screens.next in one expression. It
	 * blocks until code_has_sent is shown, so validationCode is set when it returns.
	 */
	private static RegActivity withSentCode(RegActivity reg, String mobile) {
		type(reg, R.id.edittext_reg_mobile, mobile);
		reg.findViewById(R.id.button_reg_send_code).performClick();
		Screens.waitForText(reg, R.string.code_has_sent);
		return reg;
	}

	/**
	 * Always ticks the agreement box, so a test that wants the must_agree hint has to submit
	 * without this helper.
	 */
	private static void register(RegActivity reg, String password, String code) {
		((CheckBox) reg.findViewById(R.id.checkbox_reg_agree)).setChecked(true);
		type(reg, R.id.edittext_reg_password, password);
		type(reg, R.id.edittext_reg_code, code);
		reg.findViewById(R.id.button_reg_ok).performClick();
	}

	@Test
	public void registerWithTheSentCodeStoresTheNewUserAndOpensLaunch() {
		Activity login = Screens.start(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.textview_login_reg).performClick();
		// 13900139000 belongs to no user yet, so the backend sends a code for it.
		RegActivity reg = withSentCode((RegActivity) Screens.next(login), "13900139000");
		Button send = reg.findViewById(R.id.button_reg_send_code);
		// Right after sending, the button shows a countdown ending with code_valid_time and stays
		// disabled until it runs out.
		assertTrue(send.getText().toString().endsWith(reg.getString(R.string.code_valid_time)));
		assertFalse(send.isEnabled());

		// validationCode holds the code the stand-in "sent by SMS"
		register(reg, "abcdef", reg.validationCode);
		Screens.waitForText(reg, R.string.reg_successful);
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		// A one-element array lets the polling lambda keep the intent it found. The next activity
		// is started only after the success dialog's button is handled.
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(reg).getNextStartedActivity()) != null);

		// Registration ends on LaunchActivity, checked through the started intent's class name.
		// The new user is expected to get id 100002, the next id after the users the backend
		// starts with. The preferences are joined with spaces so that one assertion covers id,
		// mobile, stored password and Loged "1".
		assertEquals(LaunchActivity.class.getName(), started[0].getComponent().getClassName());
		// the password is kept only as its digest
		assertEquals("100002 13900139000 " + AppUtils.hashPassword("100002", "abcdef") + " 1", String.join(" ", prefs.getString("UserId", ""),
				prefs.getString("Mobile", ""), prefs.getString("Password", ""), prefs.getString("Loged", "")));
		// Logging in with the new mobile and the plain password shows the account works for a
		// later login.
		Screens.login("13900139000", "abcdef");
	}

	@Test
	public void formMistakesShowHintsAndCallNothing() {
		RegActivity reg = (RegActivity) Screens.start(new Intent(app, RegActivity.class));
		TextView hint = reg.findViewById(R.id.textview_reg_hint);
		// A ten-digit number fails the mobile check. The hint is asserted at once, so the check is
		// made before any request.
		type(reg, R.id.edittext_reg_mobile, "1390013900");
		reg.findViewById(R.id.button_reg_send_code).performClick();
		assertEquals(reg.getString(R.string.invalid_mobile), hint.getText().toString());

		type(reg, R.id.edittext_reg_mobile, "13900139000");
		type(reg, R.id.edittext_reg_password, "abcdef");
		type(reg, R.id.edittext_reg_code, "123456");
		// Every field is valid but the agreement is unticked, and that alone blocks the submit.
		reg.findViewById(R.id.button_reg_ok).performClick();
		assertEquals(reg.getString(R.string.must_agree), hint.getText().toString());

		// With the agreement ticked, the code 123456 was never sent, so it is refused. No dialog
		// appeared at any point, so no step reached a success or a request.
		register(reg, "abcdef", "123456");
		assertEquals(reg.getString(R.string.invalid_code), hint.getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aMobileTheBackendHoldsGetsNoCode() {
		RegActivity reg = (RegActivity) Screens.start(new Intent(app, RegActivity.class));
		// 13800138000 already belongs to a registered user, and the backend sends no code to a
		// mobile that a registered user holds.
		type(reg, R.id.edittext_reg_mobile, "13800138000");
		reg.findViewById(R.id.button_reg_send_code).performClick();
		Screens.waitForText(reg, R.string.mobile_exist);
		Button send = reg.findViewById(R.id.button_reg_send_code);
		// No countdown starts after the refusal: the button stays enabled and keeps its send_code
		// label.
		assertTrue(send.isEnabled());
		assertEquals(reg.getString(R.string.send_code), send.getText().toString());
	}

	@Test
	public void withTheBackendGoneRegisterSaysTheRequestFailed() {
		RegActivity reg = withSentCode((RegActivity) Screens.start(new Intent(app, RegActivity.class)), "13900139000");
		// Stopping after the code arrived makes only the registration call fail.
		backend.stop();
		register(reg, "abcdef", reg.validationCode);
		Screens.waitForText(reg, R.string.request_fail);
	}

	@Test
	public void agreementAndPrivacyLinksOpenTheirPages() {
		RegActivity reg = (RegActivity) Screens.start(new Intent(app, RegActivity.class));
		// The agreement row opens a page that shows the agreement text; the privacy row opens
		// PrivacyActivity.
		reg.findViewById(R.id.textview_reg_agreement).performClick();
		assertTrue(Screens.texts(Screens.next(reg)).contains(reg.getString(R.string.agreement)));
		reg.findViewById(R.id.textview_reg_privacy).performClick();
		assertTrue(Screens.next(reg) instanceof PrivacyActivity);
	}
}
