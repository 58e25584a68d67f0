/*
 * Collects an email and password, checks them locally, and sends them with the stored user's id to
 * set an account for that user. onCreate binds the views and registers this activity as their
 * listener. onClick then runs a debounce check, a network check and the field checks, hides the
 * form behind a progress view and sends the request. The callback either restores the form with an
 * error message or stores the returned user, hands a bind-success result code to the caller and
 * closes the screen. Whether the password is masked follows the checkbox through onCheckedChanged.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class OMSetAccountActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * All view fields are looked up once in onCreate, after setContentView, and every handler
     * below reads them.
     */
    public EditText emailEdit;
    public EditText passwdEdit;

    public Button setAccountButton;
    public AppCompatCheckBox showPasswdCheckbox;
    public LinearLayout contentLayout;
    public LinearLayout backLayout;
    /**
     * Shown in place of contentLayout while the request is pending; each failure branch swaps the
     * two back.
     */
    public LinearLayout progressBarLayout;

    @Override
    public boolean hasEnterAnimation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_set_account);
        emailEdit = (EditText) this.findViewById(R.id.email_edittext);
        passwdEdit = (EditText) this.findViewById(R.id.passwd_edittext);
        setAccountButton = (Button) this.findViewById(R.id.set_account_button);
        showPasswdCheckbox = (AppCompatCheckBox) this.findViewById(R.id.show_passwd_checkbox);
        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
        backLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        progressBarLayout = (LinearLayout) this.findViewById(R.id.progress_bar_layout);

        backLayout.setOnClickListener(this);
        setAccountButton.setOnClickListener(this);
        showPasswdCheckbox.setOnCheckedChangeListener(this);
        emailEdit.setOnClickListener(this);
        passwdEdit.setOnClickListener(this);
        // The password starts in plain text and is masked only once the checkbox changes to
        // unchecked, since onCheckedChanged runs only on a change.
        passwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // Start with the form visible and the progress view hidden, the reverse of the state used
        // while the request runs.
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            //如果选中，显示密码
            passwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            //否则隐藏密码
            passwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils reports a fast repeat click, it is only logged and ignored, so a double
        // tap cannot send the request twice.
        if(ClickUtils.isFastDoubleClick()){
            OMLog.log("重复点击不处理");
            return;
        }

        if(v.getId() == R.id.set_account_button){
            // The button does nothing unless checkNetwork() returns true.
            if(checkNetwork()){
                String email = emailEdit.getText().toString().trim();
                String passwd = passwdEdit.getText().toString().trim();

                if(TextUtils.isEmpty(email)){
                    OMLog.log("用户名不能为空");
                    AceToast.show(R.string.m_account_login_tip1);
                    return;
                }

                if(TextUtils.isEmpty(passwd)){
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_login_tip2);
                    return;
                }

                // Checks run in a fixed order and stop at the first failure, each with its own
                // message. Only the two format checks clear their field, and only the email one
                // moves focus back.
                if(!RegexUtils.isEmail(email)){
                    OMLog.log("邮箱地址不合法");
                    AceToast.show(R.string.m_account_login_tip3);
                    emailEdit.setText("");
                    emailEdit.requestFocus();
                    return;
                }

                if(!RegexUtils.checkPasswdLength(passwd)){
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    passwdEdit.setText("");
                    return;
                }
                OMLog.log("验证通过开始设置账户请求");
                KeyboardUtils.hideSoftInput(this);
                contentLayout.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);

                // The stored user supplies the id that the new account is attached to; on success,
                // the server reply replaces this stored user.
                OMUserBean user = OMGameConfig.getInstance().getUser();

                // The request is asynchronous, and the form stays hidden until one of the two
                // callbacks below runs.
                OMDataManager.getInstance().ykSetAccount(user.getUser_id(), email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        // An already-bound email gets its own message and any other code the
                        // generic one. Both paths restore the form so the user can edit and retry.
                        if(code == OMContants.RESPONSE_CODE_ACCOUNT_BIND_EXIST_EMAIL){
                            showDuplicateToast(OMSetAccountActivity.this, R.string.m_account_set_tip3);
                            contentLayout.setVisibility(View.VISIBLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }else{
                            showFailToast(OMSetAccountActivity.this, R.string.m_account_set_tip2);
                            contentLayout.setVisibility(View.VISIBLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(OMLoginUserBean response) {
                        // The returned data becomes the current user before the screen closes, so
                        // code reading OMGameConfig afterwards sees the updated user.
                        OMGameConfig.getInstance().setUser(response.getData());
                        showSuccessToast(OMSetAccountActivity.this, R.string.m_account_set_tip1);
                        // This result code lets the caller tell a successful bind from the back
                        // path, which finishes without setting a result.
                        OMSetAccountActivity.this.setResult(OMContants.RESPONSE_CODE_ACCOUNT_BIND_SUCCESS);
                        OMSetAccountActivity.this.finish();
                    }
                });
            }
        }else if(v.getId() == R.id.back_layout){
            this.finish();
        }else if(v.getId() == R.id.email_edittext){
            String content = emailEdit.getText().toString();
            // Tapping a field opens an input dialog with the field's current text, a matching
            // input type and hint, and the view id.
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, StringUtils.getString(R.string.m_account_login_input_user_hint), content);
        }else if(v.getId() == R.id.passwd_edittext){
            String content = passwdEdit.getText().toString();
            showInputDialog(this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, StringUtils.getString(R.string.m_account_login_input_passwd_hint), content);
        }
    }

    /**
     * Success, failure and duplicate-email outcomes each go through their own helper; all three
     * pass the resource id to AceToast.show.
     */
    public static void showSuccessToast(OMSetAccountActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showFailToast(OMSetAccountActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showDuplicateToast(OMSetAccountActivity activity, int resId) {
        AceToast.show(resId);
    }
}
