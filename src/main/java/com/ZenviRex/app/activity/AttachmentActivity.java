/*
 * Lists the attachment rows stored in the local Attachments table for one user, one questionnaire
 * and one direction, and lets a row be transferred again. onCreate reads the questionnaire id and
 * direction from the intent extras and the user id from the default shared preferences. These
 * fields must be set before loadAttachments runs, because its query binds them. A direction of "0"
 * gives the download title and button text; any other value gives the upload ones.
 * transferAttachment reads one row by _id and passes its URL, file name and metadata to a new
 * DownloadManager.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DownloadManager;
import com.ZenviRex.app.sync.DatabaseHelper;

/**
 * 附件界面类
 */
public class AttachmentActivity extends Activity {

    ListView listView;
    int userId = 0;
    int questionnaireId = 0;
    /**
     * Direction filter, kept as a string because it is bound directly to the query's Type = ?
     * argument. "0" selects download rows and download labels.
     */
    String type = "0";
    /**
     * Replaced on each loadAttachments call; it holds the query cursor shown by the list.
     */
    SimpleCursorAdapter adapter = null;
    private ProgressDialog progressDialog = null;

    /**
     * 加载附件列表
     */
    final void loadAttachments() {

        DatabaseHelper databasehelper = new DatabaseHelper(AttachmentActivity.this);
        SQLiteDatabase sqlitedatabase = databasehelper.getReadableDatabase();

        // Formatting happens in SQL. When FileSize is an integer, dividing by 1024 gives whole
        // kilobytes, so 5000 bytes shows as 4K. FileType 0, 1 and any other value map to three
        // labels, Completion gets a percent sign, and Type picks the command label. _id must be
        // selected because SimpleCursorAdapter requires that column.
        Cursor cursor = sqlitedatabase.rawQuery("SELECT _id, CAST(FileSize / 1024 AS TEXT) || 'K' AS NewFileSize, CASE WHEN FileType = 0 THEN '图片' WHEN FileType = 1 THEN '视频' ELSE '其他' END AS NewFileType, CAST(Completion AS TEXT) || '%' AS NewCompletion, CASE WHEN Type = 0 THEN '重下' ELSE '重传' END AS Command FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND Type = ?", new String[]{Integer.toString(userId), Integer.toString(questionnaireId), type});

        String[] from = {"NewFileSize", "NewFileType", "NewCompletion", "Command"};
        // The from column names and the target view ids are matched by position, so both arrays
        // must keep the same order.
        adapter = new SimpleCursorAdapter(AttachmentActivity.this, R.layout.attachment_listview_item, cursor, from, new int[]{R.id.textview_attachment_listview_item_filesize, R.id.textview_attachment_listview_item_filetype, R.id.textview_attachment_listview_item_completion, R.id.textview_attachment_listview_item_command});

        Log.v("Trace", "SPT AttachmentActivity AttachmentList_Bind cursor.count:" + cursor.getCount());

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        sqlitedatabase.close();
        databasehelper.close();

    }

    /**
     * 重新传输指定附件
     * @param activity 附件界面
     * @param attachmentId 附件记录ID
     */
    static void transferAttachment(AttachmentActivity activity, int attachmentId) {

        DatabaseHelper databasehelper = new DatabaseHelper(activity);
        SQLiteDatabase sqlitedatabase = databasehelper.getReadableDatabase();

        Cursor cursor = sqlitedatabase.rawQuery("SELECT UserId, QuestionnaireId, QuestionId, Url, FileName, FileSize, FileType FROM Attachments WHERE _id = ?", new String[]{Integer.toString(attachmentId)});
        // An unknown id yields no rows, so no transfer starts and only the cursor and database are
        // closed.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            int userId = cursor.getInt(0);
            int questionnaireId = cursor.getInt(1);
            int questionId = cursor.getInt(2);
            String url = cursor.getString(3);
            String fileName = cursor.getString(4);
            int fileSize = cursor.getInt(5);
            int fileType = cursor.getInt(6);
            // These values are positional, all as strings: userId, questionnaireId, questionId,
            // fileSize, fileType. Keep this order in step with DownloadManager.
            String[] params = {Integer.toString(userId), Integer.toString(questionnaireId), Integer.toString(questionId), Integer.toString(fileSize), Integer.toString(fileType)};
            // The transfer starts immediately, using the row's stored Url and FileName.
            new DownloadManager(activity, url, fileName, params).startDownload();
        }

        cursor.close();
        sqlitedatabase.close();
        databasehelper.close();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ZenviRexApplication.getInstance().registerActivity(this);

        setContentView(R.layout.attachment);

        questionnaireId = 0;
        // getExtras() must be non-null, so the launching intent has to carry extras. A missing
        // "id" leaves 0; a non-numeric one throws NumberFormatException.
        if (getIntent().getExtras().getString("id") != null) {
            questionnaireId = Integer.parseInt(getIntent().getExtras().getString("id"));
        }

        this.type = "0";
        if (getIntent().getExtras().getString("type") != null) {
            this.type = getIntent().getExtras().getString("type");
        }

        TextView text_bar_title = (TextView) findViewById(R.id.textview_bar_title);
        // This title is replaced below by the direction-specific one.
        text_bar_title.setText(getString(R.string.download_attachment));

        LinearLayout layout_bar_icon = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new OpenAnswerListener(AttachmentActivity.this));

        LinearLayout layout_bar_command = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new OpenMainListener(AttachmentActivity.this));

        Button button_upload = (Button) findViewById(R.id.button_attachment_ok);
        if ("0".equals(type)) {
            text_bar_title.setText(R.string.download_attachment);
            button_upload.setText(R.string.redownload_all);
        } else {
            text_bar_title.setText(R.string.upload_attachment);
            button_upload.setText(R.string.reupload_all);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // UserId is stored as a string preference and parsed here; "0" is used when it is absent.
        userId = Integer.parseInt(prefs.getString("UserId", "0"));

        // listView must be assigned before loadAttachments, which attaches the adapter to it.
        this.listView = (ListView) findViewById(R.id.listview_attachment);
        loadAttachments();

        listView.setOnItemClickListener(new DownloadItemListener(AttachmentActivity.this));

        button_upload.setOnClickListener(new DownloadAllListener(AttachmentActivity.this));

    }

}
