/*
 * Lists questionnaires from the local SQLite database and refreshes them from the server. onResume
 * reads UserId, Loged and Role from preferences, fills the list through loadQuestionnaires, and
 * when online starts a MainRefreshRunnable on a new thread. synchro gets a guest id if there is no
 * user id, runs DataSynchro.synchronize, and reports to handler as what 1 (synchronized), -1 (no
 * network) or -2 (still no user id). onPause closes the database and the adapter's cursor, so the
 * list is rebuilt on every resume.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.DeviceInfo;
import com.ZenviRex.app.sync.NetworkUtils;
import com.ZenviRex.app.sync.WebServiceClient;
import com.ZenviRex.app.widget.RefreshableView;

import soap.model.SoapObject;

public class MainActivity extends Activity {	
	ListView questionnaireList;
	RefreshableView refreshableView;
	/**
	 * Created in onCreate, before onResume starts any thread that might post to it.
	 */
	MainHandler handler;	
	/**
	 * "0" means no user id yet; synchro may replace it with a guest id from the server.
	 */
	String userId = "0";
	private String loged = "-1";
	private String role = "";
	private int counter = 0;
	private int flag = 0;
	private ProgressDialog progressDialog  = null;
	
	DatabaseHelper databaseHelper = null;
	SQLiteDatabase database = null;

	SimpleCursorAdapter adapter = null;

	/**
	 * Builds the query from userId and role, binds it to the list with a new cursor each call, and
	 * switches between the list and the empty-list hint.
	 */
	final void loadQuestionnaires() {
		// 准备SQL文
		String orderby = " ORDER BY Status DESC, UpdateDate DESC";
		String sql = "SELECT _id, Title, Duration, Bonus, Style, Category FROM Questionnaires WHERE Status > 0 AND UserId = ?";
		String[] params = new String[] { this.userId };
		// 如果是制审用户，显示全部问卷
		if (this.role.indexOf("Interviewers") >= 0 || this.role.indexOf("Testers") >= 0 || this.role.indexOf("Users") >= 0) {
		} else {
			// For roles without Interviewers, Testers or Users, questionnaires with an answer of
			// Status 1 to 100 are hidden, so the second placeholder also binds the user id. The
			// role test is a substring match, so a Role of "Testers,Admins" shows everything.
			sql += " AND QuestionnaireId NOT IN (SELECT QuestionnaireId FROM Answers WHERE Status > 0 AND Status <= 100 AND UserId = ?)";
			params = new String[] { this.userId, this.userId };
		}
		sql = sql + orderby;
		// 读取数据库中的问卷列表按照状态和更新时间降序排列
		this.databaseHelper = new DatabaseHelper(this);
		this.database = this.databaseHelper.getReadableDatabase();
		// The cursor stays open for the adapter; onPause closes it through adapter.getCursor().
		Cursor cursor = this.database.rawQuery(sql, params);

		// Columns and view ids pair by position: Title, Duration and Bonus go to text views, Style
		// to the item layout and Category to the icon; the MainCellViewBinder set below takes part
		// in binding them.
		String[] fields = new String[] {"Title", "Duration", "Bonus", "Style", "Category" };
		int[] ids = new int[] {R.id.textview_questionnaire_listview_item_title, R.id.textview_questionnaire_listview_item_timelength, R.id.textview_questionnaire_listview_item_bonus, R.id.layout_questionnaire_listview_item, R.id.imageview_questionnaire_listview_item_icon };

		this.adapter = new SimpleCursorAdapter(this, R.layout.questionnaire_listview_item, cursor, fields, ids);
		MainCellViewBinder binder = new MainCellViewBinder(this);
		this.adapter.setViewBinder(binder);
		this.questionnaireList.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
		// 显示提示
		if (this.questionnaireList.getCount() > 0) {
			LinearLayout layoutMainHint = (LinearLayout) findViewById(R.id.layout_main_hint);
			layoutMainHint.setVisibility(View.GONE);
			this.refreshableView.setBackgroundResource(0);
		} else {
			// 显示提示
			LinearLayout layoutMainHint = (LinearLayout) findViewById(R.id.layout_main_hint);
			layoutMainHint.setVisibility(View.VISIBLE);
			TextView textViewMainHint = (TextView) findViewById(R.id.textview_main_hint);
			textViewMainHint.setText(this.getResources().getString(R.string.please_download_questionnaire));
			layoutMainHint.setOnClickListener(new MainHintClickListener(this));
		}
		// The database and helper are closed right after binding, while the cursor the adapter
		// holds stays open until onPause.
		this.database.close();
		this.databaseHelper.close();
	}

	// 与服务器同步数据，没有受访者编号时先以设备识别码申请
	static void synchro(MainActivity activity) {
		Message msg = new Message();
		// Blocking web-service and sync calls follow, so this runs off the UI thread and reports
		// only through the message posted at the end.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if ("0".equals(activity.userId)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				String currentDeviceId = preferences.getString("DeviceId", "0");
				// Only "0" counts as a missing device id here, unlike LaunchActivity, which also
				// treats an empty value as missing.
				if ("0".equals(currentDeviceId)) {
					currentDeviceId = DeviceInfo.getDeviceId(activity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("DeviceId", currentDeviceId);
					editor.commit();
					Log.v("Trace", "SPT MainActivity synchro getDeviceId " + currentDeviceId);
				}
				// If no device id could be obtained, no request is made, userId stays "0" and the
				// result is -2.
				if ("0".equals(activity.userId) && !"0".equals(currentDeviceId)) {
					WebServiceClient client = new WebServiceClient(activity);
					SoapObject response = client.call("GetGuestId", new String[] {"deviceId" }, new String[] {currentDeviceId });
					String newUserId = "0";
					if (response != null && response.attributeCount() > 0) {
						newUserId = response.valueAt(0).toString();
						// The new id is kept in the field for the sync below and saved under
						// UserId, so the next onResume reads it too.
						activity.userId = newUserId;
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("UserId", activity.userId);
						editor.commit();
					}
					Log.v("Trace", "SPT MainActivity synchro GetGuestId " + newUserId);
				}
			}
			if (!"0".equals(activity.userId)) {
				DataSynchro.synchronize(activity, activity.userId);
				msg.what = 1;
			} else {
				msg.what = -2;
			}
		} else {
			msg.what = -1;
		}
		activity.handler.sendMessage(msg);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);
		this.setContentView(R.layout.main);
		
		// 主界面标题
		TextView textViewMainTitle = (TextView) findViewById(R.id.textview_bar_title);
		textViewMainTitle.setText(this.getString(R.string.app_title));

		// 主界面标题栏左侧
		ImageView imageViewMainIcon = (ImageView) findViewById(R.id.imageview_bar_icon);
		imageViewMainIcon.setImageResource(R.drawable.icon_menu);
		LinearLayout layoutMainIcon = (LinearLayout) findViewById(R.id.layout_bar_icon);
		layoutMainIcon.setOnClickListener(new MainSettingClickListener(this));
		// 主界面标题栏右侧
		ImageView imageViewMainCommand = (ImageView) findViewById(R.id.imageview_bar_command);
		imageViewMainCommand.setImageResource(R.drawable.icon_user);
		LinearLayout layoutMainCommand = (LinearLayout) findViewById(R.id.layout_bar_command);
		layoutMainCommand.setOnClickListener(new MainMyClickListener(this));

		this.handler = new MainHandler(this);

		// 取得问卷列表的对象
		this.questionnaireList = (ListView) this.findViewById(R.id.listview_questionnaire);
		// 点击问卷列表项目进入问卷
		this.questionnaireList.setOnItemClickListener(new MainItemClickListener(this));

		
		refreshableView = (RefreshableView) this.findViewById(R.id.refreshableview_main);
		refreshableView.setOnRefreshListener(new MainRefreshListener(this), 1);	
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0 asks for confirmation and returns true, consuming the key;
		// held-down repeats and other keys get the default handling.
		boolean result = true;
		// 截获返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 确认是否退出
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getString(R.string.are_you_sure_exit));
			builder.setTitle(this.getString(R.string.hint));
			builder.setPositiveButton(this.getString(R.string.ok), new MainExitListener(this));
			builder.setNegativeButton(this.getString(R.string.cancel), new MainDismissListener(this));
			builder.create().show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	@Override
	public void onPause() {
		// The database, helper and list cursor are all released on pause; onResume always rebuilds
		// them through loadQuestionnaires before the list shows again.
		if (this.database != null) {
			this.database.close();
		}		
		if (this.databaseHelper != null) {
			this.databaseHelper.close();
		}
		if (this.adapter != null && this.adapter.getCursor() != null) {
			this.adapter.getCursor().close();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 刷新问卷列表
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Preferences are read again on every resume, so a login or a new guest id saved elsewhere
		// takes effect here.
		this.userId = preferences.getString("UserId", "0");
		this.loged = preferences.getString("Loged", "0");
		this.role = preferences.getString("Role", "");
		Log.v("Trace", "SPT MainActivity onResume UserId:" + this.userId + "  Loged:" + this.loged + "  Role:" + this.role);
		// The local list is shown first; when online, the hint then switches to the downloading
		// text while the refresh thread runs.
		this.loadQuestionnaires();
		// 取得最新的问卷列表
		if (NetworkUtils.isNetworkAvailable(this)) {			
			// 显示提示
			LinearLayout layoutMainHint = (LinearLayout) findViewById(R.id.layout_main_hint);
			layoutMainHint.setVisibility(View.VISIBLE);
			TextView textViewMainHint = (TextView) findViewById(R.id.textview_main_hint);
			textViewMainHint.setText(this.getResources().getString(R.string.downloading_questionnaire));
			MainRefreshRunnable r = new MainRefreshRunnable(this);
			Thread t = new Thread(r);
			t.start();
		}
	}
}
