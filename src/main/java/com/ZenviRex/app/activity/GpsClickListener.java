/*
 * Starts location updates for one GPS question when its button is pressed. The question id taken
 * from the button's tag becomes the activity's currentQuestionId and locates the question's hint
 * text. That hint reports either that no location provider is enabled or that a fix is being
 * fetched. Updates go to the activity's locationListener.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class GpsClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  GpsClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // Example: tag "Gps12" gives question id "12", and the hint view is found by tag "Hint12".
    String questionId = view.getTag().toString().replace("Gps", "");
    this.activity.currentQuestionId = Integer.parseInt(questionId);
    TextView hintTextView = (TextView)this.activity.pageLayout.findViewWithTag("Hint" + questionId);
    // Without a hint view nothing further happens, though currentQuestionId has already been
    // changed.
    if (hintTextView != null)
    {
      Context context = view.getContext();
      this.activity.locationManager = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
      if ((!this.activity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!this.activity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
      {
        hintTextView.setText(context.getResources().getString(R.string.no_gps));
        return;
      }
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_LOW);
      // Passing true limits the choice to providers that are switched on.
      String provider = this.activity.locationManager.getBestProvider(criteria, true);
      this.activity.locationManager.getLastKnownLocation(provider);
      // Asks for updates at most every 1000 ms and only after a move of at least 5 metres.
      this.activity.locationManager.requestLocationUpdates(provider, 1000L, 5.0F, this.activity.locationListener);
      hintTextView.setText(context.getResources().getString(R.string.getting_gps));
      return;
    }
  }
}
