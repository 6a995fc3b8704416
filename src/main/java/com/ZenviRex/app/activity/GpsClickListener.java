package com.ZenviRex.app.activity;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.ZenviRex.app.R;

/**
 * Starts location updates for the tapped question. Fixes are delivered to the activity's
 * locationListener.
 */
final class GpsClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  GpsClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = paramView.getTag().toString().replace("Gps", "");
    this.activity.currentQuestionId = Integer.parseInt(str);
    TextView localTextView = (TextView)this.activity.pageLayout.findViewWithTag("Hint" + str);
    if (localTextView != null)
    {
      Context localContext = paramView.getContext();
      this.activity.locationManager = ((LocationManager)localContext.getSystemService(Context.LOCATION_SERVICE));
      // If neither GPS nor network is enabled, only the hint text changes and no updates are
      // requested.
      if ((!this.activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!this.activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
      {
        localTextView.setText(localContext.getResources().getString(R.string.no_gps));
        return;
      }
      Criteria localCriteria = new Criteria();
      localCriteria.setAccuracy(Criteria.ACCURACY_FINE);
      localCriteria.setAltitudeRequired(false);
      localCriteria.setBearingRequired(false);
      localCriteria.setCostAllowed(true);
      localCriteria.setPowerRequirement(Criteria.POWER_LOW);
      String str2 = this.activity.locationManager.getBestProvider(localCriteria, true);
      this.activity.locationManager.getLastKnownLocation(str2);
      // Minimum interval is 1000 ms and minimum distance is 5 m between updates.
      this.activity.locationManager.requestLocationUpdates(str2, 1000L, 5.0F, this.activity.locationListener);
      localTextView.setText(localContext.getResources().getString(R.string.getting_gps));
      return;
    }
  }
}
