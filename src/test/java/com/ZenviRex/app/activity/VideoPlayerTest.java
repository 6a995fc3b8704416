/*
 * Plays a local clip in VideoPlayerActivity under Robolectric's shadow media player. It checks
 * that playback starts, that the screen closes when the clip ends or is tapped, and that the
 * player is released once the surface is destroyed. setUp writes the file, makes the shadow player
 * report a fixed duration and records the shadow of the player the activity creates. It also fires
 * the surface-created callbacks by hand, so each test begins with playback running.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ZenviRex.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	/**
	 * One-element array so the create listener's lambda can store the shadow of the player the
	 * activity makes; the tests read it as player[0].
	 */
	private final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
	private VideoPlayerActivity activity;
	private SurfaceView surface;

	/** Opens the player as PlayVideoClickListener does, on a one-second clip; the display then creates the surface. */
	@Before
	public void setUp() throws IOException {
		File clip = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/Attachment100299.mp4");
		clip.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(clip)) {
			// The bytes are never decoded; the media info provider below alone decides the clip's
			// length.
			out.write(new byte[16]);
		}
		// MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay, for every data
		// source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("path", clip.getPath());
		activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		surface = activity.findViewById(R.id.surfaceView_mediaPlayer);
		FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Idling runs the queued prepare and start, so the player is in STARTED when a test
		// begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsTheFileAndClosesAtItsEnd() {
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertFalse(activity.isFinishing());

		// Two seconds is past the 1000 ms duration, so completion fires and the activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapClosesIt() {
		// A tap on the video surface finishes the activity at once, without waiting for the clip
		// to end.
		surface.performClick();

		assertTrue(activity.isFinishing());
		// closing destroys the surface, which lets the player go
		FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// END is the state the shadow player reports after release().
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}
}
