/*
 * Logs a user in by a platform uid tagged "fun_tap". It stores the returned user in OMGameConfig,
 * records analytics, and reports the result to OMSdkCallbackManager. Unlike
 * MCommonApiHelper.login, success here starts no login workers and does not refresh the login
 * info.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public class MFunTapHelper {

  public static void login(String uid){
    OMLog.log("FunTap login by api");
    OMDataManager.getInstance().loginByFunTap(uid,
        new OMHttpResponseCallback<OMUserBean>() {
          @Override
          public void onSuccess(OMUserBean bean) {

            OMLog.log("FunTap login by api success");
            OMLog.log("用户登录成功id:" + bean.getUser_id());

            // The user is stored before the success callback, so the caller sees the new user in
            // OMGameConfig.
            OMGameConfig.getInstance().setUser(bean);

            OMAnalyticsHelper.logByLoginSuccess("fun_tap", "success",
                bean.isRegister());
            //记录请求类的相关信息，用于上传问题日志
            MRequestTimeHelper.startRecode();
            //设置不是第一次打开sdk
            OMGameConfig.getInstance().setFirstLaunch(false);
            OMSdkCallbackManager.getInstance()
                .loginFunTapSuccess(OMBeanHelper.convertUser(bean));
          }

          @Override
          public void onFail(int code, String msg) {

            OMLog.log("FunTap login by api fail");

            // After analytics, the login flag is cleared before the caller is told, so the ad
            // helpers' isLogin checks refuse to run.
            OMAnalyticsHelper.logByLoginFail("fun_tap", "failure", code);

            //logout
            OMGameConfig.getInstance().setLogin(false);

            OMSdkCallbackManager.getInstance().loginFunTapFail(code, msg);

          }
        });
  }

}
