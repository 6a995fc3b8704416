/*
 * Handles a selection in a single-level spinner. It copies the code behind the chosen position
 * into the hidden field tagged "Hidden" plus the spinner's tag. When cascade is positive, it also
 * shows the free-text field tagged "Open" plus openIndex.
 */
package com.ZenviRex.app.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;

final class SpinnerSelectedListener implements OnItemSelectedListener 
{
	final AnswerActivity activity;
	
	private final String[] values;
	private final int openIndex;
	private final int cascade;
	
	SpinnerSelectedListener(AnswerActivity activity, String[] values, int cascade, int openIndex)
	{
		this.activity = activity;
		// values must line up with the spinner's entries, since position indexes them directly.
		this.values = values; 
		this.openIndex = openIndex;
		this.cascade = cascade;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
    	Log.v("Trace", "ZenviRex AnswerActivity Spinner Tag:" + parent.getTag().toString() + " Selected position:" + position + " Value:" + this.values[position]);
    	
    	EditText editTextHidden = (EditText)this.activity.pageLayout.findViewWithTag("Hidden" + parent.getTag().toString());
    	editTextHidden.setText(this.values[position]);
    	
		if (this.cascade > 0)
		{
			EditText editTextOpen = (EditText)this.activity.pageLayout.findViewWithTag("Open" + this.openIndex);	
	   		// The field is only ever made visible here, so picking another option leaves it shown.
	   		if (null != editTextOpen)
	   		{
	    	   	editTextOpen.setVisibility(View.VISIBLE);
	    	}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) 
	{
		// do nothing
	}	
}
