/*
 * Runs on a timer to check the logged-in player's play-time limits against the server. When the
 * game is in the foreground it sends the last server time it received and reacts to the returned
 * code. The possible reactions are forcing real-name verification, showing remaining-time toasts,
 * or showing a blocking dialog that exits or returns to login. Two flags persist across runs so
 * the same dialog is not stacked on every tick.
 */
package com.meltatec.sdk.work;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMAddictionTimeBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMDefaultHttpResponseCallback;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.TimerTask;

public class MAddictionTimerTask extends TimerTask {

    public OMAddictionTimeBean timeBean;
    /**
     * Starts at 0 and is reset to 0 whenever a run finds the game in the background; otherwise it
     * carries the server time from the previous response.
     */
    public long serverTime = 0L;
    /**
     * Set when the real-name dialog opens and cleared by either of its buttons, so later ticks
     * skip showing it again while it is up.
     */
    public boolean bindDialogShowing = false;
    /**
     * Set when the blocking dialog opens; nothing in this class clears it, so each task instance
     * shows that dialog at most once.
     */
    public boolean antiAddictionDialogShowing = false;

    @Override
    public void run() {
        OMLog.log("检查防沉迷");
        if (!MeltatecGameSdk.getInstance().isForeground()) {
            //如果当前不是前端不处理.
            serverTime = 0;
            return;
        }
        // The reaction happens in the response callback, so all checks below run when the reply
        // arrives rather than during this run call.
        OMDataManager.getInstance().addictionTime(serverTime, new OMDefaultHttpResponseCallback<OMAddictionTimeBean>() {
            @Override
            public void onSuccess(OMAddictionTimeBean result) {
                timeBean = result;
                // The server time is stored before the login and configuration checks, so the next
                // request carries it even when this response triggers no reaction.
                serverTime = timeBean.getServerTime();
                String message = "";
                if (timeBean != null && !TextUtils.isEmpty(timeBean.getMessage())) {
                    message = timeBean.getMessage();
                }
                //没有登录或者未开启防沉迷直接返回
                if (!OMGameConfig.getInstance().isLogin()) {
                    return;
                }
                if (!OMGameConfig.getInstance().isAntiAddiction()) {
                    return;
                }
                Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
                if (activity == null) {
                    //未获取到上下文时不处理
                    return;
                }
                if (timeBean.getCode() == 40010) {
                    OMLog.log("需要打开实名认证");
                    // While a personal-centre screen is in front, the verification prompt is
                    // suppressed.
                    if (isOpenPerson()) {
                        OMLog.log("当前打开这个人中心，不提示。");
                        return;
                    }
                    if (!bindDialogShowing) {
                        // The prompt appears only when the stored user has authentication_status 0
                        // and no prompt is already showing.
                        if (OMGameConfig.getInstance().getUser().getAuthentication_status() == 0) {
                            // 未实名认证且弹窗未显示时弹出认证弹窗
                            bindDialogShowing = true;
                            AceDialogHelper.showBindRealNameDialog(activity, new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    Intent verifiedActivity = new Intent(activity, OMVerifiedUserActivity.class);
                                    // Passing canBack as false tells the verification screen it is
                                    // being opened as a mandatory step.
                                    verifiedActivity.putExtra("canBack", false);
                                    activity.startActivity(verifiedActivity);
                                    bindDialogShowing = false;
                                }
                            }, new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    bindDialogShowing = false;
                                    // Declining verification closes every activity through the
                                    // SDK.
                                    MeltatecGameSdk.getInstance().finishAllActivity();
                                }
                            });
                        }
                    }
                } else if (timeBean.getCode() == 1) {
                    OMLog.log("可正常游戏");
                } else if (timeBean.getCode() == 40013) {
                    OMLog.log("未实名认证玩家剩余10分钟");
                    AceToast.show(R.string.m_verified_tip20);
                } else if (timeBean.getCode() == 40014) {
                    OMLog.log("实名认证玩家剩余10分钟");
                    AceToast.show(R.string.m_verified_tip21);
                } else if (timeBean.getCode() == 40011 || timeBean.getCode() == 40006 || timeBean.getCode() == 40007 || timeBean.getCode() == 40008 || timeBean.getCode() == 40015) {
                    OMLog.log("根据防沉迷系统检测，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。");
                    // Codes 40011, 40006, 40007, 40008 and 40015 all lead to the same blocking
                    // dialog, which shows the server's message text.
                    if (!antiAddictionDialogShowing) {
                        //防沉迷弹窗已显示过时不再弹窗。
                        antiAddictionDialogShowing = true;
                        AceDialogHelper.showAntiAddictionDialog(activity, message, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                MeltatecGameSdk.getInstance().finishAllActivity();
                            }
                        }, new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                // The second button sends the player to the login screen instead
                                // of exiting.
                                OMRouterHelper.startLogin(activity, true, true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Detects the personal-centre screens by checking whether the current activity's local class
     * name starts with that UI package's prefix; a null current activity counts as not open.
     */
    public boolean isOpenPerson() {
        Activity activity = MeltatecGameSdk.getInstance().getCurrentActivity();
        if (activity != null && activity.getLocalClassName().startsWith("com.meltatec.sdk.ui.person")) {
            return true;
        }
        return false;
    }

}
