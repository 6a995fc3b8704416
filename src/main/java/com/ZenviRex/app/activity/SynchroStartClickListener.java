/*
 * Click handler that starts data synchronization only when a network is available. Without one it
 * shows a long toast asking the user to check the network.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.NetworkUtils;

final class SynchroStartClickListener implements View.OnClickListener
{
    final SynchroActivity activity;
    
    SynchroStartClickListener(SynchroActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
        else
        {
            // A new DataSynchro bound to the activity is built for every click, so repeated clicks
            // each start their own sync.
            DataSynchro dataSynchro = new DataSynchro(activity);
            dataSynchro.startSync();
        }
    }
}
