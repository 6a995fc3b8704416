/*
 * Drives AnswerActivity through questionnaires 1001 (DAILY) and 1002 (MEDIA) against the backend.
 * AnswerSteps signs in, opens questionnaires, checks items and presses next, and the helpers here
 * reach tagged views, spinners, dialogs and preferences. Outcomes are read back from the Answers,
 * Results and Questionnaires tables, from the texts on screen, and from the intent Robolectric
 * records as started next. An input is tagged with its question id, and its parts with prefixes
 * such as layout, Open or TakePhoto. Spinner changes and dialog clicks post work to the main
 * looper, so the helpers idle it before the next check.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ZenviRex.app.activity.AnswerSteps.check;
import static com.ZenviRex.app.activity.AnswerSteps.mainList;
import static com.ZenviRex.app.activity.AnswerSteps.next;
import static com.ZenviRex.app.activity.AnswerSteps.open;
import static com.ZenviRex.app.activity.AnswerSteps.query;
import static com.ZenviRex.app.activity.AnswerSteps.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The answering jobs, from the questionnaire list on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFlowTest extends BackendTest {

	static final String DAILY = "日常出行与生活习惯调查"; // 1001
	static final String MEDIA = "手机使用与多媒体调查"; // 1002

	/** A guest: no role, so answers resume (AnswerActivity looks them up only for non-interviewers). */
	static void guest() {
		// commit writes synchronously, so the UserId is stored before the activity that reads it
		// is opened.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("UserId", "684933").commit();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T tag(AnswerActivity answer, String tag) {
		// The cast is unchecked: the caller's variable type picks T, so a mismatch fails there
		// with ClassCastException. findViewWithTag gives null when no view on the current page
		// carries the tag, and later assertions rely on that.
		return (T) answer.pageLayout.findViewWithTag(tag);
	}

	static void select(AnswerActivity answer, String tag, int position) {
		((Spinner) tag(answer, tag)).setSelection(position);
		// Idling runs the selection listener, which is what refills a dependent level such as the
		// second address spinner.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(AnswerActivity answer, String tag, String text) {
		((EditText) tag(answer, tag)).setText(text);
	}

	static void click(int button) {
		// button is one of the AlertDialog.BUTTON_ constants; idling lets the listener's work,
		// such as starting an activity, happen before the caller checks it.
		Screens.press(button);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class the activity starts next (waiting for it), without starting it. */
	static String started(Activity from) {
		// A one-element array lets the lambda keep the intent, because getNextStartedActivity
		// removes what it returns and polling again would lose it. The activity is only recorded,
		// never created.
		Intent[] intent = new Intent[1];
		Screens.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0].getComponent().getClassName();
	}

	static String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	/** Page 1 of 1001: Q1 female, Q2 the given age item, Q3 上海 徐汇区. */
	static void pageOne(AnswerActivity answer, int age) {
		// Choice tags are the question id, the item code and the item's position. The address
		// question 100103 has one spinner per level, tagged -1 and -2. The second is set after the
		// first because choosing the first refills it.
		check(answer, "100101_2_1");
		select(answer, "100102", age);
		select(answer, "100103-1", 2);
		select(answer, "100103-2", 1);
	}

	@Test
	public void openInsertsTheAnswerRendersPageOneAndRefusesAFinishedOne() {
		guest();
		MainActivity main = mainList();
		// Status 2 is written before opening, so the later check of 1 shows that open set it.
		new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE Questionnaires SET Status = 2 WHERE QuestionnaireId = 1001");

		AnswerActivity answer = open(main, DAILY);

		// Code and CurrentPage are joined into one string so a single query checks both: the new
		// answer has code 0-1 and is on page 1.
		assertEquals("0-1|1", query("SELECT Code || '|' || CurrentPage FROM Answers WHERE QuestionnaireId = 1001"));
		assertEquals("1", query("SELECT Status FROM Questionnaires WHERE QuestionnaireId = 1001"));
		assertTrue(Screens.texts(answer).containsAll(List.of(DAILY, "您的性别是？", "您的年龄段是？", "您目前居住在哪里？")));

		// under 18: Q2's post logic QUITs, the thanks dialog leads back to the list
		pageOne(answer, 1);
		next(answer);
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.not_win_bonus)));
		assertEquals("2|0", query("SELECT Status || '|' || Bonus FROM Answers"));
		click(AlertDialog.BUTTON_POSITIVE);
		// started only waits for the intent, so the list is not opened again and the same main
		// activity is reused below.
		assertEquals(MainActivity.class.getName(), started(answer));

		AnswerActivity again = open(main, DAILY);
		// A second open of the ended questionnaire only shows the event_joined toast and finishes.
		assertEquals(again.getString(R.string.event_joined), ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
	}

	@Test
	public void everyQuestionTypeShowsItsViews() {
		signIn();
		MainActivity main = mainList();
		AnswerActivity daily = open(main, DAILY);
		Spinner level1 = tag(daily, "100103-1");
		Spinner level2 = tag(daily, "100103-2");
		// There are 6 age entries. The first address level has 4, and the second holds only the --
		// placeholder until a first level is chosen.
		assertEquals(6, ((Spinner) tag(daily, "100102")).getCount());
		assertEquals(4, level1.getCount());
		assertEquals("--", level2.getItemAtPosition(0));
		select(daily, "100103-1", 1); // 北京 fills the second level with its districts
		assertEquals(3, level2.getCount());
		assertEquals("朝阳区", level2.getItemAtPosition(0));
		// The progress bar's middle part must equal dpToPx of 290 dp divided by 4, with the
		// integer division truncating the same way.
		assertEquals(AppUtils.dpToPx(daily, 290) / 4, daily.findViewById(R.id.imageview_progress_middle).getLayoutParams().width);

		// the attachment and the [IMG] items' pictures (in the questionnaire's folder) are downloaded by the synchronisation
		File download = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download");
		// The synchronisation writes these files in the background, so the test polls for them.
		// The attachment sits directly in Download, and the item picture in a folder named after
		// questionnaire 1002.
		Screens.waitFor(() -> new File(download, "Attachment100201.png").exists() && new File(download, "1002/blue.png").exists());
		AnswerActivity media = open(main, MEDIA);
		TextView code = media.findViewById(R.id.textview_answer_code);
		assertEquals(View.VISIBLE, code.getVisibility());
		assertEquals("答卷编码:0-2", code.getText().toString());
		// Child 0 of a question layout is its title and child 1 its picture, as q3 below also
		// shows.
		ImageView picture = (ImageView) ((LinearLayout) tag(media, "layout100201")).getChildAt(1);
		assertNotNull(picture.getDrawable());

		check(media, "100201_1_0", "100202_2_1");
		next(media);
		// Q3's pre logic puts the chosen [IMG] item into <%COLOR%>: its picture shows, the variable leaves the title
		LinearLayout q3 = tag(media, "layout100203");
		assertEquals("您选了上图这种颜色，请说说喜欢它的理由", ((TextView) q3.getChildAt(0)).getText().toString());
		assertNotNull(((ImageView) q3.getChildAt(1)).getDrawable());
		assertNotNull(tag(media, "TakePhoto100204"));
		// The photo question shows a take-photo button, while its answer field, tagged with the
		// bare id, stays hidden.
		assertEquals(View.GONE, tag(media, "100204").getVisibility());

		next(media);
		assertEquals(media.getString(R.string.record_video), ((TextView) tag(media, "RecordVideo100205")).getText());
		assertEquals(media.getString(R.string.start_record), ((TextView) tag(media, "Record100206")).getText());
		assertEquals(media.getString(R.string.get_gps), ((TextView) tag(media, "Gps100207")).getText());

		// Q1's last item is an open one; Q8 on page 4 has a video attachment, whose five ranges of 1025 bytes
		// each end one byte after a full 1024-byte read
		Screens.waitFor(() -> new File(download, "Attachment100208.mp4").length() == 5125);
		// The new activity is on page 1 again, where Q1 and Q2 are checked.
		AnswerActivity video = open(main, MEDIA);
		check(video, "100201_4_3");
		assertEquals(View.VISIBLE, tag(video, "Open100201").getVisibility());
		check(video, "100201_1_0", "100202_1_0");
		assertEquals(View.GONE, tag(video, "Open100201").getVisibility());
		next(video);
		next(video);
		next(video);
		((LinearLayout) tag(video, "layout100208")).getChildAt(1).performClick();
		// The click on the attachment only records the intent; its target and path extra are
		// checked.
		Intent player = shadowOf(video).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Attachment100208.mp4", player.getStringExtra("path"));

		// three levels where 上海 has no districts: its deeper levels stay empty
		new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE Questions SET Items = ? WHERE QuestionId = 100103",
				new Object[] {"0 请选择\r\n010000 北京\r\n010100 朝阳区\r\n010101 望京\r\n020000 上海" });
		AnswerActivity levels = open(main, DAILY);
		select(levels, "100103-1", 2);
		// Position 2 is 上海, after the placeholder at 0 and 北京 at 1.
		assertEquals(0, ((Spinner) tag(levels, "100103-3")).getCount());
	}

	@Test
	public void nextChecksEachPageSavesItsResultsAndRunsItsLogic() {
		signIn();
		AnswerActivity answer = open(DAILY);

		// next returns the first validation message of the page, or null when the page passed and
		// the next one is shown.
		assertEquals("请选择：您的性别是？", next(answer));
		check(answer, "100101_2_1");
		assertEquals("请选择：您的年龄段是？", next(answer)); // the dropdown still on 0 请选择
		pageOne(answer, 3);
		assertNull(next(answer));
		// Passing page 1 puts the answer on page 2 with status 102.
		assertEquals("2|102", query("SELECT CurrentPage || '|' || Status FROM Answers"));

		check(answer, "100104_1_0", "100104_2_1", "100104_3_2", "100104_4_3");
		assertEquals("最多只能选择3项：您平时出行会使用哪些交通工具？（最多选3项）", next(answer));
		((CheckBox) tag(answer, "100104_2_1")).setChecked(false);
		((CheckBox) tag(answer, "100104_4_3")).setChecked(false);
		check(answer, "100104_5_4"); // the open item shows its text field
		assertEquals("请填写：您平时出行会使用哪些交通工具？（最多选3项）", next(answer));
		type(answer, "Open100104", "步行");
		type(answer, "100105", "abc");
		assertEquals("请输入数字：您每天上下班路上大约花多少分钟？（请填写数字）", next(answer));
		type(answer, "100105", "45");
		check(answer, "100106_2_1");
		assertNull(next(answer));

		// 自行车 was chosen, so Q4's item logic SHOWs Q7
		check(answer, "100107_1_3", "100107_2_2", "100107_3_1", "100108_1_1", "100108_1_2", "100108_2_3");
		// The time-slot question needs a choice in each row, and its weekend row has none yet.
		assertEquals("请选择：您在以下时段会使用哪些交通工具？ - 周末", next(answer));
		check(answer, "100108_3_4");
		next(answer);

		// Q5's post logic set <%MINUTES%>, Q2's preset the hidden Q11
		assertTrue(Screens.texts(answer).contains("您每天通勤约45分钟。请估算您每月在以下方面的花费（元）"));
		assertEquals(View.GONE, tag(answer, "100111").getVisibility());
		type(answer, "100109_1", "200");
		type(answer, "100110", "bad");
		check(answer, "100112_2_1");
		assertEquals("请输入正确的电子邮件地址：请留下您的电子邮箱，以便接收调查结果（选填）", next(answer));
		type(answer, "100110", ""); // optional: empty passes its validator
		assertNull(next(answer));

		String results = "";
		try (Cursor cursor = new DatabaseHelper(answer).getReadableDatabase().rawQuery("SELECT Result FROM Results ORDER BY QuestionId", null)) {
			while (cursor.moveToNext()) {
				results += cursor.getString(0) + ";";
			}
		}
		// There is one entry per question in id order, each with a trailing semicolon. Several
		// choices join with |, an open text is quoted, and rows and fields join with $. The
		// optional email Q10 is empty, and the hidden Q11 holds the 3 that Q2's logic preset.
		assertEquals("2;3;0202;1|3|5|\"步行\";45;2;3$2$1;1|2$3$4;200$$;;3;2;", results);
		assertEquals("5|1|50", query("SELECT CurrentPage || '|' || Status || '|' || Bonus FROM Answers"));
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.upload_win_bonus) + 50));
		click(AlertDialog.BUTTON_POSITIVE); // upload now
		assertEquals(MainActivity.class.getName(), started(answer));
		assertEquals("1|1", query("SELECT Status || '|' || Synchroed FROM Answers"));
	}

	@Test
	public void quitAsksAndLeavesTheAnswerResumable() {
		guest();
		MainActivity main = mainList();
		AnswerActivity answer = open(main, DAILY);
		pageOne(answer, 3);
		next(answer);

		// A full press, down then up, is sent before checking that the activity stays open.
		answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(answer.isFinishing()); // the back key leaves it to the dialog
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.do_you_quit_answer)));
		click(AlertDialog.BUTTON_POSITIVE); // continue
		assertFalse(answer.isFinishing());
		assertEquals(2, answer.currentPage);

		answer.findViewById(R.id.layout_bar_icon).performClick();
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.do_you_quit_answer)));
		click(AlertDialog.BUTTON_NEGATIVE); // quit
		assertTrue(answer.isFinishing());

		AnswerActivity again = open(main, DAILY);
		// The guest's answer resumes on page 2 in the same row, so COUNT stays 1.
		assertEquals(2, again.currentPage);
		assertTrue(Screens.texts(again).contains("您每天上下班路上大约花多少分钟？（请填写数字）"));
		assertEquals("1", query("SELECT COUNT(*) FROM Answers"));
	}

	@Test
	public void finishingUploadsTheAnswerWithItsMediaAndTakesThePointsFromTheStandIn() throws Exception {
		signIn();
		AnswerActivity answer = open(MEDIA);
		check(answer, "100201_1_0", "100202_1_0");
		next(answer);
		// the camera's picture, as CompressPhotoTask leaves it
		File photo = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Incoming/photo1.jpg");
		// Written directly into Incoming, so these three bytes are what the upload must send and
		// what the Content-Length check at the end expects.
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3 });
		// The photo question's answer is the file name in Incoming.
		type(answer, "100204", "photo1.jpg");
		next(answer);
		next(answer);
		check(answer, "100208_1_0"); // item logic COMPLETE
		next(answer);

		assertEquals(MainActivity.class.getName(), started(answer));
		// The backend's AnswerId 1, bonus 80, completed and synchronised.
		assertEquals("1|80|1|1", query("SELECT AnswerId || '|' || Bonus || '|' || Status || '|' || Synchroed FROM Answers"));
		// Bonus holds the user's total after the points were added; NonArrivalBonus is back to 0.
		assertEquals("1280", pref("Bonus"));
		assertEquals("0", pref("NonArrivalBonus"));
		// The deviceId the backend stored for server answer 1 must be the app's own.
		assertEquals(pref("DeviceId"), AnswerSteps.onStandIn(backend, 1, "deviceId"));
		// The photo is fetched back from the Upload path on the configured Domain.
		HttpURLConnection upload = (HttpURLConnection) new URL(AppUtils.getConfig(answer, "Domain") + "/User/100/100001/Upload/photo1.jpg").openConnection();
		assertEquals(200, upload.getResponseCode());
		assertEquals(3, upload.getContentLength());
	}

	@Test
	public void testerModeOffersLogoutAndGoesBackPages() {
		signIn();
		MainActivity main = mainList();
		// Filling Testers turns on tester mode, which the dialog below confirms.
		new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE Questionnaires SET Testers = '100001'");
		// Q10 gets a pre logic that hides it when Q6 has item 4, the item that jumps.
		new DatabaseHelper(main).getWritableDatabase().execSQL("UPDATE Questions SET PreLogic = '{#6=4}HIDE' WHERE QuestionId = 100110");
		AnswerActivity answer = open(main, DAILY);
		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.under_tester_mode)));
		click(AlertDialog.BUTTON_POSITIVE); // ok
		View previous = answer.findViewById(R.id.button_answer_previous);
		assertEquals(View.GONE, previous.getVisibility());

		pageOne(answer, 3);
		next(answer);
		check(answer, "100104_1_0", "100106_4_3"); // 以上都没有 JUMPTOs Q9 on page 4
		type(answer, "100105", "30");
		next(answer);
		assertEquals(4, answer.currentPage);
		assertNull(tag(answer, "layout100110")); // the jumping answer already counts in Q10's pre logic
		assertEquals(View.VISIBLE, previous.getVisibility());
		previous.performClick();
		// Previous goes back to the page answered before the jump, page 2, not page 3.
		assertEquals(2, answer.currentPage);

		// back on page 1, under 18 QUITs; the end dialog's "previous" returns to the page answered last
		previous.performClick();
		pageOne(answer, 1);
		next(answer);
		assertEquals(answer.getString(R.string.previous), ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		click(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, answer.currentPage);
		assertTrue(Screens.texts(answer).contains("您的性别是？"));

		AnswerActivity again = open(main, DAILY);
		// The reopened answer shows the tester dialog again, and its negative button logs out.
		click(AlertDialog.BUTTON_NEGATIVE); // logout
		assertEquals(LoginActivity.class.getName(), started(again));
		assertEquals("0", pref("Loged"));
		// Both preferences are reset to 0, not removed.
		assertEquals("0", pref("UserId"));
	}
}
