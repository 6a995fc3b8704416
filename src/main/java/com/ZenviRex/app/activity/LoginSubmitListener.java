/*
 * Checks the login form before handing off to LoginActivity.onLoginClick. The mobile must be
 * non-empty and pass AppUtils.isValidMobile; then the password must be non-empty and pass
 * AppUtils.isValidPassword. The first failing check shows its hint through showHint and returns,
 * so at most one hint appears per click.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;

final class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;
	
	LoginSubmitListener(LoginActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		// Hint strings are read through the clicked view's context, not the activity.
		Context context = v.getContext();
		
		//输入校验，校验成功后才提交到服务器校验
		EditText editText = (EditText)this.activity.findViewById(R.id.edittext_login_mobile);
		String mobile = editText.getText().toString();
		if ("".equals(mobile)){
			this.activity.showHint(context.getResources().getString(R.string.require_input_mobile));
			//手机号编辑框获得焦点//
			editText.setFocusable(true);
			return;
		}
		if (!AppUtils.isValidMobile(mobile)){
			this.activity.showHint(context.getResources().getString(R.string.invalid_mobile));
			//手机号编辑框获得焦点//
			editText.setFocusable(true);
			return;
		}
		
		// The same variable is reused for the password field; the mobile string was already
		// captured.
		editText = (EditText)this.activity.findViewById(R.id.edittext_login_password);
		String password = editText.getText().toString();
		if ("".equals(password)){
			this.activity.showHint(context.getResources().getString(R.string.require_input_password));
			//密码编辑框获得焦点//
			editText.setFocusable(true);
			return;
		}
		if (!AppUtils.isValidPassword(password)){
			this.activity.showHint(context.getResources().getString(R.string.invalid_password));
			//密码编辑框获得焦点//
			editText.setFocusable(true);
			return;
		}
		
		//提交登录信息//
		this.activity.onLoginClick(v);
	}

}
