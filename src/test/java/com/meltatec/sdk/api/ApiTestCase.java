package com.meltatec.sdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.analytics.OMAnalyticsManager;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The example game, its buttons and status line, and what the SDK's callbacks report. */
public abstract class ApiTestCase extends SdkTestCase {
    MainActivity main;
    final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * The start's own requests end within the test: a thread still building one after the reset hands blankj's Utils
     * this test's Application again, and the next test's SDK then takes itself for another process and does not start.
     */
    @After
    public void settle() {
        waitFor("the start's requests", () -> OMAnalyticsManager.getInstance().deviceIp != null
                && KVUtils.getInstance("CONFIG").getLong("om_event_last_time") > 0);
    }

    /** WorkManager's network constraint wants a validated network (API 26+), which Robolectric's is not by default. */
    static void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The stand-in hands out a new event config; the SDK refreshes its copy as it does at start (after the start's own refresh). */
    static void eventConfig(String json) {
        waitFor("the start's event config", () -> KVUtils.getInstance("CONFIG").getLong("om_event_last_time") > 0);
        server.setEventConfig(json);
        OMAnalyticsManager.getInstance().checkEventJson();
        waitFor("the new event config", () -> json.equals(KVUtils.getInstance("CONFIG").getString("om_event_json")));
    }

    MainActivity game() {
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void press(String text) {
        click(main, text);
    }

    void status(String expected) {
        waitFor(expected, () -> expected.equals(main.status.getText().toString()));
    }

    String result(int n) {
        waitFor("result " + n, () -> results.size() >= n);
        return results.get(n - 1);
    }

    /** Signs in as the SDK stores a login: the stand-in's guest sign-in, then OMGameConfig.setUser. */
    static void signIn() {
        AtomicBoolean done = new AtomicBoolean();
        OMDataManager.getInstance().loginByVisitor("device-1", "", new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean user) {
                OMGameConfig.getInstance().setUser(user);
                done.set(true);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor("sign-in", done::get);
    }

    MAdCallback adCallback() {
        return new MAdCallback() {
            public void onRewardedVideoAdRewarded(MRewardRequestBean bean) {
                results.add("rewarded");
            }

            public void ononRewardedVideoFail(MRewardRequestBean bean, MRewardResultBean result) {
                results.add("fail " + result.getErrorCode() + " " + result.getErrorMessage());
            }
        };
    }
}
