/*
 * Shows a fixed about screen. onCreate registers the activity with the application singleton,
 * inflates the layout and sets the bar title. It then wires the bar icon and command areas to
 * listeners and fills one text view with text joined in a StringBuilder.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

public class AboutActivity extends Activity {

	@Override public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Every activity in this document makes this same registration call straight after
		// super.onCreate.
		ZenviRexApplication.getInstance().registerActivity(this);

		setContentView(R.layout.about);
		
        TextView text_bar_title = (TextView)findViewById(R.id.textview_bar_title);      
        text_bar_title.setText(getString(R.string.about));	
		
        LinearLayout layout_bar_icon = (LinearLayout)findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new FinishClickListener(AboutActivity.this)); 
        
        LinearLayout layout_bar_command = (LinearLayout)findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new GoMainClickListener(AboutActivity.this));
        
        TextView textview_about = (TextView)findViewById(R.id.textview_about);    
        
        StringBuilder stringbuilder = new StringBuilder();
        
        stringbuilder.append("云帆调查");
        stringbuilder.append("是一个倡导利用闲暇时间来做调查、赚积分的会员社区。");
        // The newline splits the text into two paragraphs. The last two appends form one sentence,
        // split only across source lines.
        stringbuilder.append("\n");
        stringbuilder.append("作为云帆会员，可以通过云帆调查的应用程序（APP） ，在任何时间、任何地点参");
        stringbuilder.append("加云帆的调查活动，发表自己的想法和观点，并获得相应的积分作为回报。");
               
        textview_about.setText(stringbuilder.toString());
               
	}
	

}
