/*
 * Collects the old, new and confirmation passwords, checks them locally, and starts a
 * ChangePasswordTask when every check passes. onCreate starts LoginActivity when the Loged
 * preference is "0", stores UserId, and attaches listeners to the bar, the submit button and the
 * form area, each built with this activity. submitPassword checks the network first, then tests
 * the fields in a fixed order, stopping at the first failure and showing its message through
 * showHint. The public methods showProgress and dismissProgress share one ProgressDialog field.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.FileHelper;
import com.ZenviRex.app.sync.NetworkUtils;

/**
 * 修改密码界面类
 */
public class ChangePasswordActivity extends Activity {

    /**
     * Set by showProgress and cleared by dismissProgress.
     */
    ProgressDialog progressDialog = null;

    /**
     * Does nothing when no dialog exists. Clearing the field lets the next showProgress build a
     * dialog with a new title and message.
     */
    public final void dismissProgress() {

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    /**
     * 提交修改密码
     * @param view 触发的控件
     */
    final void submitPassword(View view) {

        Context context = view.getContext();
        try {

            // Without a network only a toast is shown, and no field is checked.
            if (!NetworkUtils.isNetworkAvailable(ChangePasswordActivity.this)) {
                Toast.makeText(context, context.getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
            } else {

                EditText editext_change_password_old_password = (EditText) findViewById(R.id.edittext_change_password_old_password);
                EditText editext_change_password_new_password = (EditText) findViewById(R.id.edittext_change_password_new_password);
                EditText editext_change_password_confirm_password = (EditText) findViewById(R.id.edittext_change_password_confirm_password);

                String oldPassword = editext_change_password_old_password.getText().toString();
                String newPassword = editext_change_password_new_password.getText().toString();
                String confirmPassword = editext_change_password_confirm_password.getText().toString();

                // Checks run in this order, and only the first failure is reported: empty old,
                // empty new, empty confirmation, mismatch, new equal to old, then the
                // AppUtils.isValidPassword rule on old and then new. With old, new and
                // confirmation all "abc", the sameness check fails before any format check runs.
                if ("".equals(oldPassword)) {
                    showHint(getString(R.string.require_input_old_password));
                    editext_change_password_old_password.setFocusable(true);
                } else if ("".equals(newPassword)) {
                    showHint(getString(R.string.require_input_new_password));
                    editext_change_password_new_password.setFocusable(true);
                } else if ("".equals(confirmPassword)) {
                    showHint(getString(R.string.require_confirm_password));
                    editext_change_password_confirm_password.setFocusable(true);
                } else if (!confirmPassword.equals(newPassword)) {
                    showHint(getString(R.string.require_same_password));
                    editext_change_password_confirm_password.setFocusable(true);
                } else if (newPassword.equals(oldPassword)) {
                    showHint(getString(R.string.require_different_password));
                    editext_change_password_new_password.setFocusable(true);
                } else if (!AppUtils.isValidPassword(oldPassword)) {
                    showHint(context.getResources().getString(R.string.invalid_password));
                    editext_change_password_old_password.setFocusable(true);
                } else if (!AppUtils.isValidPassword(newPassword)) {
                    showHint(context.getResources().getString(R.string.invalid_password));
                    editext_change_password_new_password.setFocusable(true);
                } else {

                    // 修改密码
                    ChangePasswordTask task = new ChangePasswordTask(ChangePasswordActivity.this);
                    // Reached only when every check passes. The task receives the single Integer
                    // 300 as its argument.
                    task.execute(new Integer[]{Integer.valueOf(300)});
                }

            }

        } catch (Exception ex) {
            // Exceptions are written to logcat and to the FileHelper log with a ChangePassword
            // prefix instead of propagating, so the screen stays as it was.
            Log.v("Exception", ex.toString());
            FileHelper fh = new FileHelper();
            fh.writeLog("ChangePassword: " + ex.toString() + " " + ex.getMessage());
        }

    }

    /**
     * 显示提示
     * @param hint 提示
     */
    final void showHint(String hint) {

        ImageView imageview_change_password_hint = (ImageView) findViewById(R.id.imageview_change_password_hint);
        // An empty hint hides the icon, so showHint("") clears the message area.
        if ("".equals(hint)) {
            imageview_change_password_hint.setVisibility(View.GONE);
        } else {
            imageview_change_password_hint.setVisibility(View.VISIBLE);
        }

        TextView textview_change_password_hint = (TextView) findViewById(R.id.textview_change_password_hint);
        textview_change_password_hint.setText(hint);

    }

    /**
     * 显示修改密码等待提示框
     * @param title 标题
     * @param message 提示内容
     */
    public final void showProgress(String title, String message) {

        // Title and message apply only when a new dialog is built. Calling again while one exists
        // reshows it with the earlier text.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(ChangePasswordActivity.this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setTitle(title);
            this.progressDialog.setIcon(R.drawable.icon);
            this.progressDialog.setMessage(message);
            this.progressDialog.setIndeterminate(true);
        }
        progressDialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ZenviRexApplication.getInstance().registerActivity(this);

        setContentView(R.layout.change_password);

        TextView text_bar_title = (TextView) findViewById(R.id.textview_bar_title);
        text_bar_title.setText(getString(R.string.change_password));

        LinearLayout layout_bar_icon = (LinearLayout) findViewById(R.id.layout_bar_icon);
        layout_bar_icon.setOnClickListener(new ChangePasswordCloseListener(ChangePasswordActivity.this));

        LinearLayout layout_bar_command = (LinearLayout) findViewById(R.id.layout_bar_command);
        layout_bar_command.setOnClickListener(new ChangePasswordHomeListener(ChangePasswordActivity.this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String loged = prefs.getString("Loged", "0");
        // When the user is not logged in, the login screen is started, but the setup below still
        // runs in this activity.
        if ("0".equals(loged)) {
            Intent intent = new Intent();
            intent.setClass(ChangePasswordActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        // Stored as the raw preference string, with "0" when absent.
        this.userId = prefs.getString("UserId", "0");

        // 提交修改密码
        Button button_change_password_ok = (Button) findViewById(R.id.button_change_password_ok);
        button_change_password_ok.setOnClickListener(new ChangePasswordSubmitListener(ChangePasswordActivity.this));

        LinearLayout layout_change_password = (LinearLayout) findViewById(R.id.layout_change_password);
        layout_change_password.setOnClickListener(new ChangePasswordFocusListener(this));
    }
    
    String userId = "0";

}
