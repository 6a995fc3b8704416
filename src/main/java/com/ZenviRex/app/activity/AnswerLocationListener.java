/*
 * Writes the first usable location fix into the current question's input field as
 * latitude,longitude, then stops further updates. Both views are found by tag in the owner's page
 * layout using the owner's current question id, so that id must be set before fixes arrive.
 */
package com.ZenviRex.app.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

final class AnswerLocationListener implements LocationListener {

	final AnswerActivity owner;

	AnswerLocationListener(AnswerActivity paramAnswerActivity) {
		this.owner = paramAnswerActivity;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			// With question id 7, the hint view is tagged "Hint7" and the input field is tagged
			// "7".
			TextView textview = (TextView) this.owner.pageLayout.findViewWithTag("Hint" + this.owner.currentQuestionId);
			if (textview != null) {
				textview.setText("OK");
				EditText edittext = (EditText) this.owner.pageLayout.findViewWithTag("" + this.owner.currentQuestionId);
				if (edittext != null)
					edittext.setText(location.getLatitude() + "," + location.getLongitude());
				// Updates are removed only when the hint view was found; if it is missing, later
				// fixes keep arriving and are checked again.
				this.owner.locationManager.removeUpdates(this.owner.locationListener);
			}
		}
	}

	@Override
	public final void onProviderDisabled(String s) {
	}

	@Override
	public final void onProviderEnabled(String s) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
