/*
 * After login, fetches per-user config from the server and applies it. A debug flag reconfigures
 * logging and may start periodic log upload. An H5 pay flag, when set, triggers a second request
 * for the H5 pay list. Both requests ignore failures, so the previous values stay in OMGameConfig.
 * Results are visible to other readers of OMGameConfig only after the callbacks run.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.work.MWorkManager;

import java.util.List;

/**
 * 更新登录后的一些设置信息帮助类
 * 包含了 debug 信息 和 h5 支付信息
 */
public class MLoginUpdateInfoHelper {

    /**
     * 登录成功后更新相关信息
     */
    public static void updateLoginInfo() {
        // Does nothing when logged out. MCommonApiHelper.login calls this right after storing the
        // user.
        if (OMGameConfig.getInstance().isLogin()) {

            //获取用户配置
            OMDataManager.getInstance().getUserConfig(
                new OMHttpResponseCallback<OMUserConfigBean>() {
                    @Override
                    public void onSuccess(OMUserConfigBean bean) {
                        // A response without data leaves every setting untouched. Otherwise only
                        // debugStatus 1 turns user debug on, and any other value turns it off.
                        // Logging is then re-initialized with the app-level flag and the new user
                        // flag.
                        if (bean.getData() != null) {
                            //保存用户配置
                            OMGameConfig.getInstance()
                                .setUserDebug(bean.getData().getDebugStatus() == 1);

                            //更新appconfig中的值

                            OMLog.init(AppConfig.readBooleanConfig("appDebug"),
                                OMGameConfig.getInstance().isUserDebug());

                            //如果开启debug
                            if (OMGameConfig.getInstance().isUserDebug()) {
                                //执行logfile定时上传
                                MWorkManager.getInstance().statrtUploadLogTask();
                            }

                            // Only h5PayStatus 1 enables H5 pay. Disabling it does not clear a
                            // previously stored pay list.
                            OMGameConfig.getInstance()
                                    .setUserH5Pay(bean.getData().getH5PayStatus() == 1);

                            //如果支持h5支付，那么更新h5支付列表
                            if (OMGameConfig.getInstance().isLogin()
                                    && OMGameConfig.getInstance().isUserH5Pay()) {

                                // Login is checked again because this callback runs after a
                                // network round trip, and the user may have logged out meanwhile.
                                OMDataManager.getInstance()
                                        .getH5PayList(
                                                new OMHttpResponseCallback<List<OMPayItemBean>>() {
                                                    @Override
                                                    public void onSuccess(List<OMPayItemBean> payList) {
                                                        // A null list keeps whatever pay list was stored
                                                        // before.
                                                        if (payList != null) {
                                                            OMLog.log("获取H5支付信息成功");

                                                            OMGameConfig.getInstance()
                                                                    .setH5PayList(payList);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(int code, String msg) {

                                                    }
                                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
        }
    }
}
