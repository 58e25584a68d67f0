/*
 * Implements the analytics service on top of the Adjust SDK. Init reads the token and a
 * pipe-separated secret from AppConfig, builds an AdjustConfig and starts the SDK, then sets the
 * initialized flag. Every method that calls the SDK first checks that flag, logs and returns if it
 * is false; getAdjustAdId then returns an empty string. Events come in as Bundles and their string
 * entries become callback parameters, and recharge events also carry an order id and revenue.
 */
package com.meltatec.omgcnadjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.base.BaseOptions;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;

public class AdjustServiceImpl implements IAdjustService {
    /**
     * Set to true only as the last step of initNeedPermission, so if init throws part-way the flag
     * stays false and later calls stay no-ops.
     */
    public boolean initialized = false;
    public Context context;
    public AdjustOptions options;

    @Override
    public String getAdjustAdId() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return "";
        }

        return Adjust.getAdid();
    }

    @Override
    public String getAdjustToken() {
        // This has no initialized check and reads options directly; options is assigned only in
        // initNeedPermission, so call this after init.
        return options.appToken;
    }

    @Override
    public void init(Context context, boolean debug) {
        // Both init entry points run the same code, so callers may use either.
        initNeedPermission(context, debug);
    }

    @Override
    public void initNeedPermission(Context context, boolean debug) {
        // A second call returns at once, so the SDK is started at most once per instance.
        if (initialized) {
            OMLog.log("Adjust 已经初始化完成，无需再次初始化");
            return;
        }
        this.context = context;

        String token = AppConfig.readStringConfig("adjustToken");
        String secret = AppConfig.readStringConfig("adjustSecret");
        // The secret is split on the literal "|" character; for example "1|2|3|4|5" gives the
        // array {1, 2, 3, 4, 5}.
        long[] secrets = BaseOptions.convertLongArray(secret.split("\\|"));
        // Exactly five parts are required because setAppSecret below takes five values; an empty
        // token or any other count leaves options null and throws.
        options = TextUtils.isEmpty(token) || secrets.length != 5 ? null
                : new AdjustOptions(secrets, token);
        if (options == null) {
            throw new IllegalArgumentException("adjust appToken or appSecret is unspecified!");
        }
        OMLog.log("[Options]: " + options);

        long[] adjustAppSecretLong = options.appSecret;

        // The IMEI and OAID readers are set up before onCreate starts the SDK.
        AdjustImei.readImei();
        AdjustOaid.readOaid(context);
        // Debug selects the sandbox environment and verbose logs; otherwise production with
        // logging suppressed.
        String environment = debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, options.appToken, environment);
        config.setAppSecret(adjustAppSecretLong[0], adjustAppSecretLong[1],
                adjustAppSecretLong[2], adjustAppSecretLong[3],
                adjustAppSecretLong[4]);
        config.setLogLevel(debug ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        Adjust.onCreate(config);
        initialized = true;
        OMLog.log("Adjust init success");
    }

    @Override
    public void logEvent(String adjustToken, Bundle bundle) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }

        // The event token comes from the caller, not from options.appToken.
        AdjustEvent event = new AdjustEvent(adjustToken);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // skip empty keys and empty values
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = bundle.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                event.addCallbackParameter(key, value);
            }
        }
        OMLog.log("adjust add event :" + adjustToken);
        Adjust.trackEvent(event);
    }

    @Override
    public void logRechargeEvent(String token, String amount, String currency, String orderId, Bundle bundle) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }

        // If any of the four required values is empty, the event is dropped without a log line.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(currency)
                || TextUtils.isEmpty(orderId)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        if (bundle != null) {
            // Unlike logEvent, keys and values are forwarded here without any empty check.
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key);
                event.addCallbackParameter(key, value);
            }
        }
        event.setOrderId(orderId);
        // The amount must parse as a double, such as "9.99" giving 9.99; a non-numeric amount
        // throws NumberFormatException.
        event.setRevenue(Double.parseDouble(amount), currency);
        Adjust.trackEvent(event);
    }

    @Override
    public void onPause() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        Adjust.onResume();
    }

    @Override
    public void setPushToken(String token) {
        if (!initialized) {
            OMLog.log("Adjust 未初始化");
            return;
        }
        // Uses the Context saved during init.
        Adjust.setPushToken(token, context);
    }
}
