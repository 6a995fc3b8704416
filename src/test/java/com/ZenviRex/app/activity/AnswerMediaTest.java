/*
 * Checks how AnswerActivity turns camera, microphone and location results into answers of the
 * media questionnaire. setUp signs in, installs AnswerSteps.MediaStoreStandIn and answers page 1.
 * Each test then moves on with nextPage, delivers the result of the intent Robolectric captured,
 * and reads the answer field tagged with the question id. Each media file name starts with
 * 100001_100001_, followed by the local answerId and the question id.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AnswerMediaTest extends BackendTest {

	private AnswerActivity answer;

	@Before
	public void setUp() {
		AnswerSteps.signIn();
		// Installed before the activity opens; its videoPath is what a returned video URI resolves
		// to.
		AnswerSteps.MediaStoreStandIn.install();
		answer = AnswerSteps.open("手机使用与多媒体调查");
		AnswerSteps.check(answer, "100201_1_0");
		AnswerSteps.check(answer, "100202_1_0");
	}

	private void nextPage() {
		int page = answer.currentPage;
		AnswerSteps.next(answer);
		// Waiting for the dialog as well keeps a test from acting while the page is still being
		// saved.
		Screens.waitFor(() -> answer.currentPage == page + 1 && answer.progressDialog == null);
	}

	private String answerOf(int questionId) {
		// The EditText tagged with the bare question id holds the stored answer text.
		return ((EditText) answer.pageLayout.findViewWithTag(Integer.toString(questionId))).getText().toString();
	}

	@Test
	public void photoFromTheCameraIsCompressedToTheQuestionsWidthAndNamesTheAnswer() throws IOException {
		// the photo question asks for pictures 200 pixels wide (its Validator holds the width)
		AnswerSteps.exec("UPDATE Questions SET Validator = 200 WHERE QuestionId = 100204");
		nextPage();
		answer.pageLayout.findViewWithTag("TakePhoto100204").performClick();
		IntentForResult camera = shadowOf(answer).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names the file to fill, and the test writes an 800×600 JPEG there as a
		// camera would.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}

		// RESULT_OK starts the compression, which runs under the progress dialog.
		shadowOf(answer).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Screens.waitFor(() -> answer.progressDialog == null);

		assertEquals(photo.getName(), answerOf(100204));
		// The activity chose this name when building the camera intent, and the answer keeps it.
		assertTrue(photo.getName().startsWith("100001_100001_" + answer.answerId + "_100204_"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), options);
		// The 800-pixel width is scaled to the 200 set as Validator; inJustDecodeBounds reads only
		// the size.
		assertEquals(200, options.outWidth);
	}

	@Test
	public void videoAudioAndLocationOfAPageBecomeItsAnswers() throws IOException {
		// Two pages on is page 3, where the video, audio and GPS questions are.
		nextPage();
		nextPage();

		// video: the camera app records a file and hands back its media store entry
		answer.pageLayout.findViewWithTag("RecordVideo100205").performClick();
		IntentForResult camera = shadowOf(answer).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		File recorded = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
		recorded.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(recorded)) {
			out.write(new byte[] {1, 2, 3 });
		}
		// The returned content URI resolves to this path through MediaStoreStandIn.
		AnswerSteps.MediaStoreStandIn.videoPath = recorded.getPath();
		shadowOf(answer).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		String video = answerOf(100205);
		assertTrue(video.startsWith("100001_100001_" + answer.answerId + "_100205_") && video.endsWith(".mp4"));
		// The 3 recorded bytes are copied into Incoming under the generated name.
		assertEquals(3, new File(Environment.getExternalStorageDirectory(), "ZenviRex/Incoming/" + video).length());

		// location: the fix is written as "lat,lng" to the GPS question, not to the video's one tapped before
		answer.pageLayout.findViewWithTag("Gps100207").performClick();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		shadowOf((LocationManager) answer.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Polled because the fix reaches the answer through the location listener.
		Screens.waitFor(() -> "39.9,116.4".equals(answerOf(100207)));
		assertEquals(video, answerOf(100205));

		// audio: start and stop recording on the (shadowed) microphone
		View record = answer.pageLayout.findViewWithTag("Record100206");
		// The first click starts recording; the second stops it and writes the file name into the
		// answer.
		record.performClick();
		record.performClick();
		String audio = answerOf(100206);
		assertTrue(audio.startsWith("100001_100001_" + answer.answerId + "_100206_") && audio.endsWith(".amr"));

		// Moving to the next page saves this one, so each answer is then in Results.
		nextPage();
		assertEquals(video, AnswerSteps.query("SELECT Result FROM Results WHERE QuestionId = 100205"));
		assertEquals(audio, AnswerSteps.query("SELECT Result FROM Results WHERE QuestionId = 100206"));
		assertEquals("39.9,116.4", AnswerSteps.query("SELECT Result FROM Results WHERE QuestionId = 100207"));
	}

	@Test
	public void locationOffOnlySaysSo() {
		nextPage();
		nextPage();
		LocationManager locations = (LocationManager) answer.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the click registers no listener and only shows no_gps in the
		// hint.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		answer.pageLayout.findViewWithTag("Gps100207").performClick();

		assertEquals(answer.getString(R.string.no_gps), ((TextView) answer.pageLayout.findViewWithTag("Hint100207")).getText().toString());
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		assertEquals("", answerOf(100207));
	}
}
