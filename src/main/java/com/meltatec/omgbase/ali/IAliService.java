package com.meltatec.omgbase.ali;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.listener.IOMPayListener;

/**
 * Alipay contract. The amount travels as the String moneyID, and exKey is passed through
 * unchanged.
 */
public interface IAliService {

    /**
     * 初始化
     *
     * @param application 上下文
     * @param debugLog    是否打印日志
     */
    void init(Application application, boolean debugLog);

    /***
     * 调用支付宝支付
     * @param activity 上下文
     * @param moneyID 支付的金额
     * @param transactionId 表示命令id
     * @param productName 表示商品名称
     * @param productDesc 表示商品描述
     * @param exKey 表示透传值
     * @param listener 支付回调
     */
    void pay(Activity activity, String moneyID, String transactionId,
            String productName, String productDesc, String exKey, IOMPayListener listener);

    void aliPay(Activity activity, String payOrderNumber, String payAmount, String payCurrency,
            String thirdOrderNumber, String offer, String purchaseData, String sign,
            IOMPayListener listener);

    /**
     * Checks a URL loaded in the WebView. Returns whether it was intercepted, and H5 payment
     * results go to the given listener.
     */
    boolean isIntercepted(Activity fragmentActivity, WebView webView,
            String url, IOMH5PayListener iomH5PayListener);
}
