/*
 * Shows one prize, chosen by the _id passed in the intent, with its thumbnail from external
 * storage, title, bonus cost and brief. The user's id, login flag, bonus and State are read from
 * preferences into fields in onCreate and read again in onResume. The exchange button is given a
 * PrizeDetailsExchangeListener built from this activity, and the showProgress and hideProgress
 * pair manages a single spinner dialog.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.DatabaseHelper;

public class PrizeDetailsActivity extends Activity {
	
	//Data
	String prizeId = "0";
	String userId = "0";
	String loged = "0";
	Context context;
	int userBonus = 0;
	String state = "0";
	
	ProgressDialog progressDialog = null;
	/**
	 * The dialog is created on the first call and reused while it exists; hideProgress dismisses
	 * it and drops the reference, so the next call builds a new one.
	 */
	public final void showProgress () {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setIndeterminate(true);
		}
		
		this.progressDialog.show();
	}
	
	public final void hideProgress () {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	/**
	 * Holds the selected prize's cost from the Bonus column; the user's balance is kept separately
	 * in userBonus.
	 */
	int prizeBonus;
	
	String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.prize_details);
		
		//Start title bar
		TextView title = (TextView) this.findViewById(R.id.textview_bar_title);
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_bar_icon);
		layout.setOnClickListener(new PrizeFinishListener(this));
		layout = (LinearLayout) this.findViewById(R.id.layout_bar_command);
		layout.setOnClickListener(new PrizeDetailsHomeListener(this));
		//End title bar
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		userId = prefs.getString("UserId", "0");
		loged = prefs.getString("Loged", "0");
		// parseInt throws NumberFormatException if the stored Bonus is not a whole number.
		userBonus = Integer.parseInt(prefs.getString("Bonus", "0"));
		state = prefs.getString("State", "0");
		
		//Prepare cursor
		Bundle extras = this.getIntent().getExtras();
		String idString = extras.getString("id");
		// The "id" extra is the _id of the tapped row, and that row is selected. A missing id
		// throws.
		
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		
		Cursor cursor = database.query("Prizes", 
				new String[] {"PrizeId", "Title", "Thumbnail", "Brief", "Bonus"}, 
				"_id = ?", 
				new String[] {idString}, null, null, null);
		
		// If no row has the given _id the cursor is empty, moveToFirst returns false, and the
		// getInt below throws.
		cursor.moveToFirst();
		// PrizeId is read as an integer and turned back into text, so a stored 5 becomes "5".
		prizeId = Integer.toString(cursor.getInt(0));
		
		//Show thumbnail
		ImageView iconView = (ImageView) this.findViewById(R.id.imageview_exchange_prize);
		// trim turns the single-space placeholder written during a sync into an empty string, so
		// no image is set; a stored path such as ZenviRex/Download/Prize5.png becomes a file URI
		// under the storage root.
		String fileName = cursor.getString(2).trim();
		
		if (!"".equals(fileName)) {
			fileName = "file://" + Environment.getExternalStorageDirectory() + "/" + fileName;
			iconView.setImageURI(Uri.parse(fileName));
		}
		
		this.title = cursor.getString(1);
		title.setText(this.title);
		
		TextView prizeNameLabelView = (TextView) this.findViewById(R.id.textview_exchange_title);
		prizeNameLabelView.setText(this.title);
		
		this.prizeBonus = cursor.getInt(4);
		TextView bonusView = (TextView) this.findViewById(R.id.textview_exchange_bonus);
		bonusView.setText(Integer.toString(this.prizeBonus));
		
		TextView contentView = (TextView) this.findViewById(R.id.textview_exchange_content);
		contentView.setText(cursor.getString(3));
		
		//Content done
		cursor.close();
		database.close();
		
		//Info done
		Button button = (Button) this.findViewById(R.id.button_exchange);
		button.setOnClickListener(new PrizeDetailsExchangeListener(this));
	}
	
	//Refresh login state
	@Override
	public void onResume() {
        super.onResume();
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		// Re-read on every resume, so a login done elsewhere is seen here with its user.
		loged = prefs.getString("Loged", "0");
		userId = prefs.getString("UserId", "0");
		userBonus = Integer.parseInt(prefs.getString("Bonus", "0"));
		state = prefs.getString("State", "0");
	}

}
