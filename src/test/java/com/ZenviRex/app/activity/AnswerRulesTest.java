/*
 * Drives AnswerActivity end to end against the backend through the shared steps in AnswerSteps and
 * AnswerFlowTest, then reads the outcome back from the app's database, preferences, dialogs and
 * started intents. One test walks the daily questionnaire as a guest through hidden questions and
 * exclusive check boxes, and ends with a join into questionnaire 1002. The other signs in, stops
 * the backend before the last page and checks what the failed upload leaves behind.
 */
package com.ZenviRex.app.activity;

import static com.ZenviRex.app.activity.AnswerFlowTest.click;
import static com.ZenviRex.app.activity.AnswerFlowTest.pref;
import static com.ZenviRex.app.activity.AnswerFlowTest.started;
import static com.ZenviRex.app.activity.AnswerFlowTest.tag;
import static com.ZenviRex.app.activity.AnswerSteps.check;
import static com.ZenviRex.app.activity.AnswerSteps.next;
import static com.ZenviRex.app.activity.AnswerSteps.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules answering rests on: page logic, exclusive items, the end dialogs' ways on, a failed upload. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest extends BackendTest {

	@Test
	public void logicHidesAndShowsQuestionsExclusiveItemsClearTheOthersAndJoinLeadsOn() {
		AnswerFlowTest.guest();
		AnswerActivity answer = AnswerSteps.open(AnswerFlowTest.DAILY);
		AnswerFlowTest.pageOne(answer, 5); // 51+: Q10's pre logic HIDEs it
		next(answer);

		check(answer, "100104_1_0");
		AnswerFlowTest.type(answer, "100105", "20");
		CheckBox one = tag(answer, "100106_1_0");
		CheckBox none = tag(answer, "100106_4_3");
		// Tags follow questionId_value_index. Checking 100106_4_3 after two other items must
		// uncheck them, and checking 100106_3_2 just after must uncheck it in turn, so only value
		// 3 is left for the result query below.
		check(answer, "100106_1_0", "100106_2_1", "100106_4_3");
		assertFalse(one.isChecked());
		check(answer, "100106_3_2");
		assertFalse(none.isChecked());
		next(answer);

		// 自行车 not chosen: Q4's SHOW#7 keeps Q7 hidden
		assertNull(tag(answer, "layout100107"));
		assertNotNull(tag(answer, "layout100108"));
		check(answer, "100108_1_1", "100108_2_1", "100108_3_1");
		next(answer);

		// the hidden Q10 (with its e-mail validator) neither shows nor stops the page
		assertNull(tag(answer, "layout100110"));
		check(answer, "100112_1_0"); // JOIN#1002
		// next resets ShadowToast before tapping, so a null return means this final tap raised no
		// validation toast.
		assertNull(next(answer));
		assertEquals("1|3", query("SELECT GROUP_CONCAT(Result, '|') FROM Results WHERE QuestionId IN (100104, 100106)"));
		// 684933 is the guest id this run is under; checking the JOIN item put that guest on the
		// panel of questionnaire 1002.
		assertEquals("684933", query("SELECT UserId FROM Panels WHERE QuestionnaireId = 1002"));

		// a guest is asked to log in; "later" goes on to the joined questionnaire
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.login_win_bonus) + 50));
		click(AlertDialog.BUTTON_NEGATIVE);
		Intent joined = shadowOf(answer).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), joined.getComponent().getClassName());
		assertEquals("1002", joined.getStringExtra("questionnaireId"));
	}

	@Test
	public void aFailedUploadKeepsTheAnswerWithItsPendingPointsAndOffersAReupload() {
		AnswerSteps.signIn();
		AnswerActivity answer = AnswerSteps.open(AnswerFlowTest.MEDIA);
		check(answer, "100201_1_0", "100202_1_0");
		next(answer);
		next(answer);
		next(answer);
		// The earlier pages have already gone through; stopping the backend here makes only the
		// upload on the last page fail.
		backend.stop();
		check(answer, "100208_1_0");
		next(answer);

		Screens.waitFor(() -> Screens.texts(answer).contains(answer.getString(R.string.upload_fail)));
		// The answer stays stored as Status 1 with 80 points and Synchroed 0. The 80 is kept as
		// NonArrivalBonus while Bonus keeps the 1200 that signIn wrote, so the points are not
		// added while the upload is outstanding.
		assertEquals("1|80|0", query("SELECT Status || '|' || Bonus || '|' || Synchroed FROM Answers"));
		assertEquals("80", pref("NonArrivalBonus"));
		assertEquals("1200", pref("Bonus"));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(BonusActivity.class.getName(), started(answer));
	}
}
