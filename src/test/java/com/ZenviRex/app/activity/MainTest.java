/*
 * Tests MainActivity's questionnaire list and its top bar, and calls DataSynchro directly for the
 * multi-user case. Each list test first starts the activity with no backend, waits for the retry
 * text of the failed first sync, then starts a backend and triggers a sync by pulling the list or
 * tapping the hint, waiting until four rows appear. The backend is stopped in a finally block so a
 * failed assertion still releases it. The bar test checks navigation, that a destroyed screen is
 * not kept for the exit, and that confirming exit finishes the open screens and calls
 * System.exit(0), which a temporary SecurityManager traps.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** The main list once its first synchronisation has failed for want of a backend. */
	private static MainActivity mainWithoutBackend() {
		// setup() runs the activity through create, start and resume; waiting for the retry text
		// makes later syncs start from a known failed state instead of racing the first one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String retry = main.getString(R.string.refresh_fail_please_retry);
		Screens.waitFor(() -> Screens.texts(main).contains(retry));
		return main;
	}

	@Test
	public void pullingTheListSynchronisesItsRowsAndATapOpensOne() {
		MainActivity main = mainWithoutBackend();
		Backend backend = Screens.startBackend();
		try {
			ListView list = main.findViewById(R.id.listview_questionnaire);
			Screens.pull(list);
			// Waiting on the count keeps the test from reading the adapter before the sync has
			// filled it.
			Screens.waitFor(() -> list.getCount() == 4);

			// The test does not rely on row order, so it maps each row id to its QuestionnaireId
			// until it finds 1002.
			int position = 0;
			while (!"1002".equals(questionnaireId(list.getItemIdAtPosition(position))))
				position++;
			// Passing null as the recycled view builds a fresh row for the position, so it can be
			// inspected even when it is not on screen.
			View row = list.getAdapter().getView(position, null, list);
			assertEquals("手机使用与多媒体调查", text(row, R.id.textview_questionnaire_listview_item_title));
			assertEquals("8分钟", text(row, R.id.textview_questionnaire_listview_item_timelength));
			assertEquals("80", text(row, R.id.textview_questionnaire_listview_item_bonus));
			ImageView icon = row.findViewById(R.id.imageview_questionnaire_listview_item_icon);
			// getCreatedFromResId reports which resource the drawable was built from, so the icon
			// and the background colour can be checked by resource id.
			assertEquals(R.drawable.icon_category2, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(R.color.background_style2, shadowOf(row.getBackground()).getCreatedFromResId());
			// The empty-list hint is hidden once rows are shown.
			assertEquals(View.GONE, main.findViewById(R.id.layout_main_hint).getVisibility());

			// The click starts AnswerActivity with the row id, as a decimal string, in the "id"
			// extra.
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
			Intent answer = shadowOf(main).getNextStartedActivity();
			assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
			assertEquals(Long.toString(list.getItemIdAtPosition(position)), answer.getStringExtra("id"));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void tappingTheEmptyListsHintSynchronises() {
		MainActivity main = mainWithoutBackend();
		Backend backend = Screens.startBackend();
		try {
			ListView list = main.findViewById(R.id.listview_questionnaire);
			main.findViewById(R.id.layout_main_hint).performClick();
			Screens.waitFor(() -> list.getCount() == 4);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void synchronisationRefreshesAChangedQuestionnaireForEachUserOfTheDevice() {
		Backend backend = Screens.startBackend();
		try {
			// 1002 comes without its owner's userId, so its [IMG] items' pictures have no folder
			backend.questionnaire(1002).removeAttribute("userId");
			// Synchronising for both users gives each one its own stored copy of the
			// questionnaires before 1001 is changed on the backend.
			DataSynchro.synchronize(RuntimeEnvironment.getApplication(), "684933");
			DataSynchro.synchronize(RuntimeEnvironment.getApplication(), "100001");
			Element changed = backend.questionnaire(1001);
			changed.setAttribute("updateDate", "2013-09-20 18:00:00");
			((Element) changed.getElementsByTagName("question").item(0)).setAttribute("title", "性别");
			// The changed 1001 is synchronised for 100001 first; the assertion then checks that
			// 684933, synchronised second, still receives the new title rather than being treated
			// as already up to date.
			DataSynchro.synchronize(RuntimeEnvironment.getApplication(), "100001");
			DataSynchro.synchronize(RuntimeEnvironment.getApplication(), "684933");
			// Reads the title of question 100101 as stored for user 684933.
			assertEquals("性别", AnswerSteps.query("SELECT Title FROM Questions WHERE UserId = 684933 AND QuestionId = 100101"));
		} finally {
			backend.stop();
		}
	}

	/**
	 * Maps a list row id to the QuestionnaireId of that Questionnaires row; try-with-resources
	 * closes only the cursor, not the helper it opens on each call.
	 */
	private static String questionnaireId(long rowId) {
		try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT QuestionnaireId FROM Questionnaires WHERE _id = ?", new String[] {Long.toString(rowId) })) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void barOpensSettingsAndMyPageAndBackExitsTheApp() {
		MainActivity main = mainWithoutBackend();

		// The settings intent is kept so the same screen can be started later and checked when the
		// app exits.
		main.findViewById(R.id.layout_bar_icon).performClick();
		Intent setting = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		main.findViewById(R.id.layout_bar_command).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A screen closed before the next one opens is not kept for the exit.
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// The test drops its own references, keeping the About screen only through a
		// WeakReference, so the screen can only be collected if the app itself holds no reference
		// to it.
		about.get().findViewById(R.id.layout_bar_icon).performClick();
		WeakReference<AboutActivity> closed = new WeakReference<>(about.pause().stop().destroy().get());
		about = null;
		SettingActivity settings = (SettingActivity) Screens.start(setting);
		// A single System.gc() is only a request, so it is repeated up to ten times until the
		// reference clears.
		for (int i = 0; i < 10 && closed.get() != null; i++)
			System.gc();
		assertNull(closed.get());
		// The back key on the main screen opens the exit confirmation instead of closing it at
		// once.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screens.texts(main).contains(main.getString(R.string.are_you_sure_exit)));

		// -1 stays if System.exit is never reached, so the later check for 0 fails in that case.
		int[] exitStatus = {-1 };
		// This SecurityManager allows every permission but turns System.exit into a
		// SecurityException after recording its status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs work the click posted; the exit may happen there instead
			// of inside performClick.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
			// System.exit was called
		} finally {
			// The manager is removed in finally so later tests can run normally.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus[0]);
		// Both the main screen and the settings screen started afterwards are finishing, so the
		// exit closes every screen that was still kept.
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
