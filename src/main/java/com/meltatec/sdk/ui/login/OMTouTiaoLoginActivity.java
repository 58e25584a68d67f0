/*
 * Completes a login with a token and type taken from the launching intent, then reports the
 * outcome through the SDK callback manager. onCreate fails at once on an empty token. Otherwise it
 * sends one login request whose callbacks record analytics, update the stored login state and
 * close all SDK screens. loginInProgress stays set while the request is pending, and during that
 * time the back key does nothing.
 */
package com.meltatec.sdk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MRequestTimeHelper;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.MWorkManager;

public class OMTouTiaoLoginActivity extends OMBaseActivity {
    public String toutiaoType;
    public String toutiaoToken;
    /**
     * True from sending the request until either callback runs; it guards against a second request
     * and blocks back navigation.
     */
    public boolean loginInProgress = false;
    /**
     * Shared by the empty-token case and the request's onFail. It clears the flag, logs the
     * failure with its code, marks the user logged out, shows the failure message and notifies the
     * callback manager, then closes every SDK activity.
     */
    public final void handleLoginFail(String loginType, int code, String msg){
        loginInProgress = false;
        OMAnalyticsHelper.logByLoginFail(loginType, "failure", code);
        OMGameConfig.getInstance().setLogin(false);
        AceToast.show(R.string.m_login_fail_tip);
        OMSdkCallbackManager.getInstance().loginToutiaoFail(code, msg);
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_login);
        LinearLayout loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // Either extra may be absent. Only the token is checked, so a missing type is passed on as
        // null.
        this.toutiaoToken = getIntent().getStringExtra("toutiaoToken");
        this.toutiaoType = getIntent().getStringExtra("toutiaoType");

        OMLog.log("开始头条登录");
        if(TextUtils.isEmpty(this.toutiaoToken)){
            // A missing token is reported with code 400 through the same path as a server failure.
            handleLoginFail(toutiaoType, 400, "未知错误");
            finish();
        }else{
            if(!loginInProgress){
                loginInProgress = true;
                OMDataManager.getInstance().loginByToutiao(this.toutiaoToken, this.toutiaoType, new OMHttpResponseCallback<OMUserBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        handleLoginFail(toutiaoType, code, message);
                    }

                    @Override
                    public void onSuccess(OMUserBean response) {
                        loginInProgress = false;
                        OMLog.log("用户登录成功id:"+response.getUser_id());
                        OMGameConfig.getInstance().setUser(response);
                        OMAnalyticsHelper.logByLoginSuccess(toutiaoType, "success", response.isRegister());

                        MRequestTimeHelper.startRecode();

                        /**
                         * 发送登录成功事件
                         */
                        MWorkManager.getInstance().startLoginSuccessWorker(getApplicationContext());

                        OMGameConfig.getInstance().setFirstLaunch(false);

                        // The stored user and the first-launch flag are already updated when the
                        // callback manager learns of the success, so its listeners read the new
                        // state.
                        OMSdkCallbackManager.getInstance().loginToutiaoSuccess(OMBeanHelper.convertUser(response));
                        //启动防沉迷的定时任务
                        MWorkManager.getInstance().startAddiction();
                        MeltatecGameSdk.getInstance().finishAllSdkActivity();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            OMLog.log("点击返回按键");
            // Returning true consumes the back key while the request is pending; otherwise false
            // is returned without calling super.
            if(loginInProgress){
                return true;
            }
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
