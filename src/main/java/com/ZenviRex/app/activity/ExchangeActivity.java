/*
 * Shows the signed-in user's synchronized exchange records in a pull-to-refresh list, along with
 * the bonus total kept in default shared preferences. onCreate reads UserId and Bonus, sets the
 * ExchangeVisited flag and binds the list through loadExchanges. It then counts the user's rows
 * with Synchroed = 0 and shows a hint bar if there are any. The refresh listener and the hint
 * click both get the same ExchangeHandler. userId must be read before loadExchanges or
 * syncExchanges runs, because both filter or sync by it.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.NetworkUtils;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.widget.RefreshableView;

public class ExchangeActivity extends Activity {
    
    /**
     * Stays "0" until onCreate reads preferences, and "0" is also the fallback when no UserId is
     * stored.
     */
    String userId = "0";
    
    /**
     * Both fields are reassigned and closed again by onCreate and by each loadExchanges call, so
     * no connection stays open between them.
     */
    DatabaseHelper dbHelper = null;
    
    SQLiteDatabase database = null;
    
    /**
     * Kept across calls so the next loadExchanges can close the previous adapter's cursor before
     * it replaces the adapter.
     */
    SimpleCursorAdapter adapter = null;
    
    ListView listView;
    
    RefreshableView refreshView;
    
    ProgressDialog progressDialog = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 注册当前Activity
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.exchange);
        
        TextView tv = (TextView) findViewById(R.id.textview_bar_title);
        tv.setText(this.getString(R.string.my_exchanges));
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout.setOnClickListener(new ExchangeCloseListener(this));
        
        layout = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout.setOnClickListener(new ExchangeHomeListener(this));
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = sharedPreferences.getString("UserId", "0");
        // A missing Bonus gives 0, but a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        int totalBonus = Integer.parseInt(sharedPreferences.getString("Bonus", "0"));
        
        // 设置标志
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // commit writes synchronously, so the flag is stored before the screen finishes setting
        // up.
        edit.putString("ExchangeVisited", "Visited");
        edit.commit();
        
        // 显示总分
        tv = (TextView) findViewById(R.id.textview_exchange_total_bonus);
        tv.setText(getString(R.string.current_bonus) + "：" + String.valueOf(totalBonus));
        
        // 定义 ListView
        refreshView = (RefreshableView) findViewById(R.id.refreshableview_exchange);
        listView = (ListView) findViewById(R.id.listview_exchange);
        
        // 绑定Listview
        loadExchanges();
        
        // listview 点击侦听
        listView.setOnItemClickListener(new ExchangeItemClickListener(this));
        
        // handler
        ExchangeHandler handler = new ExchangeHandler(this);
        
        // 设置刷新事件
        refreshView.setOnRefreshListener(new ExchangeSyncCallback(this, handler), 1);

        // 提示条
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getReadableDatabase();
        // Counts only this user's Synchroed = 0 rows, which the list never shows. For example, 3
        // such rows make the hint visible and pass 3 into the exchanges_not_synchro format.
        Cursor cursor = database.rawQuery("SELECT * FROM Exchanges WHERE UserId = ? AND Synchroed = 0", 
                new String[]{userId});
        if (cursor.getCount() > 0) {
            layout = (LinearLayout) findViewById(R.id.layout_exchange_hint);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new ExchangeSyncClickListener(this, handler));
            
            String content = String.format(getResources().getString(R.string.exchanges_not_synchro), cursor.getCount());
            tv = (TextView) findViewById(R.id.textview_exchange_hint);
            tv.setText(content);
        }
        cursor.close();
        database.close();
        dbHelper.close();

    }
    
    /**
     * 绑定ListView
     */
    final void loadExchanges() {
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getReadableDatabase();
        
        // Turns the numeric Status into a label in SQL: 0 待处理, 1 已完成, 2 已配送, 3 失败, 254 已取消,
        // anything else 其他. The _id column is selected because SimpleCursorAdapter requires it.
        String sql = "SELECT _id, Title, " +
        " CASE WHEN Status = 0 THEN '待处理' WHEN Status = 1 THEN '已完成' " +
        " WHEN Status = 2 THEN '已配送' WHEN Status = 3 THEN '失败' " +
        " WHEN Status = 254 THEN '已取消' ELSE '其他' END AS StatusString, ExchangeDate FROM Exchanges WHERE" +
        " UserId = ? AND Synchroed = 1";
        Cursor cursor = database.rawQuery(sql, new String[]{userId});
        
        String[] from = new String[]{"Title", "StatusString", "ExchangeDate"};
        if (adapter != null) {
            // Closes the cursor of the adapter being replaced, so repeated reloads after a refresh
            // don't leave old cursors open.
            adapter.getCursor().close();
        }
        adapter = new SimpleCursorAdapter(this, R.layout.exchange_listview_item, cursor, from, 
                new int[]{R.id.textview_exchange_listview_item_title, 
                R.id.textview_exchange_listview_item_status, R.id.textview_exchange_listview_item_date});
        Log.v("Trace", "ExchangeActivity ExchangeList_Bind cursor.count:" + cursor.getCount());

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The refresh view's background is cleared only when rows exist; with zero rows it keeps
        // its existing background.
        if (listView.getCount() > 0) {
            refreshView.setBackgroundResource(0);
        }

        database.close();
        dbHelper.close();
    }

    /**
     * 同步兑换记录；无网络时的提示由ExchangeHandler在主线程显示
     */
    static void syncExchanges(ExchangeActivity activity) {
        // Runs on a worker thread: without a network nothing is uploaded or downloaded.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // Upload runs before download, so local changes are sent before the server's list is
            // pulled back.
            DataSynchro.uploadExchanges(activity, activity.userId);
            DataSynchro.downloadExchanges(activity, activity.userId);
        }
    }

}
