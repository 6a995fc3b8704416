/*
 * Shows or hides a single-choice question's free-text field as radio buttons change. Only a button
 * becoming checked counts, and only when selected is positive. The field tagged "Open" plus the
 * question id is shown for an option whose image URL contains "Open" and hidden for any other
 * option.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ZenviRex.app.ListItem;

final class RadioCheckedListener implements OnCheckedChangeListener
{
	final AnswerActivity activity;
	private final int selected;
    private final ListItem[] options;

    RadioCheckedListener(AnswerActivity activity, int selected, ListItem[] options)
    {
    	this.activity = activity;
    	this.selected = selected;
    	this.options = options;
    }
	
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) 
	{
		if (this.selected > 0)
		{
			if (b)
			{
				// check tag
				RadioButton radioButton = (RadioButton)compoundButton;
				// Tags are parsed as in CheckboxCheckedListener: question id before the first
				// underscore, option index after the last. The local selected holds that index and
				// shadows the field, so a tag ending in "_2" looks at options[2].
				String tag = radioButton.getTag().toString();
				
				String questionId = "0";
		    	if (tag.indexOf("_") > 0)
				{
		    		questionId = tag.substring(0, tag.indexOf("_"));	    
				}
		    	
		    	int selected = 0;
		    	if (tag.lastIndexOf("_") > 0)
				{
		    		selected = Integer.parseInt(tag.substring(tag.lastIndexOf("_")+1));	    
				}
		    	
		   		EditText editTextOpen = (EditText)this.activity.pageLayout.findViewWithTag("Open" + questionId);
		   		if (null != editTextOpen)
		   		{
			   		ListItem item = this.options[selected];
			   		if (item.getImageUrl().indexOf("Open") >= 0)
					{
			   			editTextOpen.setVisibility(View.VISIBLE);	 		    			
					}
					else // not Open coder choice then hide EditText
					{
						editTextOpen.setVisibility(View.GONE);
					}
		   		}
			}
		}
	}
}
