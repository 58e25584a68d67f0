/*
 * Lets the player pick a payment channel for the order passed in the intent, creates a server
 * order for it, hands that order to the matching channel service or opens a pay URL, verifies the
 * outcome with the server, and reports success or failure to the SDK callback manager before
 * closing every SDK activity. Control runs from onCreate to initPayData and initPayList, which
 * loads the available channels; then startPay, the channel service callbacks (onServicePaySuccess
 * or onServicePayFail), verifyPay, and finally setPayResult or finishPay. The "h5" path returns
 * through onNewIntent or the confirm dialog. The paying flag, selectedPayWay and payOrder are
 * shared by all these steps, and payOrder exists only after order creation succeeds.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付Activity
 */
public class OMChoseActivity extends OMBaseActivity implements View.OnClickListener, IOMPayListener {

    /**
     * Holds one of "wx(app)", "zfb", "googlepay" or "h5", set only by selectPayWay. It stays null
     * until the pay list has loaded, and startPay, the result callbacks and the analytics calls
     * all read it.
     */
    public String selectedPayWay = null;
    /**
     * True from startPay until setPayResult or finishPay runs. It blocks a second startPay, and it
     * makes the back key and the back row refuse to leave mid-payment.
     */
    public boolean paying = false;
    /**
     * Set while an "h5" server verification request is outstanding, and cleared when that request
     * answers.
     */
    public boolean h5Verifying = false;

    /**
     * These two layouts are always toggled in opposite directions: the content is hidden while the
     * progress layout shows, and the reverse.
     */
    public RelativeLayout contentLayout;
    public LinearLayout progressBarLayout;

    /**
     * There is one row per channel. All rows are hidden until the pay list reports which channels
     * exist and the matching service is present.
     */
    public LinearLayout weixinPayLayout;
    public LinearLayout googlePayLayout;
    public LinearLayout aliPayLayout;
    public LinearLayout webPayLayout;
    /**
     * Each row has a selection indicator. selectPayWay swaps their drawables so that at most one
     * shows as selected.
     */
    public ImageView weixinPaySelectImg;
    public ImageView googlePaySelectImg;
    public ImageView aliPaySelectImg;
    public ImageView webPaySelectImg;

    public TextView payPriceText;
    public Button payButton;

    public LinearLayout backLayout;
    /**
     * Set just before the "wx(app)" service is launched, and cleared by either channel callback.
     * onResume treats a return while it is still set as a cancel.
     */
    public boolean wxPayPending = false;
    /**
     * The order read from the intent extra "order". The price label and every analytics call read
     * it.
     */
    public OMOrderBean orderBean;
    /**
     * Channel keys in the order the pay list returned them. The first entry becomes the default
     * selection.
     */
    public List<String> payWays;
    /**
     * The server order created in startPay. It is null until createOrder succeeds, so verification
     * and server result reporting depend on it being set.
     */
    public OMPayOrderBean.DataBean payOrder;

    /**
     * Channel services taken from OMProvider. A null service keeps its channel out of payWays.
     */
    public IWxService wxService;
    public IGoogleService googleService;
    public IAliService aliService;

    /**
     * Filled by setPayResult and forwarded to the success callback in notifyPaySuccess.
     */
    public String payOrderNumber;
    public String orderNumber;

    /**
     * The services are fetched before initPayData because initPayList checks them for null when it
     * builds the channel list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OMLog.log("OMChoseActivity onCreate");
        setContentView(R.layout.m_activity_chose_pay);
        wxService = OMProvider.getInstance().getWxService();
        googleService = OMProvider.getInstance().getGoogleService();
        aliService = OMProvider.getInstance().getAliService();
        //初始化
        initPayData();
    }

    /**
     * 初始化支付信息
     */
    private void initPayData() {
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        contentLayout = findViewById(R.id.content_layout);
        weixinPayLayout = findViewById(R.id.weixin_pay_layout);
        googlePayLayout = findViewById(R.id.google_pay_layout);
        aliPayLayout = findViewById(R.id.ali_pay_layout);
        webPayLayout = findViewById(R.id.web_pay_layout);

        weixinPaySelectImg = findViewById(R.id.weixin_pay_select_img);
        googlePaySelectImg = findViewById(R.id.google_pay_select_img);
        aliPaySelectImg = findViewById(R.id.ali_pay_select_img);
        webPaySelectImg = findViewById(R.id.web_pay_select_img);

        payPriceText = findViewById(R.id.pay_price_text);
        TextView payDescText = findViewById(R.id.pay_desc_text);
        payButton = findViewById(R.id.pay_button);
        backLayout = findViewById(R.id.back_layout);

        payButton.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        googlePayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // The spinner shows before any network call, so the player never sees empty channel rows.
        showProgressBar();

        // Without an order the activity finishes before the pay list is ever requested.
        orderBean = getIntent().getParcelableExtra("order");
        if (orderBean == null) {
            finish();
            return;
        }
        payPriceText.setText(orderBean.getPurchaseName());

        initPayList();

    }

    /**
     * 显示Progress bar
     */
    private void showProgressBar() {
        // Posted to the main thread so it can be called from network callbacks that may run
        // elsewhere.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取支付信息
     */
    private void initPayList() {
        OMLog.log("initPayList");
        // Asynchronously fetches the channels the server allows. The outcome either ends the flow
        // or fills payWays and reveals the content.
        OMDataManager.getInstance().getPayList(new OMHttpResponseCallback<List<OMOpenPayBean.DataBean>>() {
            @Override
            public void onFail(int code, String msg) {
                OMLog.log("获取支付列表异常");
                // A failed list ends the flow. payOrder is still null here, so only the toast and
                // the payFail callback happen.
                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "get pay list fail", false);
            }

            @Override
            public void onSuccess(List<OMOpenPayBean.DataBean> dataList) {
                // The list is reused on a repeat load, so earlier entries never linger.
                if (payWays == null) payWays = new ArrayList<>();
                else payWays.clear();

                // Every row is hidden first, and the loop below re-shows only the channels that
                // qualify.
                weixinPayLayout.setVisibility(View.GONE);
                aliPayLayout.setVisibility(View.GONE);
                googlePayLayout.setVisibility(View.GONE);
                webPayLayout.setVisibility(View.GONE);

                OMLog.log("initPayList h5 pay:" + OMGameConfig.getInstance().isUserH5Pay());
                // When the config flag is set, "h5" is the only entry and dataList is ignored
                // entirely.
                if (OMGameConfig.getInstance().isUserH5Pay()) {
                    webPayLayout.setVisibility(View.VISIBLE);
                    payWays.add("h5");
                } else {
                    // Types other than the three known keys are skipped. For example, a list of
                    // "zfb" and "googlepay" with both services present gives payWays ["zfb",
                    // "googlepay"], preselects "zfb", and waits for the pay button. Repeated types
                    // add repeated entries.
                    for (OMOpenPayBean.DataBean bean : dataList) {
                        if ("wx(app)".equals(bean.getType()) && wxService != null) {
                            weixinPayLayout.setVisibility(View.VISIBLE);
                            payWays.add("wx(app)");
                        }
                        if ("zfb".equals(bean.getType()) && aliService != null) {
                            aliPayLayout.setVisibility(View.VISIBLE);
                            payWays.add("zfb");
                        }
                        if ("googlepay".equals(bean.getType()) && googleService != null) {
                            googlePayLayout.setVisibility(View.VISIBLE);
                            payWays.add("googlepay");
                        }
                    }
                }
                // No usable channel ends the flow with the failure tip.
                if (payWays.size() <= 0) {
                    finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "pay list is zero", false);
                    return;
                }
                selectPayWay(payWays.get(0));

                //隐藏Progress bar
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        progressBarLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
                // A single channel starts payment without a button press. The "h5" config case,
                // which always yields exactly one entry, takes this path.
                if (payWays.size() == 1) startPay();
            }
        });
    }

    /**
     * 开始支付
     */
    public final void startPay() {
        // The button is disabled before the guards run. The channel is copied into a final local
        // so the createOrder callback uses the channel chosen at press time, even if the selection
        // changes meanwhile.
        payButton.setEnabled(false);
        payButton.setText(StringUtils.getString(R.string.m_pay_progress_tip));
        final String payWay = selectedPayWay;
        if (orderBean == null) {
            finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "order info is null", false);
            return;
        }
        // A second press, or an auto-start racing a click, returns here without creating another
        // order.
        if (paying) return;
        paying = true;
        showProgressBar();

        //统计：点击充值按钮
        OMAnalyticsHelper.logByRechargeStartOrder(
                orderBean.getExtend(),
                orderBean.getPurchaseId(),
                orderBean.getPayAmount(),
                orderBean.getPayCurrency());

        // Creates the server order for the chosen channel. The callback either reports failure or
        // launches that channel with the server's parameters.
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(),
                orderBean.getPurchaseName(), orderBean.getPurchaseId(), payWay,
                orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(),
                new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        //统计：点击充值按钮后的返回情况（失败）
                        OMAnalyticsHelper.logByRechargeStartOrderResult(
                                orderBean.getExtend(),
                                orderBean.getPurchaseId(), "",
                                "failure",
                                orderBean.getPayAmount(),
                                orderBean.getPayCurrency());
                        // payOrder is still null on this path, so finishPay skips the server
                        // result report.
                        finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "create order fail", false);
                    }

                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean data) {
                        //统计：点击充值按钮后的返回情况（成功）
                        OMAnalyticsHelper.logByRechargeStartOrderResult(
                                orderBean.getExtend(),
                                orderBean.getPurchaseId(), data.getPay_order_number(),
                                "success",
                                orderBean.getPayAmount(),
                                orderBean.getPayCurrency());
                        // When no user is configured, the callback stops here, before payOrder is
                        // assigned and before any channel starts.
                        OMPayOrderBean.DataBean bean = data;
                        OMUserBean userBean = OMGameConfig.getInstance().getUser();
                        if (userBean == null) return;
                        // payOrder is stored before any channel is launched, because the channel
                        // callbacks and the verify calls read its pay order number.
                        payOrder = bean;
                        // wxPayPending must be set before the handoff so onResume can recognise a
                        // return without a result. The amount is parsed with Integer.parseInt, so
                        // a non-numeric value throws NumberFormatException here.
                        if ("wx(app)".equals(payWay)) {
                            wxPayPending = true;
                            wxService.wxPay(OMChoseActivity.this, bean.getPay_order_number(),
                                    bean.getThird_send_params().getAppdemo_apiname(), bean.getThird_send_params().getMerchant_code(),
                                    bean.getThird_send_params().getExtra(), Integer.parseInt(bean.getThird_send_params().getAmount()),
                                    bean.getThird_send_params().getOpenid(), userBean.getUser_token(), bean.getThird_send_params().getWx_load_id(),
                                    bean.getThird_send_params().getSign(), OMChoseActivity.this);
                        } else if ("googlepay".equals(payWay)) {
                            // Only the pay order number and the server's product id are passed on.
                            // The result comes back through this activity's IOMPayListener
                            // methods.
                            googleService.googleReqPay(OMChoseActivity.this, bean.getPay_order_number(),
                                    bean.getProductId(), OMChoseActivity.this);
                        } else if ("zfb".equals(payWay)) {
                            aliService.aliPay(OMChoseActivity.this, bean.getPay_order_number(),
                                    bean.getPayAmount(), bean.getPayCurrency(),
                                    bean.getThird_order_number(), bean.getOffer(),
                                    bean.getPurchase_data(), bean.getSign(), OMChoseActivity.this);
                        } else if ("h5".equals(payWay)) {
                            // Opens the server's pay URL with ACTION_VIEW and then shows the
                            // confirm dialog. The outcome arrives through that dialog or through
                            // onNewIntent.
                            OMChoseActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payOrder.getPay_url())));
                            showPayCancelDialog();
                        }

                    }
                });
    }

    /**
     * H5支付确认弹窗
     */
    public void showPayCancelDialog() {
        // Shows a two-choice dialog. The first callback only resets the button text and keeps
        // waiting. The second logs a failed recharge and ends the flow through finishPay.
        AceDialogHelper.showPayCancelDialog(this, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog dialog) {
                payButton.setText(StringUtils.getString(R.string.m_pay_progress_tip));
            }
        }, new AceDialogCallback() {
            @Override
            public void onClick(GarnoNorDialog dialog) {
                //统计：充值结果（失败）
                OMAnalyticsHelper.logByRechargeResult(
                        orderBean.getExtend(),
                        orderBean.getPurchaseId(),
                        payOrder.getPay_order_number(),
                        "failure",
                        "",
                        orderBean.getPayAmount(),
                        orderBean.getPayCurrency());
                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "H5支付失败", false);
            }
        });
    }

    /**
     * H5支付服务器校验
     */
    public void verifyH5Pay(final boolean showCancelDialog) {
        // Asks the server whether the "h5" order is complete. When showCancelDialog is true, a
        // failed request or an incomplete status shows the confirm dialog again.
        h5Verifying = true;
        OMLog.log("开始H5服务器验证交易:");
        payButton.setText(StringUtils.getString(R.string.m_pay_progress_tip1));
        OMDataManager.getInstance().payH5Verify(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onFail(int code, String msg) {
                OMLog.log("H5支付服务器验证失败");
                h5Verifying = false;
                if (showCancelDialog) {
                    showPayCancelDialog();
                }
            }

            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                // Success requires pay_status 5 together with pay_game_status 4. Any other pair
                // counts as not yet complete.
                if (data.getPay_status() == 5 && data.getPay_game_status() == 4) {
                    //统计：充值结果（成功）
                    OMAnalyticsHelper.logByRechargeResult(
                            orderBean.getExtend(),
                            orderBean.getPurchaseId(),
                            data.getPay_order_number(),
                            "success",
                            data.getOrder_number(),
                            orderBean.getPayAmount(),
                            orderBean.getPayCurrency());
                    setPayResult(data.getPay_order_number(), data.getOrder_number());
                } else if (showCancelDialog) {
                    showPayCancelDialog();
                }
                h5Verifying = false;
            }
        });
    }

    /**
     * 服务器校验支付
     */
    public void verifyPay(String payId, String third_receipt, String sign) {
        // Needs payOrder to be set, which holds whenever a channel callback reaches here after
        // startPay.
        OMLog.log("开始服务器验证交易:");

        payButton.setText(StringUtils.getString(R.string.m_pay_progress_tip1));
        OMDataManager.getInstance().payVerify(payOrder.getPay_order_number(), payId, third_receipt, sign, new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onFail(int code, String msg) {
                OMLog.log("服务器验证失败");
                // The server's message serves both as the toast and as the error text reported
                // with the order.
                finishPay(msg, msg, false);
            }

            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                OMLog.log("服务器验证成功");
                if (data.getPay_status() == 5 && data.getPay_game_status() == 4) {
                    //统计：充值结果（成功）
                    OMAnalyticsHelper.logByRechargeResult(
                            orderBean.getExtend(),
                            orderBean.getPurchaseId(),
                            data.getPay_order_number(),
                            "success",
                            data.getThird_name(),
                            orderBean.getPayAmount(),
                            orderBean.getPayCurrency());
                    setPayResult(data.getPay_order_number(), data.getOrder_number());
                } else {
                    // Verified but not paid and delivered: the payment fails.
                    finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "", false);
                }
            }
        });
    }

    /**
     * Clears paying and stores both numbers before switching to the main thread. notifyPaySuccess
     * then reads these fields.
     */
    public void setPayResult(String payOrderId, String orderNumber) {
        paying = false;
        payOrderNumber = payOrderId;
        this.orderNumber = orderNumber;

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AceToast.show(R.string.m_pay_success_tip);

                // The "h5" path has no channel callback to log the pay result, so it is logged
                // here.
                if ("h5".equals(selectedPayWay)) {
                    //统计：支付结果（成功）
                    OMAnalyticsHelper.logByRechargePayResult(
                            orderBean.getExtend(),
                            orderBean.getPurchaseId(),
                            payOrder.getPay_order_number(),
                            "success",
                            "",
                            orderBean.getPayAmount(),
                            orderBean.getPayCurrency());
                }
                notifyPaySuccess();

            }
        });
    }

    /**
     * 通知支付成功
     */
    public final void notifyPaySuccess() {
        // Logs the purchase only when the order is present, then reports success to the game and
        // closes every SDK activity.
        if (orderBean != null) {
            OMAnalyticsHelper.logByPurchaseSuccess(
                    orderBean.getPurchaseName(),
                    orderBean.getPurchaseId(),
                    selectedPayWay,
                    orderBean.getPayAmount(),
                    orderBean.getServerId(),
                    payOrderNumber,
                    orderBean.getPayCurrency());
        }

        OMUserBean user = OMGameConfig.getInstance().getUser();
        // OMPayResult takes the pay order number, the order number, the user id, the channel and
        // the order's extend value.
        OMSdkCallbackManager.getInstance().paySuccess(new OMPayResult(
                payOrderNumber, orderNumber, user.getUser_id(), selectedPayWay, orderBean.getExtend()));
        MeltatecGameSdk.getInstance().finishAllSdkActivity();

    }

    /**
     * 选择支付方式
     */
    public final void selectPayWay(String payWay) {
        // All four indicators are reset first, then the matching one is marked. A key that matches
        // none leaves everything unselected.
        selectedPayWay = payWay;

        weixinPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        googlePaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        aliPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));
        webPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_unselect));

        if (selectedPayWay.equals("wx(app)")) {
            weixinPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_select));
        } else if (selectedPayWay.equals("googlepay")) {
            googlePaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_select));
        } else if (selectedPayWay.equals("zfb")) {
            aliPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_select));
        } else if (selectedPayWay.equals("h5")) {
            webPaySelectImg.setImageDrawable(getResources().getDrawable(R.drawable.m_icon_pay_select));
        }

    }

    /**
     * A channel service calls this on payment success, and the work is posted to the main thread.
     * The wx pending flag is cleared only when payType is "wx(app)", and then the server verifies
     * the receipt.
     */
    @Override
    public void onServicePaySuccess(final String payId, final String orderNumber, final String third_receipt, final String sign, final String payType) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("wx(app)", payType)) {
                    wxPayPending = false;
                }

                OMAnalyticsHelper.logByRechargePayResult(
                        orderBean.getExtend(),
                        orderBean.getPurchaseId(),
                        payOrder.getPay_order_number(),
                        "success",
                        orderNumber,
                        orderBean.getPayAmount(),
                        orderBean.getPayCurrency());
                verifyPay(payId, third_receipt, sign);
            }
        });
    }

    /**
     * The channel failed or was cancelled. No payType is given, so the wx pending flag is cleared
     * by comparing selectedPayWay instead.
     */
    @Override
    public void onServicePayFail(final String payId, final String errorMsg, final boolean isCancel) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("wx(app)", selectedPayWay)) {
                    wxPayPending = false;
                }

                OMAnalyticsHelper.logByRechargePayResult(
                        orderBean.getExtend(),
                        orderBean.getPurchaseId(),
                        payOrder.getPay_order_number(),
                        "failure",
                        "",
                        orderBean.getPayAmount(),
                        orderBean.getPayCurrency());
                // isCancel is passed through, so the server receives status 8 for a cancel and 9
                // otherwise.
                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), errorMsg, isCancel);
            }
        });
    }

    public void showToast(String message) {
        AceToast.show(message);
    }

    /**
     * 不提示信息，结束支付流程
     */
    public void cancelPay(String message) {
        finishPay(null, null, false);
    }

    /**
     * 结束支付流程并回调支付失败
     */
    public final void finishPay(final String toastMessage, String errorMsg, boolean isCancel) {
        // Reports to the server only once an order exists, using 8 for a cancel and 9 otherwise.
        // The text is errorMsg, or toastMessage when errorMsg is empty. For example, the onResume
        // wx case sends 8 with "wx pay cancel".
        if (payOrder != null) {
            OMDataManager.getInstance().payResult(payOrder.getPay_order_number(), isCancel ? 8 : 9,
                    TextUtils.isEmpty(errorMsg) ? toastMessage : errorMsg);
        }
        // Cleared synchronously so the back handling stops blocking at once, before the posted UI
        // work runs.
        paying = false;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (toastMessage != null && !TextUtils.isEmpty(toastMessage)) {
                    OMLog.log("show Toast:" + toastMessage);
                    showToast(toastMessage);
                }
                // The game's fail callback receives the toast text, not errorMsg, and then every
                // SDK activity is closed.
                OMSdkCallbackManager.getInstance().payFail(toastMessage);
                MeltatecGameSdk.getInstance().finishAllSdkActivity();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted with a 1000L delay argument, giving a channel callback a window to clear
        // wxPayPending after the app comes back. If the flag is still set when the check runs, the
        // payment is treated as cancelled.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (wxPayPending) {
                    finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "wx pay cancel", true);
                }
            }
        }, 1000L);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OMLog.log("OMChoseActivity onNewIntent");
        // A new intent while an "h5" order exists triggers one server check. The pay_way value
        // comes from the server order, not from selectedPayWay.
        if (payOrder != null && payOrder.getPay_way().equals("h5")) {
            h5Verifying = true;
            OMLog.log("开始H5服务器验证交易:");
            payButton.setText(StringUtils.getString(R.string.m_pay_progress_tip1));
            OMDataManager.getInstance().payH5Verify(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                @Override
                public void onFail(int code, String msg) {
                    OMLog.log("H5支付服务器验证失败");
                    h5Verifying = false;
                }

                @Override
                public void onSuccess(OMPayResultBean.DataBean data) {
                    // Unlike verifyH5Pay, a failed or incomplete result here leaves the screen
                    // waiting, without a dialog or a finishPay call.
                    if (data.getPay_status() == 5 && data.getPay_game_status() == 4) {
                        //统计：充值结果（成功）
                        OMAnalyticsHelper.logByRechargeResult(
                                orderBean.getExtend(),
                                orderBean.getPurchaseId(),
                                data.getPay_order_number(),
                                "success",
                                data.getOrder_number(),
                                orderBean.getPayAmount(),
                                orderBean.getPayCurrency());
                        setPayResult(data.getPay_order_number(), data.getOrder_number());
                    }
                    h5Verifying = false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the googlepay service gets an onDestroy call. The other two references are simply
        // dropped.
        if (googleService != null) {
            googleService.onDestroy();
            googleService = null;
        }
        if (wxService != null) {
            wxService = null;
        }
        if (aliService != null) {
            aliService = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as handled while paying. Otherwise the method returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            return paying;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // webPayLayout has no listener, so "h5" is only ever selected automatically as the sole
        // channel.
        if (view.getId() == R.id.weixin_pay_layout) {
            selectPayWay("wx(app)");
        } else if (view.getId() == R.id.google_pay_layout) {
            selectPayWay("googlepay");
        } else if (view.getId() == R.id.ali_pay_layout) {
            selectPayWay("zfb");
        } else if (view.getId() == R.id.pay_button) {
            startPay();
        } else if (view.getId() == R.id.back_layout) {
            // The back row refuses to leave mid-payment and shows a wait tip instead. Otherwise it
            // ends the flow with the failure tip.
            if (paying) {
                AceToast.show(R.string.m_pay_wait_tip);
            } else {
                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), StringUtils.getString(R.string.m_pay_fail_tip), false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 reports success without checking resultCode or the returned data.
        if (requestCode == 1000) {
            notifyPaySuccess();
        }
    }


    @Override
    public void onBackPressed() {
        // The superclass runs first, and then the failure is reported and every SDK activity is
        // closed.
        super.onBackPressed();
        finishPay(StringUtils.getString(R.string.m_pay_fail_tip), StringUtils.getString(R.string.m_pay_fail_tip), false);
    }
}
