/*
 * Shows the signed-in user's answer history with a result per answer and the total bonus, plus a
 * hint when answers or exchanges are still unsynchronized. onCreate reads UserId, Bonus and Role
 * from the default shared preferences, records BonusVisited, and installs a BonusHandler and a
 * pull-to-refresh listener. onResume reloads the list and recounts unsynchronized rows every time
 * the screen comes back. refreshBonus checks the network, runs DataSynchro for the user and
 * reports -1 or 1 to the handler. loadBonusList and onResume reuse the databaseHelper and database
 * fields, each opening and then closing them.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.NetworkUtils;
import com.ZenviRex.app.widget.RefreshableView;

/**
 * 积分界面类
 */
public class BonusActivity extends Activity {

	/**
	 * Wraps the list. Its background is cleared once the list has rows.
	 */
	RefreshableView refreshableView;
    ListView listView;
    /**
     * Receives the -1 and 1 messages from refreshBonus. It is created in onCreate, so refreshBonus
     * depends on onCreate having run.
     */
    Handler handler;

    // 用户Id
    String userId = "0";

    // 积分
    private int bonus = 0;

    // 角色
    private String role = "";

    // 数据库帮助类
    DatabaseHelper databaseHelper = null;

    // 数据库
    SQLiteDatabase database = null;

    // ListView数据适配器
    SimpleCursorAdapter adapter = null;

    // 进度框
    ProgressDialog progressDialog = null;

    /**
     * 加载积分列表
     */
    final void loadBonusList() {

        this.databaseHelper = new DatabaseHelper(BonusActivity.this);
        this.database = databaseHelper.getReadableDatabase();

        String sql = "";
        Cursor cursor = null;
        // Role matching is by substring, so any Role containing one of these three words, such as
        // "Testers,Users", takes this branch. That branch prefixes the title with the Code in
        // brackets.
        if (role.indexOf("Interviewers") >= 0 || role.indexOf("Testers") >= 0 || role.indexOf("Users") >= 0) {

            // 调查员、测试员或用户登录时显示编号
            sql = "SELECT Answers._id AS _id, '['  || Code || ']' || Title AS Note, ";

            // Result is chosen from Synchroed and Status. Unsynchronized rows with Status 0 or
            // 101–200 get one label, and unsynchronized rows with Status 1–99 get another.
            // Synchronized rows with Status 1 show the numeric Bonus, Status 2 has its own label,
            // and 3–4 and 5–6 share one label each. Anything else gives '-'; for example,
            // Synchroed 0 with Status 100 matches no WHEN and shows '-'.
            sql += " CASE WHEN Answers.Synchroed = 0 AND (Answers.Status = 0 OR (Answers.Status > 100 AND Answers.Status <= 200)) THEN '\u672a\u5b8c\u6210' WHEN Answers.Synchroed = 0 AND Answers.Status > 0 AND Answers.Status < 100 THEN '\u672a\u4e0a\u4f20' WHEN Answers.Synchroed > 0 AND Answers.Status = 1 THEN Answers.Bonus WHEN Answers.Synchroed > 0 AND Answers.Status = 2 THEN '\u4e0d\u7b26\u6761\u4ef6' WHEN Answers.Synchroed > 0 AND Answers.Status = 3 THEN '\u540d\u989d\u6ee1' WHEN Answers.Synchroed > 0 AND Answers.Status = 4 THEN '\u540d\u989d\u6ee1' WHEN Answers.Synchroed > 0 AND Answers.Status = 5 THEN '\u91cd\u590d\u53c2\u4e0e' WHEN Answers.Synchroed > 0 AND Answers.Status = 6 THEN '\u91cd\u590d\u53c2\u4e0e' ELSE '-' END AS Result, ";

            sql += "AnswerDate AS CreateDate ";
            sql += "FROM Answers, Questionnaires ";
            // Both placeholders take the same userId, so only the user's own answers to the user's
            // own questionnaires appear, newest CreateDate first.
            sql += "WHERE Answers.QuestionnaireId = Questionnaires.QuestionnaireId AND Questionnaires.UserId = ? AND Answers.UserId = ? ";
            sql += "ORDER BY CreateDate DESC";

            cursor = database.rawQuery(sql, new String[]{userId, userId});

        } else {

            // Same query without the Code prefix; keep the Result expression identical to the
            // branch above.
            sql = "SELECT Answers._id AS _id, Title AS Note, ";

            sql += " CASE WHEN Answers.Synchroed = 0 AND (Answers.Status = 0 OR (Answers.Status > 100 AND Answers.Status <= 200)) THEN '\u672a\u5b8c\u6210' WHEN Answers.Synchroed = 0 AND Answers.Status > 0 AND Answers.Status < 100 THEN '\u672a\u4e0a\u4f20' WHEN Answers.Synchroed > 0 AND Answers.Status = 1 THEN Answers.Bonus WHEN Answers.Synchroed > 0 AND Answers.Status = 2 THEN '\u4e0d\u7b26\u6761\u4ef6' WHEN Answers.Synchroed > 0 AND Answers.Status = 3 THEN '\u540d\u989d\u6ee1' WHEN Answers.Synchroed > 0 AND Answers.Status = 4 THEN '\u540d\u989d\u6ee1' WHEN Answers.Synchroed > 0 AND Answers.Status = 5 THEN '\u91cd\u590d\u53c2\u4e0e' WHEN Answers.Synchroed > 0 AND Answers.Status = 6 THEN '\u91cd\u590d\u53c2\u4e0e' ELSE '-' END AS Result, ";

            sql += "AnswerDate AS CreateDate ";
            sql += "FROM Answers, Questionnaires ";
            sql += "WHERE Answers.QuestionnaireId = Questionnaires.QuestionnaireId AND Questionnaires.UserId = ? AND Answers.UserId = ? ";
            sql += "ORDER BY CreateDate DESC";

            cursor = database.rawQuery(sql, new String[]{userId, userId});

        }

        String[] from = {"Note", "Result", "CreateDate"};
        // Closing the previous adapter's cursor before replacing it stops each onResume from
        // leaving an earlier cursor open. On the first call adapter is still null.
        if (adapter != null) {
            adapter.getCursor().close();
        }
        adapter = new SimpleCursorAdapter(BonusActivity.this, R.layout.bonus_listview_item, cursor, from, new int[]{R.id.textview_bonus_listview_item_note, R.id.textview_bonus_listview_item_bonus, R.id.textview_bonus_listview_item_date});

        Log.v("Trace", "BonusActivity BonusList_Bind cursor.count:" + cursor.getCount());

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Resource 0 removes the background. An empty list keeps the background the layout gave
        // it.
        if (listView.getCount() > 0) {
            refreshableView.setBackgroundResource(0);
        }
        
        this.database.close();
        this.databaseHelper.close();

    }

    /**
     * 同步积分并通知界面刷新
     * @param activity 积分界面
     */
    static void refreshBonus(BonusActivity activity) {

        // -1 reports that the network is unavailable. 1 is sent only after DataSynchro.synchronize
        // has returned on this thread.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(-1);
        } else {
            DataSynchro.synchronize(activity, activity.userId);
            activity.handler.sendEmptyMessage(1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ZenviRexApplication.getInstance().registerActivity(this);

        setContentView(R.layout.bonus);

        TextView text_bar_title = (TextView) findViewById(R.id.textview_bar_title);
        text_bar_title.setText(getString(R.string.bonus_history));

        LinearLayout layout_bar_icon = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new CloseBonusListener(BonusActivity.this));

        LinearLayout layout_bar_command = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new GoMainBonusListener(BonusActivity.this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userId = prefs.getString("UserId", "0");
        // A non-numeric stored Bonus would throw NumberFormatException here.
        bonus = Integer.parseInt(prefs.getString("Bonus", "0"));
        role = prefs.getString("Role", "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("BonusVisited", "Visited");
        editor.commit();

        TextView textview_bonus_total_bonus = (TextView) findViewById(R.id.textview_bonus_total_bonus);
        textview_bonus_total_bonus.setText(getString(R.string.current_bonus)+"："+String.valueOf(bonus));

        this.refreshableView = (RefreshableView) findViewById(R.id.refreshableview_bonus);
        this.listView = (ListView) findViewById(R.id.listview_bonus);

        //若是调查员则显示详细页面
        if (role.indexOf("Interviewers") >= 0) {
            listView.setOnItemClickListener(new OpenBonusDetailsListener(BonusActivity.this));
        }

        handler = new BonusHandler(BonusActivity.this);

        refreshableView.setOnRefreshListener(new BonusRefreshListener(BonusActivity.this), 0);
        
    }
    
    @Override 
    public void onResume() {
    	
        super.onResume();

        // Runs on every resume, so returning from another screen shows fresh rows. loadBonusList
        // closes its own database before the lines below open a new one.
        loadBonusList();
        
        databaseHelper = new DatabaseHelper(BonusActivity.this);
        database = databaseHelper.getReadableDatabase();

        String unsynchroed = "";
        // Counts answers with Status 1–100 that are not yet synchronized; three such rows format
        // answers_not_synchro with 3.
        Cursor cursor = database.rawQuery("SELECT * FROM Answers WHERE UserId = ? AND Status > 0 AND Status <= 100 AND Synchroed = 0", new String[]{userId});
        if (cursor.getCount() > 0) {
            unsynchroed = String.format(getResources().getString(R.string.answers_not_synchro), cursor.getCount());
        }
        cursor.close();

        cursor = database.rawQuery("SELECT * FROM Exchanges WHERE UserId = ? AND Synchroed = 0", new String[]{userId});
        if (cursor.getCount() > 0) {
            // Joined with a space, so if only exchanges are pending the text begins with a space.
            unsynchroed += " " + String.format(getResources().getString(R.string.exchanges_not_synchro), cursor.getCount());
        }
        cursor.close();

        // The hint row is made visible only when something is pending; this method never hides it
        // again.
        if (!"".equals(unsynchroed)) {
            LinearLayout layout_bonus_hint = (LinearLayout) findViewById(R.id.layout_bonus_hint);
            layout_bonus_hint.setVisibility(View.VISIBLE);
            layout_bonus_hint.setOnClickListener(new SyncBonusClickListener(BonusActivity.this));

            TextView textview_bonus_hint = (TextView) findViewById(R.id.textview_bonus_hint);
            textview_bonus_hint.setText(unsynchroed);
        }

        this.database.close();
        this.databaseHelper.close();

    }

}
