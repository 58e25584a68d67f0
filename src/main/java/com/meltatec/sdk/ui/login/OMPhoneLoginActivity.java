/*
 * Runs a phone screen that either signs a player in or binds a phone to the current user, chosen
 * by the boolean "isLogin" intent extra, which defaults to login. In login mode it first tries the
 * one-click service from OMProvider and falls back to a manual form of phone number plus SMS code;
 * in bind mode it goes straight to the form. Manual actions call OMDataManager, while one-click
 * results arrive through the IOMLoginListener callbacks. A successful login or bind stores the
 * user in OMGameConfig, sets a result code from OMContants and finishes; failures show a tip and
 * bring the form back from the progress view.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.ui.widget.OmCountDownTextView;

/**
 * Acts as its own click listener and as the listener for the one-click service, which receives
 * this activity in aliyunService.login.
 */
public class OMPhoneLoginActivity extends OMBaseActivity implements View.OnClickListener, IOMLoginListener {
    public LinearLayout backLayout;
    public LinearLayout progressLayout;
    public LinearLayout contentLayout;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button loginButton;
    public OmCountDownTextView sendCodeText;
    public TextView titleText;
    public LinearLayout protocolLayout;

    /**
     * Set only in onCreate here, so it decides for the whole screen which server call the button
     * and the one-click callback make.
     */
    public boolean isLoginMode = true;
    /**
     * Null when OMProvider supplies no service; the form is then shown at once and the service is
     * never used.
     */
    public IAliyunService aliyunService;

    public AppCompatCheckBox protocolCheckbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_phone_login);
        isLoginMode = getIntent().getBooleanExtra("isLogin", true);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        phoneEdit = (EditText) findViewById(R.id.phone_edittext);
        codeEdit = (EditText) findViewById(R.id.code_edittext);
        loginButton = (Button) findViewById(R.id.login_button);
        sendCodeText = (OmCountDownTextView) findViewById(R.id.send_phone_code_text);
        titleText = (TextView) findViewById(R.id.title_text);
        protocolCheckbox = (AppCompatCheckBox) findViewById(R.id.cb_protocol_login);
        protocolLayout = (LinearLayout) findViewById(R.id.layout_protocol_login);
        if (isLoginMode) {
            protocolLayout.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.m_phone_login_title));
            loginButton.setText(getString(R.string.m_phone_login_phone_button_text));
        } else {
            // INVISIBLE keeps the protocol row's space in bind mode, so the rest of the layout
            // sits where it does in login mode.
            protocolLayout.setVisibility(View.INVISIBLE);
            titleText.setText(getString(R.string.m_phone_bind_title));
            loginButton.setText(getString(R.string.m_phone_bind_phone_button_text));
        }
        sendCodeText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);
        findViewById(R.id.tv_protocol_login).setOnClickListener(this);
        // The progress view shows from the start; each branch below either calls showContent or
        // starts a one-click attempt whose failure paths call showContent.
        showProgress();
        aliyunService = OMProvider.getInstance().getAliyunService();
        if (aliyunService != null && isLoginMode) {
            // checkEnvAvailable is called right away, and the task below reads isSdkAvailable only
            // after a delay of 2000 on the main thread.
            aliyunService.checkEnvAvailable(this);
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Nothing is started once the screen is gone and its service released.
                    if (!isDestroyed() && contentLayout != null && progressLayout != null) {
                        if (aliyunService != null && aliyunService.isSdkAvailable()) {
                            // The one-click attempt passes the configured userAgreementLink and
                            // the label "ali_phone", with this activity as both host and
                            // IOMLoginListener.
                            aliyunService.login(OMPhoneLoginActivity.this, AppConfig.readStringConfig("userAgreementLink"), "ali_phone", OMPhoneLoginActivity.this);
                        } else {
                            showContent();
                        }
                    }
                }
            }, 2000);
        } else {
            showContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the one-click service whenever one was obtained, including bind mode, where it
        // was fetched but never started.
        if (aliyunService != null) {
            aliyunService.onDestroy();
        }
    }

    @Override
    public boolean isLoginScreen() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The network check comes before the repeat-click guard and covers every view, so while
        // checkNetwork() is false even back and the input dialogs do nothing.
        if (!checkNetwork()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        if (view.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (view.getId() == R.id.send_phone_code_text) {
            OMLog.log("发送验证码");
            // The number is not trimmed; it must be non-empty and pass RegexUtils.isMobileSimple,
            // and a number that fails the format check is cleared.
            String phoneNum = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                AceToast.show(R.string.m_phone_login_phone_send_code_tip1);
                return;
            }
            if (!RegexUtils.isMobileSimple(phoneNum)) {
                AceToast.show(R.string.m_phone_login_phone_send_code_tip2);
                phoneEdit.setText("");
                return;
            }

            OMDataManager.getInstance().sendPhoneCode(phoneNum, new OMHttpResponseCallback<OMCommonBean>() {
                @Override
                public void onSuccess(OMCommonBean responseInfo) {
                    // The countdown on the send view starts only after the server accepted the
                    // request; on failure it stays idle and a tip is shown.
                    sendCodeText.start();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    showSendCodeFailTip(OMPhoneLoginActivity.this, R.string.m_phone_login_phone_send_code_tip);
                }
            });

        } else if (view.getId() == R.id.login_button) {
            OMLog.log("登录");
            // The agreement box is required only in login mode; in bind mode its row is invisible
            // and is not checked.
            if (isLoginMode && !checkProtocolAccepted()) {
                return;
            }
            String phoneNum = phoneEdit.getText().toString();
            String phoneCode = codeEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                AceToast.show(R.string.m_phone_login_phone_send_code_tip1);
                return;
            }
            if (!RegexUtils.isMobileSimple(phoneNum)) {
                AceToast.show(R.string.m_phone_login_phone_send_code_tip2);
                phoneEdit.setText("");
                return;
            }
            // The code is only checked for being non-empty; its format is left to the server.
            if (TextUtils.isEmpty(phoneCode)) {
                AceToast.show(R.string.m_phone_login_phone_send_code_tip3);
                return;
            }
            if (isLoginMode) {
                showProgress();
                // Phone and code travel as one JSON string with the keys phone and code, alongside
                // the real-name and card values held by OMGameConfig.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phone", phoneNum);
                jsonObject.addProperty("code", phoneCode);

                String realName = OMGameConfig.getInstance().getRealName();
                String realCard = OMGameConfig.getInstance().getRealCard();
                OMDataManager.getInstance().loginByPhone(realName, realCard, jsonObject.toString(), new OMHttpResponseCallback<OMLoginUserBean>() {
                    @Override
                    public void onSuccess(OMLoginUserBean responseInfo) {
                        OMGameConfig.getInstance().setUser(responseInfo.getData());
                        setResult(OMContants.RESPONSE_CODE_PHONE_LOGIN_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // Code 20025 gets its own tip, and any other failure shows the server's
                        // errorMsg as given; either way the form returns.
                        if (code == 20025) {
                            showPhoneExistTip(OMPhoneLoginActivity.this, R.string.m_phone_login_phone_tip1);
                        } else {
                            showToast(OMPhoneLoginActivity.this, errorMsg);
                        }
                        showContent();
                    }
                });
            } else {
                showProgress();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phone", phoneNum);
                jsonObject.addProperty("code", phoneCode);

                // Bind mode needs a current user in OMGameConfig, whose id names the account to
                // bind.
                String userId = OMGameConfig.getInstance().getUser().getUser_id();
                // The manual bind sends the JSON string with the type "phone_code"; the one-click
                // bind below passes its own token in that position.
                OMDataManager.getInstance().bindUser(userId, jsonObject.toString(), "phone_code", new OMHttpResponseCallback<OMLoginUserBean>() {
                    @Override
                    public void onSuccess(OMLoginUserBean responseInfo) {
                        OMGameConfig.getInstance().setUser(responseInfo.getData());
                        showAccountSetTip(OMPhoneLoginActivity.this, R.string.m_account_set_tip1);
                        setResult(OMContants.RESPONSE_CODE_PHONE_BIND_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // Code 20009 gets its own tip and any other code the generic bind failure
                        // tip, then the form returns.
                        if (code == 20009) {
                            showBindUserExistTip(OMPhoneLoginActivity.this, R.string.m_bind_user_exist_fail);
                        } else {
                            showBindFailTip(OMPhoneLoginActivity.this, R.string.m_bind_fail);
                        }
                        showContent();
                    }
                });
            }
        } else if (view.getId() == R.id.phone_edittext) {
            String text = phoneEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_PHONE, getString(R.string.m_phone_login_phone_hint), text);
        } else if (view.getId() == R.id.code_edittext) {
            String text = codeEdit.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_NUMBER, getString(R.string.m_phone_login_phone_code_hint), text);
        } else if (view.getId() == R.id.tv_protocol_login) {
            OMRouterHelper.startWeb(this, AppConfig.readStringConfig("userAgreementLink"), StringUtils.getString(R.string.m_user_protocol_text), true);
        }
    }

    @Override
    public void serviceLoginSuccess(String token, OMAccountBean accountBean) {
        OMLog.log("一键登录授权成功");
        if (isLoginMode) {
            String realName = OMGameConfig.getInstance().getRealName();
            String realCard = OMGameConfig.getInstance().getRealCard();
            // Unlike loginByPhone, this callback receives an OMUserBean and stores it directly
            // rather than through getData().
            OMDataManager.getInstance().loginByThrid(realName, realCard, accountBean.getUserToken(), token, new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onSuccess(OMUserBean omUserBean) {
                    OMGameConfig.getInstance().setUser(omUserBean);
                    setResult(OMContants.RESPONSE_CODE_PHONE_LOGIN_SUCCESS);
                    finish();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    showPhoneLoginFailTip(OMPhoneLoginActivity.this, R.string.m_phone_login_phone_tip3);
                    showContent();
                }
            });
        } else {
            String userId = OMGameConfig.getInstance().getUser().getUser_id();
            // Here the service's userToken and token take the places that the manual bind fills
            // with the JSON string and "phone_code".
            OMDataManager.getInstance().bindUser(userId, accountBean.getUserToken(), token, new OMHttpResponseCallback<OMLoginUserBean>() {
                @Override
                public void onSuccess(OMLoginUserBean responseInfo) {
                    OMGameConfig.getInstance().setUser(responseInfo.getData());
                    showAccountSetToast(OMPhoneLoginActivity.this, R.string.m_account_set_tip1);
                    setResult(OMContants.RESPONSE_CODE_PHONE_BIND_SUCCESS);
                    finish();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    if (code == 20009) {
                        showBindUserExistToast(OMPhoneLoginActivity.this, R.string.m_bind_user_exist_fail);
                    } else {
                        showBindFailToast(OMPhoneLoginActivity.this, R.string.m_bind_fail);
                    }
                    showContent();
                }
            });
        }
    }

    @Override
    public void serviceLoginFail(String loginType) {
        // The failure is posted to the main thread so the view change runs there whatever thread
        // delivered it, leaving the user on the manual form.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
    }

    public final void showProgress() {
        // Does nothing while either layout is still null; otherwise the two layouts swap so
        // exactly one is visible.
        if (contentLayout != null && progressLayout != null) {
            contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showContent() {
        if (contentLayout != null && progressLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    // Shakes the protocol row when the agreement box is not ticked
    public final boolean checkProtocolAccepted() {
        boolean isChecked = protocolCheckbox.isChecked();
        if (!isChecked) {
            // The row moves horizontally by up to 30 pixels. CycleInterpolator(2) maps progress
            // onto two sine cycles, so over 300 ms it swings to +30 and -30 twice and ends where
            // it began.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 30, 0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setInterpolator(new CycleInterpolator(2));
            protocolLayout.startAnimation(translateAnimation);
        }
        return isChecked;
    }

    /**
     * Each of these static helpers shows the given string resource as a toast through AceToast.
     */
    public static void showBindUserExistTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showBindFailTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showPhoneLoginFailTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showBindFailToast(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showBindUserExistToast(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showSendCodeFailTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showPhoneExistTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    public static void showAccountSetTip(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }

    /**
     * Shows raw text rather than a resource; it carries the server's error message.
     */
    public static void showToast(OMPhoneLoginActivity activity, String message) {
        AceToast.show(message);
    }

    public static void showAccountSetToast(OMPhoneLoginActivity activity, int resId) {
        AceToast.show(resId);
    }
}
