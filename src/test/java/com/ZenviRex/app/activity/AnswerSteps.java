/*
 * Gives the answering tests one way in. signIn writes the preferences of a logged-in user,
 * mainList builds MainActivity and waits until it lists four questionnaires, and open taps one of
 * them by title to reach the AnswerActivity it starts. check and next then drive that activity's
 * current page, while query and exec reach the app's own SQLite database. onStandIn reads the
 * backend's private answers by reflection, and MediaStoreStandIn can be registered as the media
 * store's provider.
 */
package com.ZenviRex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.CompoundButton;

import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Steps shared by the answering tests: the seeded user opens a questionnaire from the main list. */
final class AnswerSteps {

	private AnswerSteps() {
	}

	/** Signs the seeded user in as LoginTask leaves the preferences. */
	static void signIn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Used", "Used").putString("UserId", "100001").putString("Loged", "1")
				.putString("Role", "Users;").putString("Bonus", "1200").putString("DeviceId", "1").commit();
	}

	/** The main list, once it has synchronised the stand-in's four questionnaires. */
	static MainActivity mainList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview_questionnaire);
		// Four is the number of questionnaires the backend offers, and open needs the list filled
		// before it searches it by title.
		Screens.waitFor(() -> list.getCount() == 4);
		return main;
	}

	/** Taps the questionnaire titled so in the main list and shows the AnswerActivity it starts. */
	static AnswerActivity open(MainActivity main, String title) {
		ListView list = main.findViewById(R.id.listview_questionnaire);
		int position = shadowOf(list).findIndexOfItemContainingText(title);
		// getChildAt counts only the rows on screen, so using position as a child index holds only
		// while the list still shows its first row, as it does right after mainList.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return (AnswerActivity) Screens.next(main);
	}

	static AnswerActivity open(String title) {
		return open(mainList(), title);
	}

	/** Checks the radio buttons or check boxes with those tags (questionId_value_index). */
	static void check(AnswerActivity answer, String... tags) {
		for (String tag : tags) {
			((CompoundButton) answer.pageLayout.findViewWithTag(tag)).setChecked(true);
		}
	}

	/** Taps the bar command (next page); returns the toast it shows, or null. */
	static String next(AnswerActivity answer) {
		// Clearing the toast first means a toast left by an earlier step is never returned as this
		// tap's result.
		ShadowToast.reset();
		answer.findViewById(R.id.layout_bar_command).performClick();
		// Runs the work the click posted to the main looper, so the page change or the toast
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** One value from the app's database. */
	static String query(String sql, String... args) {
		// Each call opens its own helper and closes the database in finally, so nothing stays open
		// between steps. args bind to the ? placeholders, and the result is the first column of
		// the first row, or null when no row matches.
		SQLiteDatabase database = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
			database.close();
		}
	}

	static void exec(String sql, Object... args) {
		// The write counterpart of query: args bind to the ? placeholders and nothing is returned.
		SQLiteDatabase database = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		database.execSQL(sql, args);
		database.close();
	}

	/** The results the stand-in holds for one of its answers (question id to result). */
	@SuppressWarnings("unchecked")
	static Map<String, String> resultsOnStandIn(Backend backend, int answerId) {
		return (Map<String, String>) onStandIn(backend, answerId, "results");
	}

	/** One field of one of the stand-in's answers. */
	static Object onStandIn(Backend backend, int answerId, String name) {
		try {
			// The backend keeps its answers in a private map keyed by answer id, and the int is
			// boxed for the lookup. An unknown id yields null, which fails on getClass with a
			// NullPointerException rather than the AssertionError below.
			Field answers = Backend.class.getDeclaredField("answers");
			answers.setAccessible(true);
			Object answer = ((Map<?, ?>) answers.get(backend)).get(answerId);
			Field field = answer.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(answer);
		} catch (ReflectiveOperationException e) {
			// Reflective failures become an AssertionError, so callers need no throws clause and
			// the test simply fails.
			throw new AssertionError(e);
		}
	}

	/** The device's media store as the camera apps use it: a scan gives the file back, a query the video's path. */
	public static final class MediaStoreStandIn extends ContentProvider {
		/**
		 * A test sets this before the app queries; every query returns it as its single row.
		 */
		static String videoPath;

		static void install() {
			Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, arg is taken as a file path and handed back as a file Uri under
			// EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA });
			cursor.addRow(new Object[] {videoPath });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
