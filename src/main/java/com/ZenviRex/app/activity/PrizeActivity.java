/*
 * Shows the prize catalogue from the local Prizes table, together with the user's bonus from
 * preferences and a count of that user's Exchanges rows with Synchroed = 0. onCreate reads the
 * preferences, counts those rows, fills the list through loadPrizes and then wires the click and
 * refresh listeners. A refresh, or the download hint shown when the list is empty, is handed a
 * PrizeHandler, and syncPrizes brings the Prizes table in line with the GetPrizes web service
 * call. Matching is by PrizeId and then by UpdateDate, and thumbnail downloads started during a
 * sync report to thumbnailHandler.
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
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.ThumbnailCursorAdapter;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DatabaseHelper;
import com.ZenviRex.app.sync.MultiThreadDownloader;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.WebServiceClient;
import com.ZenviRex.app.widget.RefreshableView;

public class PrizeActivity extends Activity {

	/**
	 * Defaults to "0" when no user is stored; it is the argument of the unsynchronized-exchanges
	 * query below.
	 */
	private String userId = "0";
	/**
	 * Holds the "Loged" preference as a string; onResume reads it again so it follows logins made
	 * on other screens.
	 */
	String loged = "0";
	private String statusText = "";
	
	//Data
	DatabaseHelper dbHelper = null;
	/**
	 * Assigned by syncPrizes for the length of a sync; onCreate and loadPrizes declare locals with
	 * the same names instead of using these fields.
	 */
	SQLiteDatabase database = null;
	ThumbnailCursorAdapter adapter = null;
	ProgressDialog progressDialog = null;
	PrizeThumbnailHandler thumbnailHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.prize);
		
		//Start title bar
		TextView textview = (TextView) this.findViewById(R.id.textview_bar_title);
		textview.setText(this.getString(R.string.exchange));
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_bar_icon);
		layout.setOnClickListener(new PrizeCloseListener(this));
		layout = (LinearLayout) this.findViewById(R.id.layout_bar_command);
		layout.setOnClickListener(new PrizeHomeListener(this));
		//End title bar
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		userId = prefs.getString("UserId", "0");
		loged = prefs.getString("Loged", "0");
		
		// parseInt throws NumberFormatException if the stored Bonus is not a whole number; with no
		// stored value it shows 0.
		final int bonus = Integer.parseInt(prefs.getString("Bonus", "0"));
		textview = (TextView) this.findViewById(R.id.textview_prize_bonus);
		textview.setText(Integer.toString(bonus));
		layout = (LinearLayout) this.findViewById(R.id.layout_prize_bonus);
		layout.setOnClickListener(new PrizeBonusListener(this));
		
		//Get unsynchronized exchanges count
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		
		// Only this user's rows with Synchroed = 0 are counted; getCount below runs the query, so
		// the cursor can be closed right after.
		Cursor cursor = database.rawQuery("SELECT * FROM Exchanges WHERE UserId = ? AND Synchroed = 0", 
				new String[] {userId});
		textview = (TextView) this.findViewById(R.id.textview_prize_exchanges);
		textview.setText(Integer.toString(cursor.getCount()));
		cursor.close();
		database.close();
		dbHelper.close();
		
		layout = (LinearLayout) this.findViewById(R.id.layout_prize_exchanges);
		layout.setOnClickListener(new PrizeExchangeListener(this));
		
		//Mark prize page as visited
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("PrizeVisited", "Visited");
		edit.commit();
		
		//Get references
		refreshableView = (RefreshableView) this.findViewById(R.id.refreshableview_prize);
		listView = (ListView) this.findViewById(R.id.listview_prize);
		
		this.loadPrizes();
		listView.setOnItemClickListener(new PrizeItemClickListener(this));

		// This must be assigned before any refresh can start, because syncPrizes hands it to every
		// MultiThreadDownloader it creates.
		thumbnailHandler = new PrizeThumbnailHandler(this);
		PrizeHandler refreshHandler = new PrizeHandler(this);

		refreshableView.setOnRefreshListener(new PrizeRefreshListener(this, refreshHandler), 1);
		
		//Show warning and button to allow user to directly download prize list 
		if (listView.getCount() == 0) {
			layout = (LinearLayout) this.findViewById(R.id.layout_prize_hint);
			layout.setVisibility(View.VISIBLE);
			
			TextView hintTextView = (TextView) this.findViewById(R.id.textview_prize_hint);
			hintTextView.setText(this.getResources().getString(R.string.please_download_prize));
			
			layout.setOnClickListener(new PrizeDownloadClickListener(this, refreshHandler));
		}
	}
	
	//Refresh login state
	@Override
	public void onResume() {
        super.onResume();
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		// Only the login flag is refreshed here; userId and the bonus text keep the values read in
		// onCreate.
		loged = prefs.getString("Loged", "0");
	}
	
	RefreshableView refreshableView;
	ListView listView;
	
	//Load prizes from the database into the list
	final void loadPrizes () {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor prizeCursor = database.query("Prizes", 
				new String[] {"_id", "Thumbnail", "Title", "Bonus" }, 
				null, 
				null, null, null, "Bonus ASC");
		
		//Construct ThumbnailCursorAdapter
		String[] from = new String[] {"Title", "Bonus"};
		int[] to = new int[] {R.id.textview_prize_listview_item_title, R.id.textview_prize_listview_item_bonus};
		
		adapter = new ThumbnailCursorAdapter(this, prizeCursor, from, to);
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		
		if (listView.getCount() > 0) {
			// A resource id of 0 removes the background, so it is cleared only once there is at
			// least one prize row.
			refreshableView.setBackgroundResource(0);
		}
		
		database.close();
		dbHelper.close();
	}
	
	//Check that a file name resolves to a location inside the download folder
	private static boolean isInDownloadFolder (String fileName) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download").getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}
	
	//Download prize list from server and synchronize the local Prizes table
	static void syncPrizes (PrizeActivity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		if ((info != null) && info.isAvailable()) {
			activity.dbHelper = new DatabaseHelper(activity);
			activity.database = activity.dbHelper.getReadableDatabase();
			
			// GetPrizes takes no parameters, so both the name and value arrays are empty.
			soap.model.SoapObject result = new WebServiceClient(activity).call("GetPrizes", new String[0], new String[0]);
			
			if (result != null) {
				//Prizes not confirmed by the server are deleted afterwards
				activity.database.execSQL("UPDATE Prizes SET Synchroed = 0");
				
				if (result.attributeCount() > 0) {
					// The first value of the reply is the list; each of its values is one prize
					// object.
					soap.model.SoapObject prizes = (soap.model.SoapObject) result.valueAt(0);
					
					for (int i = 0; i < prizes.attributeCount(); i++) {
						soap.model.SoapObject prize = (soap.model.SoapObject) prizes.valueAt(i);
						String prizeId = prize.getString("id");
						ContentValues values = new ContentValues();
						
						// The server id is matched against the PrizeId column, not _id; LIMIT 1
						// keeps only the first match.
						Cursor cursor = activity.database.rawQuery("SELECT UpdateDate FROM Prizes WHERE PrizeId = ? LIMIT 1", 
								new String[] {prizeId});
						
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							
							//Prize changed on server, update all fields
							if (!prize.getString("updateDate").equals(cursor.getString(0))) {
								cursor.close();
								values.put("PrizeId", prize.getString("id"));
								values.put("Title", AppUtils.decode(prize.getString("title")));
								values.put("Brief", AppUtils.decode(prize.getString("brief")));
								values.put("CreateDate", prize.getString("createDate"));
								values.put("UpdateDate", prize.getString("updateDate"));
								values.put("Price", prize.getString("price"));
								values.put("Amount", prize.getString("amount"));
								values.put("Bonus", prize.getString("bonus"));
								values.put("Exchanges", prize.getString("exchanges"));
								
								String thumbnailUrl = prize.getString("thumbnail");
								Log.v("Download", "attachmentUrl" + thumbnailUrl);
								
								// A thumbnail is fetched only for a non-empty URL whose target
								// name stays inside the download folder. The extension is
								// everything from the last "." of the URL's last segment, or
								// empty. For example, ".../a.png" with id 5 gives Prize5.png.
								String extension = thumbnailUrl.lastIndexOf(".") <= thumbnailUrl.lastIndexOf("/") ? "" : thumbnailUrl.substring(thumbnailUrl.lastIndexOf("."));
								if (!"".equals(thumbnailUrl) 
										&& isInDownloadFolder("Prize" + prizeId + extension)) {
									// The destination is an absolute path under external storage,
									// while the stored Thumbnail is relative to the storage root;
									// PrizeDetailsActivity prefixes the root again when it shows
									// the image.
									new MultiThreadDownloader(activity, thumbnailUrl, 
											Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Prize" + prizeId + extension, 
											new String[0], activity.thumbnailHandler).start();
									values.put("Thumbnail", "ZenviRex/Download/Prize" + prizeId + extension);
									Log.v("Download", "\u4e0b\u8f7d\u7ed3\u679c  \u5730\u5740 ZenviRex/Download/Prize" + prizeId + extension);
								}
								else {
									// A single space marks "no thumbnail"; PrizeDetailsActivity
									// trims it to empty and then skips the image.
									values.put("Thumbnail", " ");
								}
								
								values.put("Synchroed", Integer.valueOf(1));
								activity.database.update("Prizes", values, "PrizeId = ?", new String[] {prizeId});
								Log.v("Synchro", "Update Prizes " + prize.getString("title"));
							}
							else {
								// An unchanged prize only gets Synchroed = 1, which is enough for
								// it to survive the DELETE after the loop.
								cursor.close();
								values.put("Synchroed", Integer.valueOf(1));
								activity.database.update("Prizes", values, "PrizeId = ?", new String[] {prizeId});
								Log.v("Synchro", "Update Prizes " + prize.getString("title"));
							}
						}
						else {
							//New prize
							cursor.close();
							values.put("PrizeId", prize.getString("id"));
							values.put("Title", AppUtils.decode(prize.getString("title")));
							values.put("Brief", AppUtils.decode(prize.getString("brief")));
							values.put("CreateDate", prize.getString("createDate"));
							values.put("UpdateDate", prize.getString("updateDate"));
							values.put("Price", prize.getString("price"));
							values.put("Amount", prize.getString("amount"));
							values.put("Bonus", prize.getString("bonus"));
							values.put("Exchanges", prize.getString("exchanges"));
							
							String thumbnailUrl = prize.getString("thumbnail");
							Log.v("Download", "attachmentUrl" + thumbnailUrl);
							
							String extension = thumbnailUrl.lastIndexOf(".") <= thumbnailUrl.lastIndexOf("/") ? "" : thumbnailUrl.substring(thumbnailUrl.lastIndexOf("."));
							if (!"".equals(thumbnailUrl) 
									&& isInDownloadFolder("Prize" + prizeId + extension)) {
								new MultiThreadDownloader(activity, thumbnailUrl, 
										Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Prize" + prizeId + extension, 
										new String[0], activity.thumbnailHandler).start();
								values.put("Thumbnail", "ZenviRex/Download/Prize" + prizeId + extension);
								Log.v("Download", "\u4e0b\u8f7d\u7ed3\u679c  \u5730\u5740 ZenviRex/Download/Prize" + prizeId + extension);
							}
							else {
								values.put("Thumbnail", " ");
							}
							
							values.put("Synchroed", Integer.valueOf(1));
							activity.database.insert("Prizes", null, values);
							values.clear();
						}
					}
				}
				else {
					Log.v("Hint", "\u83b7\u53d6\u5956\u54c1\u6570\u91cf\u4e3a\u96f6");
					new FileHelper().writeLog("\u83b7\u53d6\u5956\u54c1\u6570\u91cf\u4e3a\u96f6");
				}
				
				// Runs whenever a reply arrived, including one with no prizes.
				activity.database.execSQL("DELETE FROM Prizes WHERE Synchroed = 0");
			}
			else {
				// On a null reply neither the UPDATE nor the DELETE runs, so the local prizes stay
				// as they were.
				Log.v("Hint", "\u672a\u83b7\u53d6\u5230\u5956\u54c1");
				new FileHelper().writeLog("\u672a\u83b7\u53d6\u5230\u5956\u54c1");
			}
		}
	}
}
