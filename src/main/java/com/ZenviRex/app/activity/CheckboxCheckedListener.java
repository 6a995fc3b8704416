/*
 * Keeps a checkbox question consistent when a box changes. The last `selected` options act as
 * exclusive ones: checking one of them clears the ordinary options, and checking an ordinary
 * option clears the exclusive ones. When cascade is positive, an option whose image URL contains
 * "Open" also shows or hides the question's free-text field.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.ZenviRex.app.ListItem;

final class CheckboxCheckedListener implements OnCheckedChangeListener
{
	final AnswerActivity activity;
	
	private final ListItem[] options;

	private final int cascade;
	private final int selected; 
	
	CheckboxCheckedListener(AnswerActivity activity, int selected, ListItem[] options, int cascade)
	{
		this.activity = activity;
		this.selected = selected;
		this.options = options;
		this.cascade = cascade;
	}
	
	@Override
	public final void onCheckedChanged (CompoundButton compoundButton, boolean b) 
	{
    	// check tag
    	CheckBox checkbox = (CheckBox)compoundButton;
		// The tag holds the question id before the first underscore and the option index after the
		// last one; with no underscore they stay "0" and 0.
		String tag = checkbox.getTag().toString();
		
		String questionId = "0";
    	if (tag.indexOf("_") > 0)
		{
    		questionId = tag.substring(0, tag.indexOf("_"));	    
		}
    	
    	int index = 0;
    	if (tag.lastIndexOf("_") > 0)
		{
    		index = Integer.parseInt(tag.substring(tag.lastIndexOf("_")+1));	    
		}
    	
    	// unique selection
	    if (this.selected > 0)
	    {
	    	if (b)
	    	{
	    		// With 5 options and selected 1, checking index 4 clears indexes 0 to 3, while
	    		// checking index 2 clears index 4.
	    		if (index >= this.options.length - this.selected)
	    		{
	    			for (int i = 0; i < this.options.length - this.selected; i ++)
		    		{
		    			// Other boxes are found by the tag questionId_subtitle_j, trying each j
		    			// until one exists, so only the first match per option is cleared.
		    			for (int j = 0; j < this.options.length; j ++)
		    			{
		    				CheckBox compoundButtonOther = (CheckBox)this.activity.pageLayout.findViewWithTag(questionId + "_" + this.options[i].getSubtitle() + "_" + j);
			    			if ((null != compoundButtonOther))
			    			{
			    				// Unchecking fires this listener again with b false, which skips
			    				// the clearing and only updates the free-text field.
			    				compoundButtonOther.setChecked(false);
			    				break;
			    			}
		    			}
		    		}    			
	    		}
	    		else
	    		{
	    			for (int i = this.options.length - this.selected; i < this.options.length; i ++)
		    		{
		    			for (int j = 0; j < this.options.length; j ++)
		    			{
		    				CheckBox compoundButtonOther = (CheckBox)this.activity.pageLayout.findViewWithTag(questionId + "_" + this.options[i].getSubtitle() + "_" + j);
			    			if ((null != compoundButtonOther))
			    			{
			    				compoundButtonOther.setChecked(false);
			    				break;
			    			}
		    			}
		    		}
	    		}
	    	}
	    }

		if (this.cascade > 0)
		{    	
	   		ListItem item = this.options[index];
	   		if (item.getImageUrl().indexOf("Open") >= 0)
			{
	   			EditText editTextOpen = (EditText)this.activity.pageLayout.findViewWithTag("Open" + questionId);		    			
		    	if (b)  // check
		    	{
		    		if (null != editTextOpen)
		    		{
			    		editTextOpen.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	else    // uncheck
		    	{
		    		if (null != editTextOpen)
		    		{
			    		editTextOpen.setVisibility(View.GONE);
		    		}
		    	}		    	
			}
		}
	}
}
