/*
 * Checks realtime upload in AnswerActivity on the media questionnaire. The first next asks the
 * backend for a server answer id and stores it as AnswerId, and each saved page's results and
 * files are then sent. With the backend stopped, the first next shows a network dialog. Its
 * positive button retries and keeps the dialog open, and its negative one goes on offline with
 * AnswerId 0.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerRealtimeTest extends BackendTest {

	@Before
	public void setUp() {
		AnswerSteps.signIn();
		AnswerSteps.MediaStoreStandIn.install();
	}

	@Test
	public void firstNextGetsTheServerAnswerIdAndEachSavedPageIsSentWithItsFiles() throws IOException {
		AnswerActivity answer = AnswerSteps.open("手机使用与多媒体调查");
		AnswerSteps.check(answer, "100201_2_1");
		AnswerSteps.check(answer, "100202_3_2");
		AnswerSteps.next(answer);
		// Waits for page 2 and for the progress dialog to close before reading the backend.
		Screens.waitFor(() -> answer.currentPage == 2 && answer.progressDialog == null);

		int serverAnswerId = answer.serverAnswerId;
		assertTrue(serverAnswerId > 0);
		assertEquals(Integer.toString(serverAnswerId), AnswerSteps.query("SELECT AnswerId FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
		// The map is not fetched again below, yet it holds page 2's answers at the end, so it
		// follows the backend's later uploads.
		Map<String, String> results = AnswerSteps.resultsOnStandIn(backend, serverAnswerId);
		assertEquals("2", results.get("100201"));
		assertEquals("3", results.get("100202"));

		((EditText) answer.pageLayout.findViewWithTag("100203")).setText("好看");
		answer.pageLayout.findViewWithTag("TakePhoto100204").performClick();
		IntentForResult camera = shadowOf(answer).getNextStartedActivityForResult();
		// The camera intent names the file to fill, and an 80×60 JPEG is written there.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(answer).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Waiting for the compression first puts the file name into the answer before the page is
		// saved.
		Screens.waitFor(() -> answer.progressDialog == null);
		AnswerSteps.next(answer);
		Screens.waitFor(() -> answer.currentPage == 3 && answer.progressDialog == null);

		assertEquals("好看", results.get("100203"));
		assertEquals(photo.getName(), results.get("100204"));
		String domain = AppUtils.getConfig(answer, "Domain");
		try (InputStream uploaded = new URL(domain + "/User/100/100001/Upload/" + photo.getName()).openStream()) {
			// The bytes on the backend must equal the file compressed on the device.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded.readAllBytes());
		}
	}

	@Test
	public void unreachableServerAtTheFirstNextOffersRetryOrOfflineAnswering() {
		AnswerActivity answer = AnswerSteps.open("手机使用与多媒体调查");
		AnswerSteps.check(answer, "100201_2_1");
		AnswerSteps.check(answer, "100202_3_2");
		// Stopped after open, so only the call of the first next finds no server.
		backend.stop();

		AnswerSteps.next(answer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(answer.getString(R.string.please_check_network), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Retrying against the stopped backend fails again: the dialog stays and the page stays 1.
		assertTrue(dialog.isShowing());
		assertEquals(1, answer.currentPage);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, answer.currentPage);
		// Offline answering keeps AnswerId 0 and still saves the page's results locally.
		assertEquals("0", AnswerSteps.query("SELECT AnswerId FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
		assertEquals("2", AnswerSteps.query("SELECT Result FROM Results WHERE QuestionId = 100201"));
	}
}
