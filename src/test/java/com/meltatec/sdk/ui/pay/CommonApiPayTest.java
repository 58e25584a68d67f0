/*
 * Drives the common-API login, order creation and pay verification through MeltatecSdKApi, and
 * checks each outcome by the text its registered MCommonApiCallback records. openGame builds the
 * example game's activity and registers a callback that turns each of its five events into a
 * string in seen, keeping the latest created order in order. next() takes those strings oldest
 * first, so each test asserts events one at a time. Tests change the shared server's order records
 * and flags to pick the verification outcome. resetServer turns anti-addiction back off so later
 * tests meet a server that accepts orders.
 */
package com.meltatec.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.meltatec.example.MainActivity;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.standin.PlatformServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J21: the official API's sign-in, order and verification, reported through MCommonApiCallback. */
public class CommonApiPayTest extends SdkTestCase {
    /**
     * Events as text, oldest first; an event that is never asserted stays queued and is what the
     * next next() call returns.
     */
    final List<String> seen = new ArrayList<>();
    /**
     * Set before the order line is queued, so it already holds the bean when next() returns that
     * line; tests edit it and pass it back to startCommonApiPayVerify.
     */
    MCommonOrderBean order;

    @Before
    public void openGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MeltatecSdKApi.registerCommonApiCallback(new MCommonApiCallback() {
            @Override
            public void loginSuccess(OMUser user) {
                seen.add("login " + user.getId());
            }

            @Override
            public void loginFail(int code, String msg) {
                seen.add("login failed " + code + " " + msg);
            }

            @Override
            public void onPaySuccess(OMPayResult r) {
                // The first id is the server's pay order number and the second the third-party
                // order id set on the bean; the success assertions rebuild the same string.
                seen.add("paid " + r.getOmOrderId() + " " + r.getPayOrderId() + " " + r.getPayUserId() + " " + r.getPayType());
            }

            @Override
            public void onPayFail(int code, String msg) {
                seen.add("pay failed " + code + " " + msg);
            }

            @Override
            public void onCreateOrderSuccess(MCommonOrderBean bean) {
                order = bean;
                seen.add("order " + bean.getSdkOrderId() + " " + bean.getPayType());
            }
        });
    }

    @After
    public void resetServer() {
        // The server object outlives each test, so a flag turned on here would refuse orders in
        // later tests.
        server.antiAddiction = false;
    }

    String next() {
        waitFor("a callback", () -> !seen.isEmpty());
        return seen.remove(0);
    }

    String signIn() {
        // The nanoTime suffix keeps any two sign-ins from sharing an open id.
        MeltatecSdKApi.startCommonApiLogin("hw-" + System.nanoTime(), "huawei");
        String login = next();
        // The login event must carry the same user id the SDK stored in OMGameConfig, which is
        // then returned.
        assertEquals("login " + OMGameConfig.getInstance().getUser().getUser_id(), login);
        return OMGameConfig.getInstance().getUser().getUser_id();
    }

    @Test
    public void officialApiSignsInOrdersAndVerifiesAPaidOrder() {
        String user = signIn();
        MeltatecSdKApi.startCommonApiPay(MainActivity.order("gem_60", "60 gems", "0.99"), "huawei");
        String created = next();
        assertEquals("order " + order.getSdkOrderId() + " huawei", created);
        PlatformServer.Order paid = server.orders.get(order.getSdkOrderId());
        assertEquals("gem_60", paid.propsId);
        // Gives the server's record the statuses under which verification reports it paid; without
        // them the call fails with 30003, as the second test shows.
        paid.payStatus = 5;
        paid.payGameStatus = 4;
        order.setThirdOrderId("HW-1");
        MeltatecSdKApi.startCommonApiPayVerify(order);
        // With HW-1 as the third-party id the event reads, e.g., "paid <server number> HW-1 <user>
        // huawei", and the server keeps HW-1 as the receipt.
        assertEquals("paid " + paid.payOrderNumber + " HW-1 " + user + " huawei", next());
        assertEquals("HW-1", paid.receipt);
        assertEquals("0.99", paid.payRealAmount);
    }

    @Test
    public void unpaidOrdersAndRefusalsFail() {
        // an order the platform has not seen paid: the server refuses its verification, reported as a failure
        signIn();
        MeltatecSdKApi.startCommonApiPay(MainActivity.order("gem_60", "60 gems", "0.99"), "huawei");
        // Consumes the order-created event; its bean is now in order.
        next();
        order.setThirdOrderId("HW-2");
        MeltatecSdKApi.startCommonApiPayVerify(order);
        assertEquals("pay failed 30003 order not paid", next());
        // A refused verification stores no receipt.
        assertNull(server.orders.get(order.getSdkOrderId()).receipt);
        // an order the stand-in does not know
        order.setSdkOrderId("SO-unknown");
        MeltatecSdKApi.startCommonApiPayVerify(order);
        assertEquals("pay failed 30001 order not found", next());
        // an order refused before real-name verification
        server.antiAddiction = true;
        MeltatecSdKApi.startCommonApiPay(MainActivity.order("gem_60", "60 gems", "0.99"), "huawei");
        // With anti-addiction on, the refusal comes at order creation, so no order event precedes
        // it.
        assertEquals("pay failed 40009 real-name verification required before paying", next());
        // a sign-in without an account id (a harmless mistake): refused, and nobody is signed in
        MeltatecSdKApi.startCommonApiLogin("", "huawei");
        assertEquals("login failed 10002 missing parameter open_id", next());
        assertFalse(OMGameConfig.getInstance().isLogin());
    }
}
