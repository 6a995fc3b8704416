/*
 * When the 1-yuan confirmation is accepted, starts a RechargeTask for the recharge activity with
 * 300 as its only Integer argument.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.ZenviRex.app.sync.FileHelper;

/**
 * Confirm button of the 1-yuan recharge. Each click starts a new RechargeTask because an
 * AsyncTask runs only once.
 */
final class Recharge1ConfirmListener implements DialogInterface.OnClickListener
{
	final RechargeActivity activity;
	
    Recharge1ConfirmListener(RechargeActivity rechargeActivity){
    	activity = rechargeActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
		// The try covers only building and starting the task; errors inside the task's background
		// work do not reach this catch.
		try
		{
			//生成充值任务
			new RechargeTask(activity).execute(new Integer[]{300});
		}
		catch(Exception exception)
		{
			// A failure to start the task is logged to logcat and the log file rather than thrown
			// from the click.
			Log.v("Exception", exception.toString());
			FileHelper fileHelper = new FileHelper();
			// The log line starts with Charge: and repeats both the exception's toString and its
			// message.
			fileHelper.writeLog("Charge: " + exception.toString() + " " + exception.getMessage());
		}
    }
}
