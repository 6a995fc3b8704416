/*
 * Guards the prize exchange on the details screen using the activity's loged, state, userBonus and
 * prizeBonus. The result is one of four outcomes: a login prompt, an activation prompt, a
 * shortfall toast or a confirmation dialog. Each dialog button gets a listener built around this
 * object, so those listeners reach the activity through it.
 */
package com.ZenviRex.app.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.ZenviRex.app.R;

/**
 * Exchange click checks login first, then activation, then balance. Only when all three pass does
 * it ask for confirmation.
 */
final class PrizeDetailsExchangeListener implements View.OnClickListener
{
	final PrizeDetailsActivity activity;

    PrizeDetailsExchangeListener(PrizeDetailsActivity prizeDetailsActivity) { 
    	this.activity = prizeDetailsActivity; 
    }
    
    /**
     * The confirmation text is the confirm_bonus_to_exchange format string filled with prizeBonus.
     */
    public final void onClick(View view)
    {    	
	   	// Saved on the activity because later dialogs and listeners in this flow read the context
	   	// from there.
	   	this.activity.context = view.getContext();
		
		// Only exactly "0" means not logged in. Any other value, null included, goes on to the
		// activation check.
		if ("0".equals(this.activity.loged))	//未登陆或登陆已过期
		{			
			// The login prompt is built on the activity itself; the later branches use the saved
			// view context.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
			alertDialogBuilder.setTitle(this.activity.getResources().getString(R.string.hint))
				.setMessage(this.activity.getResources().getString(R.string.need_login))
				.setPositiveButton(this.activity.getResources().getString(R.string.login),new PrizeLoginListener(this))
				.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new PrizeLoginCancelListener(this))
				.create();
			alertDialogBuilder.show();
		}
		else
		{
			// Same rule for state: only "0" counts as not activated.
			if ("0".equals(this.activity.state))		//未激活
			{			
				// Reached only when loged is anything other than "0".
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity.context);
				alertDialogBuilder.setTitle(this.activity.context.getResources().getString(R.string.hint))
					.setMessage(this.activity.context.getResources().getString(R.string.not_validate_to_exchange))
					.setPositiveButton(this.activity.context.getResources().getString(R.string.validate_now), new PrizeValidateListener(this))
					.setNegativeButton(this.activity.context.getResources().getString(R.string.cancel), new PrizeValidateCancelListener(this))
					.create();
				alertDialogBuilder.show();
			}
			else	//已激活
			{
				// An equal balance is enough. With prizeBonus 500, a userBonus of 500 passes and
				// 499 shows the shortfall toast.
				if (this.activity.userBonus < this.activity.prizeBonus)
				{
					//提示不足
					Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.less_bonus_to_exchange), Toast.LENGTH_LONG).show();
				}
				else
				{
					//提示确认
					String confirm = String.format(this.activity.context.getResources().getString(R.string.confirm_bonus_to_exchange), this.activity.prizeBonus);
					
					//提交确认
					new AlertDialog.Builder(this.activity.context).setTitle(this.activity.context.getResources().getString(R.string.hint))
						.setMessage(confirm)
						.setPositiveButton(this.activity.context.getResources().getString(R.string.confirm_exchange), new PrizeConfirmExchangeListener(this))
						.setNegativeButton(this.activity.context.getResources().getString(R.string.cancel), new PrizeConfirmCancelListener(this))
						.show();
				}
			}
		}
    }
}
