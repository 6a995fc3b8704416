/*
 * Validates the registration form on RegActivity and starts RegisterTask once every check passes.
 * Checks run in a fixed order: agreement box, mobile, password, then verification code. The first
 * failure shows a hint and returns, so only one message appears per click. The accepted mobile and
 * password are stored on the activity as soon as each passes, because RegisterTask and
 * RegSuccessSaveListener read them from there.
 */
package com.ZenviRex.app.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.NetworkUtils;

final class RegValidateListener implements View.OnClickListener {
	
	final RegActivity activity;

	RegValidateListener(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Context context = v.getContext();

		CheckBox agreement = (CheckBox)this.activity.findViewById(R.id.checkbox_reg_agree);

		if (!agreement.isChecked())
		{
			this.activity.showHint(context.getResources().getString(R.string.must_agree));
			return;
		}

		EditText edittext_mobile = (EditText)activity.findViewById(R.id.edittext_reg_mobile);
		
		String mobile = edittext_mobile.getText().toString();
		if ("".equals(mobile)) {
			this.activity.showHint(context.getResources().getString(R.string.require_input_mobile));
			edittext_mobile.setFocusable(true);
			return;
		}

		if (!AppUtils.isValidMobile(mobile))
		{
			this.activity.showHint(context.getResources().getString(R.string.invalid_mobile));
			edittext_mobile.setFocusable(true);
			return;
		}
		
		this.activity.mobile = mobile;

		EditText edittext_password = (EditText)activity.findViewById(R.id.edittext_reg_password);
		
		String password = edittext_password.getText().toString();
		if ("".equals(password)) {
			this.activity.showHint(context.getResources().getString(R.string.require_input_password));
			edittext_password.setFocusable(true);
			return;
		}

		if (!AppUtils.isValidPassword(password))
		{
			this.activity.showHint(context.getResources().getString(R.string.invalid_password));
			edittext_password.setFocusable(true);
			return;
		}

		this.activity.password = password;
		
		EditText edittext_code = (EditText)activity.findViewById(R.id.edittext_reg_code);
		String code = edittext_code.getText().toString();
		if ("".equals(code)) {
			this.activity.showHint(context.getResources().getString(R.string.require_input_code));
			edittext_code.setFocusable(true);
			return;
		}
		
		// The code must equal the activity's validationCode exactly, including case and spaces;
		// that field must already be non-null, or this call throws.
		if (!this.activity.validationCode.equals(code))
		{
			this.activity.showHint(context.getResources().getString(R.string.invalid_code));
			edittext_code.setFocusable(true);
			return;
		}
		
		try {
			// Without a network the user gets a toast instead of a hint, and no task is started.
			if (!NetworkUtils.isNetworkAvailable(context))
			{
				Toast.makeText(context, context.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
				return;
			}
			
			RegisterTask registerTask = new RegisterTask(activity);
			// 300 is the pause in milliseconds RegisterTask waits after a reply; it is passed as
			// an Integer array so the task's cast to Integer[] succeeds.
			registerTask.execute(new Integer[] { Integer.valueOf(300) });
			
		} catch (Exception e) {
			Log.v("Exception", e.toString());
			FileHelper fileHelper = new FileHelper();
			fileHelper.writeLog("Reg: " + e.toString() + " " + e.getMessage());
		}

	}

}
