/*
 * Runs the SDK login screen: on create it fetches the system config, then
 * continueAfterSystemConfig either opens a page (login list or real-name form) or starts an
 * automatic token or device login. Each page sits in its own ViewStub; the show methods make
 * exactly one stub visible and wire its views the first time it inflates. Every login path (token,
 * device, visitor, email, register, phone, third-party provider) ends in onLoginSuccess or
 * onLoginFail. Success runs the chain checkVisitorBindTip, checkRealNameThenLogin,
 * checkMinorTipThenLogin, completeLogin, and each step may first show a dialog or page. The fields
 * isChangeAccount and isChangingAccount are shared state that decide close-button visibility,
 * failure handling and which success callback completeLogin fires.
 */
package com.meltatec.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.MLoginUpdateInfoHelper;
import com.meltatec.sdk.helper.MRequestTimeHelper;
import com.meltatec.sdk.helper.MServiceHelper;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.MWorkManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自动设备登录页面
 */
public class OMAutoDeviceLoginActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginListener {

    public LinearLayout toRegisterLayout;
    public LinearLayout toLoginLayout;
    public AppCompatCheckBox showRegisterPasswdCheckbox;
    public Button registerButton;
    public Button findPasswdButton;
    public Button loginButton;
    public LinearLayout emailLoginButton;
    public LinearLayout closeImageLayout;
    public TextView forgetPasswdText;
    public LinearLayout googleLoginButton;
    public LinearLayout facebookLoginButton;
    public LinearLayout twitterLoginButton;
    public LinearLayout lineLoginButton;
    public LinearLayout wxLoginButton;
    public LinearLayout phoneLoginButton;
    public LinearLayout emailCloseImageLayout;
    public LinearLayout deviceLoginButton;
    public LinearLayout visitorLoginButton;
    public LinearLayout progressLayout;
    public FrameLayout loginLayout;
    public FrameLayout loginEmailLayout;
    public LinearLayout registerLayout;
    public LinearLayout forgetPasswdLayout;
    public LinearLayout verifiedLayout;
    public TextView verifiedTitleText;
    public EditText verifyNameEditText;
    public EditText verifyCardNumberEditText;
    public Button verifiedSubmitButton;
    public LinearLayout verifyCancelLayout;
    public TextView verifyCancelText;
    public AppCompatCheckBox protocolLoginCheckbox;
    public LinearLayout protocolLoginLayout;
    public AppCompatCheckBox protocolRegisterCheckbox;
    public LinearLayout protocolRegisterLayout;
    public LinearLayout verifyChangeAccountLayout;
    public Button backLoginButton;

    public EditText loginEmailEditText;
    public EditText loginPasswdEditText;
    public AppCompatCheckBox showLoginPasswdCheckbox;

    public EditText registerEmailEditText;
    public EditText registerPasswdEditText;

    public EditText forgetEmailEditText;

    /**
     * Provider services are fetched once in onCreate; a null service hides its login button in
     * showLoginListView and turns its click into an analytics-only no-op.
     */
    public IGoogleService googleService;
    public IFacebookService facebookService;
    public ITwitterService twitterService;
    public ILineService lineService;
    public IWxService wxService;
    public IFirebaseService firebaseService;
    /**
     * Read from the IS_CHANGE_ACCOUNT intent extra; when true the login list opens straight away
     * with no automatic login, failures don't clear the login state, and completeLogin reports
     * changeAccountSuccess instead of loginSuccess.
     */
    public boolean isChangeAccount;
    /**
     * Read from the IS_HIDE_CLOSE intent extra; only matters in a change-account context, where it
     * keeps the list's close button invisible.
     */
    public boolean isHideClose;
    //是否正在切换账号
    public boolean isChangingAccount;

    //ViewStub
    public ViewStub progressViewStub;
    /**
     * Each page stub inflates on its first setVisibility(VISIBLE); later setVisibility calls act
     * on the inflated layout, so the show methods can toggle all six stubs on every switch.
     */
    public ViewStub loginViewStub;
    public ViewStub registerViewStub;
    public ViewStub forgetPasswdViewStub;
    public ViewStub verifyViewStub;
    public ViewStub loginEmailViewStub;

    /**
     * Counts taps on the retry button of the automatic-login failure dialog. While it is 5 or less
     * the dialog offers only retry; from 6 on it also offers re-login. Example: six failed retries
     * leave it at 6, so the seventh failure shows both buttons. Choosing re-login resets it to 0.
     */
    public int retryCount = 0;

    /**
     * 登录成功回调
     */
    public final void onLoginSuccess(String loginType, OMUserBean bean) {
        // Tags the analytics user with the id before anything else so later events in the chain
        // carry it.
        if (firebaseService != null) {
            firebaseService.setUserId(bean.getUser_id());
        }
        OMLog.log("用户登录成功id:" + bean.getUser_id());
        // The user must be stored here first because every later step (visitor check, real-name
        // check, minor check, completeLogin) reads it back through getUser.
        OMGameConfig.getInstance().setUser(bean);
        OMAnalyticsHelper.logByLoginSuccess(loginType, "success", bean.isRegister());
        MRequestTimeHelper.startRecode();
        // The application context is passed so the worker doesn't hold this activity, which
        // completeLogin may close.
        MWorkManager.getInstance().startLoginSuccessWorker(getApplicationContext());
        //当前用户是游客处理，
        checkVisitorBindTip();
        //清除首次启动标志位
        OMGameConfig.getInstance().setFirstLaunch(false);
        MLoginUpdateInfoHelper.updateLoginInfo();
    }

    /**
     * Logs the failure, then splits on whether an account switch is underway. Without one, the
     * automatic types "auto" and "device_id" get blocking dialogs (re-login, suspended account,
     * retry) and every other type gets a toast and a return to its page. During a switch, only
     * toasts are shown, the current login state is left as it is, and an unmatched status falls
     * back to the server message.
     */
    public final void onLoginFail(String loginType, int status, String msg) {
        OMAnalyticsHelper.logByLoginFail(loginType, "failure", status);

        if (!isChangeAccount && !isChangingAccount) {
            // Only outside a switch is the login flag cleared, so during a switch the previously
            // logged-in account stays marked as logged in.
            OMGameConfig.getInstance().setLogin(false);
            // token自动登录或设备号登录失败
            if (TextUtils.equals(loginType, "auto") || TextUtils.equals(loginType, "device_id")) {
                // Status 402 gets a single-button dialog that gives up on automatic login: the
                // retry counter resets and the login list is shown.
                if (status == 402) {
                    AceDialogHelper.showAccountReLoginDialog(this, status, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            OMAnalyticsHelper.logByLoginTry("relogin", "device_id", "failure", status);
                            retryCount = 0;
                            showLoginListView();
                        }
                    });
                } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_UNAVAILABLE_ERROR) {
                    // The customer-service contact prefers the Facebook config over the QQ config.
                    // Example: email set, QQ set, Facebook empty gives customer = QQ, the second
                    // button labelled "QQ" and opening "qqCustomerService". If the email entry or
                    // the chosen contact is empty, only an error dialog is shown, and its button
                    // closes every activity.
                    String emailCustomerService = AppConfig.readStringConfig("emailCustomerService");
                    String qqCustomerService = AppConfig.readStringConfig("qqCustomerService");
                    String facebookCustomerService = AppConfig.readStringConfig("facebookCustomerService");
                    String customer = qqCustomerService;
                    if (!facebookCustomerService.isEmpty()) {
                        customer = facebookCustomerService;
                    }
                    if (emailCustomerService.isEmpty() || customer.isEmpty()) {
                        AceDialogHelper.showAccountErrorDialog(this, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                MeltatecGameSdk.getInstance().finishAllActivity();
                            }
                        });
                    } else {
                        AceDialogHelper.showAccountSuspendedDialog(this, msg, "Email", facebookCustomerService.isEmpty() ? "QQ" : "Facebook", new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                OMRouterHelper.openCustomer(OMAutoDeviceLoginActivity.this, "emailCustomerService");
                            }
                        }, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                OMRouterHelper.openCustomer(OMAutoDeviceLoginActivity.this, facebookCustomerService.isEmpty() ? "qqCustomerService" : "facebookCustomerService");
                            }
                        });
                    }
                } else if (retryCount > 5) {
                    // Six or more retries: both retry and re-login are offered, so the user can
                    // leave the automatic-login loop.
                    AceDialogHelper.showAccountLoginFailDialog(this, status, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            OMAnalyticsHelper.logByLoginTry("retry", "device_id", "failure", status);
                            retryCount += 1;
                            loginWithTokenOrDevice();
                        }
                    }, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            OMAnalyticsHelper.logByLoginTry("relogin", "device_id", "failure", status);
                            retryCount = 0;
                            showLoginListView();
                        }
                    });
                } else {
                    // Fewer retries: the only choice is to retry, which increments the counter and
                    // runs loginWithTokenOrDevice again.
                    AceDialogHelper.showAccountLoginFailDialog(this, status, new AceDialogCallback() {
                        @Override
                        public void onClick(GarnoNorDialog dialog) {
                            OMAnalyticsHelper.logByLoginTry("retry", "device_id", "failure", status);
                            retryCount += 1;
                            loginWithTokenOrDevice();
                        }
                    });
                }
            } else {
                // Manual login types (account, visitor, providers, phone) fail with a toast chosen
                // by status, then return to the page they came from below.
                if (status == OMContants.RESPONSE_CODE_ACCOUNT_NO_EXIST) {
                    AceToast.show(R.string.m_login_fail_tip1);
                } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_PASSWD_ERROR) {
                    AceToast.show(R.string.m_login_fail_tip2);
                } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_CLOSE_ERROR) {
                    AceToast.show(msg);
                } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_VERIFY_ERROR) {
                    AceToast.show(msg);
                } else if (status == OMContants.RESPONSE_CODE_GET_AUTH_ERROR) {//三方授权失败
                    AceToast.show(R.string.m_login_fail_tip3);
                } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_UNAVAILABLE_ERROR) {//用户被停封
                    String emailCustomerService = AppConfig.readStringConfig("emailCustomerService");
                    String qqCustomerService = AppConfig.readStringConfig("qqCustomerService");
                    String facebookCustomerService = AppConfig.readStringConfig("facebookCustomerService");
                    String customer = qqCustomerService;
                    if (!facebookCustomerService.isEmpty()) {
                        customer = facebookCustomerService;
                    }
                    if (emailCustomerService.isEmpty() || customer.isEmpty()) {
                        AceDialogHelper.showAccountErrorDialog(this, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                MeltatecGameSdk.getInstance().finishAllActivity();
                            }
                        });
                    } else {
                        AceDialogHelper.showAccountSuspendedDialog(this, msg, "Email", facebookCustomerService.isEmpty() ? "QQ" : "Facebook", new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                OMRouterHelper.openCustomer(OMAutoDeviceLoginActivity.this, "emailCustomerService");
                            }
                        }, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                OMRouterHelper.openCustomer(OMAutoDeviceLoginActivity.this, facebookCustomerService.isEmpty() ? "qqCustomerService" : "facebookCustomerService");
                            }
                        });

                    }
                    // Returning here keeps the suspended-account dialog in front and skips the
                    // page switch below.
                    return;
                } else {
                    AceToast.show(R.string.m_login_fail_tip);
                }
                // Email login returns to the email page so the typed input stays; every other type
                // returns to the list.
                if (loginType.equals("account")) {
                    showLoginView();
                } else {
                    showLoginListView();
                }
            }
        } else {
            // Switching branch: same status toasts as manual failures, except that a suspended
            // account gets no dialog and any other status shows the server message when one is
            // present.
            if (status == OMContants.RESPONSE_CODE_ACCOUNT_NO_EXIST) {
                AceToast.show(R.string.m_login_fail_tip1);
            } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_PASSWD_ERROR) {
                AceToast.show(R.string.m_login_fail_tip2);
            } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_CLOSE_ERROR) {
                AceToast.show(msg);
            } else if (status == OMContants.RESPONSE_CODE_ACCOUNT_VERIFY_ERROR) {
                AceToast.show(msg);
            } else if (status == OMContants.RESPONSE_CODE_GET_AUTH_ERROR) {//三方授权失败
                AceToast.show(R.string.m_login_fail_tip3);
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    AceToast.show(msg);
                } else {
                    AceToast.show(R.string.m_login_fail_tip);
                }
            }
            if (loginType.equals("account")) {
                showLoginView();
            } else {
                showLoginListView();
            }
        }
    }

    /**
     * Chooses between automatic logins: a stored user with a non-null token logs in by token,
     * anything else falls through to device login. Both report through onLoginFail and
     * onLoginSuccess with their own login type, so failures reach the dialog branch of
     * onLoginFail.
     */
    public final void loginWithTokenOrDevice() {
        if (OMGameConfig.getInstance().getUser() != null && OMGameConfig.getInstance().getUser().getUser_token() != null) {
            OMAnalyticsHelper.logByLoginClick("auto");
            OMLog.log("开始token自动登录");
            showProgressView();
            String deviceID = OMGameConfig.getInstance().getUniqueID();
            // Only the device id is passed; the call gets whatever else it needs elsewhere.
            OMDataManager.getInstance().loginByToken(deviceID, new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onFail(int status, String msg) {
                    OMLog.log("token自动登录失败");
                    onLoginFail("auto", status, msg);
                }

                @Override
                public void onSuccess(OMUserBean bean) {
                    OMLog.log("token自动登录成功");
                    onLoginSuccess("auto", bean);
                }
            });
        } else {
            OMAnalyticsHelper.logByLoginClick("device_id");
            loginByDeviceId();
        }
    }

    /**
     * Device login goes through the same loginByThrid call as provider logins, with the unique
     * device id in the token position and type "device_id". The stored real name and card are sent
     * along; they are empty unless a pre-login verification saved them.
     */
    public final void loginByDeviceId() {
        OMLog.log("开始设备号登录");
        showProgressView();
        String realName = OMGameConfig.getInstance().getRealName();
        String realCard = OMGameConfig.getInstance().getRealCard();
        String deviceID = OMGameConfig.getInstance().getUniqueID();
        OMDataManager.getInstance().loginByThrid(realName, realCard, deviceID, "device_id", new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onFail(int status, String msg) {
                onLoginFail("device_id", status, msg);
            }

            @Override
            public void onSuccess(OMUserBean bean) {
                onLoginSuccess("device_id", bean);
            }
        });
    }

    public final void completeLogin() {
        //成功后，将首次登录的时间保存
        if (OMGameConfig.getInstance().getFirstLoginTime() <= 0) {
            // Non-visitor users reach this as the first place that records the first login time;
            // visitors already had it set in checkVisitorBindTip.
            OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
        }

        OMUserBean user = OMGameConfig.getInstance().getUser();
        // The two flags mirror the close-button rule: an intent-driven change or an in-page switch
        // both count as a switch for the game callback.
        if (isChangeAccount || isChangingAccount) {
            OMSdkCallbackManager.getInstance().changeAccountSuccess(OMBeanHelper.convertUser(user));
        } else {
            OMSdkCallbackManager.getInstance().loginSuccess(OMBeanHelper.convertUser(user));
        }
        // Runs after the game callback so the anti-addiction work starts for the user just
        // reported.
        MWorkManager.getInstance().startAddiction();
        MServiceHelper.serviceLoginReturn(user);
        // Called last so the callback and service notifications are issued before the SDK
        // activities are finished.
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    /**
     * Only reached from the login button, which exists only after showLoginView has bound the
     * checkbox and its layout; an unchecked box shakes the layout and blocks the request.
     */
    public final boolean isLoginProtocolChecked() {
        boolean checked = protocolLoginCheckbox.isChecked();
        if (!checked) {
            shakeView(protocolLoginLayout);
        }
        return checked;
    }

    /**
     * Same gate for the register button; requires showRegisterView to have bound the register
     * checkbox.
     */
    public final boolean isRegisterProtocolChecked() {
        boolean checked = protocolRegisterCheckbox.isChecked();
        if (!checked) {
            shakeView(protocolRegisterLayout);
        }
        return checked;
    }

    public final void shakeView(View view) {
        // Moves up to 30 px on x over 300 ms; CycleInterpolator(2) turns progress into sin(4πt),
        // so the view swings between +30 and -30 twice and ends at 0.
        TranslateAnimation animation = new TranslateAnimation(0, 30, 0, 0);
        animation.setDuration(300);
        animation.setInterpolator(new CycleInterpolator(2));
        view.startAnimation(animation);
    }

    /**
     * Binds the intent flags, services and stubs, then holds the progress page until the system
     * config request returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_auto_device_login);
        OMAnalyticsHelper.logByLoginOpen();
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();
        firebaseService = OMProvider.getInstance().getFirebaseService();
        // Both flags are fixed for the life of the activity; only isChangingAccount changes later.
        isChangeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);
        isHideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);
        // Stubs must be found before showProgressView, which toggles all of them and would fail on
        // a null stub.
        progressViewStub = (ViewStub) findViewById(R.id.progress_view_sub);
        loginViewStub = (ViewStub) findViewById(R.id.login_view_sub);
        registerViewStub = (ViewStub) findViewById(R.id.register_view_sub);
        forgetPasswdViewStub = (ViewStub) findViewById(R.id.forget_passwd_view_sub);
        verifyViewStub = (ViewStub) findViewById(R.id.verify_view_sub);
        loginEmailViewStub = (ViewStub) findViewById(R.id.login_email_view_sub);

        showProgressView();
        // Start time for the config request; only the success path records the elapsed time.
        final long recodeStart = System.currentTimeMillis();
        // Both callbacks continue to continueAfterSystemConfig, so a failed config request doesn't
        // block login; it just keeps the earlier anti-addiction setting.
        OMDataManager.getInstance().getSystemConfig(new OMHttpResponseCallback<OMSystemConfigBean>() {
            @Override
            public void onFail(int status, String msg) {
                //获取系统配置
                continueAfterSystemConfig(OMAutoDeviceLoginActivity.this);
            }

            @Override
            public void onSuccess(OMSystemConfigBean bean) {
                //获取系统配置
                if (bean.getData() != null) {
                    OMLog.log("系统配置更新完成");
                    //是否开启防沉迷,1是0否
                    boolean status = bean.getData().getAutiAddictionStatus() == 1;
                    // When data is null the anti-addiction setting from a previous run stays in
                    // force.
                    OMGameConfig.getInstance().setIsAntiAddiction(status);
                }
                continueAfterSystemConfig(OMAutoDeviceLoginActivity.this);
                MRequestTimeHelper.recodeThreeRequestTime(System.currentTimeMillis() - recodeStart);
            }
        });
    }


    /**
     * Only the Facebook service gets an onDestroy call; the other services are just dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleService != null) {
            googleService = null;
        }

        if (twitterService != null) {
            twitterService = null;
        }

        if (facebookService != null) {
            facebookService.onDestroy();
            facebookService = null;
        }

        if (lineService != null) {
            lineService = null;
        }

        if (wxService != null) {
            wxService = null;
        }

        if (firebaseService != null) {
            firebaseService = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every non-null provider sees every result along with this activity as listener; the
        // request-code checks below run no matter what a provider did with the result.
        if (googleService != null) {
            googleService.onActivityResult(requestCode, resultCode, intent, "gp", this);
        }
        if (facebookService != null) {
            facebookService.onActivityResult(requestCode, resultCode, intent);
        }

        if (twitterService != null) {
            twitterService.onActivityResult(requestCode, resultCode, intent);
        }

        if (lineService != null) {
            lineService.onActivityResult(requestCode, resultCode, intent, "ln", this);
        }

        //绑定页面返回
        if (requestCode == 2000) {
            // Request code 2000 is what the visitor bind dialog uses; whatever the bind page
            // returns, the chain resumes at the real-name check.
            OMLog.log("绑定页面完成，检查实名认证");
            checkRealNameThenLogin();
        }
        //实名认证页面返回
        if (requestCode == 2001) {
            // Request code 2001 resumes the chain one step later, at the minor check.
            OMLog.log("实名认证完成，关闭登录页面");
            checkMinorTipThenLogin();
        }
        //手机账户登录成功
        if (requestCode == OMContants.REQUEST_CODE_PHONE_LOGIN) {
            // The phone flow stores the user in OMGameConfig, so success reads it from there
            // instead of from the intent; any other result leaves the progress page opened by the
            // click and returns to the list.
            if (resultCode == OMContants.RESPONSE_CODE_PHONE_LOGIN_SUCCESS) {
                OMLog.log("手机账户登录成功");
                onLoginSuccess("phone_code", OMGameConfig.getInstance().getUser());
            } else {
                showLoginListView();
            }
        }
    }

    /**
     * Routes every click on the page views, including the edit texts, which open input dialogs
     * instead of taking focus.
     */
    @Override
    public void onClick(View view) {
        OMLog.log("onClick id:" + view.getId());
        // Both guards run before any branch, so with no network or on a fast repeat even the close
        // button does nothing.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("fast double click");
            return;
        }

        if (view.getId() == R.id.to_register_layout) {
            OMLog.log("to register view");
            showRegisterView();
        } else if (view.getId() == R.id.close_image_layout) {
            OMLog.log("close page");
            // When the login list was reached from the verify page's change-account button,
            // closing goes back to the verify page instead of finishing, and ends the switch.
            if (isChangingAccount) {
                // Clearing the flag first means a later failure or success on the verify page is
                // treated as a normal login again.
                isChangingAccount = false;
                showVerifyView();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_protocol_login || view.getId() == R.id.tv_protocol_register) {
            OMLog.log("open url");
            OMRouterHelper.startWeb(this, AppConfig.readStringConfig("userAgreementLink"), getString(R.string.m_user_protocol_text), true);
        } else if (view.getId() == R.id.to_login_layout) {
            OMLog.log("to login view");
            showLoginView();
        } else if (view.getId() == R.id.verify_change_account_layout) {
            // From here on, failures and success are handled as an account switch; see onLoginFail
            // and completeLogin. The list is built again so that its close button follows the flag.
            isChangingAccount = true;
            // loginLayout is the only guard showLoginListView checks, so nulling it re-runs the
            // lookups against the already inflated list.
            loginLayout = null;
            showLoginListView();
        } else if (view.getId() == R.id.back_login_button) {
            showLoginView();
        } else if (view.getId() == R.id.forget_passwd_text) {
            showForgetPasswdView();
        } else if (view.getId() == R.id.find_passwd_button) {
            // Order of checks: empty, then email format; each failure toasts and refocuses the
            // field without sending a request.
            String email = forgetEmailEditText.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                OMLog.log("邮箱不能为空");
                AceToast.show(R.string.m_account_login_tip1);
                forgetEmailEditText.requestFocus();
            } else if (!RegexUtils.isEmail(email)) {
                OMLog.log("邮箱地址不合法");
                AceToast.show(R.string.m_account_login_tip3);
                forgetEmailEditText.requestFocus();
            } else {
                KeyboardUtils.hideSoftInput(this);
                OMLog.log("验证通过开始找回密码请求");
                showProgressView();
                OMDataManager.getInstance().findPasswd(email, new OMHttpResponseCallback<OMCommonBean>() {
                    @Override
                    public void onFail(int status, String msg) {
                        // Any failure returns to the forgot-password page so the email can be
                        // corrected; success goes to the list.
                        if (status == OMContants.RESPONSE_CODE_ACCOUNT_NO_EXIST) {
                            AceToast.show(R.string.m_account_find_passwd_tip1);
                        } else if (status == 1) {
                            // Status 1 shows the same string resource that the success callback
                            // uses.
                            AceToast.show(R.string.m_account_find_passwd_tip2);
                        } else {
                            AceToast.show(R.string.m_account_find_passwd_tip);
                        }
                        showForgetPasswdView();
                    }

                    @Override
                    public void onSuccess(OMCommonBean bean) {
                        AceToast.show(R.string.m_account_find_passwd_tip2);
                        showLoginListView();
                    }
                });
            }
        } else if (view.getId() == R.id.register_button) {
            // The protocol checkbox is checked first; while it is unchecked no input is validated
            // or toasted.
            if (isRegisterProtocolChecked()) {
                // Fields are trimmed, so an input of only spaces counts as empty. Order of checks:
                // email empty, password empty, email format, password length.
                String email = registerEmailEditText.getText().toString().trim();
                String passwd = registerPasswdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    OMLog.log("用户名不能为空");
                    AceToast.show(R.string.m_account_login_tip1);
                } else if (TextUtils.isEmpty(passwd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_login_tip2);
                } else if (!RegexUtils.isEmail(email)) {
                    OMLog.log("邮箱地址不合法");
                    AceToast.show(R.string.m_account_login_tip3);
                    registerEmailEditText.requestFocus();
                } else if (!RegexUtils.checkPasswdLength(passwd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    // A password that fails the length rule is cleared before focus returns to it.
                    registerPasswdEditText.setText("");
                    registerPasswdEditText.requestFocus();
                } else {
                    OMLog.log("验证通过开始注册请求");
                    KeyboardUtils.hideSoftInput(this);
                    showProgressView();
                    String realName = OMGameConfig.getInstance().getRealName();
                    String realCard = OMGameConfig.getInstance().getRealCard();
                    // The stored real name and card are sent with the request, as in every other
                    // login call.
                    OMDataManager.getInstance().registerByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
                        @Override
                        public void onFail(int status, String msg) {
                            if (status == OMContants.RESPONSE_CODE_REGISTER_EXIST) {
                                AceToast.show(R.string.m_account_register_tip3);
                                showRegisterView();
                            } else if (status == 10012) {
                                // Status 10012 shows the server's own message; every failure stays
                                // on the register page.
                                AceToast.show(msg);
                                showRegisterView();
                            } else {
                                AceToast.show(R.string.m_account_register_tip2);
                                showRegisterView();
                            }
                        }

                        @Override
                        public void onSuccess(OMLoginUserBean bean) {
                            // A successful registration counts as a login of type "account" and
                            // enters the same success chain.
                            onLoginSuccess("account", bean.getData());
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.email_login_button) {
            showLoginView();
        } else if (view.getId() == R.id.email_close_image_layout) {
            showLoginListView();
        } else if (view.getId() == R.id.device_login_button) {
            // This button skips the token check and always does device login, unlike the automatic
            // start.
            OMAnalyticsHelper.logByLoginClick("device_id");
            loginByDeviceId();
        } else if (view.getId() == R.id.login_button) {
            if (isLoginProtocolChecked()) {
                // The click is logged before validation, so rejected input still counts as a
                // click.
                OMAnalyticsHelper.logByLoginClick("account");
                String email = loginEmailEditText.getText().toString().trim();
                String passwd = loginPasswdEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    OMLog.log("用户名不能为空");
                    AceToast.show(R.string.m_account_login_tip1);
                    loginEmailEditText.requestFocus();
                } else if (TextUtils.isEmpty(passwd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_login_tip2);
                    loginPasswdEditText.requestFocus();
                } else if (!RegexUtils.isEmail(email)) {
                    OMLog.log("邮箱地址不合法");
                    AceToast.show(R.string.m_account_login_tip3);
                    loginEmailEditText.requestFocus();
                } else if (!RegexUtils.checkPasswdLength(passwd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    loginPasswdEditText.setText("");
                    loginPasswdEditText.requestFocus();
                } else {
                    KeyboardUtils.hideSoftInput(this);
                    OMLog.log("验证通过开始登录请求");
                    showProgressView();
                    // Same request shape as registration; failures return through onLoginFail with
                    // type "account" to the email page.
                    String realName = OMGameConfig.getInstance().getRealName();
                    String realCard = OMGameConfig.getInstance().getRealCard();
                    OMDataManager.getInstance().loginByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
                        @Override
                        public void onFail(int status, String msg) {
                            onLoginFail("account", status, msg);
                        }

                        @Override
                        public void onSuccess(OMLoginUserBean bean) {
                            onLoginSuccess("account", bean.getData());
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.visitor_login_button) {
            // Visitor login needs no input; the type "yk" is also what onLoginFail routes back to
            // the list.
            OMAnalyticsHelper.logByLoginClick("yk");
            OMLog.log("开始游客登录");
            showProgressView();
            String realName = OMGameConfig.getInstance().getRealName();
            String realCard = OMGameConfig.getInstance().getRealCard();
            OMDataManager.getInstance().loginByVisitor(realName, realCard, new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onFail(int status, String msg) {
                    OMLog.log("游客登录失败");
                    onLoginFail("yk", status, msg);
                }

                @Override
                public void onSuccess(OMUserBean bean) {
                    OMLog.log("游客登录完成");
                    onLoginSuccess("yk", bean);
                }
            });
        } else if (view.getId() == R.id.google_login_button) {
            OMAnalyticsHelper.logByLoginClick("gp");
            // Results come back through serviceLoginSuccess and serviceLoginFail because this
            // activity is passed as listener; the type string passed here is what those callbacks
            // receive.
            if (googleService != null) {
                googleService.login(this, "gp", this);
            }
        } else if (view.getId() == R.id.facebook_login_button) {
            OMAnalyticsHelper.logByLoginClick("fc");
            if (facebookService != null) {
                facebookService.login(this, "fc", this);
            }
        } else if (view.getId() == R.id.twitter_login_button) {
            OMAnalyticsHelper.logByLoginClick("tw");
            if (twitterService != null) {
                twitterService.login(this, "tw", this);
            }
        } else if (view.getId() == R.id.line_login_button) {
            OMAnalyticsHelper.logByLoginClick("ln");
            if (lineService != null) {
                lineService.login(this, "ln", this);
            }
        } else if (view.getId() == R.id.wx_login_button) {
            OMAnalyticsHelper.logByLoginClick("wx");
            if (wxService != null) {
                wxService.login(this, "wx", this);
            }
        } else if (view.getId() == R.id.phone_login_button) {
            // The progress page stays up until onActivityResult sees REQUEST_CODE_PHONE_LOGIN.
            showProgressView();
            OMAnalyticsHelper.logByLoginClick("phone_code");
            OMRouterHelper.startPhoneLogin(this);
        } else if (view.getId() == R.id.verified_submit_button) {
            // Verification fields are not trimmed. Checks: name empty, card empty, length other
            // than 15 or 18, then the matching format check for that length.
            String userName = verifyNameEditText.getText().toString();
            String cardNum = verifyCardNumberEditText.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                AceToast.show(R.string.m_verified_tip1);
            } else if (TextUtils.isEmpty(cardNum)) {
                AceToast.show(R.string.m_verified_tip2);
            } else if (cardNum.length() != 15 && cardNum.length() != 18) {
                // Example: a 16-character card number fails here without reaching either format
                // check.
                AceToast.show(R.string.m_verified_tip16);
            } else if (cardNum.length() == 15 && !RegexUtils.isIDCard15(cardNum)) {
                AceToast.show(R.string.m_verified_tip16);
            } else if (cardNum.length() == 18 && !RegexUtils.isIDCard18(cardNum)) {
                AceToast.show(R.string.m_verified_tip16);
            } else {
                showProgressView();
                // The login flag picks the flow: logged in means the post-login check from
                // checkRealNameThenLogin; not logged in means the pre-login check from
                // continueAfterSystemConfig.
                if (OMGameConfig.getInstance().isLogin()) {
                    OMDataManager.getInstance().verifyPerson(cardNum, userName, new OMHttpResponseCallback<OMVerifiedBean>() {
                        @Override
                        public void onFail(int status, String msg) {
                            OMLog.log("实名认证失败");
                            AceToast.show(msg);
                            showVerifyView();
                        }

                        @Override
                        public void onSuccess(OMVerifiedBean bean) {
                            if (bean.getCode() == 1) {
                                OMLog.log("实名认证成功");
                                //标记实名认证过
                                OMGameConfig.getInstance().getUser().setAuthentication_status(1);
                                // Both marks update the stored user in place, so
                                // checkMinorTipThenLogin reads the new status and age flag right
                                // after.
                                OMGameConfig.getInstance().getUser().setAge_status(bean.getData().isAgeStatus());
                                checkMinorTipThenLogin();
                            } else {
                                AceToast.show(R.string.m_verified_tip6);
                                OMLog.log("实名认证失败");
                                showVerifyView();
                            }
                        }
                    });
                } else {
                    // Pre-login verification sends the unique device id and, on success, saves
                    // name and card so continueAfterSystemConfig skips the form next time and
                    // login requests carry them.
                    OMDataManager.getInstance().verifyPersonInfo(cardNum, userName, OMGameConfig.getInstance().getUniqueID(), new OMHttpResponseCallback<OMVerifiedBean>() {
                        @Override
                        public void onFail(int status, String msg) {
                            OMLog.log("实名认证失败");
                            AceToast.show(msg);
                            showVerifyView();
                        }

                        @Override
                        public void onSuccess(OMVerifiedBean bean) {
                            if (bean.getCode() == 1) {
                                OMLog.log("实名认证成功");
                                OMGameConfig.getInstance().setRealName(userName);
                                OMGameConfig.getInstance().setRealCard(cardNum);
                                loginWithTokenOrDevice();
                            } else {
                                AceToast.show(R.string.m_verified_tip6);
                                OMLog.log("实名认证失败");
                                showVerifyView();
                            }
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.verify_cancel_text) {
            // Skipping verification continues the interrupted flow: the minor check after login,
            // or the automatic login before it.
            if (OMGameConfig.getInstance().isLogin()) {
                checkMinorTipThenLogin();
            } else {
                loginWithTokenOrDevice();
            }
        } else if (view.getId() == R.id.login_email_edittext) {
            // Each edit text hands its id, input type, hint and current text to showInputDialog,
            // which handles the rest.
            String text = loginEmailEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(R.string.m_account_login_input_user_hint), text);
        } else if (view.getId() == R.id.login_passwd_edittext) {
            String text = loginPasswdEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.m_account_login_input_passwd_hint), text);
        } else if (view.getId() == R.id.verify_name_edittext) {
            String text = verifyNameEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_TEXT, getString(R.string.m_verified_card_name_hint), text);
        } else if (view.getId() == R.id.verify_card_number_edittext) {
            String text = verifyCardNumberEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_CLASS_TEXT, getString(R.string.m_verified_card_number_hint), text);
        } else if (view.getId() == R.id.register_email_edittext) {
            String text = registerEmailEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(R.string.m_account_login_input_user_hint), text);
        } else if (view.getId() == R.id.register_passwd_edittext) {
            String text = registerPasswdEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.m_account_login_input_passwd_hint), text);
        } else if (view.getId() == R.id.forget_email_edittext) {
            String text = forgetEmailEditText.getText().toString();
            showInputDialog(this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, getString(R.string.m_account_login_input_user_hint), text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the page can be left only through the close button or by a flow
        // that finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shown during every request; it hides all other pages so nothing else can be tapped while
     * waiting.
     */
    public final void showProgressView() {
        progressViewStub.setVisibility(View.VISIBLE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);

        if (progressLayout == null) {
            OMLog.log("Progress View 初始化");
            progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
            // Setting a click listener makes the layout clickable, so taps on the progress page
            // are consumed; in onClick they match no branch and only log.
            progressLayout.setOnClickListener(this);
        }
    }

    /**
     * Shows the provider list. Lookups, listeners and visibility are applied only when loginLayout
     * is null, so they reflect the flags and config at that moment.
     */
    public final void showLoginListView() {
        progressViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);

        // Runs once, and again after the verify page's change-account button. The close button
        // and provider buttons are set from the flags and services at that time.
        if (loginLayout == null) {
            OMLog.log("Login List View 初始化");
            loginLayout = (FrameLayout) findViewById(R.id.login_layout);
            visitorLoginButton = (LinearLayout) findViewById(R.id.visitor_login_button);
            deviceLoginButton = (LinearLayout) findViewById(R.id.device_login_button);
            googleLoginButton = (LinearLayout) findViewById(R.id.google_login_button);
            facebookLoginButton = (LinearLayout) findViewById(R.id.facebook_login_button);
            twitterLoginButton = (LinearLayout) findViewById(R.id.twitter_login_button);
            lineLoginButton = (LinearLayout) findViewById(R.id.line_login_button);
            wxLoginButton = (LinearLayout) findViewById(R.id.wx_login_button);
            phoneLoginButton = (LinearLayout) findViewById(R.id.phone_login_button);
            emailLoginButton = (LinearLayout) findViewById(R.id.email_login_button);
            closeImageLayout = (LinearLayout) findViewById(R.id.close_image_layout);

            visitorLoginButton.setOnClickListener(this);
            googleLoginButton.setOnClickListener(this);
            facebookLoginButton.setOnClickListener(this);
            twitterLoginButton.setOnClickListener(this);
            lineLoginButton.setOnClickListener(this);
            wxLoginButton.setOnClickListener(this);
            phoneLoginButton.setOnClickListener(this);
            deviceLoginButton.setOnClickListener(this);
            emailLoginButton.setOnClickListener(this);

            // The close button is usable only in a change-account context without the hide flag;
            // INVISIBLE instead of GONE keeps its space in the layout.
            if (isChangeAccount || isChangingAccount) {
                if (isHideClose) {
                    closeImageLayout.setVisibility(View.INVISIBLE);
                } else {
                    closeImageLayout.setVisibility(View.VISIBLE);
                    closeImageLayout.setOnClickListener(this);
                }
            } else {
                closeImageLayout.setVisibility(View.INVISIBLE);
            }

            // Provider buttons follow whether OMProvider returned a service in onCreate.
            if (facebookService != null) {
                facebookLoginButton.setVisibility(View.VISIBLE);
            } else {
                facebookLoginButton.setVisibility(View.GONE);
            }

            if (googleService != null) {
                googleLoginButton.setVisibility(View.VISIBLE);
            } else {
                googleLoginButton.setVisibility(View.GONE);
            }

            if (lineService != null) {
                lineLoginButton.setVisibility(View.VISIBLE);
            } else {
                lineLoginButton.setVisibility(View.GONE);
            }

            if (twitterService != null) {
                twitterLoginButton.setVisibility(View.VISIBLE);
            } else {
                twitterLoginButton.setVisibility(View.GONE);
            }

            if (wxService != null) {
                wxLoginButton.setVisibility(View.VISIBLE);
            } else {
                wxLoginButton.setVisibility(View.GONE);
            }

            // Phone login appears if its switch is on or the other auth config string is
            // non-empty.
            if (AppConfig.readBooleanConfig("sdkLoginPhoneSwitch") || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
                phoneLoginButton.setVisibility(View.VISIBLE);
            } else {
                phoneLoginButton.setVisibility(View.GONE);
            }

            // Visitor, device and email buttons each follow their own boolean config switch.
            if (AppConfig.readBooleanConfig("sdkLoginVisitorSwitch")) {
                visitorLoginButton.setVisibility(View.VISIBLE);
            } else {
                visitorLoginButton.setVisibility(View.GONE);
            }

            if (AppConfig.readBooleanConfig("sdkLoginDeviceSwitch")) {
                deviceLoginButton.setVisibility(View.VISIBLE);
            } else {
                deviceLoginButton.setVisibility(View.GONE);
            }

            if (AppConfig.readBooleanConfig("sdkLoginAccountSwitch")) {
                emailLoginButton.setVisibility(View.VISIBLE);
            } else {
                emailLoginButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the email login page; it is built once, so typed input survives switching away and
     * back.
     */
    public final void showLoginView() {
        progressViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.VISIBLE);


        if (loginEmailLayout == null) {
            loginEmailLayout = (FrameLayout) findViewById(R.id.login_email_layout);
            toRegisterLayout = (LinearLayout) findViewById(R.id.to_register_layout);
            showLoginPasswdCheckbox = (AppCompatCheckBox) findViewById(R.id.show_login_passwd_checkbox);
            loginEmailEditText = (EditText) findViewById(R.id.login_email_edittext);
            loginPasswdEditText = (EditText) findViewById(R.id.login_passwd_edittext);
            forgetPasswdText = (TextView) findViewById(R.id.forget_passwd_text);
            loginButton = (Button) findViewById(R.id.login_button);
            protocolLoginCheckbox = (AppCompatCheckBox) findViewById(R.id.cb_protocol_login);
            protocolLoginLayout = (LinearLayout) findViewById(R.id.layout_protocol_login);
            // The protocol link has no stored field; its clicks go to onClick, which opens the
            // agreement page.
            findViewById(R.id.tv_protocol_login).setOnClickListener(this);

            emailCloseImageLayout = (LinearLayout) findViewById(R.id.email_close_image_layout);
            emailCloseImageLayout.setOnClickListener(this);

            loginPasswdEditText.setOnClickListener(this);
            loginEmailEditText.setOnClickListener(this);
            showLoginPasswdCheckbox.setOnCheckedChangeListener(this);
            toRegisterLayout.setOnClickListener(this);
            forgetPasswdText.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the register page, built once like the other pages.
     */
    public final void showRegisterView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);

        if (registerLayout == null) {
            OMLog.log("Register View 初始化");
            registerLayout = (LinearLayout) findViewById(R.id.register_layout);
            toLoginLayout = (LinearLayout) findViewById(R.id.to_login_layout);
            showRegisterPasswdCheckbox = (AppCompatCheckBox) findViewById(R.id.show_register_passwd_checkbox);
            registerEmailEditText = (EditText) findViewById(R.id.register_email_edittext);
            registerPasswdEditText = (EditText) findViewById(R.id.register_passwd_edittext);
            registerButton = (Button) findViewById(R.id.register_button);
            protocolRegisterCheckbox = (AppCompatCheckBox) findViewById(R.id.cb_protocol_register);
            protocolRegisterLayout = (LinearLayout) findViewById(R.id.layout_protocol_register);
            findViewById(R.id.tv_protocol_register).setOnClickListener(this);

            registerEmailEditText.setOnClickListener(this);
            registerPasswdEditText.setOnClickListener(this);
            toLoginLayout.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            showRegisterPasswdCheckbox.setOnCheckedChangeListener(this);
            // The register password starts visible regardless of the checkbox; it follows the
            // checkbox only after the first toggle.
            registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Shows the forgot-password page; its back button returns to email login, not the list.
     */
    public final void showForgetPasswdView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.VISIBLE);


        if (forgetPasswdLayout == null) {
            OMLog.log("Forget View 初始化");
            forgetPasswdLayout = (LinearLayout) findViewById(R.id.forget_passwd_layout);
            findPasswdButton = (Button) findViewById(R.id.find_passwd_button);
            backLoginButton = (Button) findViewById(R.id.back_login_button);
            forgetEmailEditText = (EditText) findViewById(R.id.forget_email_edittext);

            forgetEmailEditText.setOnClickListener(this);
            backLoginButton.setOnClickListener(this);
            findPasswdButton.setOnClickListener(this);
        }
    }

    /**
     * Shows the real-name form, reached before login from continueAfterSystemConfig or after login
     * from checkRealNameThenLogin.
     */
    public final void showVerifyView() {
        progressViewStub.setVisibility(View.GONE);
        loginEmailViewStub.setVisibility(View.GONE);
        forgetPasswdViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        verifyViewStub.setVisibility(View.VISIBLE);

        if (verifiedLayout == null) {
            OMLog.log("Verify View 初始化");
            verifiedLayout = (LinearLayout) findViewById(R.id.verified_layout);
            verifyNameEditText = (EditText) findViewById(R.id.verify_name_edittext);
            verifyCardNumberEditText = (EditText) findViewById(R.id.verify_card_number_edittext);
            verifiedTitleText = (TextView) findViewById(R.id.verified_title_text);
            verifiedSubmitButton = (Button) findViewById(R.id.verified_submit_button);
            verifyCancelText = (TextView) findViewById(R.id.verify_cancel_text);
            verifyCancelLayout = (LinearLayout) findViewById(R.id.verify_cancel_layout);
            verifyChangeAccountLayout = (LinearLayout) findViewById(R.id.verify_change_account_layout);

            // The title string is parsed as HTML so its markup is rendered.
            verifiedTitleText.setText(Html.fromHtml(StringUtils.getString(R.string.m_user_verify_title)));
            // The cancel layout is hidden when the page is first built.
            verifyCancelLayout.setVisibility(View.GONE);
            verifyChangeAccountLayout.setOnClickListener(this);
            verifyNameEditText.setOnClickListener(this);
            verifyCardNumberEditText.setOnClickListener(this);
            verifiedSubmitButton.setOnClickListener(this);
            verifyCancelText.setOnClickListener(this);
        }
    }

    /**
     * Toggles plain or masked text for whichever password field the checkbox belongs to; the ids
     * tell the two apart.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.show_login_passwd_checkbox) {
            OMLog.log("显示关闭登录密码");
            if (isChecked) {
                loginPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                loginPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (buttonView.getId() == R.id.show_register_passwd_checkbox) {
            OMLog.log("显示关闭注册密码");
            if (isChecked) {
                registerPasswdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerPasswdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }


    /**
     * The provider's token is exchanged for a game account under the same login type.
     */
    @Override
    public void serviceLoginSuccess(final String loginType, OMAccountBean accountBean) {
        OMLog.log("登录成功:" + loginType);
        // The progress page covers the exchange request, which sends the stored real name and card
        // as the other logins do.
        showProgressView();
        String realName = OMGameConfig.getInstance().getRealName();
        String realCard = OMGameConfig.getInstance().getRealCard();
        // The provider token takes the same position as the device id in loginByDeviceId.
        OMDataManager.getInstance().loginByThrid(realName, realCard, accountBean.getUserToken(), loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onFail(int status, String msg) {
                onLoginFail(loginType, status, msg);
            }

            @Override
            public void onSuccess(OMUserBean bean) {
                onLoginSuccess(loginType, bean);
            }
        });
    }

    @Override
    public void serviceLoginFail(String type) {
        OMLog.log("登录失败:" + type);
        // Reported as GET_AUTH_ERROR with its own message, so onLoginFail shows the authorization
        // toast and returns to the list.
        onLoginFail(type, OMContants.RESPONSE_CODE_GET_AUTH_ERROR, "获取授权失败");
    }

    /**
     * Decides whether to prompt a visitor to bind an account, then continues the chain either
     * directly or through the bind dialog.
     */
    public final void checkVisitorBindTip() {
        // Stays false for non-visitors and on a visitor's first login, so those cases go straight
        // to the real-name check.
        boolean tipBinding = false;
        if (OMGameConfig.getInstance().getUser().isYk()) {
            OMLog.log("当前用户是游客，提示绑定账户");
            long firstTime = OMGameConfig.getInstance().getFirstLoginTime();
            // The first successful visitor login records the time and never prompts.
            if (firstTime <= 0) {
                OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
                OMLog.log("首次登录成功,不提示");
                OMLog.log("当前用户是游客，检查实名认证");
            } else {
                OMLog.log("当前用户是游客，不是首次登录");
                long spaceTime = System.currentTimeMillis() - firstTime;
                // One day is 86,400,000 ms; the prompt needs strictly more than 604,800,000 ms
                // since the first login.
                long day = 24 * 60 * 60 * 1000;
                if (spaceTime > 7 * day) {
                    OMLog.log("当前用户是游客，距离首次登录大于7天");
                    // Dates are compared as local-time yyyy-MM-dd strings, so at most one prompt
                    // per calendar day.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // If no prompt was ever recorded, this is 0 and formats to the epoch day,
                    // which differs from today, so the first prompt goes through.
                    long lastTime = OMGameConfig.getInstance().getYkTipLastTime();
                    Date lastDate = new Date(lastTime);
                    Date currentDate = new Date(System.currentTimeMillis());
                    String lastDateStr = formatter.format(lastDate);
                    String currentDateStr = formatter.format(currentDate);
                    OMLog.log("lastTipDateStr:" + lastDateStr);
                    OMLog.log("currentDateStr:" + currentDateStr);
                    if (!currentDateStr.equals(lastDateStr)) {
                        int tipTime = OMGameConfig.getInstance().getYkTipTime();
                        // Allows three prompts in total. Example: a visitor first logged in ten
                        // days ago, count 2, last prompt yesterday: the prompt shows and the count
                        // becomes 3; from then on there are no more prompts.
                        if (tipTime < 3) {
                            OMGameConfig.getInstance().setYkTipTime(tipTime + 1);
                            OMGameConfig.getInstance().setYkTipLastTime(System.currentTimeMillis());
                            tipBinding = true;
                            OMLog.log("当前用户是游客，显示提醒");
                        } else {
                            OMLog.log("当前用户是游客，提醒次数已经大于三次了");
                        }
                    } else {
                        OMLog.log("当前用户是游客，今天已经提醒过了");
                    }
                } else {
                    OMLog.log("当前用户是游客，距离首次登录小于7天");
                }
            }
        } else {
            OMLog.log("当前用户是不是游客，检查实名认证");
        }

        // "Bind now" opens the bind page with code 2000, which resumes in onActivityResult; the
        // other button continues at once.
        if (tipBinding) {
            AceDialogHelper.showAccountBindDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    Intent intent = new Intent(OMAutoDeviceLoginActivity.this, OMAccountBindActivity.class);
                    startActivityForResult(intent, 2000);
                }
            }, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    checkRealNameThenLogin();
                }
            });
        } else {
            checkRealNameThenLogin();
        }
    }

    /**
     * Post-login real-name gate: when anti-addiction is on and verification was not required
     * before login, a user not yet marked as authenticated (status 1) gets the verify form instead
     * of finishing.
     */
    public final void checkRealNameThenLogin() {
        OMUserBean user = OMGameConfig.getInstance().getUser();
        //防沉迷开启且登录前不需要实名认证时,检验是否已经实名认证过
        if (OMGameConfig.getInstance().isAntiAddiction() && !OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {
            //已经实名认证通过
            if (user.getAuthentication_status() == 1) {
                checkMinorTipThenLogin();
            } else {
                OMLog.log("当前未完成实名认证，提示将打开实名认证页面");
                showVerifyView();
            }
        } else {
            // Also reached when verification was required before login, since that check already
            // happened in continueAfterSystemConfig.
            OMLog.log("实名认证系统关闭");
            checkMinorTipThenLogin();
        }
    }

    public final void checkMinorTipThenLogin() {
        OMLog.log("检查未成年提示");
        OMUserBean user = OMGameConfig.getInstance().getUser();
        //当防沉迷状态开启，已实名认证过，且未成年，则弹出弹窗提示
        if (OMGameConfig.getInstance().isAntiAddiction() && user.getAuthentication_status() == 1 && !user.isAge_status()) {
            // Only an authenticated user whose age flag is false sees the anti-addiction dialog;
            // its button, like the else branch, ends in completeLogin.
            AceDialogHelper.showAntiAddictionTipDialog(this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    completeLogin();
                }
            });
        } else {
            completeLogin();
        }
    }

    /**
     * Static, so it takes the activity from the config callback. It gates everything on the app
     * check, then picks the first step: list for account changes, verify form or automatic login
     * otherwise.
     */
    public static void continueAfterSystemConfig(OMAutoDeviceLoginActivity activity) {
        // A failed app check shows a dialog that closes every activity, so no login is attempted.
        if (MBaseUtils.isAppVerified(activity)) {
            // Account changes skip automatic login and show the list, logging the open event
            // again.
            if (activity.isChangeAccount) {
                OMAnalyticsHelper.logByLoginOpen();
                activity.showLoginListView();
            } else {
                //如果防沉迷系统开启，且每次登录前都需要验证实名认证，如果已经保存过实名信息，直接自动登录，否则提示实名认证
                if (OMGameConfig.getInstance().isAntiAddiction() && OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {
                    // With verification required before every login, a missing name or card opens
                    // the form; a successful submit saves both and then logs in.
                    if (TextUtils.isEmpty(OMGameConfig.getInstance().getRealName()) || TextUtils.isEmpty(OMGameConfig.getInstance().getRealCard())) {
                        activity.showVerifyView();
                    } else {
                        activity.loginWithTokenOrDevice();
                    }
                } else {
                    //开始登录
                    activity.loginWithTokenOrDevice();
                }
            }
        } else {
            // The dialog's only action closes every activity, leaving the user no way to log in
            // from here.
            AceDialogHelper.showAppVerifyFailDialog(activity, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog garnoNorDialog) {
                    MeltatecGameSdk.getInstance().finishAllActivity();
                }
            });
        }
    }
}
