/*
 * Exercises the fallback paths of the public API: the upgrade and AppLovin services removed from
 * OMProvider, a player not signed in, malformed or empty event data, and role calls with an empty
 * id. Each test uses ApiTestCase's helpers: game() launches MainActivity into main, signIn()
 * stores a guest user, and the callbacks append strings to results, which result(n) reads in order
 * once it has polled the looper long enough for the n-th entry.
 */
package com.meltatec.sdk.api;

import static org.junit.Assert.*;

import android.app.Activity;
import com.adjust.sdk.Adjust;
import com.meltatec.example.SplashActivity;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgthinkingdata.ThinkingDataServiceImpl;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The branches the API jobs rest on: a module missing, a player signed out, bad event data, empty ids. */
public class ApiBranchesTest extends ApiTestCase {

    /**
     * Records just the two outcomes the checks need, a missing update and a failure with code and
     * message; download, dialog and cancel add nothing.
     */
    OMUpgradeCallback upgradeCallback() {
        return new OMUpgradeCallback() {
            public void onUpgradeNotNew() {
                results.add("not new");
            }

            public void onUpgradeStartDownload(boolean force, boolean silent) {
            }

            public void onUpgradeShowDialog() {
            }

            public void onUpgradeCancel() {
            }

            public void onUpgradeFailed(int code, String msg) {
                results.add("failed " + code + " " + msg);
            }
        };
    }

    @Test
    public void withoutTheOptionalModules() {
        // With both services gone, the upgrade check and the rewarded-video calls below must take
        // their no-module paths.
        OMProvider.getInstance().remove(OMProvider.UPGRADE_SERVICE);
        OMProvider.getInstance().remove(OMProvider.APPLOVIN_SERVICE);
        // The splash is started first so the check at the end can see whether it moved on to the
        // next screen; without the upgrade service it must not.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        game();
        MeltatecSdKApi.checkUpgrade(main, upgradeCallback());
        // The null activity is answered through the callback with code -1, while the call above
        // with main adds nothing to results.
        MeltatecSdKApi.checkUpgrade(null, upgradeCallback());
        // Three seconds of main-looper time give delayed work, such as a splash hand-off, the
        // chance to run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull("the splash stays", Shadows.shadowOf(splash).peekNextStartedActivity());
        assertEquals("[failed -1 activity为空]", results.toString()); // only the null activity is answered

        signIn();
        MeltatecSdKApi.registerAdCallback(adCallback());
        // initAdmob with no ad service must not throw, and availability then reads false.
        MeltatecSdKApi.initAdmob();
        assertFalse(MeltatecSdKApi.isRewardedVideoAvailable());
        MeltatecSdKApi.showRewardVideo(new MRewardRequestBean());
        // It is result(2) because the upgrade failure already sits first in results; the ad
        // failure comes with code 1 and the missing-service message.
        assertEquals("fail 1 Applovin 服务未注册，请完成集成Admob 插件", result(2));
    }

    @Test
    public void signedOut() {
        game();
        MeltatecSdKApi.registerAdCallback(adCallback());
        // The ad service itself reports a video ready, so the false from the API comes from there
        // being no signed-in player.
        assertTrue(OMProvider.getInstance().getApplovinService().isRewardVideoAvailable());
        assertFalse(MeltatecSdKApi.isRewardedVideoAvailable());
        MeltatecSdKApi.showRewardVideo(new MRewardRequestBean());
        // Without a player the show call fails with code 1 and a generic error, the first entry in
        // results.
        assertEquals("fail 1 reward video have error", result(1));
    }

    @Test
    public void badEventData() throws Exception {
        // Only level_up is configured, with Adjust token lvl001; not_configured has no entry at
        // all.
        eventConfig("{\"level_up\":{\"adjust\":\"lvl001\"}}");
        int before = Adjust.getTrackedEvents().size();
        MeltatecSdKApi.logCommon("level_up", (JSONObject) null);
        HashMap<String, String> values = new HashMap<>();
        // One empty value and one empty key are sent together, to check that an empty level value
        // is not turned into a callback parameter.
        values.put("level", "");
        values.put("", "7");
        MeltatecSdKApi.logCommon("level_up", values);
        MeltatecSdKApi.logCommon("not_configured", new JSONObject("{\"a\":\"1\"}"));
        // Two of the three calls reach Adjust, and the later of the two carries no level
        // parameter.
        assertEquals(2, Adjust.getTrackedEvents().size() - before);
        assertFalse(Adjust.getTrackedEvents().get(before + 1).callbackParameters.containsKey("level"));

        ThinkingDataServiceImpl td = (ThinkingDataServiceImpl) OMProvider.getInstance().getThinkingDataService();
        // The string is malformed JSON (unquoted key, no closing brace); the event is still
        // recorded, with no tab property but with initiative_event_time added.
        MeltatecSdKApi.thinkingEvent("shop_open", "{tab: gems");
        Map<String, String> empty = new HashMap<>();
        empty.put("tab", "");
        // A map whose only value is empty also records its event, again without that key, so the
        // ThinkingData service's list holds exactly two events.
        MeltatecSdKApi.thinkingEvent("shop_close", empty);
        assertEquals(2, td.events.size());
        assertFalse(td.events.get(0).properties.has("tab"));
        assertTrue(td.events.get(0).properties.has("initiative_event_time"));
        assertFalse(td.events.get(1).properties.has("tab"));
    }

    @Test
    public void emptyIds() {
        signIn();
        // Each of these five calls leaves one id empty or null: the role id, the level in both
        // uploadUserInfo forms, the server id, and the roleLevelUp argument that takes the account
        // id elsewhere.
        MeltatecSdKApi.enterGame("s1", "", "10", "1", "Hero", "0", "0", "acc1");
        MeltatecSdKApi.uploadUserInfo("s1", "role1", "", "1", "0");
        MeltatecSdKApi.uploadUserInfo("s1", "role1", "", "1", "Hero", "0", "0", "acc1");
        MeltatecSdKApi.createRole("", "role1", "acc1", "1", "V1");
        MeltatecSdKApi.roleLevelUp("s1", "role1", null, "2", "V2");
        // No game user is stored afterwards, so none of the calls above took its role data.
        assertNull(OMGameConfig.getInstance().getGameUser());
        // The report count is then expected to reach one, sent by this call alone.
        MeltatecSdKApi.uploadUserInfo("s1", "role1", "10", "1", "Hero", "0", "0", ""); // the account id may be empty
        waitFor("the report", () -> server.roleReports.size() == 1);
    }
}
