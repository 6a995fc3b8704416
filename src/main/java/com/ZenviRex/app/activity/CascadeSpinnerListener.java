/*
 * Handles a selection in one spinner of a chain of cascading spinners for one question. Each
 * option carries a code in its subtitle with two characters per level, and activity.cascadeValues
 * holds, per level, the codes behind the current spinner entries. A pick on the last level stores
 * the chosen code in the question's hidden field. A pick higher up refills every deeper spinner
 * with the options under the chosen code and updates their entries in cascadeValues.
 */
package com.ZenviRex.app.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ZenviRex.app.ListItem;

final class CascadeSpinnerListener implements OnItemSelectedListener 
{
	final AnswerActivity activity;
	
	/**
	 * cascade is the number of levels, and currentLevel counts from 1, so level n reads
	 * cascadeValues entry n - 1.
	 */
	private final int cascade;
	private final int currentLevel;
	private final ListItem[] options;
	private final String tag;
		
	CascadeSpinnerListener(AnswerActivity activity, int currentLevel, int cascade, String tag, ListItem[] options)
	{
		this.activity = activity;
		this.currentLevel = currentLevel;
		this.cascade = cascade;
		this.tag = tag;
		this.options = options;
	} 
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// These codes are in the same order as this spinner's entries, so position indexes
		// straight into them.
		String[] values = (String[])this.activity.cascadeValues.get(this.currentLevel - 1);
		
    	Log.v("Trace", "ZenviRex AnswerActivity Spinner Tag:" + parent.getTag().toString() + " Selected position:" + position + " Value:" + values[position] + " currentLevel:" + this.currentLevel + " cascade:" + this.cascade);

    	if (this.currentLevel == this.cascade) // last level
    	{
	    	EditText editTextHidden = (EditText)this.activity.pageLayout.findViewWithTag("Hidden" + this.tag);
	    	editTextHidden.setText(values[position]);
		}
    	else // go on
    	{
    		String value = values[position];
    		// A code of "0" refills nothing, so the deeper spinners keep what they had.
    		if ("0".equals(value))
    		{
    			
    		}
    		else
    		{
    			String[] levelValues = new String[values.length];
    			
		    	for (int level = this.currentLevel + 1; level <= this.cascade; level ++)
		    	{
		    		// Deeper spinners are found by the tag currentQuestionId + "-" + level, for
		    		// example "40-2".
		    		Spinner spinner = (Spinner)this.activity.pageLayout.findViewWithTag(this.activity.currentQuestionId + "-" + level);
			   		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
			   		
			   	    int index = 0;
			   	    for (int i = 0; i < this.options.length; i ++)
			   	    {
			   	    	ListItem item = this.options[i];
			   	    	String subtitle = item.getSubtitle();
			   	    	if (!"0".equals(subtitle))
			   	    	{
			   	    		// For level L, the trailing (cascade - L + 1) * 2 characters belong to
			   	    		// L and below, and the rest is the ancestor prefix, which must equal
			   	    		// the same prefix of the chosen code. With cascade 3 and chosen
			   	    		// "010000", level 2 compares "01": "010200" matches and "020100" does
			   	    		// not.
			   	    		String prefix = subtitle.substring(0, subtitle.length()-((this.cascade-(level-1))*2));

			   	    		value = value.substring(0, subtitle.length()-((this.cascade-(level-1))*2));

			   	    		if (prefix.equals(value))
							{
			   	    			// An item is kept only when its own pair is non-zero and every
			   	    			// deeper pair is zero, so "010200" is listed on level 2 while
			   	    			// "010203" waits for level 3.
			   	    			String levelPair = subtitle.substring(subtitle.length()-((this.cascade-(level-1))*2), subtitle.length()-((this.cascade-level)*2));
		    	    			levelPair = levelPair.replace("0", "");
		    	    			
								if (!"".equals(levelPair))
								{
									String rest = subtitle.substring(subtitle.length()-((this.cascade-level)*2));
									rest = rest.replace("0", "");	
									
									if ("".equals(rest))
									{
										adapter.add(item.getTitle());
										levelValues[index] = subtitle;
										index++;	
					    			}
		    	    			}
							}	    			
			   	    	}	   	    
			   	    }
			   	    
			   	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		   	    
			   	    spinner.setAdapter (adapter);
			   	    
			   	    // The first match of this level becomes the value for filling the next level.
			   	    // Deeper spinners therefore follow this level's first entry; with no match,
			   	    // the selected code matches nothing deeper either.
			   	    value = index > 0 ? levelValues[0] : values[position];
			   	    
			   	    // Stores the codes behind this spinner's new entries, so its own listener maps
			   	    // positions to them.
			   	    this.activity.cascadeValues.set(level - 1, levelValues);
		    	}
    		}    		
    	}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) 
	{
		// do nothing
	}
}
