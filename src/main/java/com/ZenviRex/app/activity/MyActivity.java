/*
 * Shows the account hub. onCreate attaches listeners to the bar buttons, the menu rows and the
 * logout button. onResume rereads the default shared preferences each time the screen returns, so
 * values written by other screens appear without a restart. The Loged preference decides both the
 * displayed user name and the button label.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;

/**
 * 我的账户页
 * 
 */
public class MyActivity extends Activity {
	
	/**
	 * Holds the Loged preference. onCreate reads it, and every onResume reads it again, so the
	 * onCreate copy is replaced before the screen is shown.
	 */
	String loginState = "0";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ZenviRexApplication.getInstance().registerActivity(this);
        
        setContentView(R.layout.my);
        
        TextView titleTextView = (TextView)findViewById(R.id.textview_bar_title);
        titleTextView.setText(getString(R.string.my));
        
        /*返回按钮*/
        LinearLayout iconLayout = (LinearLayout)findViewById(R.id.layout_bar_icon);
        iconLayout.setOnClickListener(new MyActivityCloseListener(this));
        /*首页按钮*/
        LinearLayout commandLayout = (LinearLayout)findViewById(R.id.layout_bar_command);
        commandLayout.setOnClickListener(new MyActivityHomeListener(this));
        
        //登录状态
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.loginState = sharedPreferences.getString("Loged", "0");
      				
		//交易明细
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_my_bonus);
        linearLayout.setOnClickListener(new MyActivityBonusListener(this));
        
        //兑换清单
        linearLayout = (LinearLayout)findViewById(R.id.layout_my_exchange);
        linearLayout.setOnClickListener(new MyActivityPrizeListener(this));
        
        //编辑资料
        linearLayout = (LinearLayout)findViewById(R.id.layout_my_modify);
        linearLayout.setOnClickListener(new MyActivityModifyListener(this));
        
        
        //更改密码
        linearLayout = (LinearLayout)findViewById(R.id.layout_my_change_password);
        linearLayout.setOnClickListener(new MyActivityChangePasswordListener(this));
        
		//同步资料 
        linearLayout = (LinearLayout)findViewById(R.id.layout_my_synchro_data);
        linearLayout.setOnClickListener(new MyActivitySynchroListener(this));
        
        Button button = (Button)findViewById(R.id.button_my_logout);
		//注销
		button.setOnClickListener(new MyActivityLogoutListener(this));
	}
	
	/**
     * 当Activity显示时，重新读取缓存里的用户数据并显示
     */
	@Override
    public void onResume() {
    	super.onResume();
    	
    	//获取用户信息
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.loginState = sharedPreferences.getString("Loged", "0");
        
        String mobile = sharedPreferences.getString("UserName", "[未登录]");
        // Only a Loged value of "1" shows the stored name, reformatted through
        // AppUtils.formatMobile when AppUtils.isMobile accepts it. Any other state shows the
        // "[未登录]" placeholder, which is also the default when UserName is missing.
        String userName = mobile;
        /*判断当前用户是否已登陆*/
		if("1".equals(this.loginState)){
			/*判断是否为手机号码*/
			if(AppUtils.isMobile(userName)){
				mobile = AppUtils.formatMobile(mobile);
			}
		}else{
			mobile = "[未登录]";
		}
		//用户名
        TextView textView = (TextView)findViewById(R.id.textview_my_username);
        textView.setText(mobile);
        //智币
        int bonus = Integer.parseInt(sharedPreferences.getString("Bonus", "0"));
        // Bonus and NonArrivalBonus are stored as strings and parsed to int, defaulting to 0 when
        // absent; a stored value that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        textView = (TextView)findViewById(R.id.textview_my_bonus);
        textView.setText("" + bonus);
        //未到账智币
        int nonArrivalBonus = Integer.parseInt(sharedPreferences.getString("NonArrivalBonus", "0"));
        textView = (TextView)findViewById(R.id.textview_my_non_arrival_bonus);
        textView.setText("" + nonArrivalBonus);
        
        //根据登录状态显示按钮文本
        Button button = (Button)findViewById(R.id.button_my_logout);
        // Here only "0" means logged out and gets the login label; every other value, not just
        // "1", gets the logout label.
        if("0".equals(this.loginState)){
        	//等于0表示当前状态未登录	
        	button.setText(R.string.login);
        }else{
        	//否则表示当前状态已登录,显示退出
        	button.setText(R.string.logout);
        }
    }
	
}
