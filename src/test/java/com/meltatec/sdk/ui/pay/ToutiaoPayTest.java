/*
 * Checks the SDK's tou_tiao pay flows: order creation and verification through
 * OMToutiaoCreateOrderActivity and OMToutiaoPayAcvity, and the Gsdk calls that do both without a
 * screen, each reported through OMToutiaoPayCallback. openGame builds the example activity,
 * registers a callback that records each event as text in seen, and signs a player in with
 * PayCheckoutTest.signIn; next() takes those events oldest first. createOrder runs the create
 * screen, matches the created event against the server's order record, and sets the third-party
 * ids that are later sent for verification. Tests then change the server's order statuses or flags
 * to pick each outcome.
 */
package com.meltatec.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.meltatec.example.MainActivity;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;
import com.meltatec.standin.PlatformServer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** J24: Toutiao pay through its two SDK screens and through the Gsdk calls, reported through OMToutiaoPayCallback. */
public class ToutiaoPayTest extends SdkTestCase {
    final List<String> seen = new ArrayList<>();
    MainActivity main;
    /**
     * The latest created order; the third-party ids are added to it before it is passed back to
     * verify.
     */
    MToutiaoOrderBean order;
    String user;

    @Before
    public void openGame() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeltatecSdKApi.registerToutiaoPayCallback(new OMToutiaoPayCallback() {
            @Override
            public void onCreateOrderSuccess(MToutiaoOrderBean bean) {
                order = bean;
                // The callback URL is the server's pay page in the screen flow and null in the
                // Gsdk flow.
                seen.add("order " + bean.getSdkOrderId() + " " + bean.getSdkOpenId() + " " + bean.getCallbackUrl());
            }

            @Override
            public void onPayFail(int code, String msg) {
                seen.add("pay failed " + code + " " + msg);
            }

            @Override
            public void onPaySuccess(OMPayResult r) {
                seen.add("paid " + r.getOmOrderId() + " " + r.getPayOrderId() + " " + r.getPayUserId() + " " + r.getPayType());
            }
        });
        // Signed in after the callback is registered; the returned id is the open id expected in
        // each event.
        user = PayCheckoutTest.signIn(false);
    }

    @After
    public void resetServer() {
        server.antiAddiction = false;
    }

    String next() {
        waitFor("a callback", () -> !seen.isEmpty());
        return seen.remove(0);
    }

    /** Runs an API call and the SDK screen it opens from the main activity. */
    <T extends Activity> T onScreen(Runnable call, Class<T> screen) {
        call.run();
        // Runs the call's startActivity so its intent is recorded, then builds and shows that
        // screen.
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    PlatformServer.Order createOrder(OMOrderInfo info) {
        onScreen(() -> MeltatecSdKApi.startTouTiaoPay(info), OMToutiaoCreateOrderActivity.class);
        String created = next();
        PlatformServer.Order o = server.orders.get(order.getSdkOrderId());
        assertEquals("order " + o.payOrderNumber + " " + user + " " + server.host() + "/pay/page/" + o.payOrderNumber, created);
        assertEquals("tou_tiao", o.payWay);
        // The id is "TT-" followed by the server number, and it comes back as the pay order id in
        // the success event.
        order.setToutiaoOrderId("TT-" + o.payOrderNumber);
        order.setToutiaoAppId("tt-app");
        return o;
    }

    @Test
    public void toutiaoPayOrdersAndVerifiesAPaidOrder() {
        PlatformServer.Order o = createOrder(MainActivity.order("gem_60", "60 gems", "0.99"));
        o.payStatus = 5;
        o.payGameStatus = 4;
        // With the paid statuses set beforehand, the first verification succeeds.
        onScreen(() -> MeltatecSdKApi.startTouTiaoPayVerify(order), OMToutiaoPayAcvity.class);
        assertEquals("paid " + o.payOrderNumber + " TT-" + o.payOrderNumber + " " + user + " tou_tiao", next());
        // The server's receipt is JSON holding the app id and the server's order number.
        assertEquals("{\"app_id\":\"tt-app\",\"pay_order_number\":\"" + o.payOrderNumber + "\"}", o.receipt);
    }

    @Test
    public void anUnpaidOrderIsVerifiedAgainAfterTwoSecondsThenReported() {
        PlatformServer.Order o = createOrder(MainActivity.order("gem_60", "60 gems", "0.99"));
        OMToutiaoPayAcvity pay = onScreen(() -> MeltatecSdKApi.startTouTiaoPayVerify(order), OMToutiaoPayAcvity.class);
        // retried is set after the first verification; no event has been reported yet.
        waitFor("the first verification", () -> pay.retried);
        assertTrue(seen.isEmpty());
        // Advancing the looper two seconds runs the second verification, whose result is then
        // reported.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("paid " + o.payOrderNumber + " TT-" + o.payOrderNumber + " " + user + " tou_tiao", next());
    }

    @Test
    public void gsdkPayWithoutAScreen() {
        MeltatecSdKApi.startTouTiaoGsdkPay(MainActivity.order("gem_60", "60 gems", "0.99"));
        String created = next();
        // The Gsdk order has no callback URL, so the text ends in null.
        assertEquals("order " + order.getSdkOrderId() + " " + user + " null", created);
        PlatformServer.Order o = server.orders.get(order.getSdkOrderId());
        assertEquals("tou_tiao_v3", o.payWay);
        order.setToutiaoOrderId("TT-9");
        order.setToutiaoAppId("tt-app");
        MeltatecSdKApi.startTouTiaoGsdkPayVerify(order);
        // With statuses untouched the Gsdk verification fails with 30003; setting payStatus to 5
        // alone then lets it succeed.
        assertEquals("pay failed 30003 order not paid", next());
        o.payStatus = 5;
        MeltatecSdKApi.startTouTiaoGsdkPayVerify(order);
        assertEquals("paid " + o.payOrderNumber + " TT-9 " + user + " tou_tiao_v3", next());
    }

    @Test
    public void toutiaoPayChecksTheMainActivityTheOrderAndRefusals() {
        // an empty order (a harmless mistake)
        onScreen(() -> MeltatecSdKApi.startTouTiaoPay(null), OMToutiaoCreateOrderActivity.class);
        // A null order gets code 400 with the SDK's fixed message, from the create screen and from
        // the verify screen alike.
        assertEquals("pay failed 400 下单参数为空，支付失败", next());
        onScreen(() -> MeltatecSdKApi.startTouTiaoPayVerify(null), OMToutiaoPayAcvity.class);
        assertEquals("pay failed 400 下单参数为空，支付失败", next());
        // refused before real-name verification, by the screen and without it
        server.antiAddiction = true;
        onScreen(() -> MeltatecSdKApi.startTouTiaoPay(MainActivity.order("gem_60", "60 gems", "0.99")), OMToutiaoCreateOrderActivity.class);
        assertEquals("pay failed 40009 real-name verification required before paying", next());
        MeltatecSdKApi.startTouTiaoGsdkPay(MainActivity.order("gem_60", "60 gems", "0.99"));
        assertEquals("pay failed 40009 real-name verification required before paying", next());
        // no main activity
        MeltatecGameSdk.getInstance().mainActivity.clear();
        MeltatecSdKApi.startTouTiaoPay(MainActivity.order("gem_60", "60 gems", "0.99"));
        assertEquals("pay failed 400 未知错误", next());
        MeltatecSdKApi.startTouTiaoPayVerify(new MToutiaoOrderBean());
        assertEquals("pay failed 400 未知错误", next());
    }
}
