package com.meltatec.omgbase.jiguang;

import android.app.Application;
import android.content.Context;

public interface IJiguangService {
    void init(Application application, boolean debug);

    /**
     * Synchronous; null or empty when no token is available yet.
     */
    String getPushToken(Context context);
}
