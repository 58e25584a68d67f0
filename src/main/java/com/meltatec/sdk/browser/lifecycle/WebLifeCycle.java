/*
 * Activity lifecycle events forwarded to the browser's WebView.
 */
package com.meltatec.sdk.browser.lifecycle;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
