/*
 * Lists the current user's messages from the local News table and pulls new ones from a web
 * service. onResume queries the user's rows, newest first, into a SimpleCursorAdapter and shows a
 * download hint when the list is empty. fetchNewsSince calls GetMoreNews and inserts only items
 * whose NewsId is not yet stored for this user; fetchLatestNews wraps it with a connectivity
 * check. Both database methods reassign the shared databaseHelper and database fields and close
 * them before returning.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.WebServiceClient;
import com.ZenviRex.app.widget.RefreshableView;

import java.text.SimpleDateFormat;
import java.util.Date;

import soap.model.SoapObject;

/**
 * 消息
 * 
 */
public class NewsActivity extends Activity {
	
	private String userId = "0";
	/**
	 * Set to the updateDate of the last item inserted by fetchNewsSince, so it follows the
	 * server's item order, not the largest date. It stays unchanged when nothing is inserted.
	 */
	private String lastUpdateDate = "";
	
	DatabaseHelper databaseHelper = null;
	SQLiteDatabase database = null;
	SimpleCursorAdapter adapter = null;
	
	ListView listView;
	RefreshableView refreshableView;
	
	Handler handler;
    
	ProgressDialog progressDialog = null;

	/**
     * 从数据库中加载消息列表
     */
	final void loadNewsFromDatabase(){
		//数据库定义
		databaseHelper = new DatabaseHelper(this);
        database = databaseHelper.getReadableDatabase();
        
    	// _id is selected because SimpleCursorAdapter requires a column with that name. ReadStatus
    	// gives the unread label when Read is 0 and a single space otherwise, and UpdateDate DESC
    	// puts the newest message first.
    	String sql = "SELECT _id, Title, CASE WHEN Read = 0 THEN '未读' ELSE ' ' END AS ReadStatus, UpdateDate FROM News WHERE UserId = ? ORDER BY UpdateDate DESC";   	
    	Cursor cursor = database.rawQuery(sql, new String[]{userId});
	    // the desired columns to be bound
	    String[] columns = new String[] { "Title", "ReadStatus", "UpdateDate"};
	    // the XML defined views which the data will be bound to
	    int[] to = new int[] { 
	    	R.id.textview_news_listview_item_title,
	    	R.id.textview_news_listview_item_status,
	    	R.id.textview_news_listview_item_date};

	    // create the adapter using the cursor pointing to the desired data as well as the layout information
	    if (adapter != null) {
	    	// Closes the previous adapter's cursor before the adapter is replaced, so repeated
	    	// onResume calls do not leave earlier cursors open.
	    	adapter.getCursor().close();
	    }
	    adapter = new SimpleCursorAdapter(this, R.layout.news_listview_item, cursor, columns, to);
	    Log.v("Trace", "NewsActivity NewsList_Bind cursor.count:" + cursor.getCount());
	    listView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	     	    	    	
    	// The background image is cleared only when rows exist; an empty list keeps it.
    	if(listView.getCount() > 0){
    		//去掉背景图片
    		refreshableView.setBackgroundResource(0);
    	}
    	    	
    	database.close();	
    	databaseHelper.close();
	}
	
	/**
    * 从服务器获取新消息
    */
    final void fetchNewsSince(String latestDate){
		SoapObject soapObject = null;
		String[] propertyNames = new String[]{"latestDate", "count"};
		// The request passes the given date as latestDate and the string "50" as count.
		String[] propertyValues = new String[]{latestDate, "50"}; 
    	//数据库定义
		databaseHelper = new DatabaseHelper(this);
        database = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        ContentValues contentValues;
        long rowId = 0;
        //调用服务
        WebServiceClient client = new WebServiceClient(this);
        // A null reply leaves the table untouched and only logs; a reply with no attributes is
        // skipped without a log.
        soapObject = client.call("GetMoreNews", propertyNames, propertyValues);
        if(soapObject != null){
        	//获取消息列表节点对象
        	if(soapObject.attributeCount() > 0){
        		// The first value of the reply holds the list, and each of its values is one
        		// message object carrying id, title, note, createDate and updateDate.
        		SoapObject items = (SoapObject)soapObject.valueAt(0);
        		//遍历
            	for(int i = 0; i < items.attributeCount(); i++){
            		// Duplicates are skipped by looking up UserId and NewsId first. If a fetch
            		// returns NewsId 7 twice, or a later fetch returns it again, only the first
            		// copy is inserted and the rest log that it already exists.
            		soapObject = (SoapObject)items.valueAt(i);
    				//验证不存在则插入
    				cursor = database.rawQuery(
    						"SELECT * FROM News WHERE UserId = ? AND NewsId = ?", 
    						new String[]{userId, soapObject.getString("id")});
    				//未存在
    				if(cursor.getCount() == 0){
    					//内容赋值
    					contentValues = new ContentValues();
    					contentValues.put("UserId", userId);
    					contentValues.put("NewsId", soapObject.getString("id"));
    					// Only the title passes through AppUtils.decode; the note and dates are
    					// stored as received.
    					contentValues.put("Title", AppUtils.decode(soapObject.getString("title")));
    					contentValues.put("Note", soapObject.getString("note"));
    					contentValues.put("CreateDate", soapObject.getString("createDate"));
    					contentValues.put("UpdateDate", soapObject.getString("updateDate"));
    					
    					//插入的同时记录最后更新日期
    					rowId = database.insert("News", null, contentValues);
    					lastUpdateDate = soapObject.getString("updateDate");			
    					contentValues.clear();
    					Log.v("Trace", "NewsActivity GetNews Title:" + soapObject.getString("title") 
    							+ " NewsId:" + soapObject.getString("id") 
    							+ " rowId:" + rowId);
    				}else{
    					Log.v("Trace", "NewsActivity GetNews Title:" + soapObject.getString("title") 
    							+ " NewsId:" + soapObject.getString("id") 
    							+ " 已存在，未插入");
    				}	
    				// Each lookup cursor is closed inside the loop, so at most one is open at a
    				// time.
    				cursor.close();
    			}
        	}
        }else{
    		Log.v("Trace", "NewsActivity GetNews 未获取到记录");
    	}
        
	    database.close();	
		databaseHelper.close();
    }
    
    /**
     * 网络可用时，以当前时间从服务器获取新消息
     */
    static void fetchLatestNews(NewsActivity activity){
    	// Does nothing when there is no active network or it is not available; otherwise it passes
    	// the device's current time formatted as yyyy-MM-dd HH:mm:ss.
    	NetworkInfo networkInfo = ((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE))
    			.getActiveNetworkInfo();
    	if(networkInfo != null && networkInfo.isAvailable()){
    		activity.fetchNewsSince(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.news);
        
        TextView titleTextView = (TextView)findViewById(R.id.textview_bar_title);
        titleTextView.setText(getString(R.string.news));
        
        /*返回按钮*/
        LinearLayout iconLayout = (LinearLayout)findViewById(R.id.layout_bar_icon);
        iconLayout.setOnClickListener(new NewsActivityCloseListener(this));
        /*首页按钮*/
        LinearLayout commandLayout = (LinearLayout)findViewById(R.id.layout_bar_command);
        commandLayout.setOnClickListener(new NewsActivityHomeListener(this));
        
        //用户数据
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "0" when UserId is missing; the value filters both the list query and the
        // duplicate check.
        userId = sharedPreferences.getString("UserId", "0");
    	
    	//记录消息已访问
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The NewsVisited flag is written on every creation, and commit writes it synchronously.
        editor.putString("NewsVisited", "Visited");
        editor.commit();
        

        refreshableView = (RefreshableView) findViewById(R.id.refreshableview_news);
        listView = (ListView) findViewById(R.id.listview_news);
        /*点击监听*/
        listView.setOnItemClickListener(new NewsItemClickListener(this));
		/*下拉监听*/
        handler = new NewsHandler(this);
		refreshableView.setOnRefreshListener(new NewsRefreshListener(this), 1);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	//读取消息列表
    	loadNewsFromDatabase();
    	
    	//消息列表为空时显示下载提示
        if(listView.getCount() == 0){
        	//没有新消息的情况
        	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_news_hint);
        	// This hint appears only after loading found no rows, and clicks on it go to
        	// NewsDownloadClickListener.
        	linearLayout.setVisibility(View.VISIBLE);
        	TextView textView = (TextView)findViewById(R.id.textview_news_hint); 
            textView.setText(getResources().getString(R.string.please_download_news));
            //触摸监听
            linearLayout.setOnClickListener(new NewsDownloadClickListener(this));          
        }
    }
}
