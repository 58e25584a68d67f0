package com.meltatec.omgbase.firebase;

/**
 * Receives the push token asynchronously, on any thread.
 */
public interface IFirebasePushTokenListener {
    void onSuccess(String token);
}
