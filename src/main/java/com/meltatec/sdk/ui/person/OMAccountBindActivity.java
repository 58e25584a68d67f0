/*
 * Shows which sign-in methods are bound to the current user and lets the user bind or unbind each
 * one. onCreate gets the optional third-party services from OMProvider, connects every item to
 * onClick and calls loadBindStatus. loadBindStatus shows a progress panel, fetches the bind list
 * from OMDataManager, fills each status text and item visibility, and then shows the list. If the
 * fetch fails it shows an error panel, and clicking that panel retries. Clicking an unbound social
 * item starts that service's login with this activity as the listener, so serviceLoginSuccess
 * sends the token to bindUser and reloads. Clicking a bound item opens a confirm dialog that leads
 * to unbindUser, and email and phone binding run on separate screens whose results come back
 * through onActivityResult.
 */
package com.meltatec.sdk.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.bean.OMAccountBean;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.listener.IOMLoginListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.List;

public class OMAccountBindActivity extends OMBaseActivity implements View.OnClickListener, IOMLoginListener {
    /**
     * Bound flags are written only in loadBindStatus's success callback, one per type entry found
     * in the list. onClick reads them to decide whether a tap starts binding or unbinding.
     */
    public boolean googleBound = false;
    public boolean facebookBound = false;
    public boolean twitterBound = false;
    public boolean lineBound = false;
    public boolean accountBound = false;
    public boolean wxBound = false;
    public boolean phoneBound = false;
    /**
     * progressBarLayout, errorLayout and bindListLayout are the three panels. showProgress,
     * showBindList and the load-failure callback each leave exactly one of them visible.
     */
    public LinearLayout backLayout;
    public LinearLayout bindListLayout;
    public LinearLayout progressBarLayout;
    public LinearLayout facebookBindItemLayout;
    public LinearLayout googleBindItemLayout;
    public LinearLayout twitterBindItemLayout;
    public LinearLayout lineBindItemLayout;
    public LinearLayout accountBindItemLayout;
    public LinearLayout wxBindItemLayout;
    public LinearLayout phoneItemLayout;
    public TextView facebookStatusText;
    public TextView wxStatusText;
    public TextView googleStatusText;
    public TextView twitterStatusText;
    public TextView lineStatusText;
    public TextView accountStatusText;
    public LinearLayout errorLayout;
    /**
     * Holds the phone status for both the "ali_phone" and "phone_code" bind types.
     */
    public TextView aliyunPhoneBindStatusText;
    /**
     * Holds the list from the latest successful bind-status fetch and is replaced on every reload.
     */
    public List<OMBindStatusBean> bindStatusList;
    /**
     * Each service comes from OMProvider and may be null. Every use below checks for null, and a
     * null service hides its item in the list.
     */
    public IGoogleService googleService;
    public ITwitterService twitterService;
    public IFacebookService facebookService;
    public ILineService lineService;
    public IWxService wxService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_account_bind);

        // Services are read before any view is wired, so the first loadBindStatus callback can
        // already decide item visibility from them.
        googleService = OMProvider.getInstance().getGoogleService();
        facebookService = OMProvider.getInstance().getFacebookService();
        twitterService = OMProvider.getInstance().getTwitterService();
        lineService = OMProvider.getInstance().getLineService();
        wxService = OMProvider.getInstance().getWxService();

        backLayout = findViewById(R.id.back_layout);
        bindListLayout = findViewById(R.id.bind_list_layout);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        facebookBindItemLayout = findViewById(R.id.facebook_bind_item_layout);
        googleBindItemLayout = findViewById(R.id.google_bind_item_layout);
        facebookStatusText = findViewById(R.id.facebook_bind_status_text);
        googleStatusText = findViewById(R.id.google_bind_status_text);
        twitterBindItemLayout = findViewById(R.id.twitter_bind_item_layout);
        lineBindItemLayout = findViewById(R.id.line_bind_item_layout);
        accountBindItemLayout = findViewById(R.id.account_bind_item_layout);
        twitterStatusText = findViewById(R.id.twitter_bind_status_text);
        lineStatusText = findViewById(R.id.line_bind_status_text);
        accountStatusText = findViewById(R.id.account_bind_status_text);
        errorLayout = findViewById(R.id.error_layout);
        wxBindItemLayout = findViewById(R.id.wx_bind_item_layout);
        wxStatusText = findViewById(R.id.wx_bind_status_text);
        phoneItemLayout = findViewById(R.id.phone_item_layout);
        aliyunPhoneBindStatusText = findViewById(R.id.aliyun_phone_bind_status_text);

        // Every clickable item shares this activity as listener, and onClick dispatches on the
        // view id.
        errorLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        facebookBindItemLayout.setOnClickListener(this);
        googleBindItemLayout.setOnClickListener(this);
        twitterBindItemLayout.setOnClickListener(this);
        lineBindItemLayout.setOnClickListener(this);
        accountBindItemLayout.setOnClickListener(this);
        wxBindItemLayout.setOnClickListener(this);
        phoneItemLayout.setOnClickListener(this);

        // Starts the first fetch, and the list panel stays hidden until the server answers.
        loadBindStatus();
    }

    /**
     * 页面进入加载进度框
     */
    public final void showProgress() {
        // Called before every network request or login hand-off, so the list cannot be tapped
        // again until showBindList or the error panel replaces the progress panel.
        progressBarLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.GONE);
    }

    /**
     * 页面加载绑定状态
     */
    public final void loadBindStatus() {
        showProgress();
        // The success path updates fields and views and ends with showBindList. The failure path
        // switches to the error panel and leaves the bound flags as they were.
        OMDataManager.getInstance().getBindList(new OMHttpResponseCallback<List<OMBindStatusBean>>() {
            @Override
            public void onSuccess(List<OMBindStatusBean> bindList) {
                bindStatusList = bindList;

                // Display strings per type start as null, and a type missing from the list leaves
                // its string null. TextUtils.isEmpty treats null as empty, so a bound type with no
                // string still gets the generic bound label.
                String statusFc = null;
                String statusWx = null;
                String statusGp = null;
                String statusTw = null;
                String statusLn = null;
                String statusAccount = null;
                String statusPhone = null;
                // Entries are matched by exact typeName. If two entries carry the same type, the
                // later one in the list wins. Because "ali_phone" and "phone_code" write the same
                // two variables, whichever comes later sets phoneBound.
                for (OMBindStatusBean b : bindList) {
                    if (b.getTypeName().equals("gp")) {
                        // Only reportStatus 1 counts as bound, and any other value marks the type
                        // unbound.
                        googleBound = b.getReportStatus() == 1;
                        statusGp = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("fc")) {
                        facebookBound = b.getReportStatus() == 1;
                        statusFc = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("tw")) {
                        twitterBound = b.getReportStatus() == 1;
                        statusTw = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("ln")) {
                        lineBound = b.getReportStatus() == 1;
                        statusLn = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("account")) {
                        accountBound = b.getReportStatus() == 1;
                        statusAccount = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("wx")) {
                        wxBound = b.getReportStatus() == 1;
                        statusWx = b.getStringNumber();
                    }
                    if (b.getTypeName().equals("ali_phone")
                            || b.getTypeName().equals("phone_code")) {
                        phoneBound = b.getReportStatus() == 1;
                        statusPhone = b.getStringNumber();
                    }
                }
                // The same three-way choice repeats for every type. Unbound shows m_unbind_status,
                // bound with a non-empty string shows that string, and bound with an empty string
                // shows m_already_bind_status. For example, {"gp", 1, ""} sets googleBound and
                // shows the generic bound label.
                if (googleBound) {
                    if (TextUtils.isEmpty(statusGp)) {
                        googleStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        googleStatusText.setText(statusGp);
                    }
                } else {
                    googleStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }
                if (facebookBound) {
                    if (TextUtils.isEmpty(statusFc)) {
                        facebookStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        facebookStatusText.setText(statusFc);
                    }
                } else {
                    facebookStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }
                if (lineBound) {
                    if (TextUtils.isEmpty(statusLn)) {
                        lineStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        lineStatusText.setText(statusLn);
                    }
                } else {
                    lineStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }
                if (twitterBound) {
                    if (TextUtils.isEmpty(statusTw)) {
                        twitterStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        twitterStatusText.setText(statusTw);
                    }
                } else {
                    twitterStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }
                if (accountBound) {
                    if (TextUtils.isEmpty(statusAccount)) {
                        accountStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        accountStatusText.setText(statusAccount);
                    }
                } else {
                    accountStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }
                if (wxBound) {
                    if (TextUtils.isEmpty(statusWx)) {
                        wxStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        wxStatusText.setText(statusWx);
                    }
                } else {
                    wxStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }

                if (phoneBound) {
                    if (TextUtils.isEmpty(statusPhone)) {
                        aliyunPhoneBindStatusText.setText(StringUtils.getString(R.string.m_already_bind_status));
                    } else {
                        aliyunPhoneBindStatusText.setText(statusPhone);
                    }
                } else {
                    aliyunPhoneBindStatusText.setText(StringUtils.getString(R.string.m_unbind_status));
                }

                // Item visibility depends only on whether the service exists, not on the server
                // list. If getLineService returned null, the Line row stays hidden even when the
                // server reports "ln" as bound.
                if (facebookService != null) {
                    facebookBindItemLayout.setVisibility(View.VISIBLE);
                } else {
                    facebookBindItemLayout.setVisibility(View.GONE);
                }
                if (twitterService != null) {
                    twitterBindItemLayout.setVisibility(View.VISIBLE);
                } else {
                    twitterBindItemLayout.setVisibility(View.GONE);
                }
                if (lineService != null) {
                    lineBindItemLayout.setVisibility(View.VISIBLE);
                } else {
                    lineBindItemLayout.setVisibility(View.GONE);
                }
                if (googleService != null) {
                    googleBindItemLayout.setVisibility(View.VISIBLE);
                } else {
                    googleBindItemLayout.setVisibility(View.GONE);
                }

                if (wxService != null) {
                    wxBindItemLayout.setVisibility(View.VISIBLE);
                } else {
                    wxBindItemLayout.setVisibility(View.GONE);
                }

                // 手机号绑定入口：开启手机登录或配置了阿里一键登录时展示
                if (AppConfig.readBooleanConfig("sdkLoginPhoneSwitch")
                        || !AppConfig.readStringConfig("alibabaLoginAuth").isEmpty()) {
                    // The phone row depends only on app config, never on phoneBound.
                    phoneItemLayout.setVisibility(View.VISIBLE);
                } else {
                    phoneItemLayout.setVisibility(View.GONE);
                }

                // The email account row is always shown, because binding it runs on the app's own
                // screen and needs no third-party service.
                accountBindItemLayout.setVisibility(View.VISIBLE);

                // The list is revealed only after all texts and visibilities are set, so the user
                // never sees stale or half-filled rows.
                showBindList();
            }

            @Override
            public void onFail(int code, String message) {
                // The error panel's click goes back through onClick to loadBindStatus, after the
                // network check there passes.
                OMLog.log(message);
                progressBarLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                bindListLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示绑定列表
     */
    public final void showBindList() {
        // Also used after a failed login, bind or unbind to bring back the list that showProgress
        // hid.
        progressBarLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        bindListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the email account screen. On success the stored user is pushed to the game
        // through bindAccount. A status reload follows either way, which also replaces the
        // progress panel left by onClick.
        if (requestCode == OMContants.REQUEST_CODE_ACCOUNT_BIND) {
            if (resultCode == OMContants.RESPONSE_CODE_ACCOUNT_BIND_SUCCESS) {
                // 邮箱绑定成功
                OMLog.log("邮箱账户绑定成功");
                OMUserBean user = OMGameConfig.getInstance().getUser();
                OMSdkCallbackManager.getInstance().bindAccount(OMBeanHelper.convertUser(user));
            } else {
                OMLog.log("邮箱账户绑定失败");
            }
            loadBindStatus();
        }

        // The phone screen result is handled like the email one. The else branch hands the result
        // to each non-null service so that its pending login flow can finish.
        if (requestCode == OMContants.REQUEST_CODE_PHONE_BIND) {
            if (resultCode == OMContants.RESPONSE_CODE_PHONE_BIND_SUCCESS) {
                // 手机绑定成功
                OMLog.log("手机账户绑定成功");
                OMUserBean user = OMGameConfig.getInstance().getUser();
                OMSdkCallbackManager.getInstance().bindAccount(OMBeanHelper.convertUser(user));
            } else {
                OMLog.log("手机账户绑定失败");
            }
            loadBindStatus();
        } else {
            if (googleService != null) {
                // Google and Line receive the type code and this listener, so they report back
                // through serviceLoginSuccess or serviceLoginFail. Facebook and Twitter receive
                // only the raw result.
                googleService.onActivityResult(requestCode, resultCode, data, "gp", this);
            }
            if (facebookService != null) {
                facebookService.onActivityResult(requestCode, resultCode, data);
            }
            if (twitterService != null) {
                twitterService.onActivityResult(requestCode, resultCode, data);
            }

            if (lineService != null) {
                lineService.onActivityResult(requestCode, resultCode, data, "ln", this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The double-tap guard runs before everything, including Back.
        if (ClickUtils.isFastDoubleClick()) {
            OMLog.log("重复点击不处理");
            return;
        }
        // Back is handled before the network check, so the screen can be left offline.
        if (v.getId() == R.id.back_layout) {
            finish();
            return;
        }
        // Every other action, including retrying from the error panel, is ignored without a
        // network connection, and no message is shown.
        if (!isNetworkAvailable()) {
            OMLog.log("网络异常");
            return;
        }
        // The type codes passed to login ("gp", "fc", "tw", "ln", "wx") match the bind list's
        // typeName values. They come back as the type argument of serviceLoginSuccess, which
        // passes them to bindUser.
        if (v.getId() == R.id.google_bind_item_layout) {
            if (googleBound) {
                OMLog.log("Google已经绑定，解除绑定状态");
                showUnbindTipDialog("gp");
            } else {
                showProgress();
                OMLog.log("Google未绑定，开始绑定操作");
                if (googleService != null) {
                    googleService.login(OMAccountBindActivity.this, "gp", this);
                }
            }
        } else if (v.getId() == R.id.facebook_bind_item_layout) {
            if (facebookBound) {
                OMLog.log("Facebook已经绑定，解除绑定状态");
                showUnbindTipDialog("fc");
            } else {
                showProgress();
                OMLog.log("Facebook未绑定，开始绑定操作");
                if (facebookService != null) {
                    facebookService.login(OMAccountBindActivity.this, "fc", this);
                }
            }
        } else if (v.getId() == R.id.twitter_bind_item_layout) {
            if (twitterBound) {
                OMLog.log("Twitter已经绑定，解除绑定状态");
                showUnbindTipDialog("tw");
            } else {
                showProgress();
                OMLog.log("Twitter未绑定，开始绑定操作");
                if (twitterService != null) {
                    twitterService.login(OMAccountBindActivity.this, "tw", this);
                }
            }
        } else if (v.getId() == R.id.line_bind_item_layout) {
            if (lineBound) {
                OMLog.log("Line 已经绑定，解除绑定状态");
                showUnbindTipDialog("ln");
            } else {
                showProgress();
                OMLog.log("Line 未绑定，开始绑定操作");
                if (lineService != null) {
                    lineService.login(OMAccountBindActivity.this, "ln", this);
                }
            }
        } else if (v.getId() == R.id.error_layout) {
            loadBindStatus();
        } else if (v.getId() == R.id.account_bind_item_layout) {
            // A bound email account cannot be unbound here, so only a tip toast is shown and no
            // request is made.
            if (accountBound) {
                OMLog.log("邮箱账户 已经绑定，解除绑定状态");
                AceToast.show(R.string.m_account_set_tip4);
            } else {
                showProgress();
                OMLog.log("邮箱账户 未绑定，开始绑定操作");
                // The progress panel stays up while the set-account screen runs, and
                // onActivityResult reloads the status when it returns with the account request
                // code.
                OMRouterHelper.startSetAccount(OMAccountBindActivity.this);
            }
        } else if (v.getId() == R.id.wx_bind_item_layout) {
            if (wxBound) {
                OMLog.log("微信已经绑定，解除绑定状态");
                showUnbindTipDialog("wx");
            } else {
                showProgress();
                OMLog.log("微信未绑定，开始绑定操作");
                if (wxService != null) {
                    wxService.login(OMAccountBindActivity.this, "wx", this);
                }
            }
        } else if (v.getId() == R.id.phone_item_layout) {
            // A bound phone number cannot be unbound here either, so the tap only shows a tip.
            if (phoneBound) {
                OMLog.log("手机号已经绑定，解除绑定状态");
                AceToast.show(R.string.m_phone_unbind_tip);
            } else {
                showProgress();
                OMLog.log("手机号未绑定，开始绑定操作");
                OMRouterHelper.startPhoneBind(OMAccountBindActivity.this);
            }
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Facebook service gets an onDestroy call, and the other services are simply
        // dereferenced.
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
    }

    @Override
    public void serviceLoginFail(String type) {
        // Login failure ignores the type and shows the same bind-failed toast for every service.
        // It then restores the list hidden by onClick's showProgress.
        OMLog.log("获取第三方授权失败");
        AceToast.show(R.string.m_bind_fail);
        showBindList();
    }

    @Override
    public void serviceLoginSuccess(String type, OMAccountBean accountBean) {
        // 获取第三方授权成功
        String socialToken = accountBean.getUserToken();
        OMLog.log("获取第三方授权成功");
        // The bind request pairs the current SDK user's id with the token from the third-party
        // login and the service type code. The server's answer decides the outcome.
        OMUserBean user = OMGameConfig.getInstance().getUser();
        String userId = user.getUser_id();
        OMDataManager.getInstance().bindUser(userId, socialToken, type, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean userBean) {
                // The user returned by the server replaces the stored one before the game is
                // notified through bindAccount. The reload then refreshes the flags so the same
                // row turns into an unbind action.
                OMGameConfig.getInstance().setUser(userBean.getData());
                OMSdkCallbackManager.getInstance().bindAccount(OMBeanHelper.convertUser(userBean.getData()));
                showSuccessToast(OMAccountBindActivity.this, R.string.m_bind_success);
                loadBindStatus();
            }

            @Override
            public void onFail(int code, String message) {
                // Code 20009 gets its own message, the user-exists one. Every other code gets the
                // generic bind-failed message. Both paths restore the list without reloading, so
                // the flags keep their old values.
                if (code == 20009) {
                    // 用户已经存在
                    showBindExistToast(OMAccountBindActivity.this, R.string.m_bind_user_exist_fail);
                    showBindList();
                } else {
                    showBindFailToast(OMAccountBindActivity.this, R.string.m_bind_fail);
                    showBindList();
                }
            }
        });
    }

    /**
     * 绑定成功提示语
     */
    public static void showSuccessToast(OMAccountBindActivity omAccountBindActivity, int resId) {
        // Shows the given string resource as a toast and is used after a successful bind.
        AceToast.show(resId);
    }

    /**
     * 绑定失败提示语
     */
    public static void showBindFailToast(OMAccountBindActivity omAccountBindActivity, int resId) {
        // Shows the given string resource as a toast and is used for bind failures other than code
        // 20009.
        AceToast.show(resId);
    }

    /**
     * 展示绑定已存在提示语
     */
    public static void showBindExistToast(OMAccountBindActivity omAccountBindActivity, int resId) {
        // Shows the given string resource as a toast and is used for failure code 20009.
        AceToast.show(resId);
    }

    /**
     * 展示解绑弹框
     */
    public void showUnbindTipDialog(String bindType) {
        // bindType is captured by the dialog callback, and unbindUser runs only when the dialog
        // reports a click through AceDialogCallback.
        AceDialogHelper.showAccountUnBindDialog(OMAccountBindActivity.this, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog garnoNorDialog) {
                unbindUser(OMAccountBindActivity.this, bindType);
            }
        });
    }

    /**
     * 解绑第三方
     */
    public static void unbindUser(OMAccountBindActivity omAccountBindActivity, String bindType) {
        // The static form takes the activity explicitly, so the callbacks reach its panels through
        // that reference. Progress is shown first and cleared by either onUnbindSuccess, through
        // its reload, or handleUnbindFail.
        omAccountBindActivity.showProgress();
        OMDataManager.getInstance().unBindUser(bindType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean userBean) {
                // The user returned by the unbind call replaces the stored one. Unlike a bind,
                // this path does not call bindAccount.
                OMGameConfig.getInstance().setUser(userBean);
                onUnbindSuccess(omAccountBindActivity);
            }

            @Override
            public void onFail(int code, String message) {
                handleUnbindFail(omAccountBindActivity, code);
            }
        });
    }

    /**
     * 解绑第三方成功之后处理
     */
    public static void onUnbindSuccess(OMAccountBindActivity omAccountBindActivity) {
        // The reload keeps the progress panel until the new list arrives, and the toast is shown
        // right away.
        omAccountBindActivity.loadBindStatus();
        AceToast.show(R.string.m_unbind_success);
    }

    /**
     * 解除绑定失败处理
     */
    public static void handleUnbindFail(OMAccountBindActivity omAccountBindActivity, int errorCode) {
        OMLog.log("解除绑定失败");
        // Code 20017 gets the m_unbind_tip1 message, and any other code gets the generic
        // unbind-failed message. The list is restored without reloading, so the row stays marked
        // as bound.
        if (errorCode == 20017) {
            AceToast.show(R.string.m_unbind_tip1);
        } else {
            AceToast.show(R.string.m_unbind_fail);
        }
        omAccountBindActivity.showBindList();
    }
}
