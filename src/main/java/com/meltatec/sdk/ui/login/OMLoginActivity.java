/*
 * Drives the SDK's whole sign-in screen inside one activity. It shows one lazily inflated page at
 * a time (progress, login, register, forgot password, identity verification, invite code) and runs
 * each sign-in method through OMDataManager or a provider service. Start-up fetches the system
 * config, then startLoginFlow chooses between token auto-login, the verification page and a form.
 * Every successful sign-in follows one fixed chain: onLoginSuccess, checkVisitorTip,
 * checkRealName, checkMinorTip, then completeLogin, which reports to OMSdkCallbackManager and
 * closes the SDK activities. State shared between these steps lives in the OMGameConfig singleton
 * and in the changeAccount and verifyChangeAccount flags.
 */
package com.meltatec.sdk.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import android.widget.RelativeLayout;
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
import com.meltatec.sdk.helper.MServiceHelper;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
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
 * Acts as its own click listener, checkbox listener and IOMLoginListener, so every button,
 * password toggle and provider result comes back into this one instance. The show*View methods
 * keep exactly one stub visible at a time, and every network request first switches to the
 * progress page.
 */
public class OMLoginActivity extends OMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IOMLoginListener {

    // 窗口
    public FrameLayout contentLayout;
    // 登录流程
    public ViewStub loginViewStub;
    /**
     * Each page lives behind a ViewStub, including loginViewStub above. A stub inflates its layout
     * the first time it is made visible, so a page's widgets can only be found after the matching
     * show*View call has set its stub to VISIBLE.
     */
    public ViewStub registerViewStub;
    public ViewStub forgetPasswdStub;
    public ViewStub verifyStub;
    public ViewStub inviteCodeStub;
    public ViewStub progressViewStub;

    // 登录
    public RelativeLayout loginLayout;
    /**
     * Widgets of the login page stay null until showLoginView first inflates it; loginLayout,
     * declared just above, is the marker that says the page has already been built and wired.
     */
    public View loginLineView;
    public LinearLayout googleLoginButton;
    public LinearLayout facebookLoginButton;
    public LinearLayout twitterLoginButton;
    public LinearLayout lineLoginButton;
    public LinearLayout wxLoginButton;
    public LinearLayout phoneLoginButton;
    public LinearLayout visitorLoginButton;
    public LinearLayout toRegisterLayout;
    public EditText loginEmailEdit;
    public EditText loginPasswdEdit;
    public TextView forgetPasswdText;
    public Button loginButton;
    public AppCompatCheckBox showLoginPasswdCheckBox;
    public AppCompatCheckBox loginProtocolCheckBox;
    public LinearLayout loginProtocolLayout;
    // 注册
    public LinearLayout registerLayout;
    /**
     * Register page widgets are null until showRegisterView runs; registerLayout, declared just
     * above, serves as its built marker.
     */
    public LinearLayout toLoginLayout;
    public EditText registerEmailEdit;
    public EditText registerPasswdEdit;
    public Button registerButton;
    public AppCompatCheckBox showRegisterPasswdCheckBox;
    public AppCompatCheckBox registerProtocolCheckBox;
    public LinearLayout registerProtocolLayout;
    // 进度
    public LinearLayout progressLayout;
    // 忘记密码
    public LinearLayout forgetPasswdLayout;
    /**
     * Forgot-password widgets are filled in by showForgetView on first display; forgetPasswdLayout
     * is its built marker.
     */
    public EditText forgetEmailEdit;
    public Button findPasswdButton;
    public Button backLoginButton;
    // 实名认证
    public LinearLayout verifiedLayout;
    /**
     * Verification page widgets are filled in by showVerifyView on first display; verifiedLayout
     * is its built marker.
     */
    public EditText verifyNameEdit;
    public EditText verifyCardNumberEdit;
    public Button verifiedSubmitButton;
    public TextView verifiedTitleText;
    public TextView verifyCancelText;
    public LinearLayout verifyChangeAccountLayout;
    public LinearLayout verifyCancelLayout;
    /**
     * Found and wired by showLoginView, not by showVerifyView, even though it is declared among
     * the verification fields.
     */
    public LinearLayout closeImageLayout;
    // 邀请码
    public LinearLayout inviteCodeLayout;
    /**
     * Invite-code widgets are built by showInviteCodeView; inviteCodeLayout is the built marker
     * and the protocol checkbox gates submission in checkProtocolInvite.
     */
    public Button inviteCodeSubmitButton;
    public EditText inviteCodeEdit;
    public AppCompatCheckBox inviteProtocolCheckBox;
    public LinearLayout inviteProtocolLayout;

    /**
     * Provider services are taken from OMProvider in onCreate. Any of them may be null when not
     * available, and a null service hides its button, skips its click handling and is not
     * forwarded activity results.
     */
    public IGoogleService googleService;
    public ITwitterService twitterService;
    public ILineService lineService;
    public IWxService wxService;
    public IFacebookService facebookService;
    /**
     * Used only to tag the signed-in user id in onLoginSuccess; null skips that step.
     */
    public IFirebaseService firebaseService;
    /**
     * Read from the IS_CHANGE_ACCOUNT extra. When true, startLoginFlow skips auto-login and
     * verification, the close button may appear, and completeLogin reports changeAccountSuccess
     * instead of loginSuccess.
     */
    public boolean changeAccount;  // 是否是切换账号
    /**
     * Set true only by the verify_change_account_layout click and reset to false by
     * showVerifyView. While true, the close button returns to the verification page instead of
     * finishing, and completeLogin reports an account change.
     */
    public boolean verifyChangeAccount; //  实名认证界面切换过来的
    /**
     * Read from IS_HIDE_CLOSE and consulted only in account-switch flows. It hides the close
     * button with INVISIBLE, so the layout keeps the button's space.
     */
    public boolean hideClose;  // 客户端传入是否隐藏关闭按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The progress page is shown before the config request, so no form can be tapped while it
        // is pending. Both callbacks continue to startLoginFlow, so a failed config request only
        // leaves the anti-addiction setting as it was before.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_login);

        googleService =  OMProvider.getInstance().getGoogleService();
        facebookService =  OMProvider.getInstance().getFacebookService();
        twitterService =  OMProvider.getInstance().getTwitterService();
        lineService =  OMProvider.getInstance().getLineService();
        wxService =  OMProvider.getInstance().getWxService();
        firebaseService = OMProvider.getInstance().getFirebaseService();

        // Both extras default to false, so a plain launch is a first sign-in in which the close
        // button stays hidden.
        changeAccount = getIntent().getBooleanExtra("IS_CHANGE_ACCOUNT", false);
        hideClose = getIntent().getBooleanExtra("IS_HIDE_CLOSE", false);

        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        progressViewStub = (ViewStub) findViewById(R.id.progress_view_sub);
        loginViewStub = (ViewStub)findViewById(R.id.login_view_sub);
        registerViewStub = (ViewStub)findViewById(R.id.register_view_sub);
        forgetPasswdStub = (ViewStub)findViewById(R.id.forget_passwd_view_sub);
        verifyStub = (ViewStub)findViewById(R.id.verify_view_sub);
        inviteCodeStub = (ViewStub)findViewById(R.id.invite_code_view_sub);

        showProgressView();
        //获取系统配置
        OMDataManager.getInstance().getSystemConfig(new OMHttpResponseCallback<OMSystemConfigBean>() {
            @Override
            public void onFail(int code, String message) {
                startLoginFlow(OMLoginActivity.this);
            }

            @Override
            public void onSuccess(OMSystemConfigBean response) {
                // 获取防沉迷系统配置
                if (response.getData() != null) {
                    OMLog.log("系统配置更新完成");
                    // Only a status of 1 turns anti-addiction on and any other value turns it off.
                    // When getData() is null the earlier OMGameConfig setting is kept unchanged.
                    boolean isAntiAddiction = response.getData().getAutiAddictionStatus() == 1;
                    OMGameConfig.getInstance().setIsAntiAddiction(isAntiAddiction);
                }

                startLoginFlow(OMLoginActivity.this);
            }
        });
    }

    /**
     * 初始化登录页面
     */
    public final void showLoginView() {
        // Hides every other stub before showing this one, the same pattern each show*View follows,
        // so exactly one page is visible. contentLayout is turned back on because showProgressView
        // hides it.
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.VISIBLE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdStub.setVisibility(View.GONE);
        verifyStub.setVisibility(View.GONE);
        inviteCodeStub.setVisibility(View.GONE);

        // The page is built once and later calls just toggle visibility. Everything decided in
        // this block, such as close-button visibility and which provider buttons appear, reflects
        // the flags and services present when it was built; the verify page's change-account
        // button has it built again.
        if (loginLayout == null) {
            OMLog.log("Login View 初始化");
            loginLayout = (RelativeLayout)findViewById(R.id.login_layout);
            LinearLayout thirdLoginLayout = (LinearLayout)findViewById(R.id.third_login_layout);
            toRegisterLayout = (LinearLayout)findViewById(R.id.to_register_layout);
            showLoginPasswdCheckBox = (AppCompatCheckBox)findViewById(R.id.show_login_passwd_checkbox);
            loginEmailEdit = (EditText)findViewById(R.id.login_email_edittext);
            loginPasswdEdit = (EditText)findViewById(R.id.login_passwd_edittext);
            forgetPasswdText = (TextView)findViewById(R.id.forget_passwd_text);
            loginButton = (Button)findViewById(R.id.login_button);
            visitorLoginButton = (LinearLayout)findViewById(R.id.visitor_login_button);
            googleLoginButton = (LinearLayout)findViewById(R.id.google_login_button);
            facebookLoginButton = (LinearLayout)findViewById(R.id.facebook_login_button);
            twitterLoginButton = (LinearLayout)findViewById(R.id.twitter_login_button);
            lineLoginButton = (LinearLayout)findViewById(R.id.line_login_button);
            wxLoginButton = (LinearLayout)findViewById(R.id.wx_login_button);
            phoneLoginButton = (LinearLayout)findViewById(R.id.phone_login_button);
            closeImageLayout = (LinearLayout)findViewById(R.id.close_image_layout);
            loginLineView = findViewById(R.id.login_line_view);

            loginProtocolCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_protocol_login);
            loginProtocolLayout = (LinearLayout)findViewById(R.id.layout_protocol_login);
            View loginProtocolText = findViewById(R.id.tv_protocol_login);

            // Taps on the edit texts reach onClick, which passes the field's id, input type, hint
            // and current text to showInputDialog.
            loginPasswdEdit.setOnClickListener(this);
            loginEmailEdit.setOnClickListener(this);
            loginProtocolText.setOnClickListener(this);
            toRegisterLayout.setOnClickListener(this);
            forgetPasswdText.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            visitorLoginButton.setOnClickListener(this);
            googleLoginButton.setOnClickListener(this);
            facebookLoginButton.setOnClickListener(this);
            twitterLoginButton.setOnClickListener(this);
            lineLoginButton.setOnClickListener(this);
            wxLoginButton.setOnClickListener(this);
            phoneLoginButton.setOnClickListener(this);
            showLoginPasswdCheckBox.setOnCheckedChangeListener(this);

            // This is overwritten further down by the sdkLoginVisitorSwitch check, which decides
            // the final visibility.
            visitorLoginButton.setVisibility(View.VISIBLE);
            // 关闭按钮
            if(changeAccount || verifyChangeAccount) {
                if (hideClose) {
                    closeImageLayout.setVisibility(View.INVISIBLE);
                } else {
                    closeImageLayout.setVisibility(View.VISIBLE);
                    closeImageLayout.setOnClickListener(this);
                }
            } else {
                closeImageLayout.setVisibility(View.INVISIBLE);
            }

            // Used as a flag: it becomes 1 as soon as any alternative sign-in button (provider,
            // phone or visitor) is made visible, and then the loginLineView divider is shown. For
            // example, all services null and both config switches off leave it at 0 and hide the
            // divider.
            int isHaveThirdLogin = 0;
            if (facebookService != null) {
                facebookLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                facebookLoginButton.setVisibility(View.GONE);
            }
            if (googleService != null) {
                googleLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                googleLoginButton.setVisibility(View.GONE);
            }
            if (lineService != null) {
                lineLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                lineLoginButton.setVisibility(View.GONE);
            }
            if (twitterService != null) {
                twitterLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                twitterLoginButton.setVisibility(View.GONE);
            }
            if (wxService != null) {
                wxLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                wxLoginButton.setVisibility(View.GONE);
            }
            // The phone button appears when sdkLoginPhoneSwitch is true or when the second config
            // string read here is not empty; either one is enough.
            if(AppConfig.readBooleanConfig("sdkLoginPhoneSwitch") || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
                phoneLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                phoneLoginButton.setVisibility(View.GONE);
            }
            if(AppConfig.readBooleanConfig("sdkLoginVisitorSwitch")) {
                visitorLoginButton.setVisibility(View.VISIBLE);
                isHaveThirdLogin = 1;
            } else {
                visitorLoginButton.setVisibility(View.GONE);
            }
            if (isHaveThirdLogin != 0) {
                loginLineView.setVisibility(View.VISIBLE);
            } else {
                loginLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化注册页面
     */
    public final void showRegisterView() {
        // Shows only the register stub, then builds and wires the register page the first time.
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.VISIBLE);
        forgetPasswdStub.setVisibility(View.GONE);
        verifyStub.setVisibility(View.GONE);
        inviteCodeStub.setVisibility(View.GONE);

        if (registerLayout == null) {
            OMLog.log("Register View 初始化");
            registerLayout = (LinearLayout)findViewById(R.id.register_layout);
            toLoginLayout = (LinearLayout)findViewById(R.id.to_login_layout);
            showRegisterPasswdCheckBox = (AppCompatCheckBox)findViewById(R.id.show_register_passwd_checkbox);
            registerEmailEdit = (EditText)findViewById(R.id.register_email_edittext);
            registerPasswdEdit = (EditText)findViewById(R.id.register_passwd_edittext);
            registerButton = (Button)findViewById(R.id.register_button);
            registerProtocolCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_protocol_register);
            registerProtocolLayout = (LinearLayout)findViewById(R.id.layout_protocol_register);
            View registerProtocolText = findViewById(R.id.tv_protocol_register);

            registerProtocolText.setOnClickListener(this);
            registerEmailEdit.setOnClickListener(this);
            registerPasswdEdit.setOnClickListener(this);
            toLoginLayout.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            showRegisterPasswdCheckBox.setOnCheckedChangeListener(this);
            // The register password starts in plain text; onCheckedChanged later switches it
            // between plain and masked as its checkbox changes.
            registerPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * 初始化忘记密码页面
     */
    public final void showForgetView() {
        // Shows only the forgot-password stub. The same call is reused by forgetViewEntry to come
        // back here after a failed request.
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdStub.setVisibility(View.VISIBLE);
        verifyStub.setVisibility(View.GONE);
        inviteCodeStub.setVisibility(View.GONE);

        if (forgetPasswdLayout == null) {
            OMLog.log("Forget View 初始化");
            forgetPasswdLayout = (LinearLayout)findViewById(R.id.forget_passwd_layout);
            findPasswdButton = (Button)findViewById(R.id.find_passwd_button);
            backLoginButton = (Button)findViewById(R.id.back_login_button);
            forgetEmailEdit = (EditText)findViewById(R.id.forget_email_edittext);

            forgetEmailEdit.setOnClickListener(this);
            backLoginButton.setOnClickListener(this);
            findPasswdButton.setOnClickListener(this);
        }
    }

    /**
     * 初始化实名认证页面
     */
    public final void showVerifyView() {
        // Cleared so that, once the user is back on this page, the close button and completeLogin
        // no longer treat the flow as an account switch started from verification.
        verifyChangeAccount = false;  // 重置状态
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdStub.setVisibility(View.GONE);
        verifyStub.setVisibility(View.VISIBLE);
        inviteCodeStub.setVisibility(View.GONE);

        if (verifiedLayout == null) {
            OMLog.log("Verify View 初始化");
            verifiedLayout = (LinearLayout)findViewById(R.id.verified_layout);
            verifyNameEdit = (EditText)findViewById(R.id.verify_name_edittext);
            verifyCardNumberEdit = (EditText)findViewById(R.id.verify_card_number_edittext);
            verifiedTitleText = (TextView)findViewById(R.id.verified_title_text);
            verifiedSubmitButton = (Button)findViewById(R.id.verified_submit_button);
            verifyCancelText = (TextView)findViewById(R.id.verify_cancel_text);
            verifyCancelLayout = (LinearLayout)findViewById(R.id.verify_cancel_layout);
            verifyChangeAccountLayout = (LinearLayout)findViewById(R.id.verify_change_account_layout);

            // The title comes from a string resource passed through Html.fromHtml, so markup
            // inside that string renders as styled text.
            verifiedTitleText.setText(Html.fromHtml(StringUtils.getString(R.string.m_user_verify_title)));
            // The cancel row starts hidden when the page is first built, although
            // verify_cancel_text still gets a click listener.
            verifyCancelLayout.setVisibility(View.GONE);
            verifyChangeAccountLayout.setOnClickListener(this);
            verifyNameEdit.setOnClickListener(this);
            verifyCardNumberEdit.setOnClickListener(this);
            verifiedSubmitButton.setOnClickListener(this);
            verifyCancelText.setOnClickListener(this);
        }
    }

    /**
     * 初始化邀请码登录页面
     */
    public final void showInviteCodeView() {
        // Shows only the invite-code stub. startLogin and onLoginFail pick this page instead of
        // the login page when the UI type is MLoginUIType.INVITECODE.
        contentLayout.setVisibility(View.VISIBLE);
        progressViewStub.setVisibility(View.GONE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdStub.setVisibility(View.GONE);
        verifyStub.setVisibility(View.GONE);
        inviteCodeStub.setVisibility(View.VISIBLE);

        if (inviteCodeLayout == null) {
            OMLog.log("Invite View 初始化");
            inviteCodeLayout = (LinearLayout)findViewById(R.id.invite_code_layout);
            inviteCodeEdit = (EditText)findViewById(R.id.invite_code_edittext);
            inviteCodeSubmitButton = (Button)findViewById(R.id.invite_code_submit_button);
            inviteProtocolCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_protocol_invite);
            inviteProtocolLayout = (LinearLayout)findViewById(R.id.layout_protocol_invite);
            View inviteProtocolText = findViewById(R.id.tv_protocol_invite);

            inviteProtocolText.setOnClickListener(this);
            inviteCodeEdit.setOnClickListener(this);
            inviteCodeSubmitButton.setOnClickListener(this);
        }
    }

    /**
     * 初始化进度页面
     */
    public final void showProgressView() {
        // Hides contentLayout together with every page stub, leaving only the progress stub. Each
        // network request calls this first, so the forms cannot be tapped again while a request is
        // running.
        contentLayout.setVisibility(View.GONE);
        progressViewStub.setVisibility(View.VISIBLE);
        loginViewStub.setVisibility(View.GONE);
        registerViewStub.setVisibility(View.GONE);
        forgetPasswdStub.setVisibility(View.GONE);
        verifyStub.setVisibility(View.GONE);
        inviteCodeStub.setVisibility(View.GONE);

        if (progressLayout == null) {
            OMLog.log("Progress View 初始化");
            progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
            // Taps on the progress page reach onClick, but no branch matches its id, so they do
            // nothing beyond the network and double-click checks and a log line.
            progressLayout.setOnClickListener(this);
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
    public void onDestroy() {
        super.onDestroy();
        // Drops the provider references when the activity goes away. Only facebookService gets an
        // onDestroy call before its reference is cleared.
        if (googleService != null) {
            googleService = null;
        }
        if (twitterService != null) {
            twitterService = null;
        }
        if (facebookService != null) {
            facebookService.onDestroy();
            facebookService =  null;
        }
        if (lineService != null) {
            lineService = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null provider receives every result whatever the request code. The google and
        // line services are also given their tag and this activity as listener so they can report
        // back through serviceLoginSuccess or serviceLoginFail.
        if (googleService != null) {
            googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
        }
        if (facebookService != null) {
            facebookService.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterService != null) {
            twitterService.onActivityResult(requestCode, resultCode,data);
        }
        if (lineService != null) {
            lineService.onActivityResult(requestCode, resultCode, data, "ln",this);
        }
        // 2000 is the request code checkVisitorTip uses to open OMAccountBindActivity. Whatever
        // the resultCode, the chain resumes at checkRealName.
        if (requestCode == 2000) { // 绑定页面完成
            OMLog.log("绑定页面完成，检查实名认证");
            checkRealName();
        }
        // Resumes at checkMinorTip regardless of resultCode.
        if (requestCode == 2001) { // 实名认证完成
            OMLog.log("实名认证完成，关闭登录页面");
            checkMinorTip();
        }
        if (requestCode == OMContants.REQUEST_CODE_PHONE_LOGIN) { //手机号登录
            // A result of 2008 counts as success, and the user currently held by OMGameConfig goes
            // to onLoginSuccess tagged "phone_code". Any other result code replaces the progress
            // page shown at launch with the login page.
            if(resultCode == OMContants.RESPONSE_CODE_PHONE_LOGIN_SUCCESS) {
                OMLog.log("手机账户登录成功");
                onLoginSuccess("phone_code", OMGameConfig.getInstance().getUser());
            } else {
                showLoginView();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // HideReturnsTransformationMethod shows the password in plain text and
        // PasswordTransformationMethod masks it; each checkbox changes only its own page's field.
        if (button.getId() == R.id.show_login_passwd_checkbox) {
            OMLog.log("显示关闭登录密码");
            if (isChecked) {
                loginPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                loginPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (button.getId() == R.id.show_register_passwd_checkbox) {
            OMLog.log("显示关闭注册密码");
            if (isChecked) {
                registerPasswdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                registerPasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        OMLog.log("onClick id:" + v.getId());

        // Both guards run before the id dispatch, so they apply to every clickable view, the
        // input-dialog edit texts included. With no network a click is dropped with only a log
        // line and no user-facing message.
        if (!isNetworkAvailable()) {
            OMLog.log("net has error");
            return;
        }

        if(ClickUtils.isFastDoubleClick()) {
            OMLog.log("fast double click");
            return;
        }

        if (v.getId() == R.id.to_register_layout) {
            OMLog.log("to register view");
            showRegisterView();
        } else if (v.getId() == R.id.close_image_layout) {
            OMLog.log("close page");
            // When the login page was opened from the verification page, closing goes back there
            // instead of finishing; showVerifyView then clears the flag.
            if (verifyChangeAccount) {
                showVerifyView();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.tv_protocol_login
                || v.getId() == R.id.tv_protocol_register
                || v.getId() == R.id.tv_protocol_invite) {
            OMLog.log("open url");
            // All three protocol links open the same page, using the userAgreementLink string from
            // AppConfig and the protocol title resource.
            String userAgreementLink = AppConfig.readStringConfig("userAgreementLink");
            OMRouterHelper.startWeb(OMLoginActivity.this, userAgreementLink, StringUtils.getString(R.string.m_user_protocol_text), true);
        } else if (v.getId() == R.id.to_login_layout) {
            OMLog.log("to login view");
            showLoginView();
        } else if (v.getId() == R.id.back_login_button) {
            showLoginView();
        } else if (v.getId() == R.id.forget_passwd_text) {
            showForgetView();
        } else if (v.getId() == R.id.back_login_button) {
            showLoginView();
        } else if (v.getId() == R.id.verify_change_account_layout) {
            // Marks the flow so that the close button returns to verification and completeLogin
            // reports an account change rather than a first sign-in. The login page is built
            // again so that its close button follows the flag.
            verifyChangeAccount = true;
            loginLayout = null;
            showLoginView();
        } else if (v.getId() == R.id.find_passwd_button) {
            // The email is trimmed, then checked for emptiness before format. Each failing check
            // shows its toast and puts focus back on the field without sending anything.
            String email = forgetEmailEdit.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                OMLog.log("邮箱不能为空");
                AceToast.show(R.string.m_account_login_tip1);
                forgetEmailEdit.requestFocus();
            } else if (!RegexUtils.isEmail(email)) {
                OMLog.log("邮箱地址不合法");
                AceToast.show(R.string.m_account_login_tip3);
                forgetEmailEdit.requestFocus();
            } else {
                KeyboardUtils.hideSoftInput(OMLoginActivity.this);
                OMLog.log("验证通过开始找回密码请求");
                showProgressView();
                OMDataManager.getInstance().findPasswd(email, new OMHttpResponseCallback<OMCommonBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        // Every failure ends back on the forgot-password page through
                        // forgetViewEntry, replacing the progress page; only the toast chosen by
                        // code differs (20005, 1, or anything else).
                        if (code == OMContants.RESPONSE_CODE_ACCOUNT_NO_EXIST) {
                            showFindPasswdAccountTip(OMLoginActivity.this, R.string.m_account_find_passwd_tip1);
                        } else if (code == 1) {
                            showToast(OMLoginActivity.this, R.string.m_account_find_passwd_tip2);
                        } else {
                            showFindPasswdError(OMLoginActivity.this, R.string.m_account_find_passwd_tip);
                        }
                        forgetViewEntry(OMLoginActivity.this);
                    }

                    @Override
                    public void onSuccess(OMCommonBean response) {
                        // On success a toast is shown and the user is sent back to the login page
                        // to sign in.
                        showFindPasswdSuccess(OMLoginActivity.this, R.string.m_account_find_passwd_tip2);
                        showLoginView();
                    }
                });
            }
        } else if (v.getId() == R.id.register_button) {
            // The protocol box must be ticked first. Otherwise the protocol row shakes and nothing
            // else happens, not even a validation toast.
            if (checkRegisterProtocol()) {
                String email = registerEmailEdit.getText().toString().trim();
                String passwd = registerPasswdEdit.getText().toString().trim();
                // Checks run in a fixed order and the first failure wins. For example, email "x"
                // with an empty password shows m_account_login_tip2, because emptiness is tested
                // before the email format.
                if (TextUtils.isEmpty(email)) {
                    OMLog.log("用户名不能为空");
                    AceToast.show(R.string.m_account_login_tip1);
                } else if (TextUtils.isEmpty(passwd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_login_tip2);
                } else if (!RegexUtils.isEmail(email)) {
                    OMLog.log("邮箱地址不合法");
                    AceToast.show(R.string.m_account_login_tip3);
                    registerEmailEdit.requestFocus();
                } else if (!RegexUtils.checkPasswdLength(passwd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    // Only the password is cleared after a failed length check; the email stays as
                    // typed.
                    registerPasswdEdit.setText("");
                    registerPasswdEdit.requestFocus();
                } else {
                    OMLog.log("验证通过开始注册请求");
                    KeyboardUtils.hideSoftInput(OMLoginActivity.this);
                    showProgressView();
                    // The stored real name and card number, which are saved after a successful
                    // pre-login verification, are sent with the registration. They can be empty
                    // when verification did not happen before sign-in.
                    String realName = OMGameConfig.getInstance().getRealName();
                    String realCard = OMGameConfig.getInstance().getRealCard();
                    OMDataManager.getInstance().registerByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            // Every failure returns to the register page. Code 10012 shows the
                            // server's own message, while 20003 and all other codes show fixed
                            // string resources.
                            if (code == OMContants.RESPONSE_CODE_REGISTER_EXIST) {
                                showRegisterTip(OMLoginActivity.this, R.string.m_account_register_tip3);
                                showRegisterView();
                            } else if (code == 10012) {
                                showRegisterMessage(OMLoginActivity.this, message);
                                showRegisterView();
                            } else {
                                showRegisterError(OMLoginActivity.this, R.string.m_account_register_tip2);
                                showRegisterView();
                            }
                        }

                        @Override
                        public void onSuccess(OMLoginUserBean response) {
                            // A successful registration enters the same success chain as an email
                            // login, tagged "account", with the user taken from
                            // response.getData().
                            notifyLoginSuccess(OMLoginActivity.this, "account", response.getData());
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.login_button) {
            if (checkLoginProtocol()) {
                // The click is logged to analytics only after the protocol box passes, and before
                // the fields are validated.
                OMAnalyticsHelper.logByLoginClick("account");
                String email = loginEmailEdit.getText().toString().trim();
                String passwd = loginPasswdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    OMLog.log("用户名不能为空");
                    AceToast.show(R.string.m_account_login_tip1);
                    loginEmailEdit.requestFocus();
                } else if (TextUtils.isEmpty(passwd)) {
                    OMLog.log("密码不能为空");
                    AceToast.show(R.string.m_account_login_tip2);
                    loginPasswdEdit.requestFocus();
                } else if (!RegexUtils.isEmail(email)) {
                    OMLog.log("邮箱地址不合法");
                    AceToast.show(R.string.m_account_login_tip3);
                    loginEmailEdit.requestFocus();
                } else if (!RegexUtils.checkPasswdLength(passwd)) {
                    OMLog.log("密码不合法");
                    AceToast.show(R.string.m_account_login_tip4);
                    loginPasswdEdit.setText("");
                    loginPasswdEdit.requestFocus();
                } else {
                    KeyboardUtils.hideSoftInput(OMLoginActivity.this);
                    OMLog.log("验证通过开始登录请求");
                    showProgressView();
                    String realName = OMGameConfig.getInstance().getRealName();
                    String realCard = OMGameConfig.getInstance().getRealCard();
                    OMDataManager.getInstance().loginByEmail(realName, realCard, email, passwd, new OMHttpResponseCallback<OMLoginUserBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            // Failures go to onLoginFail with the "account" tag, which returns to
                            // the login or invite page and shows a toast chosen by code.
                            notifyLoginFail(OMLoginActivity.this, "account", code, message);
                        }

                        @Override
                        public void onSuccess(OMLoginUserBean response) {
                            notifyLoginSuccess(OMLoginActivity.this, "account", response.getData());
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.visitor_login_button) {
            if (checkLoginProtocol()) {
                // Visitor sign-in needs no field input, only the ticked protocol box and the
                // stored real name and card; it is tagged "yk" for analytics and the failure path.
                OMAnalyticsHelper.logByLoginClick("yk");
                OMLog.log("开始游客登录");
                showProgressView();
                String realName = OMGameConfig.getInstance().getRealName();
                String realCard = OMGameConfig.getInstance().getRealCard();
                OMDataManager.getInstance().loginByVisitor(realName, realCard, new OMHttpResponseCallback<OMUserBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        OMLog.log("游客登录失败");
                        notifyLoginFail(OMLoginActivity.this, "yk", code, message);
                    }

                    @Override
                    public void onSuccess(OMUserBean response) {
                        OMLog.log("游客登录完成");
                        notifyLoginSuccess(OMLoginActivity.this, "yk", response);
                    }
                });
            }
        } else if (v.getId() == R.id.google_login_button) {
            // Each provider click hands over to its service with its own tag and this activity as
            // listener. No progress page is shown here; serviceLoginSuccess shows it once the
            // provider returns, and a null service makes the click do nothing.
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("gp");
                if (googleService != null) {
                    googleService.login(OMLoginActivity.this, "gp", this);
                }
            }
        } else if (v.getId() == R.id.facebook_login_button) {
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("fc");
                if (facebookService != null) {
                    facebookService.login(OMLoginActivity.this, "fc", this);
                }
            }
        } else if (v.getId() == R.id.twitter_login_button) {
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("tw");
                if (twitterService != null) {
                    twitterService.login(OMLoginActivity.this, "tw", this);
                }
            }
        } else if (v.getId() == R.id.line_login_button) {
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("ln");
                if (lineService != null) {
                    lineService.login(OMLoginActivity.this, "ln", this);
                }
            }
        } else if (v.getId() == R.id.wx_login_button) {
            if (checkLoginProtocol()) {
                OMAnalyticsHelper.logByLoginClick("wx");
                if (wxService != null) {
                    wxService.login(OMLoginActivity.this, "wx", this);
                }
            }
        }  else if (v.getId() == R.id.phone_login_button) {
            OMLog.log("点击手机号登录");
            // The progress page is shown before the phone sign-in page opens; onActivityResult
            // with request 2007 later replaces it with either success handling or the login page.
            showProgressView();
            OMAnalyticsHelper.logByLoginClick("phone_code");
            OMRouterHelper.startPhoneLogin(OMLoginActivity.this);
        } else if (v.getId() == R.id.verified_submit_button) {
            final String cardName = verifyNameEdit.getText().toString();
            final String cardNumber = verifyCardNumberEdit.getText().toString();
            // The card number must be exactly 15 or 18 characters and pass the matching RegexUtils
            // check. Any other length, such as 16, fails the length test, and all three shape
            // failures show the same m_verified_tip16 toast.
            if (TextUtils.isEmpty(cardName)) {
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
                showProgressView();
                // There are two paths. A signed-in user is verified through verifyPerson. Before
                // sign-in, verifyPersonInfo is called with OMGameConfig's unique id, and a pass
                // stores the name and card for the sign-in requests that follow.
                if(OMGameConfig.getInstance().isLogin()) {
                    OMDataManager.getInstance().verifyPerson(cardNumber, cardName, new OMHttpResponseCallback<OMVerifiedBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            OMLog.log("实名认证失败");
                            showRealNameFail(OMLoginActivity.this, message);
                            showVerifyView();
                        }

                        @Override
                        public void onSuccess(OMVerifiedBean response) {
                            // Even in onSuccess, only response code 1 counts as verified; any
                            // other code shows m_verified_tip6 and returns to the verification
                            // page.
                            if (response.getCode() == 1) {
                                OMLog.log("实名认证成功");
                                // Marks the cached user as authenticated and records the age flag
                                // from the response, which checkMinorTip reads next to decide
                                // whether to show its dialog.
                                OMGameConfig.getInstance().getUser().setAuthentication_status(1);
                                OMGameConfig.getInstance().getUser().setAge_status(response.getData().isAgeStatus());
                                minorTipEntry(OMLoginActivity.this);
                            } else {
                                showVerifyTip(OMLoginActivity.this, R.string.m_verified_tip6);
                                OMLog.log("实名认证失败");
                                showVerifyView();
                            }
                        }
                    });
                } else {
                    OMDataManager.getInstance().verifyPersonInfo(cardNumber, cardName, OMGameConfig.getInstance().getUniqueID(), new OMHttpResponseCallback<OMVerifiedBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            OMLog.log("实名认证失败");
                            showRealNameError(OMLoginActivity.this, message);
                            showVerifyView();
                        }

                        @Override
                        public void onSuccess(OMVerifiedBean response) {
                            if (response.getCode() == 1) {
                                OMLog.log("实名认证成功");
                                // The stored values are sent with later register, email, visitor
                                // and provider sign-ins, and they satisfy the name-and-card check
                                // in startLoginFlow on later launches.
                                OMGameConfig.getInstance().setRealName(cardName);
                                OMGameConfig.getInstance().setRealCard(cardNumber);
                                startLoginEntry(OMLoginActivity.this);
                            } else {
                                showVerifyFailTip(OMLoginActivity.this, R.string.m_verified_tip6);
                                OMLog.log("实名认证失败");
                                showVerifyView();
                            }
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.invite_code_submit_button) {
            // Gated by the invite protocol box; the only field check is that the code is not
            // empty. Results go through the shared handlers tagged "ver_code".
            if (checkProtocolInvite()) {
                final String inviteCode = inviteCodeEdit.getText().toString();
                if (TextUtils.isEmpty(inviteCode)) {
                    AceToast.show(R.string.m_invite_code_tip1);
                } else {
                    showProgressView();
                    OMDataManager.getInstance().loginByInviteCode(inviteCode, new OMHttpResponseCallback<OMUserBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            OMLog.log("邀请码登录失败");
                            notifyLoginFail(OMLoginActivity.this, "ver_code", code, message);
                        }

                        @Override
                        public void onSuccess(OMUserBean response) {
                            OMLog.log("邀请码登录完成");
                            notifyLoginSuccess(OMLoginActivity.this, "ver_code", response);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.verify_cancel_text) {
            // When signed in, cancelling skips straight to the minor-tip check and leaves
            // authentication unchanged. Before sign-in it starts the sign-in flow without a stored
            // name or card.
            if (OMGameConfig.getInstance().isLogin()) {
                checkMinorTip();
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.login_email_edittext) {
            // Each edit-text branch opens showInputDialog with the field's id and current text.
            // Email fields use TYPE_TEXT_VARIATION_EMAIL_ADDRESS, password fields
            // TYPE_TEXT_VARIATION_PASSWORD, and name, card and invite fields TYPE_CLASS_TEXT.
            String text = loginEmailEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, StringUtils.getString(R.string.m_account_login_input_user_hint), text);
        } else if (v.getId() == R.id.login_passwd_edittext) {
            String text = loginPasswdEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, StringUtils.getString(R.string.m_account_login_input_passwd_hint), text);
        } else if (v.getId() == R.id.verify_name_edittext) {
            String text = verifyNameEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_verified_card_name_hint), text);
        } else if (v.getId() == R.id.verify_card_number_edittext) {
            String text = verifyCardNumberEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_verified_card_number_hint), text);
        } else if (v.getId() == R.id.register_email_edittext) {
            String text = registerEmailEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, StringUtils.getString(R.string.m_account_login_input_user_hint), text);
        } else if (v.getId() == R.id.register_passwd_edittext) {
            String text = registerPasswdEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_TEXT_VARIATION_PASSWORD, StringUtils.getString(R.string.m_account_login_input_passwd_hint), text);
        } else if (v.getId() == R.id.forget_email_edittext) {
            String text = forgetEmailEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, StringUtils.getString(R.string.m_account_login_input_user_hint), text);
        } else if (v.getId() == R.id.invite_code_edittext) {
            String text = inviteCodeEdit.getText().toString();
            showInputDialog(OMLoginActivity.this, v.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_invite_code_hint), text);
        }
    }

    // 执行开始登录流程
    public static void startLoginFlow(OMLoginActivity activity) {
        // Static, so the config callbacks in onCreate can hand over the activity. If
        // MBaseUtils.isAppVerified fails, the only exit is a dialog whose button finishes all
        // activities, and no sign-in page ever appears.
        if(MBaseUtils.isAppVerified(activity)) {
            // An account switch skips both auto-login and pre-login verification and opens the
            // login form directly.
            if (activity.changeAccount) { // 切换账号
                OMAnalyticsHelper.logByLoginOpen();
                activity.showLoginView();
            } else {
                // When anti-addiction and verify-before-login are both on, a stored name and card
                // are needed before any sign-in. If either is empty the verification page opens; a
                // pass there stores them and then calls startLogin.
                if(OMGameConfig.getInstance().isAntiAddiction() && OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {
                    if(!TextUtils.isEmpty(OMGameConfig.getInstance().getRealName())
                            && !TextUtils.isEmpty(OMGameConfig.getInstance().getRealCard())) {
                        activity.startLogin();
                    } else {
                        activity.showVerifyView();
                    }
                } else {
                    activity.startLogin();
                }
            }
        } else {
            AceDialogHelper.showAppVerifyFailDialog(activity, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    MeltatecGameSdk.getInstance().finishAllActivity();
                }
            });
        }
    }

    // 开始登录流程
    public final void startLogin(){
        // A cached user with a token triggers auto-login tagged "auto", whose failures take a
        // separate path in onLoginFail. Without a token, the form is chosen by the configured
        // MLoginUIType.
        if(OMGameConfig.getInstance().getUser() != null && OMGameConfig.getInstance().getUser().getUser_token() != null) {
            OMLog.log("开始token自动登录");
            showProgressView();
            OMDataManager.getInstance().loginByToken(new OMHttpResponseCallback<OMUserBean>() {
                @Override
                public void onFail(int code, String message) {
                    OMLog.log("token自动登录失败");
                    notifyLoginFail(OMLoginActivity.this, "auto", code, message);
                }

                @Override
                public void onSuccess(OMUserBean response) {
                    OMLog.log("token自动登录成功");
                    notifyLoginSuccess(OMLoginActivity.this, "auto", response);
                }
            });
        } else {
            // The invite page skips the logByLoginOpen analytics event that the login page
            // records.
            if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
                showInviteCodeView();
            } else {
                OMAnalyticsHelper.logByLoginOpen();
                showLoginView();
            }
        }
    }

    // 通知登录成功
    public static void notifyLoginSuccess(OMLoginActivity activity, String loginType, OMUserBean result) {
        // Forwards to the instance method; the anonymous request callbacks reach the activity
        // through these static entries using OMLoginActivity.this.
        activity.onLoginSuccess(loginType, result);
    }

    // 通知登录失败
    public static void notifyLoginFail(OMLoginActivity activity, String loginType, int code, String message) {
        activity.onLoginFail(loginType, code , message);
    }

    // 重新加载忘记密码页面
    public static void forgetViewEntry(OMLoginActivity activity) {
        activity.showForgetView();
    }

    // 检查实名认证状态
    public static void realNameEntry(OMLoginActivity activity) {
        activity.checkRealName();
    }

    // 检查防沉迷提示状态
    public static void minorTipEntry(OMLoginActivity activity) {
        activity.checkMinorTip();
    }

    // 显示错误提示
    public static void showVerifyFailTip(OMLoginActivity activity, int msgId) {
        // This and the helpers below all come down to one AceToast call with the given string
        // resource id or server message.
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showVerifyTip(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示提示
    public static void showFindPasswdSuccess(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showFindPasswdError(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showFindPasswdAccountTip(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示提示
    public static void showToast(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showRegisterTip(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showRegisterError(OMLoginActivity activity, int msgId) {
        AceToast.show(msgId);
    }

    // 显示错误提示
    public static void showRegisterMessage(OMLoginActivity activity, String message) {
        AceToast.show(message);
    }

    // 显示错误提示
    public static void showRealNameError(OMLoginActivity activity, String message) {
        AceToast.show(message);
    }

    // 显示错误提示
    public static void showRealNameFail(OMLoginActivity activity, String message) {
        AceToast.show(message);
    }

    // 检查实名认证状态
    public final void checkRealName() {
        // Verification after sign-in applies only when anti-addiction is on and verification was
        // not already required before sign-in. For example, anti-addiction on, verify-before-login
        // off and authentication status 0 open the verification page; status 1 continues to
        // checkMinorTip. The method expects OMGameConfig to hold a user.
        OMUserBean omUserBean = OMGameConfig.getInstance().getUser();
        if (!OMGameConfig.getInstance().isAntiAddiction() || OMGameConfig.getInstance().isVerifyUserBeforeLogin()) {
            OMLog.log("实名认证系统关闭");
            checkMinorTip();
        } else {
            if (omUserBean.getAuthentication_status() == 1) {
                checkMinorTip();
            } else {
                OMLog.log("当前未完成实名认证，提示将打开实名认证页面");
                showVerifyView();
            }
        }
    }

    // 检查防沉迷提示
    public final void checkMinorTip() {
        OMLog.log("检查未成年提示");
        OMUserBean omUserBean = OMGameConfig.getInstance().getUser();
        // The dialog appears only when anti-addiction is on, the user is authenticated and the age
        // flag is false. completeLogin then runs from the dialog's button; in every other case it
        // runs at once.
        if(OMGameConfig.getInstance().isAntiAddiction() &&  omUserBean.getAuthentication_status() == 1 && !omUserBean.isAge_status()) {
            AceDialogHelper.showAntiAddictionTipDialog(OMLoginActivity.this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    completeLogin();
                }
            });
        } else {
            completeLogin();
        }
    }

    // 完成登录
    public final void completeLogin() {
        // The first sign-in time is recorded only while the stored value is zero or below.
        // checkVisitorTip may already have set it earlier in the same chain.
        if(OMGameConfig.getInstance().getFirstLoginTime() <= 0) {
            OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
        }
        OMUserBean omUserBean = OMGameConfig.getInstance().getUser();
        // An account switch started by the caller or from the verification page is reported
        // separately from a first sign-in. Both receive the user converted by
        // OMBeanHelper.convertUser.
        if (changeAccount || verifyChangeAccount) {
            OMSdkCallbackManager.getInstance().changeAccountSuccess(OMBeanHelper.convertUser(omUserBean));
        } else {
            OMSdkCallbackManager.getInstance().loginSuccess(OMBeanHelper.convertUser(omUserBean));
        }
        // 开启work
        MWorkManager.getInstance().startAddiction();
        // After the callbacks, the addiction worker is started, MServiceHelper is told about the
        // user, and MeltatecGameSdk is asked to finish the SDK activities, which ends the sign-in
        // flow.
        MServiceHelper.serviceLoginReturn(omUserBean);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    // 检查游客绑定账户提示
    public final void checkVisitorTip() {
        // Only visitors (isYk) can get the bind prompt. It requires that a first sign-in time is
        // already recorded, more than seven days have passed, no prompt was shown earlier the same
        // calendar day, and fewer than three prompts have been shown so far.
        boolean isNeedShowDialog = false;
        if (OMGameConfig.getInstance().getUser().isYk()) {
            OMLog.log("当前用户是游客，提示绑定账户");
            long firstLoginTime = OMGameConfig.getInstance().getFirstLoginTime();
            // A visitor's first recorded sign-in only stores the time; the prompt can appear at
            // the earliest on a later sign-in.
            if (firstLoginTime <= 0) {
                OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis());
                isNeedShowDialog = false;
                OMLog.log("首次登录成功,不提示");
                OMLog.log("当前用户是游客，检查实名认证");
            } else {
                OMLog.log("当前用户是游客，不是首次登录");
                long curTime = System.currentTimeMillis();
                // 7天
                if ((curTime - firstLoginTime) > DateUtils.WEEK_IN_MILLIS) {
                    OMLog.log("当前用户是游客，距离首次登录大于7天");
                    // Days are compared as yyyy-MM-dd strings in the device's default time zone.
                    // Two sign-ins hours apart on the same date share one prompt, while a sign-in
                    // just after midnight counts as a new day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long ykTipLastTime = OMGameConfig.getInstance().getYkTipLastTime();
                    Date lastTipDate = new Date(ykTipLastTime);
                    Date currentDate = new Date(System.currentTimeMillis());
                    String lastTipDateStr = sdf.format(lastTipDate);
                    String currentDateStr = sdf.format(currentDate);
                    OMLog.log("lastTipDateStr:" + lastTipDateStr);
                    OMLog.log("currentDateStr:" + currentDateStr);
                    if (!currentDateStr.equals(lastTipDateStr)) {
                        int ykTipTime = OMGameConfig.getInstance().getYkTipTime();
                        // The counter values 0, 1 and 2 allow a prompt and are incremented, so at
                        // most three prompts are ever shown. The count and time are saved before
                        // the dialog appears, so dismissing it still counts.
                        if(ykTipTime < 3) {
                            OMGameConfig.getInstance().setYkTipTime(ykTipTime+1);
                            OMGameConfig.getInstance().setYkTipLastTime(System.currentTimeMillis());
                            isNeedShowDialog = true;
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
        // The first callback opens OMAccountBindActivity with request 2000, and onActivityResult
        // then resumes at checkRealName. The second callback calls realNameEntry directly, so both
        // buttons reach checkRealName.
        if(isNeedShowDialog) {
            AceDialogHelper.showAccountBindDialog(OMLoginActivity.this, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    Intent intent = new Intent(OMLoginActivity.this, OMAccountBindActivity.class);
                    startActivityForResult(intent, 2000);
                }
            }, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    realNameEntry(OMLoginActivity.this);
                }
            });
        } else {
            checkRealName();
        }
    }

    public final boolean checkLoginProtocol() {
        // Returns the checkbox state and shakes the protocol row when it is unticked. It is
        // reached only from login-page buttons, so the checkbox has already been found by
        // showLoginView.
        boolean isChecked = loginProtocolCheckBox.isChecked();
        if (!isChecked) {
            playShakeAnimation(loginProtocolLayout);
        }
        return isChecked;
    }

    public final boolean checkRegisterProtocol() {
        boolean isChecked = registerProtocolCheckBox.isChecked();
        if (!isChecked) {
            playShakeAnimation(registerProtocolLayout);
        }
        return isChecked;
    }

    public final boolean checkProtocolInvite() {
        boolean isChecked = inviteProtocolCheckBox.isChecked();
        if (!isChecked) {
            playShakeAnimation(inviteProtocolLayout);
        }
        return isChecked;
    }

    public final void playShakeAnimation(View view) {
        // CycleInterpolator(2.0f) maps time to a sine over two full cycles, so the 30 px offset
        // swings the row between +30 and −30 px twice within 300 ms and ends back at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 30, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new CycleInterpolator(2.0f));
        view.startAnimation(translateAnimation);
    }

    public final void onLoginSuccess(String loginType, OMUserBean result) {
        if(firebaseService != null) {
            // Tags the user id on the Firebase service when that service is present.
            firebaseService.setUserId(result.getUser_id());
        }
        OMLog.log("用户登录成功id:"+result.getUser_id());
        // The user must be saved here before checkVisitorTip, because the whole chain after it
        // reads the user from OMGameConfig rather than from this parameter.
        OMGameConfig.getInstance().setUser(result);
        OMAnalyticsHelper.logByLoginSuccess(loginType, "success", result.isRegister());  // 登录成功埋点
        MWorkManager.getInstance().startLoginSuccessWorker(getApplicationContext());
        checkVisitorTip();
        // Runs after checkVisitorTip returns, which by then may already have opened a dialog or
        // started completeLogin.
        MLoginUpdateInfoHelper.updateLoginInfo();
    }

    public final void onLoginFail(String loginType, int code, String message) {
        OMAnalyticsHelper.logByLoginFail(loginType, "failure", code); // 登录失败埋点
        // Token auto-login failures ("auto") take the else branch. Every other sign-in returns to
        // the configured form first and then explains the failure.
        if(!loginType.equals("auto")) {
            if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
                showInviteCodeView();
            } else {
                showLoginView();
            }
            // Code 3000 is what serviceLoginFail passes, so a failed provider authorization shows
            // m_login_fail_tip3. 10012 and 10013 show the server's message, and 10015 shows a
            // dialog whose button finishes all activities.
            if (code == OMContants.RESPONSE_CODE_ACCOUNT_NO_EXIST) {
                AceToast.show(R.string.m_login_fail_tip1);
            } else if (code == OMContants.RESPONSE_CODE_ACCOUNT_PASSWD_ERROR) {
                AceToast.show(R.string.m_login_fail_tip2);
            } else if (code == OMContants.RESPONSE_CODE_ACCOUNT_CLOSE_ERROR) {
                AceToast.show(message);
            } else if (code == OMContants.RESPONSE_CODE_ACCOUNT_VERIFY_ERROR) {
                AceToast.show(message);
            } else if (code == OMContants.RESPONSE_CODE_GET_AUTH_ERROR) {
                AceToast.show(R.string.m_login_fail_tip3);
            } else if (code == OMContants.RESPONSE_CODE_ACCOUNT_UNAVAILABLE_ERROR) {
                AceDialogHelper.showAccountErrorDialog(OMLoginActivity.this, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        MeltatecGameSdk.getInstance().finishAllActivity();
                    }
                });
            } else {
                AceToast.show(R.string.m_login_fail_tip);
            }
        } else { // 自动登录失败
            // Code 402 clears the stored user, so the next startLogin shows a form instead of
            // retrying the token. Any other code shows a dialog whose button calls startLogin
            // again, which retries auto-login with the same cached token.
            if(code == 402) {
                OMGameConfig.getInstance().setUser(null);
                String errorTip = StringUtils.getString(R.string.m_token_error_tip);
                if(!TextUtils.isEmpty(errorTip)) {
                    AceToast.show(errorTip);
                }
                if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.INVITECODE) {
                    showInviteCodeView();
                } else {
                    showLoginView();
                }
            } else {
                AceDialogHelper.showAccountLoginFailDialog(OMLoginActivity.this, code, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        startLoginEntry(OMLoginActivity.this);
                    }
                });
            }
        }
    }

    public static void startLoginEntry(OMLoginActivity activity) {
        // Forwards to startLogin for callbacks and dialogs that hold the activity only as a
        // parameter.
        activity.startLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the page can only be left by finishing sign-in, by
        // the close button, or by a dialog that finishes activities.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void serviceLoginFail(String loginType) {
        OMLog.log("登录失败:"+loginType);
        // The message text passed here is never displayed, because code 3000 maps to a string
        // resource in onLoginFail.
        onLoginFail(loginType, OMContants.RESPONSE_CODE_GET_AUTH_ERROR, "获取授权失败");
    }

    @Override
    public void serviceLoginSuccess(final String loginType, OMAccountBean accountBean) {
        OMLog.log("登录成功:"+loginType);
        // The progress page appears only now, once the provider has returned. The provider's user
        // token is exchanged through loginByThrid, and the provider's loginType tag flows into
        // analytics and the failure handling.
        showProgressView();
        String realName = OMGameConfig.getInstance().getRealName();
        String realCard = OMGameConfig.getInstance().getRealCard();
        OMDataManager.getInstance().loginByThrid(realName, realCard, accountBean.getUserToken(), loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onFail(int code, String message) {
                notifyLoginFail(OMLoginActivity.this, loginType,code, message);
            }

            @Override
            public void onSuccess(OMUserBean response) {
                notifyLoginSuccess(OMLoginActivity.this, loginType, response);
            }
        });
    }
}
