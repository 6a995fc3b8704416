/*
 * Covers attachment downloads for the first question of questionnaire 1002. A row left incomplete
 * makes AnswerActivity offer the attachment screen; there, tapping a row downloads it and the OK
 * button downloads again. downloaded and failed each wait for a download's closing dialog and
 * dismiss it. Between taps the test changes the Attachments row to force each outcome, then
 * returns to answering.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest extends BackendTest {

	@Before
	public void setUp() {
		AnswerSteps.signIn();
	}

	/** Waits for the attachment download's closing dialog and dismisses it. */
	private static void downloaded(Activity activity) {
		String done = activity.getString(R.string.synchro_successful);
		Screens.waitFor(() -> Screens.texts(activity).contains(done));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the first attachment and dismisses the failure its download reports. */
	private static void failed(Activity activity, ListView list) {
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Screens.waitForText(activity, R.string.request_fail);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void notYetDownloadedAttachmentIsListedDownloadedAndLeadsBack() throws IOException {
		MainActivity main = AnswerSteps.mainList();
		// the attachment of 1002's Q1 did not arrive at synchronisation: the row a failed download leaves
		String url = AppUtils.getConfig(main, "Domain") + "/Files/Q100201.png";
		byte[] picture;
		// The picture is fetched from the backend directly, so its exact bytes and length can
		// serve as the row's FileSize and as the expected file content.
		try (InputStream in = new URL(url).openStream()) {
			picture = in.readAllBytes();
		}
		File file = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/Attachment100201.png");
		// Completion 0 marks the row as not downloaded, which is what stops the opening
		// questionnaire at the not-downloaded dialog.
		AnswerSteps.exec("INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) "
				+ "VALUES (100001, 1002, 100201, 0, ?, ?, ?, 0, 0)", url, file.getPath(), picture.length);
		AnswerActivity answer = AnswerSteps.open(main, "手机使用与多媒体调查");

		assertTrue(Screens.texts(answer).contains(answer.getString(R.string.questionnaire_not_downloaded)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity attachments = Screens.next(answer);
		assertTrue(attachments instanceof AttachmentActivity);
		// 0% is the progress the row shows before any download.
		assertTrue(Screens.texts(attachments).contains("0%"));

		ListView list = attachments.findViewById(R.id.listview_attachment);
		// a row expecting another size than the server's, or naming a folder that is gone, is not downloaded, and says so
		AnswerSteps.exec("UPDATE Attachments SET FileSize = FileSize + 1");
		failed(attachments, list);
		// Undoing the size change while pointing FileName at a missing folder leaves the path as
		// the only cause of the second failure.
		AnswerSteps.exec("UPDATE Attachments SET FileSize = FileSize - 1, FileName = ?", file.getParent() + "/gone/" + file.getName());
		failed(attachments, list);
		AnswerSteps.exec("UPDATE Attachments SET FileName = ?", file.getPath());
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		downloaded(attachments);
		// A successful download sets Completion to 100 and writes the same bytes the backend
		// served.
		assertEquals("100", AnswerSteps.query("SELECT Completion FROM Attachments WHERE QuestionId = 100201"));
		assertArrayEquals(picture, Files.readAllBytes(file.toPath()));

		// After OK the row still reads 100% and another success dialog appears, which downloaded
		// dismisses.
		attachments.findViewById(R.id.button_attachment_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.texts(attachments).contains("100%"));
		downloaded(attachments);

		attachments.findViewById(R.id.layout_bar_icon).performClick();
		// The bar icon leads back to AnswerActivity for 1002, which now shows its first question's
		// text.
		AnswerActivity again = (AnswerActivity) Screens.next(attachments);
		assertEquals(1002, again.questionnaireId);
		assertTrue(Screens.texts(again).contains("请看上图，您在哪里见过这则广告？"));
	}
}
