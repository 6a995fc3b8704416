/*
 * Tests prizes, exchanges, bonus history with answer upload and export, phone top-ups, news and
 * the full data sync, against the backend inherited from BackendTest. Before each test the seeded
 * account is written into preferences, so every screen starts logged in with 1200 points. Helpers
 * write and count rows in the app database and query the backend through WebServiceClient, so each
 * test can drive a screen and then compare local and server state. Most cost checks follow the
 * same pattern: a change to the local Bonus is matched against the server's bonus attribute.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.WebServiceClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soap.model.SoapObject;

/** Points and news against the stand-in, logged in as the seeded account (1200 points, validated). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends BackendTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Opened lazily by db() and reused for the rest of the test.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// Every test starts logged in with 1200 points and State "1"; tests call logIn again to
		// change the points or State partway through.
		logIn("1200", "1");
	}

	/** What LoginTask keeps for the seeded account. */
	private void logIn(String bonus, String state) {
		// Uses the same keys as a real login; Recharge1 "0" marks the one-yuan top-up as not yet
		// used, and a successful top-up sets it to "1".
		prefs.edit().putString("UserId", "100001").putString("UserName", "13800138000").putString("Mobile", "13800138000")
				.putString("Bonus", bonus).putString("State", state).putString("Role", "Users;").putString("Recharge1", "0")
				.putString("Loged", "1").commit();
	}

	private SQLiteDatabase db() {
		if (db == null)
			db = new DatabaseHelper(app).getWritableDatabase();
		return db;
	}

	/**
	 * Returns how many rows the query matched; the cursor is closed before returning.
	 */
	private int count(String sql) {
		Cursor cursor = db().rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Adds a local exchange for user 100001; Synchroed 1 marks it as already sent and 0 as waiting
	 * to be sent, which the sync and refusal tests check.
	 */
	private void exchange(int prizeId, int synchroed) {
		db().execSQL("INSERT INTO Exchanges (UserId, PrizeId, Title, ExchangeDate, Synchroed) VALUES (100001, ?, 'x', '2013-09-20 10:00:00', ?)",
				new Object[] {prizeId, synchroed });
	}

	private SoapObject call(String api, String value) {
		// Put APIs take userId and xml, the others userId and money; with a null value only userId
		// is sent, so call("GetUser", null) sends names {userId, money} with the single value
		// 100001.
		String[] names = api.startsWith("Put") ? new String[] {"userId", "xml" } : new String[] {"userId", "money" };
		return new WebServiceClient(app).call(api, names, value == null ? new String[] {"100001" } : new String[] {"100001", value });
	}

	private String serverBonus() {
		// Reads the bonus attribute from the first value nested inside the reply's first value, as
		// a string such as "900".
		return (String) ((SoapObject) ((SoapObject) call("GetUser", null).valueAt(0)).valueAt(0)).getAttribute("bonus");
	}

	private int serverItems(String api) {
		// Counts the items in the reply's first value by its attribute count.
		return ((SoapObject) call(api, null).valueAt(0)).attributeCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void prizesComeFromTheHintWithTheirThumbnails() {
		// One exchange waiting to be sent, so the prize screen's exchange count reads "1".
		exchange(2, 0);
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.layout_my_exchange).performClick();
		// Screens.next returns the prize screen started by the My page row.
		Activity prizes = Screens.next(my);
		assertEquals("1200", text(prizes, R.id.textview_prize_bonus));
		assertEquals("1", text(prizes, R.id.textview_prize_exchanges));

		prizes.findViewById(R.id.layout_prize_hint).performClick();

		ListView list = prizes.findViewById(R.id.listview_prize);
		// Also waits for laid-out child views, because getChildAt needs drawn rows, not just the
		// adapter count.
		Screens.waitFor(() -> list.getCount() == 9 && list.getChildCount() > 0);
		assertEquals("定制帆布袋", ((TextView) list.getChildAt(0).findViewById(R.id.textview_prize_listview_item_title)).getText().toString());
		// Each thumbnail is fetched on its own threads and reloads the list when it is complete.
		Screens.waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.imageview_prize_listview_item_thumbnail)).getDrawable() != null);
		// Thumbnails are saved under ZenviRex/Download as Prize plus the prize id, with the
		// extension from the address when it has one.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/Prize1.png").length() > 0);
		// prize 16's thumbnail address has no extension
		Screens.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download/Prize16").length() > 0);

		// That row, recycled for a prize without a thumbnail, shows no image.
		View row = list.getChildAt(0);
		// A single space is the Thumbnail value these tests give a prize with no thumbnail.
		db().execSQL("UPDATE Prizes SET Thumbnail = ' ' WHERE PrizeId = 2");
		((PrizeActivity) prizes).loadPrizes();
		// Passing the old row as the recycled view rebinds it for position 1, so the assertion
		// shows the earlier picture is cleared, not left behind.
		list.getAdapter().getView(1, row, list);
		assertNull(((ImageView) row.findViewById(R.id.imageview_prize_listview_item_thumbnail)).getDrawable());
	}

	@Test
	public void theTappedPrizeIsExchangedAndTheBackendAgrees() {
		// A prize the backend no longer has: the download drops it, so _ids no longer follow positions.
		db().execSQL("INSERT INTO Prizes (PrizeId, Title, Thumbnail, Bonus) VALUES (99, 'old', ' ', 10)");
		// The pull below downloads the prizes; the extra row with PrizeId 99 is dropped, leaving
		// nine.
		Activity prizes = Screens.start(new Intent(app, PrizeActivity.class));
		ListView list = prizes.findViewById(R.id.listview_prize);
		Screens.pull(list);
		Screens.waitFor(() -> list.getCount() == 9);

		// Position 1 is clicked by position, so the details screen must map position to the right
		// row although _ids no longer match positions.
		shadowOf(list).performItemClick(1);
		Activity details = Screens.next(prizes);
		assertEquals("不锈钢保温杯", text(details, R.id.textview_exchange_title));
		details.findViewById(R.id.button_exchange).performClick();
		// The confirmation names the prize's cost, 300 points.
		assertTrue(Screens.texts(details).contains(String.format(details.getString(R.string.confirm_bonus_to_exchange), 300)));
		Screens.press(AlertDialog.BUTTON_POSITIVE);

		Screens.waitForText(details, R.string.exchange_successful);
		// After the exchange: 1200 - 300 = 900 both in preferences and on the server, and the
		// server holds one exchange.
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 2 AND Synchroed = 1"));
		assertEquals("900", prefs.getString("Bonus", ""));
		assertEquals("900", serverBonus());
		assertEquals(1, serverItems("GetExchanges"));

		// Points spent elsewhere: the backend refuses the next exchange, which stays saved to sync later.
		call("PutExchanges", "<root><exchange userId='100001' prizeId='3' exchangeDate=''/></root>");
		// After the prize 3 exchange sent straight to the server, the local 900 no longer matches
		// the server balance, so this exchange is refused.
		shadowOf(list).performItemClick(2);
		Activity next = Screens.next(prizes);
		assertEquals("电影兑换券", text(next, R.id.textview_exchange_title));
		next.findViewById(R.id.button_exchange).performClick();
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		// On refusal the screen shows exchange_submit and keeps the exchange with Synchroed 0.
		Screens.waitForText(next, R.string.exchange_submit);
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 3 AND Synchroed = 0"));
	}

	@Test
	public void exchangeAsksToLogInOrValidateOrSaysThePointsAreTooFew() {
		// Prize 4 costs 1500, more than any balance used in this test.
		db().execSQL("INSERT INTO Prizes (PrizeId, Title, Thumbnail, Bonus) VALUES (4, '蓝牙耳机', ' ', 1500)");
		Intent intent = new Intent(app, PrizeDetailsActivity.class).putExtra("id", "1");
		// Logged out before the details screen is created, so the first click asks to log in.
		prefs.edit().putString("Loged", "0").commit();
		ActivityController<PrizeDetailsActivity> controller = Robolectric.buildActivity(PrizeDetailsActivity.class, intent).setup();
		Activity details = controller.get();
		details.findViewById(R.id.button_exchange).performClick();
		assertTrue(Screens.texts(details).contains(app.getString(R.string.need_login)));

		// back from logging in as a user whose mobile is not validated
		logIn("2000", "0");
		// Cycles the activity through stop and restart, as returning from the login screen would,
		// before the next click.
		controller.pause().stop().restart().start().resume();
		details.findViewById(R.id.button_exchange).performClick();
		assertTrue(Screens.texts(details).contains(app.getString(R.string.not_validate_to_exchange)));

		logIn("1200", "1");
		// A fresh screen with 1200 points is told the points are too few, shown as a toast, and no
		// exchange row is written by any of the three clicks.
		Screens.start(intent).findViewById(R.id.button_exchange).performClick();
		assertEquals(app.getString(R.string.less_bonus_to_exchange), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("SELECT * FROM Exchanges"));
	}

	@Test
	public void exchangesAreSentAndFetchedAndTheTappedOneShowsItsDetails() {
		// The backend holds a sent exchange of prize 1 (80 points); prize 4 (1500) is more than is left.
		call("PutExchanges", "<root><exchange userId='100001' prizeId='1' exchangeDate='2013-09-20 10:00:00'/></root>");
		// Locally the prize 1 exchange is already marked sent, and the prize 4 exchange is
		// waiting.
		exchange(1, 1);
		exchange(4, 0);
		Activity prizes = Screens.start(new Intent(app, PrizeActivity.class));
		prizes.findViewById(R.id.layout_prize_exchanges).performClick();
		Activity exchanges = Screens.next(prizes);
		// The exchange list reports one exchange waiting to be sent.
		assertTrue(Screens.texts(exchanges).contains(String.format(app.getString(R.string.exchanges_not_synchro), 1)));

		// Offline, the sync sends nothing, closes its dialog and the hint asks for a network.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored for the second attempt.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		exchanges.findViewById(R.id.layout_exchange_hint).performClick();
		// The latest dialog is the progress dialog the hint click opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> !progress.isShowing());
		assertEquals(app.getString(R.string.please_check_network), text(exchanges, R.id.textview_exchange_hint));
		assertEquals(1, count("SELECT * FROM Exchanges WHERE Synchroed = 0"));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		exchanges.findViewById(R.id.layout_exchange_hint).performClick();

		// The hint hides once a sync succeeds.
		Screens.waitFor(() -> exchanges.findViewById(R.id.layout_exchange_hint).getVisibility() == View.GONE);
		// PutExchanges is all or nothing, so the refused one stays unsent; the sent one is fetched again.
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 4 AND Synchroed = 0"));
		ListView list = exchanges.findViewById(R.id.listview_exchange);
		// Only the exchange the backend holds is listed, as a single row.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Activity details = Screens.next(exchanges);
		assertEquals("定制帆布袋", text(details, R.id.textview_bar_title));
		assertEquals("80", text(details, R.id.textview_exchange_bonus));
		assertEquals("待处理", text(details, R.id.textview_exchange_status));
	}

	@Test
	public void bonusHistorySynchronisesAndAnInterviewerUploadsAndExportsAnAnswer() throws Exception {
		// The Interviewers role and NonArrivalBonus of 30 are what make the answer show up in the
		// bonus history with 30 points.
		prefs.edit().putString("Role", "Interviewers;").putString("NonArrivalBonus", "30").commit();
		// A questionnaire, one answer with Code A1 and Status 1, and one result make the bonus
		// list row labelled "[A1]" plus the title, shown as not uploaded.
		db().execSQL("INSERT INTO Questionnaires (UserId, QuestionnaireId, Title) VALUES (100001, 1003, '新能源汽车购买意向调查')");
		db().execSQL("INSERT INTO Answers (UserId, InterviewerId, DeviceId, QuestionnaireId, AnswerId, Code, AnswerDate, TimeLength, Status) "
				+ "VALUES (100001, 100001, 1, 1003, 0, 'A1', '2013-09-20 10:00:00', 60, 1)");
		db().execSQL("INSERT INTO Results (AnswerId, QuestionId, Result, AnswerDate) VALUES (1, 100301, '1', '2013-09-20 10:00:00')");
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.layout_my_bonus).performClick();
		Activity bonus = Screens.next(my);
		assertTrue(Screens.texts(bonus).contains("[A1]新能源汽车购买意向调查"));
		assertTrue(Screens.texts(bonus).contains("未上传"));

		bonus.findViewById(R.id.layout_bonus_hint).performClick();
		// After the hint's sync the row shows 30, and the local bonus becomes 1200 + 30 = 1230.
		Screens.waitFor(() -> Screens.texts(bonus).contains("30"));
		assertEquals("1230", prefs.getString("Bonus", ""));

		shadowOf((ListView) bonus.findViewById(R.id.listview_bonus)).performItemClick(0);
		Activity details = Screens.next(bonus);
		assertTrue(Screens.texts(details).contains(app.getString(R.string.synchroed)));
		details.findViewById(R.id.button_bonus_details_export).performClick();
		Screens.waitFor(() -> app.getString(R.string.export_successful).equals(ShadowToast.getTextOfLatestToast()));
		File[] exported = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Export").listFiles();
		// The export is named Answer, the answer id 1, an underscore and 17 digits, with an .xml
		// extension.
		assertTrue(exported[0].getName().matches("Answer1_\\d{17}\\.xml"));
		assertTrue(Files.readString(exported[0].toPath()).contains("<result questionId='100301' result='1'"));

		// a recording whose file is not there: the answer goes, the file does not, so the upload failed
		db().execSQL("INSERT INTO Questions (QuestionnaireId, QuestionId, Types) VALUES (1003, 100399, 73)");
		// The result names a file, voice.amr, that does not yet exist under ZenviRex/Incoming.
		db().execSQL("INSERT INTO Results (AnswerId, QuestionId, Result, AnswerDate) VALUES (1, 100399, 'voice.amr', '2013-09-20 10:00:00')");
		details.findViewById(R.id.button_bonus_details_upload).performClick();
		Screens.waitFor(() -> app.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast()));
		File voice = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Incoming/voice.amr");
		voice.getParentFile().mkdirs();
		// Sixteen zero bytes are enough to make the file exist, so the second upload succeeds.
		Files.write(voice.toPath(), new byte[16]);
		details.findViewById(R.id.button_bonus_details_upload).performClick();
		Screens.waitFor(() -> app.getString(R.string.upload_successful).equals(ShadowToast.getTextOfLatestToast()));
		// The server now holds one answer, and its bonus matches the 1230 held locally.
		assertEquals(1, serverItems("GetAnswers"));
		assertEquals("1230", serverBonus());
	}

	@Test
	public void rechargeTopsUpOneYuanOnceAndSendsTheOtherOptionsAsExchanges() {
		Activity recharge = Screens.start(new Intent(app, RechargeActivity.class));
		// The one-yuan option asks for confirmation naming the account's mobile.
		recharge.findViewById(R.id.imageview_recharge_1).performClick();
		assertTrue(Screens.texts(recharge).contains(String.format(app.getString(R.string.confirm_mobile_to_recharge), "13800138000")));
		Screens.press(AlertDialog.BUTTON_POSITIVE);

		Screens.waitForText(recharge, R.string.recharge_1yuan_successful);
		// After success the option is no longer clickable, Recharge1 is "1", and the server bonus
		// is 1200 - 100 = 1100.
		assertFalse(recharge.findViewById(R.id.imageview_recharge_1).isClickable());
		assertEquals("1", prefs.getString("Recharge1", ""));
		assertEquals("1100", serverBonus());

		// The ten-yuan option is sent as an exchange of prize 16 costing 1000 points: 1100 - 1000
		// = 100.
		recharge.findViewById(R.id.imageview_recharge_10).performClick();
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		Screens.waitForText(recharge, R.string.exchange_successful);
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 16 AND Bonus = 1000 AND Synchroed = 1"));
		assertEquals("100", prefs.getString("Bonus", ""));
		assertEquals("100", serverBonus());

		// Points the backend no longer holds: the refused exchange stays saved to sync later.
		logIn("1100", "1");
		// Preferences now claim 1100 points while the server holds 100, so the backend refuses
		// this exchange and it stays with Synchroed 0.
		Activity stale = Screens.start(new Intent(app, RechargeActivity.class));
		stale.findViewById(R.id.imageview_recharge_10).performClick();
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		Screens.waitForText(stale, R.string.exchange_submit);
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 16 AND Synchroed = 0"));
	}

	@Test
	public void rechargeIsRefusedUnvalidatedWithTooFewPointsAndWhenTheBackendSaysItWasDone() {
		// State "0" means the mobile is not validated, so the one-yuan option is refused before
		// any dialog.
		logIn("1200", "0");
		Activity recharge = Screens.start(new Intent(app, RechargeActivity.class));
		recharge.findViewById(R.id.imageview_recharge_1).performClick();
		assertTrue(Screens.texts(recharge).contains(app.getString(R.string.not_validate_to_recharge)));

		// 99 points is fewer than the 100 that the one-yuan top-up cost above.
		logIn("99", "1");
		Screens.start(new Intent(app, RechargeActivity.class)).findViewById(R.id.imageview_recharge_1).performClick();
		assertEquals(app.getString(R.string.less_bonus_to_recharge), ShadowToast.getTextOfLatestToast());

		// Topped up from another device: this one still offers the option, the backend answers 101.
		assertEquals("0", call("Recharge", "1").valueAt(0));
		// Preferences still say 1100 with Recharge1 "0", so the screen offers the option although
		// the server has already recorded the top-up.
		logIn("1100", "1");
		Activity again = Screens.start(new Intent(app, RechargeActivity.class));
		again.findViewById(R.id.imageview_recharge_1).performClick();
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		// The failure text is recharge_fail filled with the overrun reason, and neither balance
		// changes.
		String refused = String.format(app.getString(R.string.recharge_fail), app.getString(R.string.recharge_overrun));
		Screens.waitFor(() -> Screens.texts(again).contains(refused));
		assertEquals("1100", prefs.getString("Bonus", ""));
		assertEquals("1100", serverBonus());

		// With no reply from the backend the top-up fails for an unknown reason.
		backend.stop();
		// With the backend stopped there is no reply, so the failure text is filled with the
		// generic error string.
		again.findViewById(R.id.imageview_recharge_1).performClick();
		Screens.press(AlertDialog.BUTTON_POSITIVE);
		String failed = String.format(app.getString(R.string.recharge_fail), app.getString(R.string.error));
		Screens.waitFor(() -> Screens.texts(again).contains(failed));
	}

	@Test
	public void newsAreFetchedFromTheHintAndATappedOneIsRead() {
		// The news list is reached through the settings screen.
		Activity setting = Screens.start(new Intent(app, SettingActivity.class));
		setting.findViewById(R.id.layout_setting_news).performClick();
		Activity news = Screens.next(setting);
		news.findViewById(R.id.layout_news_hint).performClick();

		ListView list = news.findViewById(R.id.listview_news);
		Screens.waitFor(() -> list.getCount() == 5 && list.getChildCount() > 0);
		// All five fetched items are stored for 100001 as unread.
		assertEquals(5, count("SELECT * FROM News WHERE UserId = 100001 AND Read = 0"));
		assertEquals("配额问卷说明", ((TextView) list.getChildAt(0).findViewById(R.id.textview_news_listview_item_title)).getText().toString());

		// Opening position 1 shows its title and date and marks NewsId 4 as read.
		shadowOf(list).performItemClick(1);
		Activity details = Screens.next(news);
		assertEquals("验证手机号后才能充值话费", text(details, R.id.textview_news_title));
		assertEquals("2013-09-12 08:00:00", text(details, R.id.textview_news_date));
		assertEquals(1, count("SELECT * FROM News WHERE NewsId = 4 AND Read = 1"));
	}

	@Test
	public void synchroFillsTheTablesFromTheBackend() {
		// An exchange of prize 1 waiting to be sent, so the full sync can be seen sending it.
		exchange(1, 0);
		Activity my = Screens.start(new Intent(app, MyActivity.class));
		my.findViewById(R.id.layout_my_synchro_data).performClick();
		Activity synchro = Screens.next(my);
		synchro.findViewById(R.id.layout_synchro_synchro).performClick();

		// After the full sync: four questionnaires for the user, nine prizes, the exchange sent,
		// and a bonus of 1200 - 80 = 1120 both locally and on the server.
		Screens.waitForText(synchro, R.string.synchro_successful);
		assertEquals(4, count("SELECT * FROM Questionnaires WHERE UserId = 100001"));
		assertEquals(9, count("SELECT * FROM Prizes"));
		assertEquals(1, count("SELECT * FROM Exchanges WHERE PrizeId = 1 AND Synchroed = 1"));
		assertEquals("1120", prefs.getString("Bonus", ""));
		assertEquals("1120", serverBonus());
	}
}
