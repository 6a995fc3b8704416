/*
 * Shows one message whose News._id arrives as the string extra "id". It fills the title, date and
 * note from the first matching row, then sets Read to 1 so that NewsActivity's list no longer
 * shows the unread label for it.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DatabaseHelper;

public class NewsDetailsActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.news_details);
        
        TextView titleTextView = (TextView)findViewById(R.id.textview_bar_title);
        
        /*返回按钮*/
        LinearLayout iconLayout = (LinearLayout)findViewById(R.id.layout_bar_icon);
        iconLayout.setOnClickListener(new NewsDetailsCloseListener(this));
        /*首页按钮*/
        LinearLayout commandLayout = (LinearLayout)findViewById(R.id.layout_bar_command);
        commandLayout.setOnClickListener(new NewsDetailsHomeListener(this));
        
        //获取消息ID
        Bundle extras = getIntent().getExtras();
    	// The intent must carry extras with an "id" entry, since getExtras returns null when there
    	// are none.
    	String newsId = extras.getString("id");
        //加载数据库
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        //消息内容
        Cursor cursor = database.rawQuery(
        		"SELECT Title, UpdateDate, Note FROM News WHERE _id = ? LIMIT 1", 
        		new String[] {newsId});
        // When no row matches, the bar title and content views keep their layout defaults and
        // nothing is marked read.
        if(cursor.getCount() > 0){
        	cursor.moveToNext();
        	titleTextView.setText(getResources().getString(R.string.news_details));
            TextView textView = (TextView)findViewById(R.id.textview_news_title);
            textView.setText(cursor.getString(0));
            textView = (TextView)findViewById(R.id.textview_news_date);
            textView.setText(cursor.getString(1));
            textView = (TextView)findViewById(R.id.textview_news_note);
            textView.setText(cursor.getString(2));
            // The cursor is closed before the update runs on the same database. The update turns
            // this message's ReadStatus in the list query into a blank space.
            cursor.close();
            
            //改变消息状态为已读
            database.execSQL("UPDATE News SET Read = 1 WHERE _id = ?", new Object[] {newsId});
        }
        cursor.close();
        database.close();
	}
 
}
