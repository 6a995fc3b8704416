/*
 * Fills a detail screen from the single Exchanges row whose _id arrives as the string extra "id".
 * The row's columns are read by position in the order given in columns. Status becomes a Chinese
 * label, and SendDate is replaced by a dash when it equals a fixed literal.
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

/**
 * Shows the fields of one exchange, chosen by its _id.
 */
public class ExchangeDetailsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 注册当前Activity
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.exchange_details);
        
        TextView tv = (TextView) findViewById(R.id.textview_bar_title);
        tv.setText(getResources().getString(R.string.exchange_details));
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout.setOnClickListener(new ExchangeDetailsCloseListener(this));
        
        layout = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout.setOnClickListener(new ExchangeDetailsHomeListener(this));
        
        // getExtras() must not be null, or this throws.
        String exchangeId = getIntent().getExtras().getString("id");
        // query string
        String[] columns = new String[] {"Title", "Note", "Bonus", "ExchangeDate", "Status", "SendDate"};
        // The helper is not kept, and only the database is closed at the end.
        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        // The "id" extra is the _id of the tapped row, and that row is selected.
        Cursor cursor = db.query("Exchanges", columns, "_id = ?", new String[] {exchangeId}, null, null, null);
        // With no such row this returns false, and the getString below then throws.
        cursor.moveToFirst();
        
        // tv still points at the title bar view found earlier, so the exchange Title replaces the
        // exchange_details title set above.
        tv.setText(cursor.getString(0));
        
        String note = cursor.getString(1);
        tv = (TextView) findViewById(R.id.textview_exchange_note);
        tv.setText(note);
        
        tv = (TextView) findViewById(R.id.textview_exchange_bonus);
        // Bonus is read as an int and shown in decimal, so a bonus of 150 appears as "150".
        tv.setText(Integer.toString(cursor.getInt(2)));
        
        tv = (TextView) findViewById(R.id.textview_exchange_date);
        tv.setText(cursor.getString(3));
        
        tv = (TextView) findViewById(R.id.textview_exchange_status);
        // These labels differ slightly from the list's SQL labels: 1 shows 完成 rather than 已完成, and
        // 254 shows 取消 rather than 已取消.
        switch (cursor.getInt(4)) {
        case 0:
            tv.setText("待处理");
            break;
        case 1:
            tv.setText("完成");
            break;
        case 2:
            tv.setText("已配送");
            break;
        case 3:
            tv.setText("失败");
            break;
        case 254:
            tv.setText("取消");
            break;
        default:
            tv.setText("其他");
            break;
        }
        
        tv = (TextView) findViewById(R.id.textview_exchange_update_date);
        String sendDate = cursor.getString(5);
        // The string comparison is exact. A null SendDate doesn't match the literal, so null is
        // passed to setText instead of the dash.
        if (!"1900/1/1 0:00:00".equals(sendDate)) {
            tv.setText(sendDate);
        } else {
            tv.setText("-");
        }

        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
    }
}
