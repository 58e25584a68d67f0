package com.meltatec.sdk.open.callback;

/**
 * agreed = the user accepted the privacy terms.
 */
public interface OMPrivacyCallback {
    void onResult(boolean agreed);
}
