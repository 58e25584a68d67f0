/*
 * Holds the list of rewarded ad unit ids parsed from a JSON object. The list stays null when the
 * key is absent.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * Remote-config value "admob_rewarded_list": {"adUnitIds": [...]}.
 */
public class MAdmobRewardedListBean {
    public List<String> adUnitIds;

    public List<String> getAdUnitIds() {
        return adUnitIds;
    }
}
