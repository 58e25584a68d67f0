/*
 * Drives the rest of the public API against the PlatformServer on port 18080: upgrade check,
 * translation, role reports, Adjust and ThinkingData events, rewarded ads, FunTap and Toutiao
 * sign-in, device and config data, exit and game log, background work after sign-in, and local
 * notifications. Most tests launch MainActivity through game() and then either press a button and
 * wait for its status line, or call the API directly and read the callback strings through
 * result(n). Every wait polls the main looper in 10 ms steps, since the HTTP answers arrive on
 * other threads and the SDK posts its callbacks.
 */
package com.meltatec.sdk.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.meltatec.example.MainActivity;
import com.meltatec.example.SplashActivity;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.oaid.OAIDHelper;
import com.meltatec.omgbase.utils.NotificationReceiver;
import com.meltatec.omgbase.utils.NotificationUtils;
import com.meltatec.omgthinkingdata.ThinkingDataServiceImpl;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.helper.MTranslateHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.MFunTapLoginCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.ui.login.OMTouTiaoLoginActivity;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The remaining API jobs (J3, J17-J20, J22, J23, J25-J27, notifications), each run from the example game or MeltatecSdKApi. */
public class ApiJobsTest extends ApiTestCase {

    @Test
    public void upgradeCheck() {
        // With the upgrade service registered, the splash starts the next screen by itself, unlike
        // the case without the module.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to go on", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek used while
        // waiting.
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        game();
        press("Upgrade check");
        // The button's answer shows up on the status line; afterwards the service's stored info
        // reports no new version, and optBoolean would also give false if the key were absent.
        status("No newer version");
        assertFalse(OMProvider.getInstance().getUpgradeService().getAppUpgradeInfo().optBoolean("hasNewVersion"));
    }

    @Test
    public void translate() {
        // The server answers only pairs keyed as language:text; any other key fails with a
        // no-translation message, as the fr case below shows.
        server.translations.put("zh:Hello", "你好");
        server.translations.put("zh:Bye", "再见");
        game();
        // The button asks for zh, and the status shows the server's answer for zh:Hello.
        press("Translate");
        status("Translated: 你好");
        MTranslateCallback cb = new MTranslateCallback() {
            public void onTransLateResult(MTransLateResultBean r) {
                // Both callbacks assert they run on the main looper, so the helper has to deliver
                // its answers there.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(r.getTargetLanguageCode() + " " + r.getResult() + " " + r.getTranslateType());
            }

            public void onTransLateFail(String msg) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add("fail " + msg);
            }
        };
        MeltatecSdKApi.translateText("Bye", "local", cb); // the last explicit language stays the target
        // Although the second argument is local, the result names server as its translate type,
        // and zh is still the target.
        assertEquals("zh 再见 server", result(1));
        MTranslateHelper.targetLanguage = null; // a new process: the device's language decides
        // With no stored target the default locale decides: Taiwan yields zh-TW, so here the
        // region is kept.
        Locale.setDefault(Locale.TAIWAN);
        server.translations.put("zh-TW:Bye", "再見");
        MeltatecSdKApi.translateText("Bye", null, cb);
        assertEquals("zh-TW 再見 server", result(2));
        MTranslateHelper.targetLanguage = null;
        Locale.setDefault(Locale.CANADA_FRENCH);
        // Canada French resolves to plain fr, and an empty language argument is taken like null,
        // so the failure names fr:Bye.
        MeltatecSdKApi.translateText("Bye", "", cb); // no fr:Bye on the stand-in
        assertEquals("fail no translation for fr:Bye", result(3));
        MTranslateHelper.targetLanguage = null;
        // sw_KE resolves to en here, which the server answers once en:Bye is added.
        Locale.setDefault(new Locale("sw", "KE"));
        server.translations.put("en:Bye", "Bye");
        MeltatecSdKApi.translateText("Bye", null, cb);
        assertEquals("en Bye server", result(4));
        MeltatecSdKApi.translateText("", null, cb);
        assertEquals("fail missing parameter message", result(5));
        // Locale.setDefault lasts for the whole JVM, so US is restored for later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void roleReports() {
        game();
        signIn();
        // The button sends a role report for server s1, role role1, level 10, vip 1, name Hero and
        // account acc1.
        press("Role report");
        waitFor("the role report", () -> server.roleReports.size() == 1);
        // The time field and everything after it are cut off before comparing, since the time
        // differs on each run; the user id is the signed-in player's.
        assertEquals("{user_id=" + MeltatecSdKApi.getCurrentUser().getId() + ", server_id=s1, player_id=role1, player_level=10, player_vip=1, "
                + "player_name=Hero}", server.roleReports.get(0).toString().replaceFirst(", time=.*", "}"));
        assertEquals("acc1", OMGameConfig.getInstance().getGameUser().getAccountId());
        // The five-argument form puts its third argument into player_level, so acc2 ends up there,
        // as the check below shows.
        MeltatecSdKApi.uploadUserInfo("s2", "role2", "acc2", "3", "2");
        MeltatecSdKApi.uploadUserInfo("s3", "role3", "30", "4", "Mage", "100", "10", "acc3");
        // The wait ends at three reports: the button's one and these two.
        waitFor("both reports", () -> server.roleReports.size() == 3);
        assertEquals("acc2", findReport("role2").get("player_level"));
        assertEquals("Mage", findReport("role3").get("player_name"));
        // createRole and roleLevelUp update the stored game user, yet right afterwards the report
        // count is still three.
        MeltatecSdKApi.createRole("s4", "role4", "acc4", "0", "V0");
        assertEquals("role4", OMGameConfig.getInstance().getGameUser().getPlayerId());
        MeltatecSdKApi.roleLevelUp("s4", "role4", "acc4", "1", "V1");
        assertEquals("1", OMGameConfig.getInstance().getGameUser().getPlayerVip());
        assertEquals(3, server.roleReports.size());
    }

    /**
     * Finds the first report with this player_id; orElseThrow fails the test if none has arrived.
     */
    Map<String, String> findReport(String role) {
        return server.roleReports.stream().filter(r -> role.equals(r.get("player_id"))).findFirst().orElseThrow();
    }

    @Test
    public void events() throws Exception {
        game();
        // tutorial maps to an empty object and the other four names to Adjust tokens;
        // sdk_recharged and sdk_recharge are the names the follow-up recharge events and the
        // order-result helper are sent under.
        eventConfig("{\"level_up\":{\"adjust\":\"lvl001\"},\"tutorial\":{},\"recharge\":{\"adjust\":\"pay001\"},"
                + "\"sdk_recharged\":{\"adjust\":\"rev001\"},\"sdk_recharge\":{\"adjust\":\"ord001\"}}");
        int before = Adjust.getTrackedEvents().size();
        // The button sends level_up with level 10, the first of the five events checked below.
        press("Event");
        MeltatecSdKApi.logCommon("tutorial");
        Bundle bundle = new Bundle();
        bundle.putString("step", "3");
        MeltatecSdKApi.logCommon("tutorial", bundle);
        MeltatecSdKApi.logCommon("recharge", new JSONObject("{\"recharge_status\":\"success\",\"recharge_value\":\"0.99\","
                + "\"recharge_unit\":\"USD\",\"recharge_order_id\":\"SO1\"}"));
        List<AdjustEvent> sent = Adjust.getTrackedEvents().subList(before, Adjust.getTrackedEvents().size());
        // Five events: the button's level_up, the two tutorial calls, and recharge, which sends
        // its own event plus sdk_recharged.
        assertEquals(5, sent.size());
        assertEquals("lvl001", sent.get(0).eventToken);
        assertEquals("10", sent.get(0).callbackParameters.get("level"));
        // tutorial has no adjust token in its config, so its own name is sent as the token.
        assertEquals("tutorial", sent.get(1).eventToken);
        assertEquals("3", sent.get(2).callbackParameters.get("step"));
        assertEquals("pay001", sent.get(3).eventToken);
        // The recharge event itself carries no revenue; the 0.99, USD and order SO1 go on the
        // sdk_recharged event that follows it.
        assertNull(sent.get(3).revenue);
        assertEquals("rev001", sent.get(4).eventToken);
        assertEquals(0.99, sent.get(4).revenue, 0);
        assertEquals("SO1", sent.get(4).orderId);
        // a pay screen's order result carries its price as recharge_value, as the order start does
        OMAnalyticsHelper.logByRechargeStartOrderResult("ext", "gem_60", "SO2", "failure", "0.99", "USD");
        // The order result is the last tracked event, sent under sdk_recharge's token ord001.
        AdjustEvent order = Adjust.getTrackedEvents().get(Adjust.getTrackedEvents().size() - 1);
        assertEquals("ord001", order.eventToken);
        assertEquals("0.99", order.callbackParameters.get("recharge_value"));

        ThinkingDataServiceImpl td = (ThinkingDataServiceImpl) OMProvider.getInstance().getThinkingDataService();
        // A map and a valid JSON string both become event properties; the string form also gets
        // initiative_event_time.
        MeltatecSdKApi.thinkingEvent("boss_killed", Map.of("boss", "dragon"));
        MeltatecSdKApi.thinkingEvent("shop_open", "{\"tab\":\"gems\"}");
        assertEquals(2, td.events.size());
        assertEquals("dragon", td.events.get(0).properties.getString("boss"));
        assertEquals("gems", td.events.get(1).properties.getString("tab"));
        assertTrue(td.events.get(1).properties.has("initiative_event_time"));
    }

    @Test
    public void rewardedAds() {
        signIn();
        MeltatecSdKApi.registerAdCallback(adCallback());
        MeltatecSdKApi.showRewardVideo(new MRewardRequestBean());
        assertEquals("fail 2 reward video unavailable", result(1)); // no game activity yet: the ad service was not started
        game();
        // Once the game activity exists, the ad service is started and a signed-in player has a
        // video available.
        assertTrue(MeltatecSdKApi.isRewardedVideoAvailable());
        press("Rewarded ad");
        // The reward reached through the button's show call is reported on the status line.
        status("Rewarded: 100 coins");
        // Calling initAdmob after start leaves the video available.
        MeltatecSdKApi.initAdmob();
        assertTrue(MeltatecSdKApi.isRewardedVideoAvailable());
    }

    @Test
    public void funTapSignIn() {
        MeltatecSdKApi.registerFunTapLoginCallback(new MFunTapLoginCallback() {
            public void loginSuccess(OMUser user) {
                results.add("ok " + user.getId());
            }

            public void loginFail(int code, String msg) {
                results.add("fail " + code);
            }
        });
        // A non-empty sign string signs in, and the callback gets the same user the SDK then
        // reports as current.
        MeltatecSdKApi.startFuntapLogin("ft-sign-1");
        assertEquals(result(1), "ok " + MeltatecSdKApi.getCurrentUser().getId());
        // An empty sign string fails with 10002, and isLogin then reads false although the call
        // above had signed a user in.
        MeltatecSdKApi.startFuntapLogin("");
        assertEquals("fail 10002", result(2));
        assertFalse(MeltatecSdKApi.isLogin());
    }

    @Test
    public void toutiaoSignIn() {
        MeltatecSdKApi.registerToutiaoLoginCallback(new MToutiaoLoginCallback() {
            public void loginSuccess(OMUser user) {
                results.add("ok " + user.getId());
            }

            public void loginFail(int code, String msg) {
                results.add("fail " + code);
            }
        });
        // The Toutiao sign-in opens its own screen from the main activity, so the game has to be
        // running first.
        game();
        MeltatecSdKApi.startToutiaoLogin("tt-token-1");
        waitFor("the Toutiao screen", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OMTouTiaoLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started intents, so the screen is built from the recorded
        // one; it signs in and finishes.
        Activity screen = Robolectric.buildActivity(OMTouTiaoLoginActivity.class, intent).setup().get();
        assertEquals(result(1), "ok " + MeltatecSdKApi.getCurrentUser().getId());
        assertTrue(screen.isFinishing());
        // The Gsdk variant answers without any screen being built, and gives a different user id
        // from the first sign-in.
        MeltatecSdKApi.startToutiaoGsdkLogin("tt-gsdk-1");
        assertEquals(result(2), "ok " + MeltatecSdKApi.getCurrentUser().getId());
        assertNotEquals(result(1), result(2));
        MeltatecSdKApi.startToutiaoLogin(null); // the screen refuses an empty token
        waitFor("the Toutiao screen", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // Building the screen from the null-token intent makes the callback fail with code 400.
        Robolectric.buildActivity(OMTouTiaoLoginActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("fail 400", result(3));
        // An empty Gsdk token fails with 10002, the same code as an empty FunTap sign string.
        MeltatecSdKApi.startToutiaoGsdkLogin("");
        assertEquals("fail 10002", result(4));
    }

    @Test
    public void deviceAndConfigInfo() throws Exception {
        assertEquals("2002", MeltatecSdKApi.getAppId());
        // The options come from the game config: game name, the app's package name and the
        // user-center flag.
        JSONObject options = MeltatecSdKApi.getGameOptions();
        assertEquals("Example Game", options.getString("gameName"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), options.getString("packageName"));
        assertTrue(options.getBoolean("isShowUserCenter"));
        String id = MeltatecSdKApi.getUniqueID();
        assertFalse(id.isEmpty());
        // The unique id is the same on every call within a process.
        assertEquals(id, MeltatecSdKApi.getUniqueID());
        assertNotNull(MeltatecSdKApi.getMacAddress());
        assertEquals(1, MeltatecSdKApi.getDeviceLevel(null)); // raw omgsdk_device_info: memory only
        // The first channel id set is kept; the second call does not replace it.
        MeltatecSdKApi.setChanneId("77");
        MeltatecSdKApi.setChanneId("88");
        assertEquals("77", AppChannel.getChannelId());
        assertTrue(MeltatecSdKApi.isSupportChangeAccount());
        assertTrue(MeltatecSdKApi.isSupportPersonCenter());
    }

    @Test
    public void exitAndGameLog() {
        game();
        // An SDK screen is created but not resumed, so the check also covers whether exitApp
        // finishes SDK activities besides the game's.
        Activity sdkScreen = Robolectric.buildActivity(OMTouTiaoLoginActivity.class).create().get();
        MeltatecSdKApi.gameLog("boss defeated");
        // gameLog writes to the log under the [ACE-GAME] tag, which ShadowLog captures.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "[ACE-GAME]".equals(l.tag) && l.msg.equals("boss defeated")));
        MeltatecSdKApi.exitApp();
        assertTrue(main.isFinishing());
        assertTrue(sdkScreen.isFinishing());
    }

    @Test
    public void backgroundWorkAfterSignIn() {
        // The jobs queued after sign-in wait for network, so the network is marked validated
        // before the game starts.
        validatedNetwork();
        server.debugStatus = 1;
        // The server will return debug status 1 and a grade table that rates the Adreno 640 GPU at
        // level 3.
        server.setDeviceGrade("{\"android\":{\"gpu\":{\"Adreno 640\":3},\"cpu\":{},\"mem\":{\"Max\":1}}}");
        game();
        // Before the table is fetched the level is still 1 for this GPU, the memory-only default.
        assertEquals(1, MeltatecSdKApi.getDeviceLevel("Adreno 640"));
        MeltatecSdKApi.registerCommonApiCallback(new MCommonApiCallback() {
            public void loginSuccess(OMUser user) {
                results.add(user.getId());
            }

            public void loginFail(int code, String msg) {
                results.add("fail " + code);
            }

            public void onPaySuccess(OMPayResult result) {
            }

            public void onPayFail(int code, String msg) {
            }

            public void onCreateOrderSuccess(MCommonOrderBean orderBean) {
            }
        });
        // After this sign-in the checks wait, in turn, for the Adjust id report, the stored device
        // grades and the debug log upload.
        MeltatecSdKApi.startCommonApiLogin("player-9", "code9");
        String userId = result(1);
        waitFor("the Adjust ids", () -> !server.adjustReports.isEmpty());
        Map<String, String> report = server.adjustReports.get(0);
        // The Adjust report ties the adid, the app token and the unique id to the signed-in user.
        assertEquals(Adjust.getAdid(), report.get("adid"));
        assertEquals("standintoken", report.get("adjust_app_token"));
        assertEquals(MeltatecSdKApi.getUniqueID(), report.get("android_id"));
        assertEquals(userId, report.get("user_id"));
        // A positive update time shows the grade table was stored, after which Adreno 640 rates 3.
        waitFor("the device grades", () -> OMGameConfig.getInstance().getDeviceUpdateTime() > 0);
        assertEquals(3, MeltatecSdKApi.getDeviceLevel("Adreno 640"));
        assertTrue(OMGameConfig.getInstance().isUserDebug());
        waitFor("the debug log upload", () -> !server.uploadedLogs.isEmpty());
        // The log queue's timer is cancelled so its task does not keep running into the next test.
        MLogMessageQueue.getInstance().timer.cancel();
        assertEquals(userId, server.uploadedLogs.get(0).get("user_id"));
    }

    @Test
    public void localNotifications() {
        // The last argument is the delay in ms, so with type 1 one alarm is set for about now plus
        // 60 s.
        NotificationUtils.showNotification(7, "Energy full", "Come back and play", 1, 0, 60_000);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService("alarm"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The 5 s margin allows for the time that passed between scheduling and this check.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60_000) < 5_000);
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        // Robolectric fires no alarm, so the intent saved in its PendingIntent is handed to the
        // receiver by hand; the notification is then found under id 1.
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        Notification shown = Shadows.shadowOf(nm).getNotification(1);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        // With type 2 the fifth argument is the repeat interval in hours: 24 h gives 86,400,000
        // ms.
        NotificationUtils.showNotification(8, "Daily gift", "Ready", 2, 24, 9 * 3_600_000L);
        assertEquals(24 * 3_600_000L, alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() > 0).findFirst().get().getIntervalMs());
        NotificationUtils.cancelNotification(8, "Daily gift", "Ready", 2);
        // Cancelling the repeating alarm leaves only the first one scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // type 4: once, at today's midnight plus the delay
        NotificationUtils.showNotification(9, "Daily gift", "Ready", 4, 0, 9 * 3_600_000L);
        // For a 9 h delay the alarm is set for 09:00 local time today, even if that hour has
        // passed; it is found by the id extra 9 carried in its intent.
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 9 * 3_600_000L,
                alarms.getScheduledAlarms().stream().filter(a -> Shadows.shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0) == 9)
                        .findFirst().get().getTriggerAtMs());
        // showNotify posts at once, without scheduling an alarm.
        NotificationUtils.showNotify(RuntimeEnvironment.getApplication(), "Gift", "Daily gift", "Claim it now");
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Daily gift".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // OAID start-up is checked only through the log line it writes.
        new OAIDHelper().init(RuntimeEnvironment.getApplication());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("return value: 1008612")));
    }
}
