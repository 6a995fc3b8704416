/*
 * On a click, asks the connectivity service for the active network; only when one exists and is
 * available does it build an UpdateChecker on the clicked view's context and run its version
 * check, and otherwise a long toast asks the user to check the network.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.UpdateChecker;

/**
 * Checks connectivity before an update check, so an offline device only gets a toast.
 */
final class SettingVersionClickListener implements View.OnClickListener
{
    final SettingActivity activity;
    
    SettingVersionClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        Context context = view.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) and an unavailable network are treated alike; neither starts
        // the version check.
        if (networkInfo == null || !networkInfo.isAvailable())
        {
            Toast.makeText(context, context.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
        else
        {
            // A new checker is built on each click, so no checker state carries over between
            // clicks.
            UpdateChecker updateChecker = new UpdateChecker(view.getContext());
            updateChecker.checkVersion();
        }
    }
}
