/*
 * Converts SDK beans between their public and internal forms: OMOrderInfo becomes OMOrderBean for
 * the payment screens, and OMUserBean becomes OMUser. Both methods return null for null input.
 */
package com.meltatec.sdk.helper;

import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;

public class OMBeanHelper {
    public static OMOrderBean convertOrder(OMOrderInfo orderInfo) {
        if (orderInfo == null) {
            return null;
        }
        // The seven order fields are copied one by one. Any other OMOrderBean field keeps its
        // default value.
        OMOrderBean orderBean = new OMOrderBean();
        orderBean.setServerId(orderInfo.getServerId());
        orderBean.setExtend(orderInfo.getExtend());
        orderBean.setPayAmount(orderInfo.getPayAmount());
        orderBean.setPayCurrency(orderInfo.getPayCurrency());
        orderBean.setPlayerId(orderInfo.getPlayerId());
        orderBean.setPurchaseId(orderInfo.getPurchaseId());
        orderBean.setPurchaseName(orderInfo.getPurchaseName());
        return orderBean;
    }

    public static OMUser convertUser(OMUserBean omUserBean) {
        if (omUserBean == null) {
            return null;
        }
        // The is_yk flag is inverted when it becomes the last constructor argument: a value of 1
        // yields 0, and any other value (for example 0 or 2) yields 1.
        return new OMUser(
                omUserBean.getUser_id(),
                omUserBean.getNick_name(),
                omUserBean.getUser_token(),
                (omUserBean.getIs_yk() == 1 ? 0 : 1)
        );
    }
}
