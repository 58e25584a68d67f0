/*
 * Starts the SDK's screens. Each static method builds an Intent for an SDK activity (login,
 * payment, account, feedback, web view) or for an outside app, adds the extras the target reads,
 * and starts it from the caller. Some routes depend on shared settings: the H5 payment flag and
 * login UI type in OMGameConfig, and the appDebug and customer-service values in AppConfig. Phone
 * login, phone bind and set-account start for a result with OMContants request codes, so the
 * calling Activity's onActivityResult must check those codes.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.PlatformUtils;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMAutoDeviceLoginActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.sdk.ui.login.OMTouTiaoLoginActivity;
import com.meltatec.sdk.ui.pay.OMChooseWebActivity;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.pay.OMGooglePlayPayActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoCreateOrderActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoPayAcvity;
import com.meltatec.sdk.ui.person.MTestActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.meltatec.sdk.ui.person.OMWebViewActivity;
import com.meltatec.sdk.ui.widget.AceToast;

public class OMRouterHelper {

    /**
     * The customerApp argument is used as an AppConfig key, and its value is the link. The email
     * key with a non-empty link opens a mailto via ACTION_SENDTO. The Facebook key with a
     * non-empty link is converted by PlatformUtils. Any other key, or an empty link, is viewed as
     * a plain URI. Whatever the result, every SDK activity is then finished on the main thread.
     */
    public static void openCustomer(Activity activity, String customerApp) {
        String linkStr = AppConfig.readStringConfig(customerApp);
        // The delay stays 3000 ms when starting the outside app fails and the link is shown in a
        // toast instead. It drops to 1000 ms once startActivity returns normally.
        long delayLong = 3000L;
        try {
            if (customerApp.equals("emailCustomerService") && !linkStr.isEmpty()) {
                try {
                    // The configured address is prefixed with mailto: so ACTION_SENDTO targets
                    // email apps. If no such app exists, only the address is shown.
                    Uri uri = Uri.parse("mailto:" + linkStr);
                    activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    delayLong = 1000L;
                } catch (ActivityNotFoundException e) {
                    AceToast.show(linkStr);
                }
            } else {
                Uri uri;
                if (customerApp.equals("facebookCustomerService") && !linkStr.isEmpty()) {
                    // PlatformUtils builds the page URL from the configured value. It is logged
                    // before launching, which helps trace what was opened.
                    String urlStr = PlatformUtils.getFacebookPageURL(activity.getApplicationContext(), linkStr);
                    OMLog.log("facebookLink:" + urlStr);
                    uri = Uri.parse(urlStr);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } else {
                    // In the generic branch the link is parsed as-is. For example, an email key
                    // whose link is empty ends up here with an empty URI.
                    uri = Uri.parse(linkStr);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // This line runs only if startActivity above did not throw, so the shorter delay
                // marks a successful launch.
                delayLong = 1000L;
            }

        } catch (Exception e) {
            // Any other failure, such as no app able to view the URI, is logged and the link is
            // shown in a toast. The 3000 ms delay is kept.
            e.printStackTrace();
            OMLog.log("open customer fail");
            AceToast.show(linkStr);
        }
        // This runs after both success and failure, so SDK screens close even when the outside app
        // did not open.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                MeltatecGameSdk.getInstance().finishAllActivity();
            }
        }, delayLong);
    }

    /**
     * Methods that take a Context start the screen without a fade, because
     * overridePendingTransition belongs to Activity.
     */
    public static void startAccountBind(Context context) {
        context.startActivity(new Intent(context, OMAccountBindActivity.class));
    }

    public static void startFeedback(Activity activity) {
        if (OMProvider.getInstance().getZendeskSupportService() != null) {
            // When a Zendesk service exists, its request list opens with the unique ID and the
            // custom fields from MZendeskHelper.getCustomList. Otherwise the built-in
            // OMQuestionActivity opens with a fade.
            OMProvider.getInstance().getZendeskSupportService().openRequestList(activity, OMGameConfig.getInstance().getUniqueID(), MZendeskHelper.getCustomList(activity));
        } else {
            activity.startActivity(new Intent(activity, OMQuestionActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }


    public static void startFeedbackQuestionList(Activity activity, int type_id, String title) {
        // The question list screen reads the category from type_id and its heading from title.
        Intent intent = new Intent(activity, OMQuestionListActivity.class);
        intent.putExtra("type_id", type_id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public static void startGooglePay(Activity activity, OMOrderInfo orderDetail) {
        // A null orderDetail converts to null, so the payment screen then receives a null order
        // extra.
        OMOrderBean omOrderBean = OMBeanHelper.convertOrder(orderDetail);
        OMLog.log("发起选择支付");
        Intent intent = new Intent(activity, OMGooglePlayPayActivity.class);
        intent.putExtra("order", omOrderBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * This delegates with isChangeAccount false, and the next overload adds isHideClose false.
     */
    public static void startLogin(Activity activity) {
        startLogin(activity, false);
    }

    public static void startModifyPasswd(Context context) {
        context.startActivity(new Intent(context, OMAccountModifyPasswdActivity.class));
    }

    public static void startMyQuestionInfoList(Activity activity, int question_id) {
        // The detail screen reads which question to show from the question_id extra.
        Intent intent = new Intent(activity, OMMyQuestionInfoActivity.class);
        intent.putExtra("question_id", question_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startMyQuestionList(Activity activity) {
        activity.startActivity(new Intent(activity, OMMyQuestionListActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /*
     * 发起支付
     * */
    public static void startPay(Activity activity, OMOrderInfo orderDetail) {

        // OMGameConfig's H5 payment flag picks the web chooser OMChooseWebActivity over the native
        // OMChoseActivity. Both receive the same order extra and the same fade.
        OMOrderBean omOrderBean = OMBeanHelper.convertOrder(orderDetail);
        if (OMGameConfig.getInstance().isUserH5Pay()) {
            OMLog.log("发起Web选择支付");
            Intent intent = new Intent(activity, OMChooseWebActivity.class);
            intent.putExtra("order", omOrderBean);
            activity.startActivity(intent);
        } else {
            OMLog.log("发起选择支付");
            Intent intent = new Intent(activity, OMChoseActivity.class);
            intent.putExtra("order", omOrderBean);
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startPerson(Activity activity) {
        activity.startActivity(new Intent(activity, OMPersonActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Phone bind and phone login open the same OMPhoneLoginActivity. They differ only in the
     * isLogin extra (false here) and the request code returned to the caller.
     */
    public static void startPhoneBind(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        intent.putExtra("isLogin", false);
        activity.startActivityForResult(intent, OMContants.REQUEST_CODE_PHONE_BIND);
    }

    public static void startPhoneLogin(Activity activity) {
        Intent intent = new Intent(activity, OMPhoneLoginActivity.class);
        intent.putExtra("isLogin", true);
        activity.startActivityForResult(intent, OMContants.REQUEST_CODE_PHONE_LOGIN);
    }

    public static void startSetAccount(Activity activity) {
        // Set-account starts for a result under REQUEST_CODE_ACCOUNT_BIND, so its result comes
        // back to the caller's onActivityResult.
        activity.startActivityForResult(new Intent(activity, OMSetAccountActivity.class), OMContants.REQUEST_CODE_ACCOUNT_BIND);
    }

    public static void startSubmitFeed(Activity activity) {
        activity.startActivity(new Intent(activity, OMSubmitQuestionActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startTest(Activity activity) {
        // The test screen opens only when AppConfig's appDebug value is true. Otherwise the call
        // does nothing.
        if (AppConfig.readBooleanConfig("appDebug")) {
            activity.startActivity(new Intent(activity, MTestActivity.class));
        }
    }

    public static void startTouTiaoGsdkPay(Activity activity, OMOrderInfo orderDetail) {

        // Both TouTiao pay methods open OMToutiaoCreateOrderActivity with the converted order.
        // They differ only in the payType extra: "tou_tiao_v3" here and "tou_tiao" in
        // startTouTiaoPay.
        OMOrderBean orderBean = OMBeanHelper.convertOrder(orderDetail);
        OMLog.log("发起头条支付下单");
        Intent intent = new Intent(activity, OMToutiaoCreateOrderActivity.class);
        intent.putExtra("order", orderBean);
        intent.putExtra("payType", "tou_tiao_v3");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startTouTiaoPay(Activity activity, OMOrderInfo orderDetail) {

        OMOrderBean orderBean = OMBeanHelper.convertOrder(orderDetail);
        OMLog.log("发起头条支付下单");
        Intent intent = new Intent(activity, OMToutiaoCreateOrderActivity.class);
        intent.putExtra("order", orderBean);
        intent.putExtra("payType", "tou_tiao");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startTouTiaoVrifyPay(Activity activity, MToutiaoOrderBean orderBean) {
        OMLog.log("发起头条支付验证");
        // The verification screen gets the MToutiaoOrderBean unchanged under toutiaoOrder, with no
        // OMBeanHelper conversion.
        Intent intent = new Intent(activity, OMToutiaoPayAcvity.class);

        intent.putExtra("toutiaoOrder", orderBean);

        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startToutiaoGsdkLogin(Activity activity, String token) {
        // Both TouTiao login methods pass the token to OMTouTiaoLoginActivity. They differ only in
        // toutiaoType, which is "tou_tiao_v3" here and "tou_tiao" in startToutiaoLogin.
        Intent intent = new Intent(activity, OMTouTiaoLoginActivity.class);
        intent.putExtra("toutiaoToken", token);
        intent.putExtra("toutiaoType", "tou_tiao_v3");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startToutiaoLogin(Activity activity, String token) {
        Intent intent = new Intent(activity, OMTouTiaoLoginActivity.class);
        intent.putExtra("toutiaoToken", token);
        intent.putExtra("toutiaoType", "tou_tiao");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startVerifiedUser(Context context) {
        context.startActivity(new Intent(context, OMVerifiedUserActivity.class));
    }

    public static void startVerifyOrganization(Activity activity) {
        // A fixed web page opens in an outside viewer with no fade, and nothing here catches a
        // failure to start it.
        Uri uri = Uri.parse("http://www.sapprft.gov.cn/sapprft/contents/6588/407807.shtml");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    public static void startWeb(Activity activity, String link, String title, boolean useActionBar) {
        // The web view screen reads its URL, title and whether to show an action bar from these
        // three extras.
        Intent intent = new Intent(activity, OMWebViewActivity.class);
        intent.putExtra("web_url",link);
        intent.putExtra("web_title",title);
        intent.putExtra("use_action_bar",useActionBar);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startLogin(Activity activity,boolean isChangeAccount) {
        // This delegates with isHideClose false.
        startLogin(activity,isChangeAccount,false);
    }

    public static void startLogin(Activity activity,boolean isChangeAccount,boolean isHideClose) {
        Intent intent = new Intent(activity, OMLoginActivity.class);
        // Login defaults to OMLoginActivity and switches to OMAutoDeviceLoginActivity when
        // OMGameConfig's stored login UI type is DEVICEIDAUTO. Both screens receive the same two
        // flags.
        if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }
        intent.putExtra("IS_CHANGE_ACCOUNT",isChangeAccount);
        intent.putExtra("IS_HIDE_CLOSE",isHideClose);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startLogin(Activity activity,boolean isChangeAccount,boolean isHideClose,MLoginUIType loginUIType) {
        Intent intent = new Intent(activity, OMLoginActivity.class);
        // The given type is written into the shared OMGameConfig before it is read back. Both this
        // choice and later calls to the other startLogin overloads then follow the stored type.
        OMGameConfig.getInstance().setLoginUIType(loginUIType);
        if (OMGameConfig.getInstance().getLoginUIType() == MLoginUIType.DEVICEIDAUTO) {
            intent = new Intent(activity, OMAutoDeviceLoginActivity.class);
        }
        intent.putExtra("IS_CHANGE_ACCOUNT",isChangeAccount);
        intent.putExtra("IS_HIDE_CLOSE",isHideClose);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
