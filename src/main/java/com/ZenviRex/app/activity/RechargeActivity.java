/*
 * Offers phone-credit top-ups paid for with bonus points. onCreate reads the user id, mobile,
 * bonus and State from preferences and attaches a listener to each of six option images, except
 * that the first option is grayed out and left without a listener once "Recharge1" is no longer
 * "0". Two confirm paths exist: confirmRecharge for the first option, with a fixed minimum of 100
 * and a network check, and confirmRechargeAmount for the sized options, which records the chosen
 * amount, prize id and title in fields. Both store the clicked view's context, which showWaiting
 * uses later.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

public class RechargeActivity extends Activity {
	
	/**
	 * Set from the clicked view by either confirm method; showWaiting builds its dialog from it,
	 * so one of them must run first.
	 */
	Context context;
	String userId = "0";
	int bonus = 0;
	/**
	 * Written only when confirmRechargeAmount passes its checks, so these fields keep the last
	 * confirmed choice otherwise.
	 */
	int rechargeAmount = 0;
	int rechargePrizeId = 0;
	private String state = "0";
	private String mobile;
	
	//Gray out the first recharge option and make it unclickable
	final void grayOutRecharge() {
		ImageView imageView = (ImageView) this.findViewById(R.id.imageview_recharge_1);
		Resources rs = this.getResources();
		Drawable drawable = rs.getDrawable(R.drawable.btn_recharge_1);
		// mutate gives this image its own drawable state, so the color filter does not gray out
		// other users of the same resource.
		drawable.mutate();
		
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 removes all color, leaving a grayscale image.
		matrix.setSaturation(0);
		
		ColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable.setColorFilter(filter);
		
		imageView.setImageDrawable(drawable);
		
		imageView.setClickable(false);
	}
	
	//Confirm recharging
	final void confirmRecharge (View v) {
		this.context = v.getContext();
		
		// State "0", which is also the default when nothing is stored, sends the user to the
		// validation dialog before any bonus check.
		if ("0".equals(this.state)) {
			Resources rs = this.context.getResources();
			String hint = rs.getString(R.string.hint);
			String message = rs.getString(R.string.not_validate_to_recharge);
			String modifyText = rs.getString(R.string.validate_now);
			String cancelText = rs.getString(R.string.cancel);
			
			OnClickListener modifyListener = new OpenModifyListener(this);
			OnClickListener cancelListener = new RechargeDismissListener(this);
			
			AlertDialog alert = new AlertDialog.Builder(this.context)
        		.setTitle(hint)
        		.setMessage(message)
        		.setPositiveButton(modifyText, modifyListener)
        		.setNegativeButton(cancelText, cancelListener)
        		.show();
		}
		else if (this.bonus < 100) {
			Resources rs = this.context.getResources();
			String message = rs.getString(R.string.less_bonus_to_recharge);
			Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
		}
		else {
			// Only this path checks the network before confirming; confirmRechargeAmount goes
			// straight to its dialog.
			ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			
			if ((info == null) || !info.isAvailable()) {
				Resources rs = this.context.getResources();
				String message = rs.getString(R.string.please_check_network);
				Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
			}
			else {
				Resources rs = this.context.getResources();
				
				String hint = rs.getString(R.string.hint);
				// The stored mobile is put into the message so the user can confirm or change the
				// number; it is empty when no mobile is stored.
				String message = String.format(rs.getString(R.string.confirm_mobile_to_recharge), this.mobile);
				String confirmText = rs.getString(R.string.confirm_recharge);
				String modifyText = rs.getString(R.string.change_mobile);
				String cancelText = rs.getString(R.string.cancel);
				
				OnClickListener confirmListener = new Recharge1ConfirmListener(this);
				OnClickListener modifyListener = new RechargeModifyLinkListener(this);
				OnClickListener cancelListener = new RechargeDismissAlertListener(this);
				
				AlertDialog alert = new AlertDialog.Builder(this.context)
	        		.setTitle(hint)
	        		.setMessage(message)
	        		.setPositiveButton(confirmText, confirmListener)
	        		.setNeutralButton(modifyText, modifyListener)
	        		.setNegativeButton(cancelText, cancelListener)
	        		.show();
			}
		}
	}
	
	String rechargeTitle = "";
	
	/**
	 * amount is both the bonus cost checked against the balance and the key that picks the title;
	 * for example, a balance of 1500 with amount 2000 shows the low-bonus toast and stores
	 * nothing.
	 */
	final void confirmRechargeAmount (View v, int prizeId, int amount) {
		this.context = v.getContext();
		
		if ("0".equals(this.state)) {
			Resources rs = this.context.getResources();
			String hint = rs.getString(R.string.hint);
			String message = rs.getString(R.string.not_validate_to_recharge);
			String modifyText = rs.getString(R.string.validate_now);
			String cancelText = rs.getString(R.string.cancel);
			
			OnClickListener modifyListener = new RechargeModifyListener(this);
			OnClickListener cancelListener = new RechargeDismissDialogListener(this);
			
			AlertDialog alert = new AlertDialog.Builder(this.context)
        		.setTitle(hint)
        		.setMessage(message)
        		.setPositiveButton(modifyText, modifyListener)
        		.setNegativeButton(cancelText, cancelListener)
        		.show();
		}
		else if (this.bonus < amount) {
			Resources rs = this.context.getResources();
			String message = rs.getString(R.string.less_bonus_to_recharge);
			Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
		}
		else {
			this.rechargeAmount = amount;
			this.rechargePrizeId = prizeId;
			
			// An amount other than the five listed leaves rechargeTitle at its previous value,
			// which starts as "". The number in each title is the amount divided by 100, so 5000
			// picks the 50 title.
			switch (amount) {
			case 1000:
				this.rechargeTitle = "10元话费";
				break;
			case 2000:
				this.rechargeTitle = "20元话费";
				break;
			case 5000:
				this.rechargeTitle = "50元话费";
				break;
			case 10000:
				this.rechargeTitle = "100元话费";
				break;
			case 20000:
				this.rechargeTitle = "200元话费";
				break;
			}
			
			Resources rs = this.context.getResources();
			
			String hint = rs.getString(R.string.hint);
			String message = String.format(rs.getString(R.string.confirm_mobile_to_recharge), this.mobile);
			String confirmText = rs.getString(R.string.confirm_recharge);
			String modifyText = rs.getString(R.string.change_mobile);
			String cancelText = rs.getString(R.string.cancel);
			
			OnClickListener confirmListener = new RechargeConfirmListener(this);
			OnClickListener modifyListener = new RechargeModifyPromptListener(this);
			OnClickListener cancelListener = new RechargeDismissPromptListener(this);
			
			AlertDialog alert = new AlertDialog.Builder(this.context)
        		.setTitle(hint)
        		.setMessage(message)
        		.setPositiveButton(confirmText, confirmListener)
        		.setNeutralButton(modifyText, modifyListener)
        		.setNegativeButton(cancelText, cancelListener)
        		.show();
		}
	}
	
	ProgressDialog progressDialog = null;
	/**
	 * Same lazy create-and-reuse pattern as elsewhere, but built from this.context rather than the
	 * activity, so a confirm method must have set it first.
	 */
	public final void showWaiting () {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this.context);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle(R.string.hint);
			this.progressDialog.setIcon(R.drawable.icon);
			this.progressDialog.setMessage(this.context.getResources().getString(R.string.waiting_recharge));
			this.progressDialog.setIndeterminate(true);
		}
		
		this.progressDialog.show();
	}
	
	public final void hideWaiting () {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.recharge);
		
		//Start title bar
		TextView textview = (TextView) this.findViewById(R.id.textview_bar_title);
		textview.setText(this.getString(R.string.menu_recharge));
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_bar_icon);
		layout.setOnClickListener(new RechargeBackListener(this));
		layout = (LinearLayout) this.findViewById(R.id.layout_bar_command);
		layout.setOnClickListener(new RechargeHomeListener(this));
		//End title bar
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		userId = prefs.getString("UserId", "0");
		mobile = prefs.getString("Mobile", "");
		// parseInt throws NumberFormatException if the stored Bonus is not a whole number.
		bonus = Integer.parseInt(prefs.getString("Bonus", "0"));
		state = prefs.getString("State", "0");
		
		// Any stored value other than "0" means the first option is grayed out and gets no click
		// listener.
		if ("0".equals(prefs.getString("Recharge1", "0"))) {
			ImageView imageView = (ImageView) this.findViewById(R.id.imageview_recharge_1);
			imageView.setOnClickListener(new RechargeSubmitListener(this));
		}
		else {
			this.grayOutRecharge();
		}
		
		//Recharge 200
		ImageView imageView = (ImageView) this.findViewById(R.id.imageview_recharge_200);
		imageView.setOnClickListener(new Recharge200Listener(this));
		
		//Recharge 100
		imageView = (ImageView) this.findViewById(R.id.imageview_recharge_100);
		imageView.setOnClickListener(new Recharge100Listener(this));
		
		//Recharge 10
		imageView = (ImageView) this.findViewById(R.id.imageview_recharge_10);
		imageView.setOnClickListener(new Recharge10Listener(this));
		
		//Recharge 50
		imageView = (ImageView) this.findViewById(R.id.imageview_recharge_50);
		imageView.setOnClickListener(new Recharge50Listener(this));
		
		//Recharge 20
		imageView = (ImageView) this.findViewById(R.id.imageview_recharge_20);
		imageView.setOnClickListener(new Recharge20Listener(this));
	}
}
