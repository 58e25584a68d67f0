/*
 * Callback for rewarded-video ads. On success it gets the request back; on failure it gets the
 * request and a result bean.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;

public interface MAdCallback {
    void onRewardedVideoAdRewarded(MRewardRequestBean bean);

    void ononRewardedVideoFail(MRewardRequestBean bean, MRewardResultBean result);
}
