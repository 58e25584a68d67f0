/*
 * Models the reply to order creation. DataBean holds the SDK order number, the pay way, the pay
 * URLs and fields for each channel, plus three nested beans with arguments for particular
 * channels. The getters return the fields as they were parsed, with no defaults or checks. A
 * caller must therefore null-check any field that its pay way does not fill.
 */
package com.meltatec.sdk.bean;

/**
 * Reply of order creation: the SDK order number and what the chosen pay way needs.
 */
public class OMPayOrderBean extends OMBaseResult<OMPayOrderBean.DataBean> {

    public static class DataBean {
        public String pay_order_number;
        public String pay_way;
        public String pay_url;
        public String payWebUrl;
        public String productId;
        public String payAmount;
        public String payCurrency;
        public String third_order_number;
        public String offer;
        public String purchase_data;
        public String sign;
        /**
         * A nested object with the WeChat app-pay arguments. It is a separate bean, so it is null
         * until the reply or the code sets it.
         */
        public ThirdSendParams third_send_params;
        /**
         * These are two separate fields of the same type, so the reply can carry either result,
         * both, or neither, each on its own.
         */
        public ToutiaoPayResult toutiaoGsdkPayResult;
        public ToutiaoPayResult toutiaoPayResult;
        public WxPayBean wxPayBean;

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getPayWebUrl() {
            return payWebUrl;
        }

        public String getProductId() {
            return productId;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPayCurrency() {
            return payCurrency;
        }

        public String getThird_order_number() {
            return third_order_number;
        }

        public String getOffer() {
            return offer;
        }

        public String getPurchase_data() {
            return purchase_data;
        }

        public String getSign() {
            return sign;
        }

        public ThirdSendParams getThird_send_params() {
            return third_send_params;
        }

        public ToutiaoPayResult getToutiaoGsdkPayResult() {
            return toutiaoGsdkPayResult;
        }

        public ToutiaoPayResult getToutiaoPayResult() {
            return toutiaoPayResult;
        }

        public WxPayBean getWxPayBean() {
            return wxPayBean;
        }

        @Override
        public String toString() {
            // Prints only the order number, the pay way and the two URLs. It leaves out the sign,
            // the purchase data and the nested beans, so logging this string shows none of them.
            return "DataBean{pay_order_number=" + pay_order_number + ", pay_way=" + pay_way
                    + ", pay_url=" + pay_url + ", payWebUrl=" + payWebUrl + "}";
        }
    }

    /** WeChat app-pay arguments. */
    public static class ThirdSendParams {
        public String appdemo_apiname;
        public String merchant_code;
        public String extra;
        public String amount;
        public String openid;
        public String wx_load_id;
        /**
         * This sign belongs to the WeChat arguments and is stored apart from DataBean.sign.
         */
        public String sign;

        public String getAppdemo_apiname() {
            return appdemo_apiname;
        }

        public String getMerchant_code() {
            return merchant_code;
        }

        public String getExtra() {
            return extra;
        }

        public String getAmount() {
            return amount;
        }

        public String getOpenid() {
            return openid;
        }

        public String getWx_load_id() {
            return wx_load_id;
        }

        public String getSign() {
            return sign;
        }
    }

    /**
     * Holds an open id and a callback URL, which its two getters return unchanged.
     */
    public static class ToutiaoPayResult {
        public String sdkOpenId;
        public String callBackUrl;

        public String getSdkOpenId() {
            return sdkOpenId;
        }

        public String getCallBackUrl() {
            return callBackUrl;
        }
    }

    /**
     * Carries only the prepay id.
     */
    public static class WxPayBean {
        public String prepayid;

        public String getPrepayid() {
            return prepayid;
        }
    }
}
