/*
 * Declares Firebase setup, push-token delivery through a listener, user id and event logging, and
 * remote config lookup by key.
 */
package com.meltatec.omgbase.firebase;

import android.app.Application;
import android.os.Bundle;

public interface IFirebaseService {
    void init(Application application, boolean isDebug);
    void getPushToken(IFirebasePushTokenListener listener);
    void setUserId(String id);
    void logEvent(String eventName, Bundle bundle);
    String getRemoteConfigByKey(String key);
}
