/*
 * Gathers player, app and device details into Zendesk custom-field values and asks the Zendesk
 * support service held by OMProvider whether it has updates for this user. Player data and the
 * unique ID come from the OMGameConfig singleton, and device data comes from AppUtils and
 * DeviceUtils.
 */
package com.meltatec.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;

import java.util.HashMap;

public class MZendeskHelper {
    /**
     * Returns false when OMProvider has no Zendesk support service. Otherwise it returns the
     * service's own answer for the unique ID from OMGameConfig.
     */
    public static boolean checkHasUpdate() {
        if (OMProvider.getInstance().getZendeskSupportService() != null) {
            return OMProvider.getInstance().getZendeskSupportService().checkUpdate(OMGameConfig.getInstance().getUniqueID());
        }
        return false;
    }


    /*
     * Builds the Zendesk custom field values, keyed by field id.
     */
    public static HashMap<Long, String> getCustomList(Context context) {
        // The map is keyed by numeric Zendesk field id, and each value is a string. Field ids are
        // unique, so each put below sets exactly one field.
        HashMap<Long, String> customFiledValMap = new HashMap<>();

        MGameUserInfoBean userInfo = OMGameConfig.getInstance().getGameUser();
        // The six player fields are added only when a game user is set, so before login the map
        // holds only the app and device fields. A null or empty player value is sent as an empty
        // string rather than null.
        if (userInfo != null) {
            /*
             * 27214028	Nickname
             * 1500005715321	Player ID
             * 27378718	Server ID
             * 27993507	All payment amounts of the user
             * 47833048	Payment amount in the last 30 days
             * 1900003041905	Player VIP level
             * */
            customFiledValMap.put(27214028L, TextUtils.isEmpty(userInfo.getPlayerName()) ? "" : userInfo.getPlayerName());
            customFiledValMap.put(1500005715321L, TextUtils.isEmpty(userInfo.getPlayerId()) ? "" : userInfo.getPlayerId());
            customFiledValMap.put(27378718L, TextUtils.isEmpty(userInfo.getServerId()) ? "" : userInfo.getServerId());
            customFiledValMap.put(27993507L, TextUtils.isEmpty(userInfo.getAllSpend()) ? "" : userInfo.getAllSpend());
            customFiledValMap.put(47833048L, TextUtils.isEmpty(userInfo.getLast30Spend()) ? "" : userInfo.getLast30Spend());
            customFiledValMap.put(1900003041905L, TextUtils.isEmpty(userInfo.getPlayerVip()) ? "" : userInfo.getPlayerVip());
        }

        /*
         * 27214058	Platform Type
         * 27217597	version
         * 27217697	Model
         * */

        customFiledValMap.put(27214058L, "Android");
        // Unlike the player fields above, the app version and device values are put as returned,
        // with no empty-string substitution.
        customFiledValMap.put(27217597L, AppUtils.getAppVersionName());
        customFiledValMap.put(27217697L, DeviceUtils.getModel());
        // These ids have no label here. Their values are the locale string, country, OS version
        // name and board from DeviceUtils.
        customFiledValMap.put(27492058L, DeviceUtils.getLocalString());
        customFiledValMap.put(30470318L, DeviceUtils.getCountry());
        customFiledValMap.put(360030403313L, DeviceUtils.getSystemVersionName());
        customFiledValMap.put(360030403353L, DeviceUtils.getBoard());
        // The first login time is turned into text with String.valueOf, so a numeric value becomes
        // its decimal string.
        customFiledValMap.put(30497967L, String.valueOf(OMGameConfig.getInstance().getFirstLoginTime()));

        return customFiledValMap;
    }
}
