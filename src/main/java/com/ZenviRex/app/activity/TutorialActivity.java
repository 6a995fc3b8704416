package com.ZenviRex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

/**
 * Runs a two-page swipe tutorial in a ViewFlipper. Touches reach onFling through the
 * GestureDetector. A long enough left swipe shows the next page or, on the last page, ends the
 * tutorial; a right swipe shows the previous page. Ending stores the "Used" preference and starts
 * LaunchActivity.
 */
public class TutorialActivity extends Activity implements OnGestureListener
{
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;

	/**
	 * currentPage counts from 0 and is kept in step with the flipper only by onFling, between 0
	 * and pageCount - 1.
	 */
	private int currentPage = 0;
	private int pageCount = 2;

	final void finishTutorial()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The key and the value are both the string "Used"; commit writes it synchronously before
		// LaunchActivity starts.
		editor.putString("Used", "Used");
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(TutorialActivity.this, LaunchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ZenviRexApplication.getInstance().registerActivity(this);

		this.setContentView(R.layout.tutorial);

		gestureDetector = new GestureDetector(this);

		flipper = (ViewFlipper)findViewById(R.id.viewflipper_tutorial);

		ImageView imageViewTutorialClose = (ImageView)findViewById(R.id.imageview_tutorial_close);
		imageViewTutorialClose.setOnClickListener(new TutorialCloseClickListener(TutorialActivity.this));

		TextView textViewTutorialNow = (TextView)findViewById(R.id.textview_tutorial_now);
		textViewTutorialNow.setOnClickListener(new TutorialNowClickListener(TutorialActivity.this));  			
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		boolean handled = false;

		// calculate different of X position
		if (event1.getX() - event2.getX() > 120) {
			if(currentPage < pageCount - 1) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper.showNext();	
				currentPage += 1;
			}
			else
			{ 
				// From page 0, a first left swipe moves to page 1, and a second one ends the
				// tutorial.
				finishTutorial();				
			}

			handled = true;
		}
		else if (event1.getX() - event2.getX() < -120) {
			if(currentPage > 0) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				flipper.showPrevious();
				currentPage -= 1;
			}
			else
			{
				// nowhere to slide
			}

			handled = true;
		}

		return handled;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, 
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// Every touch the activity receives goes to the detector, and its result is returned as
		// handled or not.
		return gestureDetector.onTouchEvent(event);
	}    	
}
