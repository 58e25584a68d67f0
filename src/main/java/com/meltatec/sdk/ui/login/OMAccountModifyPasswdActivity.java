/*
 * Lets a signed-in user change their password. Three masked fields take the old password and the
 * new one twice, and a checkbox shows or hides all three. The modify button runs local checks
 * before calling OMDataManager.modifyPasswd, and the form is swapped for a progress view while the
 * request is pending. On success the returned user replaces the one held by OMGameConfig and the
 * screen closes; on failure the form comes back with a tip. Tapping a field opens the base class
 * input dialog instead of editing in place.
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
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class OMAccountModifyPasswdActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public EditText oldPasswdEdit;
    public EditText newPasswdEdit;
    public EditText newPasswdAgainEdit;
    public Button modifyButton;
    public LinearLayout backLayout;
    public AppCompatCheckBox showPasswdCheckbox;
    /**
     * The shown code flips progressLayout and contentLayout together, so exactly one of them is
     * visible; onCreate starts with the form showing.
     */
    public LinearLayout progressLayout;
    public LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_account_modify_passwd);
        oldPasswdEdit = (EditText) findViewById(R.id.old_passwd_edittext);
        newPasswdEdit = (EditText) findViewById(R.id.new_passwd_edittext);
        newPasswdAgainEdit = (EditText) findViewById(R.id.new_passwd_edittext_again);
        // Clicks on the fields go to onClick, which opens showInputDialog prefilled with that
        // field's current text.
        oldPasswdEdit.setOnClickListener(this);
        newPasswdEdit.setOnClickListener(this);
        newPasswdAgainEdit.setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.modify_button);
        showPasswdCheckbox = (AppCompatCheckBox) findViewById(R.id.show_passwd_checkbox);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        backLayout.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        showPasswdCheckbox.setOnCheckedChangeListener(this);
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // HideReturnsTransformationMethod shows the characters as typed and
        // PasswordTransformationMethod masks them; the three fields switch together, so one
        // checkbox controls the whole form.
        if (isCheck) {
            oldPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswdAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View view) {
        // The repeat-click guard runs before any branch, so a fast second tap on any view, back
        // included, is dropped.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        if (view.getId() == R.id.modify_button) {
            // Only the modify action depends on checkNetwork(); back and the field dialogs work
            // without it.
            if (checkNetwork()) {
                // Inputs are trimmed, so leading and trailing spaces never reach the checks or the
                // server: " abc " and "abc" count as the same password.
                String oldPasswd = oldPasswdEdit.getText().toString().trim();
                String newPasswd = newPasswdEdit.getText().toString().trim();
                String newPasswdAgain = newPasswdAgainEdit.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure. All three fields must
                // be non-empty, then each must pass RegexUtils.checkPasswdLength, then the two new
                // entries must match. If both pass the length check, new "pass1" against repeat
                // "pass2" still stops at the comparison.
                if (TextUtils.isEmpty(oldPasswd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_modify_tip1);
                    return;
                }
                if (TextUtils.isEmpty(newPasswd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_modify_tip2);
                    return;
                }
                if (TextUtils.isEmpty(newPasswdAgain)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_modify_tip3);
                    return;
                }
                if (!RegexUtils.checkPasswdLength(oldPasswd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    // A field that fails the length check is cleared and focused so the user
                    // retypes it; an empty field is left as it is.
                    oldPasswdEdit.setText("");
                    oldPasswdEdit.requestFocus();
                    return;
                }
                if (!RegexUtils.checkPasswdLength(newPasswd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    newPasswdEdit.setText("");
                    newPasswdEdit.requestFocus();
                    return;
                }
                if (!RegexUtils.checkPasswdLength(newPasswdAgain)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    newPasswdAgainEdit.setText("");
                    newPasswdAgainEdit.requestFocus();
                    return;
                }
                // The old password is never compared with the new one, so giving the same value
                // for both passes these checks.
                if (!newPasswd.equals(newPasswdAgain)) {
                    OMLog.log("两次密码不一致");
                    AceToast.show(R.string.m_account_modify_tip4);
                    return;
                }
                // The keyboard is hidden and the progress view shown only after every check has
                // passed, so a validation failure never leaves the form hidden.
                KeyboardUtils.hideSoftInput(this);
                OMLog.log("修改密码");
                contentLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                OMDataManager.getInstance().modifyPasswd(oldPasswd, newPasswd, new OMHttpResponseCallback<OMLoginUserBean>() {
                    @Override
                    public void onSuccess(OMLoginUserBean responseInfo) {
                        OMGameConfig.getInstance().setUser(responseInfo.getData());
                        showSuccessTip(OMAccountModifyPasswdActivity.this, R.string.m_account_modify_tip5);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // A code equal to OMContants.RESPONSE_CODE_ACCOUNT_PASSWD_ERROR gets its
                        // own tip and every other failure gets the generic one; both paths restore
                        // the form so the user can try again.
                        if (code == OMContants.RESPONSE_CODE_ACCOUNT_PASSWD_ERROR) {
                            showSpecialFailTip(OMAccountModifyPasswdActivity.this, R.string.m_account_modify_tip7);
                            contentLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            showFailTip(OMAccountModifyPasswdActivity.this, R.string.m_account_modify_tip6);
                            contentLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else if (view.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (view.getId() == R.id.old_passwd_edittext) {
            String text = oldPasswdEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.m_account_modify_old_passwd_hint), text);
        } else if (view.getId() == R.id.new_passwd_edittext) {
            String text = newPasswdEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.m_account_modify_new_passwd_hint), text);
        } else if (view.getId() == R.id.new_passwd_edittext_again) {
            String text = newPasswdAgainEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.m_account_modify_new_passwd_again_hint), text);
        }
    }

    @Override
    public boolean isLoginScreen() {
        return true;
    }

    /**
     * These three static helpers each show the given string resource as a toast through AceToast.
     */
    public static void showSuccessTip(OMAccountModifyPasswdActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showFailTip(OMAccountModifyPasswdActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showSpecialFailTip(OMAccountModifyPasswdActivity activity, int resId) {
        AceToast.show(resId);
    }
}
