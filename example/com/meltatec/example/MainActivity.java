package com.meltatec.example;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import java.util.HashMap;

/**
 * The example game's main activity (appHomeActivity): one button for each thing a game asks of
 * MeltatecSdKApi; what the SDK reports back is shown in the status line.
 */
public class MainActivity extends AppCompatActivity {
    public TextView status;
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Not signed in");
        buttons.addView(status);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);
        registerCallbacks();

        button("Sign in", MeltatecSdKApi::startLogin);
        button("Switch account", MeltatecSdKApi::startChangeAccount);
        button("Log out", MeltatecSdKApi::startLogout);
        button("Pay", () -> MeltatecSdKApi.startPay(order("gem_60", "60 gems", "0.99")));
        button("Person centre", MeltatecSdKApi::startPersonCenter);
        button("Feedback", MeltatecSdKApi::startFeedback);
        button("Web page", () -> MeltatecSdKApi.startBrowser("http://127.0.0.1:18080/", "Web page", false));
        button("Translate", () -> MeltatecSdKApi.translateText("Hello", "zh", new MTranslateCallback() {
            @Override
            public void onTransLateResult(MTransLateResultBean result) {
                show("Translated: " + result.getResult());
            }

            @Override
            public void onTransLateFail(String msg) {
                show("Translate failed: " + msg);
            }
        }));
        button("Role report", () -> MeltatecSdKApi.enterGame("s1", "role1", "10", "1", "Hero", "0", "0", "acc1"));
        button("Event", () -> {
            HashMap<String, String> values = new HashMap<>();
            values.put("level", "10");
            MeltatecSdKApi.logCommon("level_up", values);
            show("Event sent: level_up");
        });
        button("Rewarded ad", () -> {
            MRewardRequestBean request = new MRewardRequestBean();
            request.setRewardId("r1");
            request.setRewardName("coins");
            request.setRewardValue("100");
            MeltatecSdKApi.showRewardVideo(request);
        });
        button("Upgrade check", () -> MeltatecSdKApi.checkUpgrade(this, new OMUpgradeCallback() {
            @Override
            public void onUpgradeNotNew() {
                show("No newer version");
            }

            @Override
            public void onUpgradeStartDownload(boolean isForceUpgrade, boolean isSilent) {
                show("Upgrade download started");
            }

            @Override
            public void onUpgradeShowDialog() {
                show("Upgrade dialog shown");
            }

            @Override
            public void onUpgradeCancel() {
                show("Upgrade cancelled");
            }

            @Override
            public void onUpgradeFailed(int errorCode, String msg) {
                show("Upgrade check failed: " + errorCode + " " + msg);
            }
        }));
        button("Privacy", () -> MeltatecSdKApi.openPrivacyProtection(this,
                agreed -> show(agreed ? "Privacy agreed" : "Privacy declined")));
    }

    public static OMOrderInfo order(String purchaseId, String name, String amount) {
        OMOrderInfo order = new OMOrderInfo();
        order.setPurchaseId(purchaseId);
        order.setPurchaseName(name);
        order.setPayAmount(amount);
        order.setPayCurrency("USD");
        order.setServerId("s1");
        order.setPlayerId("role1");
        return order;
    }

    private void registerCallbacks() {
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void loginSuccess(OMUser user) {
                show("Signed in: " + user.getId());
            }
        });
        MeltatecSdKApi.registerChangeAccountCallback(new OMChangeAccountCallback() {
            @Override
            public void changeAccountSuccess(OMUser user) {
                show("Switched to: " + user.getId());
            }
        });
        MeltatecSdKApi.registerLogoutCallback(new OMLogoutCallback() {
            @Override
            public void logoutSuccess() {
                show("Logged out");
            }
        });
        MeltatecSdKApi.registerBindAccountCallback(new OMBindAccountCallback() {
            @Override
            public void bindSuccess(OMUser user) {
                show("Bound: " + user.getId());
            }
        });
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void paySuccess(OMPayResult result) {
                show("Paid: " + result.getOmOrderId());
            }

            @Override
            public void payFail(String msg) {
                show("Pay failed: " + msg);
            }
        });
        MeltatecSdKApi.registerAdCallback(new MAdCallback() {
            @Override
            public void onRewardedVideoAdRewarded(MRewardRequestBean request) {
                show("Rewarded: " + request.getRewardValue() + " " + request.getRewardName());
            }

            @Override
            public void ononRewardedVideoFail(MRewardRequestBean request, MRewardResultBean result) {
                show("Ad failed: " + result.getErrorCode());
            }
        });
    }

    private void button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        buttons.addView(button);
    }

    public void show(String text) {
        runOnUiThread(() -> status.setText(text));
    }
}
