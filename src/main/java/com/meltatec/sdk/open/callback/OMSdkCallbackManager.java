/*
 * Holds one process-wide set of listener slots, one per kind of SDK event, and relays events to
 * them. The host app registers listeners through the register methods. SDK code later calls the
 * matching dispatch methods, and each one forwards its arguments to the listener currently in the
 * slot, or drops the event when the slot is empty. A later registration replaces the earlier one,
 * so every event has at most one receiver. All state lives in the single instance handed out by
 * getInstance.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

public class OMSdkCallbackManager {

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    public static OMSdkCallbackManager instance;
    /**
     * Monitor that guards creation of instance inside getInstance.
     */
    public static Object lock = new Object();

    /**
     * Slots read by the dispatch methods below; a null slot means the matching events are
     * discarded. Some slots serve several events: payCallback takes both pay success and failure,
     * toutiaoPayCallback takes order creation, success and failure, and commonApiCallback takes
     * login, pay and order events.
     */
    public OMLoginCallback loginCallback;
    public OMLogoutCallback logoutCallback;
    public OMPayCallback payCallback;
    public OMChangeAccountCallback changeAccountCallback;
    public OMExitGameCallback exitGameCallback;
    public OMBindAccountCallback bindAccountCallback;
    public OMAddictionCallback addictionCallback;
    public OMToutiaoPayCallback toutiaoPayCallback;
    public MAdCallback adCallback;
    public MCommonApiCallback commonApiCallback;
    public MFunTapLoginCallback funTapLoginCallback;
    public MToutiaoLoginCallback toutiaoLoginCallback;

    /**
     * The lock is taken on every call, not only the first, so two threads racing on first use
     * still get the same object.
     */
    public static OMSdkCallbackManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new OMSdkCallbackManager();
            }
            return instance;
        }
    }

    /**
     * Plain overwrite: a second call replaces the first listener, and passing null clears the
     * slot, so later login events are dropped.
     */
    public void registerLoginCallback(OMLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }


    public void registerLogoutCallback(OMLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void registerPayCallback(OMPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void registerChangeAccountCallback(OMChangeAccountCallback changeAccountCallback) {
        this.changeAccountCallback = changeAccountCallback;
    }

    /**
     * Though deprecated, the listener stored here is still invoked by addictionResult.
     */
    @Deprecated
    public void registerAddictionCallback(OMAddictionCallback addictionCallback) {
        this.addictionCallback = addictionCallback;
    }


    /**
     * Though deprecated, the listener stored here is still invoked by exitGame.
     */
    @Deprecated
    public void registerExitGameCallback(OMExitGameCallback exitGameCallback) {
        this.exitGameCallback = exitGameCallback;
    }

    public void registerBindAccountCallback(OMBindAccountCallback bindAccountCallback) {
        // Unlike most register methods, this one ignores null instead of clearing the slot, so an
        // earlier bind listener stays in place.
        if (bindAccountCallback == null) return;

        this.bindAccountCallback = bindAccountCallback;
    }

    public void registerToutiaoPayCallback(OMToutiaoPayCallback toutiaoPayCallback) {
        this.toutiaoPayCallback = toutiaoPayCallback;
    }

    public void registerToutiaoLoginCallback(MToutiaoLoginCallback toutiaoLoginCallback) {
        this.toutiaoLoginCallback = toutiaoLoginCallback;
    }

    public void registerAdCallback(MAdCallback adCallback) {
        // Null is ignored here as well, so a registered ad listener can only be replaced, never
        // removed.
        if (adCallback == null) return;

        this.adCallback = adCallback;
    }

    public void registerCommonApiCallback(MCommonApiCallback commonApiCallback) {
        this.commonApiCallback = commonApiCallback;
    }

    public void registerFunTapLoginCallback(MFunTapLoginCallback funTapLoginCallback) {
        this.funTapLoginCallback = funTapLoginCallback;
    }

    /**
     * Each dispatch method runs the listener synchronously on the calling thread. If none is
     * registered yet, the event is lost; it is not held for a later registration.
     */
    public void loginSuccess(OMUser user) {
        if (loginCallback != null) {
            loginCallback.loginSuccess(user);
        }
    }

    public void logoutSuccess() {
        if (logoutCallback != null) {
            logoutCallback.logoutSuccess();
        }
    }

    public void changeAccountSuccess(OMUser user) {
        if (changeAccountCallback != null) {
            changeAccountCallback.changeAccountSuccess(user);
        }
    }

    public void bindAccount(OMUser user) {
        if (bindAccountCallback != null) {
            bindAccountCallback.bindSuccess(user);
        }
    }

    public void exitGame() {

        if (exitGameCallback != null) {
            exitGameCallback.exitGame();
        }
    }

    public void paySuccess(OMPayResult omPayResult) {
        if (payCallback != null) {
            payCallback.paySuccess(omPayResult);
        }
    }

    public void payFail(String msg) {
        if (payCallback != null) {
            payCallback.payFail(msg);
        }
    }

    public void addictionResult(int code, String msg) {
        if (addictionCallback != null) {
            addictionCallback.addictionReslut(code, msg);
        }
    }

    /**
     * All three Toutiao pay stages (order created, payment failed and payment succeeded) go to the
     * one toutiaoPayCallback.
     */
    public void payToutiaoOrderSuccess(MToutiaoOrderBean bean) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onCreateOrderSuccess(bean);
        }
    }

    public void payToutiaoFail(int code, String msg) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onPayFail(code, msg);
        }
    }

    public void payToutiaoPaySuccess(OMPayResult result) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onPaySuccess(result);
        }
    }

    public void loginToutiaoSuccess(OMUser user) {
        if (toutiaoLoginCallback != null) {
            toutiaoLoginCallback.loginSuccess(user);
        }
    }

    public void loginToutiaoFail(int code, String msg) {
        if (toutiaoLoginCallback != null) {
            toutiaoLoginCallback.loginFail(code, msg);
        }
    }

    public void onRewardedVideoAdRewarded(MRewardRequestBean rewardBean) {
        if (adCallback != null) {
            adCallback.onRewardedVideoAdRewarded(rewardBean);
        }
    }

    /**
     * Forwards both the original reward request and the result describing the failure to the ad
     * listener.
     */
    public void ononRewardedVideoFail(MRewardRequestBean bean, MRewardResultBean rewardBean) {
        if (adCallback != null) {
            adCallback.ononRewardedVideoFail(bean, rewardBean);
        }
    }

    /**
     * The common API listener receives five events: login success and failure, pay success and
     * failure, and order creation.
     */
    public void commonApiLoginSuccess(OMUser user) {
        if (commonApiCallback != null) {
            commonApiCallback.loginSuccess(user);
        }
    }

    public void commonApiLoginFail(int code, String msg) {
        if (commonApiCallback != null) {
            commonApiCallback.loginFail(code, msg);
        }
    }

    public void commonApipaySuccess(OMPayResult payResult) {
        if (commonApiCallback != null) {
            commonApiCallback.onPaySuccess(payResult);
        }
    }

    public void commonApipayFail(int code, String msg) {
        if (commonApiCallback != null) {
            commonApiCallback.onPayFail(code, msg);
        }
    }

    public void commonApiPayOrderSuccess(MCommonOrderBean orderBean) {
        if (commonApiCallback != null) {
            commonApiCallback.onCreateOrderSuccess(orderBean);
        }
    }

    public void loginFunTapSuccess(OMUser omUser) {
        if (funTapLoginCallback != null) {
            funTapLoginCallback.loginSuccess(omUser);
        }
    }

    public void loginFunTapFail(int code, String msg) {
        if (funTapLoginCallback != null) {
            funTapLoginCallback.loginFail(code, msg);
        }
    }
}
