/*
 * Collects a name and an identity card number, checks the number locally, and sends both through
 * OMDataManager.verifyPerson. The result is written to the shared user in OMGameConfig:
 * authentication status 1 plus age status on success, and 0 on any failure. The canBack intent
 * extra, read once in onCreate, decides whether the back control is shown and whether the hardware
 * back key is consumed.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.meltatec.omgbase.http.StatusCode;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class OMVerifiedUserActivity extends OMBaseActivity implements View.OnClickListener {
    public EditText nameEdit;
    public EditText cardNumberEdit;
    public Button submitButton;
    public LinearLayout progressBarLayout;
    public LinearLayout contentLayout;
    public LinearLayout backLayout;
    /**
     * Read from the canBack extra; it defaults to true when the extra is absent.
     */
    public boolean canBack;

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_verified_user);
        canBack = this.getIntent().getBooleanExtra("canBack", true);
        backLayout = findViewById(R.id.back_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        nameEdit = findViewById(R.id.name_edittext);
        cardNumberEdit = findViewById(R.id.card_number_edittext);
        submitButton = findViewById(R.id.submit_button);
        // When canBack is false the on-screen back control is hidden, so it cannot be tapped
        // either.
        if (canBack) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        cardNumberEdit.setOnClickListener(this);
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                OMLog.log("点击返回按键");
                // When back is not allowed, returning true consumes the key so the activity stays
                // open.
                if (canBack) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Both guards run before the view id is checked, so with no network or after a fast double
        // click, even the back control and the field taps are ignored.
        if (!this.isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        if (view.getId() == R.id.back_layout) {
            this.onBackPressed();
        } else if (view.getId() == R.id.submit_button) {
            String name = nameEdit.getText().toString();
            String cardNumber = cardNumberEdit.getText().toString();
            // The checks run in order and only the first failure is shown. Example: a 17-character
            // number fails the length check and shows tip16 without any pattern check, while 15 or
            // 18 characters go to the matching ID-card pattern. Values are not trimmed, so spaces
            // count toward the length.
            if (TextUtils.isEmpty(name)) {
                AceToast.show(R.string.m_verified_tip1);
            } else if (TextUtils.isEmpty(cardNumber)) {
                AceToast.show(R.string.m_verified_tip2);
            } else if (cardNumber.length() != 15 && cardNumber.length() != 18) {
                AceToast.show(R.string.m_verified_tip16);
            } else if (cardNumber.length() == 15 && !RegexUtils.isIDCard15(cardNumber)) {
                AceToast.show(R.string.m_verified_tip16);
            } else if (cardNumber.length() == 18 && !RegexUtils.isIDCard18(cardNumber)) {
                AceToast.show(R.string.m_verified_tip16);
            } else {
                // The form stays hidden behind the progress layout until a callback restores it or
                // finish is called.
                contentLayout.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                OMDataManager.getInstance().verifyPerson(cardNumber, name, new OMHttpResponseCallback<OMVerifiedBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        OMLog.log("实名认证失败");
                        // An Unknown status code replaces the server message with the generic
                        // network error text.
                        if (code == StatusCode.Unknown.code) {
                            msg = StringUtils.getString(R.string.m_net_error);
                        }
                        showToast(OMVerifiedUserActivity.this, msg);
                        OMGameConfig.getInstance().getUser().setAuthentication_status(0);
                        contentLayout.setVisibility(View.VISIBLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(OMVerifiedBean bean) {
                        // A response arriving here still needs code 1 to count as verified. Any
                        // other code shows tip6, clears both fields, marks the user unverified and
                        // shows the form again.
                        if (bean.getCode() == 1) {
                            OMLog.log("实名认证成功");
                            OMGameConfig.getInstance().getUser().setAuthentication_status(1);
                            // The age status is taken from the response data before the screen
                            // closes.
                            OMGameConfig.getInstance().getUser().setAge_status(bean.getData().isAgeStatus());
                            finish();
                        } else {
                            showToast(OMVerifiedUserActivity.this, R.string.m_verified_tip6);
                            OMLog.log("实名认证失败");
                            OMGameConfig.getInstance().getUser().setAuthentication_status(0);
                            nameEdit.setText("");
                            cardNumberEdit.setText("");
                            contentLayout.setVisibility(View.VISIBLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else if (view.getId() == R.id.name_edittext) {
            String name = nameEdit.getText().toString();
            // The field's view id, input type, hint and current text are handed to the inherited
            // showInputDialog.
            showInputDialog(OMVerifiedUserActivity.this, view.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_verified_card_name_hint), name);
        } else if (view.getId() == R.id.card_number_edittext) {
            String cardNumber = cardNumberEdit.getText().toString();
            showInputDialog(OMVerifiedUserActivity.this, view.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_verified_card_number_hint), cardNumber);
        }
    }

    /**
     * Both overloads ignore the activity argument and forward to AceToast, one with a string
     * resource and one with a literal message.
     */
    public static void showToast(OMVerifiedUserActivity activity, @StringRes int strResId) {
        AceToast.show(strResId);
    }

    public static void showToast(OMVerifiedUserActivity activity, String message) {
        AceToast.show(message);
    }
}
