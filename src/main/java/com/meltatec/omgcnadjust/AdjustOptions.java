/*
 * Immutable Adjust settings: the five-part app secret as longs and the app token, read once and
 * never reassigned.
 */
package com.meltatec.omgcnadjust;

import com.meltatec.omgbase.base.BaseOptions;

public class AdjustOptions extends BaseOptions {
    public final long[] appSecret;
    public final String appToken;

    public AdjustOptions(long[] secret, String token) {
        appSecret = secret;
        appToken = token;
    }

    @Override
    public String toString() {
        // The secret is printed as a fixed mask so logging the options never writes the secret
        // values.
        return "AdjustCnOption{" +
                "appDebug=" + isAppDebug() +
                ", adjustAppSecret='" + "***" + '\'' +
                ", adjustAppToken='" + appToken + '\'' +
                '}';
    }
}
