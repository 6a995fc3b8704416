/*
 * Shows the membership agreement screen. It inflates the agreement layout and sets the bar title.
 * It wires the bar's back and home areas to listeners and fills the body with agreement text
 * written straight into the code rather than read from a resource.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

/**
 * 会员协议
 * 
 */
public class AgreementActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes right after super.onCreate, before any layout or view work, so the
        // application already knows this screen if a later step fails.
        ZenviRexApplication.getInstance().registerActivity(this);
        
        // Must come before every findViewById below; without it those lookups return null and the
        // setText and setOnClickListener calls throw.
        setContentView(R.layout.agreement);
        
        TextView titleTextView = (TextView)findViewById(R.id.textview_bar_title);
        titleTextView.setText(getString(R.string.agreement));
        
        /*返回按钮*/
        LinearLayout iconLayout = (LinearLayout)findViewById(R.id.layout_bar_icon);
        iconLayout.setOnClickListener(new AgreementCloseListener(this));
        /*首页按钮*/
        LinearLayout commandLayout = (LinearLayout)findViewById(R.id.layout_bar_command);
        commandLayout.setOnClickListener(new AgreementGoToMainListener(this));
        
        //会员协议内容
        TextView textView = (TextView)findViewById(R.id.textview_agreement);
        // Clauses are separated by \n, and each number is followed by \t; wording changes are made
        // in this literal.
        textView.setText("（2013年3月更新）\n" +
        		"欢迎注册成为示例会员（以下简称“会员”）。示例科技有限公司(以下简称“本公司”)依据本协议为会员提供示例调查应用程序中的问卷调查、积分及奖品兑换服务。会员注册即表示已阅读并同意本协议的全部条款。\n" +
        		"1、\t会员应提供真实、准确的注册信息，并妥善保管自己的手机号码和密码。因会员保管不善造成的账号被盗用或损失，由会员自行承担。\n" +
        		"2、\t会员参与调查完全出于自愿，应独立、如实地填写问卷。对于重复作答、随意作答或以其他不正当方式获取积分的，本公司有权取消相应积分。\n" +
        		"3、\t会员完成调查所获得的积分可按应用内公布的规则兑换奖品。积分不可转让，不可兑换现金，兑换规则以应用内公布的为准。\n" +
        		"4、\t会员不得利用本应用程序从事违反法律法规的活动，不得干扰本应用程序的正常运行。违反者，本公司有权暂停或终止其会员资格。\n" +
        		"5、\t本公司按照《隐私声明》保护会员的个人信息。\n" +
        		"6、\t本公司有权根据需要修改本协议，修改后的协议在应用内公布后生效。会员继续使用本应用程序即视为接受修改后的协议。\n" +
        		"7、\t本协议的解释、效力及纠纷的解决，适用中华人民共和国法律。");
	}
}
