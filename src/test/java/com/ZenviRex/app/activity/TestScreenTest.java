/*
 * Checks that an explicit intent resolves to TestActivity, that the screen loads its web page into
 * the WebView, and that its bar's command area opens MainActivity while its icon closes the
 * screen.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ZenviRex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

	@Test
	public void loadsItsPageAndItsBarClosesOrOpensMain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		// resolveActivity finds the class only when the manifest declares the activity, so this
		// assertion comes before the activity is built.
		assertEquals(TestActivity.class.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
		TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		WebView web = test.findViewById(R.id.webview_test);
		// Only the start of the loaded address is checked; its query is not.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://survey.example/mrIWeb/mrIweb.dll?"));

		test.findViewById(R.id.layout_bar_command).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		test.findViewById(R.id.layout_bar_icon).performClick();
		assertTrue(test.isFinishing());
	}
}
