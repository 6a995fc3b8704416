/*
 * Shows the details of one answer. onCreate takes the answer's _id from the "id" extra and joins
 * Answers with Questionnaires to fill the title, code, ids, bonus, date and a sync status. It then
 * wires the upload button, and the export button when the Role preference is non-empty. User id,
 * bonus and join count come from the default shared preferences. These, answerId and answerBonus
 * are kept in package-visible fields; each listener is built with this activity. showProgress and
 * hideProgress manage a single spinner dialog field.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DatabaseHelper;

/**
 * 积分详细界面类
 */
public class BonusDetailsActivity extends Activity {

	// 测评内容ID
	String answerId = "0";

    /**
     * Set from the query row and used both as the bar title and as the details heading.
     */
    private String title;

    // 用户ID
    int userId;

    // 现有积分
    int bonus = 0;

    // 现有抽奖次数
    int joins = 0;

    // 测评获得的积分
    int answerBonus;

    /**
     * Non-null only between showProgress and hideProgress.
     */
    ProgressDialog progressDialog = null;

    /**
     * 显示进度框
     */
    public final void showProgress() {

        // An existing dialog is reused, so repeated calls show the same one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BonusDetailsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();

    }

    /**
     * 隐藏进度框
     */
    public final void hideProgress() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second hideProgress call do nothing and lets showProgress
            // build a fresh dialog.
            progressDialog = null;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        ZenviRexApplication.getInstance().registerActivity(this);

        setContentView(R.layout.bonus_details);

        TextView text_bar_title = (TextView) findViewById(R.id.textview_bar_title);

        LinearLayout layout_bar_icon = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new CloseDetailsListener(BonusDetailsActivity.this));

        LinearLayout layout_bar_command = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new GoMainDetailsListener(BonusDetailsActivity.this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userId = Integer.parseInt(prefs.getString("UserId", "0"));
        bonus = Integer.parseInt(prefs.getString("Bonus", "0"));
        joins = Integer.parseInt(prefs.getString("Joins", "0"));
        String role = prefs.getString("Role", "");

        // A missing extra leaves answerId null, and a null value cannot be bound as a query
        // argument.
        answerId = getIntent().getExtras().getString("id");

        DatabaseHelper databasehelper = new DatabaseHelper(BonusDetailsActivity.this);
        SQLiteDatabase sqlitedatabase = databasehelper.getReadableDatabase();

        // Columns are read by index below: 0 _id, 1 Title, 2 Code, 3 AnswerId, 4 Title again, 5
        // Bonus, 6 AnswerDate, 7 Status, 8 Synchroed. Reordering this select list changes every
        // read.
        Cursor cursor = sqlitedatabase.rawQuery("SELECT Answers._id, Title, Code, AnswerId, Title, Answers.Bonus, AnswerDate, Answers.Status, Answers.Synchroed FROM Answers, Questionnaires WHERE Answers.QuestionnaireId = Questionnaires.QuestionnaireId AND Answers._id = ?", new String[]{answerId});

        // With no matching row the views keep their layout text and answerBonus stays 0.
        if (cursor.getCount() > 0) {

            cursor.moveToNext();
            // Rewritten from the row, so the field holds the integer key as read back from the
            // database rather than the raw extra string.
            answerId = Integer.toString(cursor.getInt(0));
            title = cursor.getString(1);
            text_bar_title.setText(title);

            TextView textview_bonus_details_title = (TextView) findViewById(R.id.textview_bonus_details_title);
            textview_bonus_details_title.setText(title);

            TextView textview_bonus_details_answer_code = (TextView) findViewById(R.id.textview_bonus_details_answer_code);
            textview_bonus_details_answer_code.setText(cursor.getString(2));

            TextView textview_bonus_details_answer_id = (TextView) findViewById(R.id.textview_bonus_details_answer_id);
            textview_bonus_details_answer_id.setText(Integer.toString(cursor.getInt(3)));

            TextView textview_bonus_details_answer_note = (TextView) findViewById(R.id.textview_bonus_details_answer_note);
            textview_bonus_details_answer_note.setText(cursor.getString(4));

            TextView textview_bonus_details_answer_bonus = (TextView) findViewById(R.id.textview_bonus_details_answer_bonus);
            answerBonus = cursor.getInt(5);
            textview_bonus_details_answer_bonus.setText(Integer.toString(answerBonus));

            TextView textview_bonus_details_answer_date = (TextView) findViewById(R.id.textview_bonus_details_answer_date);
            textview_bonus_details_answer_date.setText(cursor.getString(6));

            TextView textview_bonus_details_synchroed_status = (TextView) findViewById(R.id.textview_bonus_details_synchroed_status);

            // Synchroed above 0 takes precedence. Otherwise Status 0 shows unfinished and any
            // other Status shows not synchronized; for example, Status 1 with Synchroed 0 shows
            // not_synchroed.
            if (cursor.getInt(8) > 0) {
                // 已成功同步到服务器
                textview_bonus_details_synchroed_status.setText(getResources().getString(R.string.synchroed));
            } else {
                // 未成功同步到服务器
                if (cursor.getInt(7) == 0 && cursor.getInt(8) == 0) {
                    textview_bonus_details_synchroed_status.setText(getResources().getString(R.string.unfinished));
                } else {
                    textview_bonus_details_synchroed_status.setText(getResources().getString(R.string.not_synchroed));
                }
            }

        }

        cursor.close();
        sqlitedatabase.close();

        // 上传按钮
        Button button_bonus_details_synchro = (Button) findViewById(R.id.button_bonus_details_upload);
        button_bonus_details_synchro.setOnClickListener(new SyncDetailsClickListener(BonusDetailsActivity.this));

        // Any non-empty Role reveals the export button; with an empty Role it keeps its layout
        // visibility.
        if (!"".equals(role)) {

            // 导出按钮
            Button button_bonus_details_export = (Button) findViewById(R.id.button_bonus_details_export);
            button_bonus_details_export.setVisibility(View.VISIBLE);
            button_bonus_details_export.setOnClickListener(new ExportClickListener(this));

        }

    }

}
