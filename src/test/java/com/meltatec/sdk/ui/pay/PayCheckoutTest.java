/*
 * Exercises the checkout screens opened by the example game's Pay button: the web checkout
 * OMChooseWebActivity, the native OMChoseActivity and OMGooglePlayPayActivity, with their order
 * creation, verification, failure reports and dialogs. The server's h5PayStatus chooses which
 * screen Pay starts, and it has to be set before signIn because the sign-in refreshes the user
 * config that carries the H5 flag and list. Each test signs in, presses Pay, builds the started
 * screen from the recorded intent, then changes the server's order record and reads the result
 * from the game's status text, dialogs or toasts. openGame and resetServer restore the shared
 * server's H5 types, H5 status and anti-addiction flag between tests.
 */
package com.meltatec.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MLoginUpdateInfoHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.deeplink.MDeeplinkActivity;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.standin.PlatformServer;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J14: the platform checkout opened by the example game's Pay button, against the stand-in. */
public class PayCheckoutTest extends SdkTestCase {
    /**
     * The example game's activity; its status text shows what the SDK reported back to the game.
     */
    MainActivity main;

    @Before
    public void openGame() {
        // Only one H5 type while the game opens; tests needing both call h5Types again, and
        // resetServer puts back the two-type list.
        h5Types("h5_wx");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetServer() {
        server.h5PayStatus = 0;
        server.antiAddiction = false;
        h5Types("h5_wx", "h5_zfb");
    }

    static void h5Types(String... types) {
        // Replaces the server's list in place, so calling h5Types() with no arguments leaves the
        // server offering no H5 type.
        server.h5PayTypes.clear();
        server.h5PayTypes.addAll(List.of(types));
    }

    /** Signs in as the SDK does after a login (store the user, refresh its user config), guest or player. */
    static String signIn(boolean guest) {
        // A one-element array lets the anonymous callback hand the id out; null means the sign-in
        // is still pending.
        String[] id = new String[1];
        OMHttpResponseCallback<OMUserBean> cb = new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean user) {
                OMGameConfig.getInstance().setUser(user);
                // This refresh is what writes the H5 pay config waited for below.
                MLoginUpdateInfoHelper.updateLoginInfo();
                id[0] = user.getUser_id();
            }

            @Override
            public void onFail(int code, String msg) {
                // Any refused sign-in fails the test at once with its code and message.
                throw new AssertionError(code + " " + msg);
            }
        };
        // A guest uses a fixed device id; a player gets a fresh third-party id on each call.
        if (guest) OMDataManager.getInstance().loginByVisitor("device-1", "", cb);
        else OMDataManager.getInstance().loginByThird("gp-" + System.nanoTime(), "gp", cb);
        waitFor("sign-in", () -> id[0] != null);
        // Read after sign-in: with H5 pay off there is no H5 list to wait for, only the stored
        // flag.
        boolean h5 = server.h5PayStatus == 1;
        waitFor("the user config", () -> KVUtils.getInstance("CONFIG").contains("M_USER_H5_PAY_CONFIG@Boolean")
                && (!h5 || OMGameConfig.getInstance().getH5PayList() != null));
        return id[0];
    }

    void pressPay() {
        click(main, "Pay");
        // Runs the main looper so the checkout intent is recorded before a test reads it.
        ShadowLooper.idleMainLooper();
    }

    ActivityController<OMChooseWebActivity> openWebCheckout(boolean guest) {
        // Set before signIn so the refreshed user config turns H5 pay on and Pay opens the web
        // checkout.
        server.h5PayStatus = 1;
        signIn(guest);
        pressPay();
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        return Robolectric.buildActivity(OMChooseWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The order a checkout opened on the stand-in. */
    static PlatformServer.Order order(OMChooseWebActivity web) {
        // payOrder is filled in once the checkout's order call returns; its number is the key of
        // the server's order map.
        waitFor("the order", () -> web.payOrder != null);
        return server.orders.get(web.payOrder.getPay_order_number());
    }

    /** Back from WeChat: the checkout verifies the order a second after it resumes. */
    static void returnFromWeChat(ActivityController<?> web) {
        // Pausing before resuming mirrors leaving for the pay app and coming back; idling one
        // second lets the delayed check run.
        web.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    String status(String prefix) {
        // Matches a prefix because the text after it differs per outcome.
        waitFor(prefix, () -> main.status.getText().toString().startsWith(prefix));
        return main.status.getText().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static GarnoNorDialog dialog() {
        // Waits until the newest dialog is a showing GarnoNorDialog, since another dialog or a
        // closed one may be newest first.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof GarnoNorDialog && ShadowDialog.getLatestDialog().isShowing());
        return (GarnoNorDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void webCheckoutPaysThroughWeChatOnceTheOrderIsPaid() {
        // With both H5 types the list holds three rows, the first showing the price; clicking the
        // second row gives the order the pay way h5_wx.
        h5Types("h5_wx", "h5_zfb");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Puts a package with that name on the shadow package manager, so the app counts as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityController<OMChooseWebActivity> web = openWebCheckout(false);
        RecyclerView list = web.get().findViewById(R.id.rv_pay_list);
        assertEquals("USD 0.99", ((TextView) list.getChildAt(0).findViewById(R.id.tv_commodity_price)).getText().toString());
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.btn_pay_action).performClick();
        PlatformServer.Order order = order(web.get());
        assertEquals("h5_wx", order.payWay);
        // The web view loads the server's pay page for this order number.
        assertEquals(server.host() + "/pay/page/" + order.payOrderNumber, shadowOf(web.get().omAgentWeb.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.get().omAgentWeb.getProgressBar().getVisibility());
        // Progress 100 hides the bar; idling 200 ms lets the hide take effect before the check.
        shadowOf(web.get().omAgentWeb.webView).getWebChromeClient().onProgressChanged(web.get().omAgentWeb.webView, 100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, web.get().omAgentWeb.getProgressBar().getVisibility());
        // the pay page hands over to WeChat
        String weixin = "weixin://wap/pay?prepayid=" + order.payOrderNumber;
        assertTrue(shadowOf(web.get().omAgentWeb.webView).getWebViewClient().shouldOverrideUrlLoading(web.get().omAgentWeb.webView, weixin));
        assertEquals(weixin, shadowOf(web.get()).getNextStartedActivity().getDataString());
        order.payStatus = 5;
        order.payGameStatus = 4;
        returnFromWeChat(web);
        assertEquals("Paid: " + order.payOrderNumber, status("Paid"));
    }

    @Test
    public void webCheckoutUnpaidOrCancelled() {
        // unpaid: verified on return, reported as failed (pay_fail type 9)
        ActivityController<OMChooseWebActivity> web = openWebCheckout(false);
        PlatformServer.Order unpaid = order(web.get());
        returnFromWeChat(web);
        // Unpaid on return: the game hears the m_pay_fail_tip failure and the server's order
        // records fail type 9.
        assertEquals("Pay failed: " + str(R.string.m_pay_fail_tip), status("Pay failed"));
        waitFor("pay_fail 9", () -> "9".equals(unpaid.failType));
        // backing out: the cancel is confirmed, reported (type 8) and fails the payment
        main.status.setText("");
        pressPay();
        // The second Pay keeps the same user and H5 setting, so it opens the web checkout again.
        web = Robolectric.buildActivity(OMChooseWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PlatformServer.Order cancelled = order(web.get());
        web.get().onBackPressed();
        // In the back-press dialog the negative button is the one that confirms the cancel.
        dialog().getNegativeButton().performClick();
        assertEquals("Pay failed: " + str(R.string.m_pay_verify_cancel), status("Pay failed"));
        waitFor("pay_fail 8", () -> "8".equals(cancelled.failType));
    }

    @Test
    public void webCheckoutAsksAGuestToBindBeforeReportingThePayment() {
        ActivityController<OMChooseWebActivity> web = openWebCheckout(true);
        PlatformServer.Order order = order(web.get());
        order.payStatus = 5;
        order.payGameStatus = 4;
        returnFromWeChat(web);
        GarnoNorDialog bind = dialog();
        // A guest with a paid order is asked to bind before anything reaches the game.
        assertEquals(str(R.string.m_pay_unbind_tip), bind.getContentTextView().getText().toString());
        bind.getPositiveButton().performClick();
        Intent bindScreen = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(OMAccountBindActivity.class.getName(), bindScreen.getComponent().getClassName());
        // The game has heard nothing yet; its status text is still its starting text.
        assertEquals("Not signed in", main.status.getText().toString());
        // Even a cancelled bind screen ends with the payment reported as paid.
        shadowOf(web.get()).receiveResult(bindScreen, Activity.RESULT_CANCELED, null);
        assertEquals("Paid: " + order.payOrderNumber, status("Paid"));
    }

    @Test
    public void refusedOrdersShowTheServersMessage() {
        // With anti-addiction on the server refuses the order with 40009, and the checkout shows
        // the server's message in a dialog.
        server.antiAddiction = true;
        // not verified (40009): the dialog's button fails the payment and opens the real-name screen
        ActivityController<OMChooseWebActivity> web = openWebCheckout(false);
        GarnoNorDialog refused = dialog();
        assertEquals("real-name verification required before paying", refused.getContentTextView().getText().toString());
        refused.getPositiveButton().performClick();
        // The failure reaches the game with a null message, so the status reads "Pay failed:
        // null".
        assertEquals("Pay failed: null", status("Pay failed"));
        assertEquals(OMVerifiedUserActivity.class.getName(), shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName());
        // a verified child under 8 (30023): the dialog's button fails the payment
        PlatformServer.Account child = server.accounts.get(OMGameConfig.getInstance().getUser().getUser_id());
        child.realName = "Child";
        child.idNumber = "110105202001010015";
        child.authenticationStatus = 1;
        main.status.setText("");
        pressPay();
        // The screen itself is not kept; only its dialog is checked.
        Robolectric.buildActivity(OMChooseWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        refused = dialog();
        assertEquals("players under 8 cannot pay", refused.getContentTextView().getText().toString());
        refused.getPositiveButton().performClick();
        assertEquals("Pay failed: null", status("Pay failed"));
    }

    @Test
    public void nativeCheckoutPaysThroughThePayPageAndTheDeeplink() {
        signIn(false);
        pressPay();
        Intent checkout = shadowOf(main).getNextStartedActivity();
        // H5 pay is off at sign-in, so Pay opens the native checkout.
        assertEquals(OMChoseActivity.class.getName(), checkout.getComponent().getClassName());
        // the user config turns H5 pay on before the checkout asks for its pay types
        server.h5PayStatus = 1;
        // H5 is turned on only after the intent exists; the native screen, built later, makes an
        // order with pay way h5 and opens the pay page through an intent.
        MLoginUpdateInfoHelper.updateLoginInfo();
        waitFor("h5 pay on", () -> OMGameConfig.getInstance().isUserH5Pay());
        ActivityController<OMChoseActivity> chose = Robolectric.buildActivity(OMChoseActivity.class, checkout).setup();
        waitFor("the order", () -> chose.get().payOrder != null);
        PlatformServer.Order order = server.orders.get(chose.get().payOrder.getPay_order_number());
        assertEquals("h5", order.payWay);
        Intent page = shadowOf(chose.get()).getNextStartedActivity();
        assertEquals(server.host() + "/pay/page/" + order.payOrderNumber, page.getDataString());
        // While the page is out, the checkout shows a dialog with the m_pay_verify_cancel_tip
        // text.
        assertEquals(str(R.string.m_pay_verify_cancel_tip), dialog().getContentTextView().getText().toString());
        // the page returns through the deeplink, unpaid first (nothing is reported), then paid
        for (int status : new int[]{1, 5}) {
            // Round one sets statuses 1 and 1, round two 5 and 4; each round comes back through
            // MDeeplinkActivity, whose forwarded intent is given to the checkout as a new intent.
            order.payStatus = status;
            order.payGameStatus = status == 5 ? 4 : 1;
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("meltatec://sdk.pay.com/return?pay_order_number=" + order.payOrderNumber));
            MDeeplinkActivity link = Robolectric.buildActivity(MDeeplinkActivity.class, back).setup().get();
            chose.newIntent(shadowOf(link).getNextStartedActivity());
            // h5Verifying goes false when the verify call started by the new intent has finished.
            waitFor("h5_verify_pay", () -> !chose.get().h5Verifying);
            ShadowLooper.idleMainLooper();
            // After the unpaid round nothing has reached the game.
            if (status == 1) assertEquals("Not signed in", main.status.getText().toString());
        }
        assertEquals("Paid: " + order.payOrderNumber, status("Paid"));
    }

    @Test
    public void checkoutsWithNoUsablePayTypeFail() {
        // native: the stand-in offers WeChat, Alipay and Google Play, none of whose modules is present
        signIn(false);
        pressPay();
        ActivityController<OMChoseActivity> chose = Robolectric.buildActivity(OMChoseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Pay failed: " + str(R.string.m_pay_fail_tip), status("Pay failed"));
        assertEquals(str(R.string.m_pay_fail_tip), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText());
        assertNull(chose.get().payOrder);
        // web: the stand-in's H5 list is empty
        server.h5PayStatus = 1;
        // An empty H5 list with H5 on makes the web checkout fail the same way.
        h5Types();
        MLoginUpdateInfoHelper.updateLoginInfo();
        waitFor("the H5 list", () -> OMGameConfig.getInstance().getH5PayList() != null);
        main.status.setText("");
        pressPay();
        Robolectric.buildActivity(OMChooseWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Pay failed: " + str(R.string.m_pay_fail_tip), status("Pay failed"));
        // Google Play's screen: the order is made, but no Play module is present
        main.status.setText("");
        // Opened through the router helper directly, without the Pay button.
        OMRouterHelper.startGooglePay(main, MainActivity.order("gem_60", "60 gems", "0.99"));
        Robolectric.buildActivity(OMGooglePlayPayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("Pay failed: " + str(R.string.m_pay_fail_tip), status("Pay failed"));
    }

    @Test
    public void payChecksTheMainActivityAndTheOrder() {
        signIn(false);
        // an empty order: the checkout closes without a callback
        MeltatecSdKApi.startPay(null);
        ShadowLooper.idleMainLooper();
        assertTrue(Robolectric.buildActivity(OMChoseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().isFinishing());
        // no main activity: nothing opens
        MeltatecGameSdk.getInstance().mainActivity.clear();
        MeltatecSdKApi.startPay(MainActivity.order("gem_60", "60 gems", "0.99"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Not signed in", main.status.getText().toString());
    }
}
