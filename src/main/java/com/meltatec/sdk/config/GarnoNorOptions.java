/*
 * Gathers app-level display flags and identifiers from AppConfig, plus the install channel from
 * AppChannel, into one JSONObject of game options. The method keeps no state, so each call reads
 * the configuration again and builds a new object.
 */
package com.meltatec.sdk.config;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class GarnoNorOptions {

    public static JSONObject getGameOptionsJson() {

        // Each display flag is read with true passed as its default argument, and is later stored
        // under the same key it was read from.
        boolean showUserCenter = AppConfig.readBooleanConfig("isShowUserCenter", true);
        boolean showUserPrivacy = AppConfig.readBooleanConfig("isShowUserPrivacy", true);
        boolean showCustomerService = AppConfig.readBooleanConfig("isShowCustomerService", true);
        boolean showCommunity = AppConfig.readBooleanConfig("isShowCommunity", true);
        boolean showGameLogo = AppConfig.readBooleanConfig("isShowGameLogo", true);
        boolean showVersionName = AppConfig.readBooleanConfig("isShowVersionName", true);

        // Only operationalId is read with an explicit fallback argument ("android"); the other
        // strings come from readStringConfig as-is.
        String appName = AppConfig.readStringConfig("appName");
        String operationalId = AppConfig.readConfig("operationalId", "android");
        String userPrivacyLink = AppConfig.readStringConfig("userPrivacyLink");
        String userAgreementLink = AppConfig.readStringConfig("userAgreementLink");
        String appId = AppConfig.readStringConfig("appId");
        String packageName = AppConfig.readStringConfig("packageName");
        String macAddress = AppConfig.readStringConfig("macAddress");

        HashMap<String, Object> optionsMap = new HashMap<>();
        optionsMap.put("isShowUserCenter", showUserCenter);
        optionsMap.put("isShowUserPrivacy", showUserPrivacy);
        optionsMap.put("isShowCustomerService", showCustomerService);
        optionsMap.put("isShowCommunity", showCommunity);
        optionsMap.put("isShowGameLogo", showGameLogo);
        optionsMap.put("isShowVersionName", showVersionName);
        // The channel name comes from AppChannel, not AppConfig, and "appName" is published under
        // the key "gameName", so the JSON keys do not all match the config keys.
        optionsMap.put("installChannel", AppChannel.getChannelName());
        optionsMap.put("packageName", packageName);
        optionsMap.put("gameName", appName);
        optionsMap.put("operationalId", operationalId);
        optionsMap.put("userPrivacyLink", userPrivacyLink);
        optionsMap.put("userAgreementLink", userAgreementLink);
        optionsMap.put("appId", appId);
        optionsMap.put("macAddress", macAddress);
        // The map is copied into a fresh JSONObject, so callers can change the result without
        // touching the map.
        return new JSONObject(optionsMap);
    }
}
