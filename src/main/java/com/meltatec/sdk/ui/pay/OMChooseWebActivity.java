/*
 * Lets the player pick an H5 pay method for the order passed in the intent, creates a server order
 * for that method and loads its pay page into an embedded browser. The methods sit in a centered
 * grid of up to five per row. The browser's H5 listener, or a return to the activity after a
 * WeChat pay, starts server verification. A verified pay reports success through the SDK callback
 * manager, first offering account binding to a user flagged isYk; failures and cancels are
 * reported through finishPay. The paying flag and the payOrder field are the shared state:
 * startPay sets them, and cancelPay, onResume and finishPay read them.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.http.StatusCode;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.ArrayList;
import java.util.List;

public class OMChooseWebActivity extends OMBaseActivity implements View.OnClickListener {
    /**
     * Embedded browser built in onCreate that shows the pay page and reports its outcome through
     * the H5 listener; it is not built when onCreate exits early.
     */
    public OMBrowser omAgentWeb;
    /**
     * Order to pay, read from the "order" intent extra; the activity finishes at once if it is
     * missing.
     */
    public OMOrderBean orderBean;
    /**
     * Copy of the configured H5 pay methods; when empty the pay fails before any view is set up,
     * and when it holds exactly one that method starts without a tap.
     */
    public List<OMPayItemBean> payList;
    public ProgressBar progressBar;

    /**
     * Server order from createOrder; null until that call succeeds, so cancelPay, onResume and
     * finishPay test it before using its pay order number.
     */
    public OMPayOrderBean.DataBean payOrder;
    /**
     * True from startPay until verification succeeds or finishPay runs; it blocks a second order
     * while one is in flight.
     */
    public boolean paying;

    /**
     * These two numbers are set from a verified result and read by postPaySuccess and
     * onActivityResult when reporting success.
     */
    public String payOrderNumber;
    public String orderNumber;

    /**
     * Method chosen in startPay; its type goes to createOrder, decides the WeChat return check in
     * onResume and is sent with the success result.
     */
    public OMPayItemBean payItem;

    @Override
    public void onStart() {
        super.onStart();
        OMLog.log("web pay onStart()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_choose_pay_web);
        payList = new ArrayList<>();
        // A null configured list leaves payList empty, which ends the pay just below.
        if (OMGameConfig.getInstance().getH5PayList() != null) {
            payList.addAll(OMGameConfig.getInstance().getH5PayList());
        }
        orderBean = (OMOrderBean) getIntent().getParcelableExtra("order");
        if (orderBean == null) {
            finish();
            return;
        }
        if (payList.isEmpty()) {
            // Runs before the browser and progress bar exist; finishPay touches neither, and
            // payOrder is still null, so no server result is posted.
            finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "pay list is zero", false);
            return;
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView rv = findViewById(R.id.rv_pay_list);
        // 120 spans divide exactly into every row layout in PaySpanSizeLookup, for one to five
        // methods per row.
        GridLayoutManager manager = new GridLayoutManager(this, 120);
        // Column count is the method count capped at five; with more methods the rows wrap after
        // five.
        int n = Math.min(payList.size(), 5);
        manager.setSpanSizeLookup(new PaySpanSizeLookup(n));
        rv.setLayoutManager(manager);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new PayItemDecoration(n));
        // Taps go through checkInstalledAndPay, so a method starts only if its wallet app is
        // installed.
        rv.setAdapter(new OMChooseAdapter(payList, orderBean, this::checkInstalledAndPay));


        omAgentWeb = OMBrowser.with(this)
                .setWebViewParent(findViewById(R.id.layout_web), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setH5PayListener(new IOMH5PayListener() {
                    @Override
                    public void onPayCancel() {
                        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                payOrder.getPay_order_number(), "failure", payOrder.getPay_order_number(),
                                orderBean.getPayAmount(), orderBean.getPayCurrency());
                        finishPay(StringUtils.getString(R.string.m_pay_verify_cancel), "支付被取消", true);
                    }

                    @Override
                    public void onPaySuccess() {
                        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                payOrder.getPay_order_number(), "success", payOrder.getPay_order_number(),
                                orderBean.getPayAmount(), orderBean.getPayCurrency());
                        verifyH5Result();
                    }

                    @Override
                    public void onPayFailed(String s) {
                        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                payOrder.getPay_order_number(), "failure", payOrder.getPay_order_number(),
                                orderBean.getPayAmount(), orderBean.getPayCurrency());
                        // The page's message serves both as toast text and as the reason sent to
                        // the server.
                        finishPay(s, s, false);
                    }
                })
                .setUseActionBar(false)
                .build();
        // A single method skips the choice and starts right away.
        if (payList.size() == 1) {
            startPay(payList.get(0));
        }
    }

    /**
     * Only h5_wx and h5_zfb are handled: each starts only if WeChat or Alipay is installed,
     * otherwise a toast says the app is missing. Any other type does nothing on tap.
     */
    private void checkInstalledAndPay(OMPayItemBean payItemBean) {
        String type = payItemBean.getType();
        switch (type) {
            case "h5_wx":
                if (DeviceUtils.checkWechatInstalled()) {
                    startPay(payItemBean);
                } else {
                    AceToast.show("设备未安装微信");
                }
                break;
            case "h5_zfb":
                if (DeviceUtils.checkAliPayInstalled()) {
                    startPay(payItemBean);
                } else {
                    AceToast.show("设备未安装支付宝");
                }
                break;
            default:
                break;
        }
    }

    /**
     * awaitingWxReturn is set on each resume during a WeChat pay, and from then on every pause
     * sets wxPaused. Pending verify callbacks then drop their result, and the next resume clears
     * wxPaused and verifies again.
     */
    public boolean wxPaused = false;
    public boolean awaitingWxReturn = false;

    @Override
    public void onPause() {
        super.onPause();
        if (awaitingWxReturn) {
            wxPaused = true;
        }
        OMLog.log("web pay onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        OMLog.log("web pay onResume()");
        // onResume also runs right after onCreate, while payOrder is still null, so this only
        // fires when coming back after the order exists, for example from the WeChat app. Other
        // methods rely on the browser listener alone.
        if (paying && payOrder != null && payItem.getType().equals("h5_wx")) {
            awaitingWxReturn = true;
            wxPaused = false;
            // Verification is posted with a 1000 ms delay argument. When a WeChat prepay id is
            // present, it is first logged as a successful pay.
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (payOrder.getWxPayBean() != null) {
                        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                payOrder.getPay_order_number(), "success", payOrder.getWxPayBean().getPrepayid(),
                                orderBean.getPayAmount(), orderBean.getPayCurrency());
                    }
                    verifyH5Result();
                }
            }, 1000L);
        }
    }

    /**
     * Asks the server about payOrder's pay order number. Success needs pay_status 5 and
     * pay_game_status 4 together; any other pair or a failed request ends as a failure, with
     * server status 9. Both callbacks return without action while wxPaused is set.
     */
    private void verifyH5Result() {
        OMLog.log("开始H5服支付结果验证");
        OMDataManager.getInstance().payH5VerifyV2(payOrder.getPay_order_number(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean omPayResultBean) {
                OMLog.log("-------开始H5服支付结果验证");
                if (wxPaused) {
                    return;
                }
                if (omPayResultBean.getPay_status() == 5 && omPayResultBean.getPay_game_status() == 4) {
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                            omPayResultBean.getPay_order_number(), "success",
                            omPayResultBean.getOrder_number(), orderBean.getPayAmount(), orderBean.getPayCurrency());
                    // Stored in fields because the success report may run later, from
                    // onActivityResult after account binding.
                    String payOrderNumber = omPayResultBean.getPay_order_number();
                    String orderNumber = omPayResultBean.getOrder_number();
                    OMChooseWebActivity.this.payOrderNumber = payOrderNumber;
                    OMChooseWebActivity.this.orderNumber = orderNumber;
                    // With paying cleared, a later onResume no longer starts another verification.
                    paying = false;
                    OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Users flagged isYk first get the account bind dialog. Choosing to
                            // bind opens OMAccountBindActivity with request code 1000, and success
                            // is reported on return; the other choice reports success right away.
                            if (OMGameConfig.getInstance().getUser().isYk()) {
                                AceDialogHelper.showAccountBindDialog(OMChooseWebActivity.this, new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        Intent intent = new Intent(OMChooseWebActivity.this, OMAccountBindActivity.class);
                                        startActivityForResult(intent, 1000);
                                    }
                                }, new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog dialog) {
                                        postPaySuccess();
                                    }
                                });
                            } else {
                                postPaySuccess();
                            }
                        }
                    });
                } else {
                    OMLog.log("H5服支付结果验证失败");
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                            payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                    finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "H5支付服务器验证失败", false);
                }
            }

            @Override
            public void onFail(int code, String message) {
                OMLog.log("-------H5服支付结果验证失败");
                if (wxPaused) {
                    return;
                }
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                        payOrder.getPay_order_number(), "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), "H5支付服务器验证失败", false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after the bind screen closes. Success is reported whatever resultCode it
        // returned, in the same way as postPaySuccess.
        if (requestCode == 1000) {
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    String productName = orderBean.getPurchaseName();
                    String productId = orderBean.getPurchaseId();
                    String payType = payItem.getType();
                    String amount = orderBean.getPayAmount();
                    String zoneId = orderBean.getServerId();
                    OMAnalyticsHelper.logByPurchaseSuccess(productName, productId, payType, amount,
                            zoneId, payOrderNumber, orderBean.getPayCurrency());
                    OMUserBean user = OMGameConfig.getInstance().getUser();
                    OMSdkCallbackManager.getInstance().paySuccess(new OMPayResult(payOrderNumber, orderNumber, user.getUser_id(),
                            payItem.getType(), orderBean.getExtend()));
                    MeltatecGameSdk.getInstance().finishAllSdkActivity();
                }
            });
        }
    }

    /**
     * Back does not close the activity directly; it goes through cancelPay so the SDK receives a
     * cancel result.
     */
    @Override
    public void onBackPressed() {
        cancelPay();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            cancelPay();
        }
    }

    /**
     * Sets paying and payItem, shows the progress bar and creates the server order, then loads its
     * pay URL into the browser, whose listener takes over. The paying guard makes repeated taps,
     * or the single-method auto start, do nothing while an order is in progress.
     */
    public final void startPay(OMPayItemBean payItem) {
        if (paying) {
            return;
        }
        paying = true;
        this.payItem = payItem;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(), orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(),
                payItem.getType(), orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(),
                new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean models) {
                        OMLog.log("下单成功，等待支付");
                        OMLog.log(models.toString());
                        OMChooseWebActivity.this.payOrder = models;
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                models.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());
                        String payWebUrl = models.getPayWebUrl();
                        // Loading the returned URL starts the H5 pay. payOrder is set first so the
                        // listener callbacks and cancelPay can use it.
                        omAgentWeb.getUrlLoader().loadUrl(payWebUrl);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        OMLog.log("下单失败:code" + code + "  message:" + message);
                        OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(), orderBean.getPurchaseId(),
                                "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());
                        // 40009 and 30029 show an error dialog whose confirm ends the pay, opens
                        // the verified-user flow and finishes this activity. 30023 to 30028 show a
                        // dialog whose confirm only ends the pay. Other codes end the pay at once,
                        // with a distinct message for StatusCode.Unknown.
                        if (code == 40009 || code == 30029) {
                            AceDialogHelper.showOrderCreateErrorDialog(OMChooseWebActivity.this, message, StringUtils.getString(R.string.m_verified_tip9), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    failPay(OMChooseWebActivity.this, null);
                                    OMRouterHelper.startVerifiedUser(OMChooseWebActivity.this);
                                    finish();
                                }
                            });
                        } else if (code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028) {
                            AceDialogHelper.showOrderCreateErrorDialog(OMChooseWebActivity.this, message, StringUtils.getString(R.string.m_verified_tip13), new AceDialogCallback() {
                                @Override
                                public void onClick(GarnoNorDialog dialog) {
                                    failPay(OMChooseWebActivity.this, null);
                                }
                            });
                        } else {
                            if (code == StatusCode.Unknown.code) {
                                finishPay("支付异常，请稍后再试", "支付异常，请稍后再试", false);
                            } else {
                                finishPay(StringUtils.getString(R.string.m_pay_fail_tip), StringUtils.getString(R.string.m_pay_fail_tip), false);
                            }
                        }
                    }
                });
    }

    /**
     * Once an order exists and a pay is in progress, the user must confirm in a dialog, which logs
     * a failed recharge before ending as cancelled. Otherwise the pay ends as cancelled at once,
     * without a dialog.
     */
    public final void cancelPay() {
        if (paying && payOrder != null) {
            AceDialogHelper.showPayCancelDialog(this, null, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(), orderBean.getPurchaseId(), payOrder.getPay_order_number(),
                            "failure", "", orderBean.getPayAmount(), orderBean.getPayCurrency());
                    finishPay(StringUtils.getString(R.string.m_pay_verify_cancel), "支付被取消", true);
                }
            });
        } else {
            finishPay(StringUtils.getString(R.string.m_pay_verify_cancel), "支付被取消", true);
        }
    }

    /**
     * Logs the purchase, sends the success result built from the fields set in verifyH5Result,
     * then closes all SDK activities, all on the main-thread executor.
     */
    private void postPaySuccess() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                String productName = orderBean.getPurchaseName();
                String productId = orderBean.getPurchaseId();
                String payType = payItem.getType();
                String amount = orderBean.getPayAmount();
                String zoneId = orderBean.getServerId();
                OMAnalyticsHelper.logByPurchaseSuccess(productName, productId, payType, amount,
                        zoneId, payOrderNumber, orderBean.getPayCurrency());
                OMUserBean user = OMGameConfig.getInstance().getUser();
                OMSdkCallbackManager.getInstance().paySuccess(new OMPayResult(payOrderNumber, orderNumber, user.getUser_id(),
                        payItem.getType(), orderBean.getExtend()));
                MeltatecGameSdk.getInstance().finishAllSdkActivity();
            }
        });
    }

    /**
     * Ends the pay with no message, so no toast is shown and payFail receives null.
     */
    public static void failPay(OMChooseWebActivity activity, String s) {
        activity.finishPay(null, null, false);
    }

    /**
     * Shared end for failures and cancels. When an order exists, the server gets status 8 for a
     * cancel or 9 otherwise, with errorMsg as the reason unless it is empty, in which case showMsg
     * is sent. Then, on the main thread, a non-empty showMsg is toasted, the SDK pay-fail callback
     * receives showMsg and all SDK activities close.
     */
    public final void finishPay(String showMsg, String errorMsg, boolean isCancel) {
        if (payOrder != null) {
            OMDataManager.getInstance().payResult(payOrder.getPay_order_number(), isCancel ? 8 : 9, TextUtils.isEmpty(errorMsg) ? showMsg : errorMsg);
        }
        paying = false;
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (showMsg != null && !(TextUtils.isEmpty(showMsg))) {
                    OMLog.log("show toast: " + showMsg);
                    AceToast.show(showMsg);
                }
                OMSdkCallbackManager.getInstance().payFail(showMsg);
                MeltatecGameSdk.getInstance().finishAllSdkActivity();
            }
        });
    }

    /**
     * Pads the outer columns so each method keeps about a fifth of the list width and the row is
     * centered. Example with width 1000 and three columns: per is 200 and offset is (1000 - 600) /
     * 2 = 200. The outer items span 48 of 120, which is 400 px, and lose 200 on their outer side;
     * the middle one spans 24, which is 200 px, so all three are 200 wide.
     */
    public static class PayItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;

        public PayItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 is the full-width first item and gets no padding; method columns are
            // counted from position 1.
            if (position == 0) {
                return;
            }
            int column = (position - 1) % spanCount;

            float per = parent.getMeasuredWidth() / 5f;
            int offset = (int) ((parent.getMeasuredWidth() - per * spanCount) / 2f);

            // A lone column is padded on both sides. With width 1000, offset is (1000 - 200) / 2 =
            // 400, which leaves 200.
            if (spanCount == 1) {
                outRect.left = offset;
                outRect.right = offset;
            } else {
                if (column == 0) {
                    outRect.left = offset;
                    outRect.right = 0;
                } else if (column == spanCount - 1) {
                    outRect.left = 0;
                    outRect.right = offset;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        }
    }

    /**
     * Span sizes for the 120-span grid. The first item takes the whole row, and each method takes
     * the entry for its column in the table row for the column count. Each table row sums to 120,
     * and its outer entries exceed the middle ones by exactly the padding PayItemDecoration adds,
     * for example 36 - 24 = 12 spans, or 100 px of 1000, with four columns.
     */
    public static class PaySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final int spanCount;
        public final int[][] spanTable = {
                {120, 0, 0, 0, 0},
                {60, 60, 0, 0, 0},
                {48, 24, 48, 0, 0},
                {36, 24, 24, 36, 0},
                {24, 24, 24, 24, 24}};

        public PaySpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            if (position == 0) {
                return 120;
            }
            // Example: with four columns, position 6 has index (6 - 1) % 4 = 1 and gets
            // spanTable[3][1] = 24.
            int index = (position - 1) % spanCount;
            return spanTable[spanCount - 1][index];
        }
    }
}
