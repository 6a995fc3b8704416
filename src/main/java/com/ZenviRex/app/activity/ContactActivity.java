/*
 * Shows the contact screen. After registering with the application, it sets the bar title and
 * attaches listeners for closing, returning home and the call row, each built with this activity.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

/**
 * 联系方式类
 */
public class ContactActivity extends Activity {

	@Override public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);
		
        setContentView(R.layout.contact);
        
        TextView text_bar_title = (TextView)findViewById(R.id.textview_bar_title);      
        text_bar_title.setText(getString(R.string.contact_custom_service));		
		
        LinearLayout layout_bar_icon = (LinearLayout)findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new ContactCloseListener(ContactActivity.this)); 
        
        LinearLayout layout_bar_command = (LinearLayout)findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new ContactHomeListener(ContactActivity.this));    
        
        // 拨打电话
        LinearLayout layout_contact_call = (LinearLayout)findViewById(R.id.layout_contact_call);
        // The call row's action belongs to ContactCallListener; this activity keeps no state of
        // its own.
        layout_contact_call.setOnClickListener(new ContactCallListener(ContactActivity.this));
        
	}

}
