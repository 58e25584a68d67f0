/*
 * Loads pages into the browser's WebView.
 */
package com.meltatec.sdk.browser.url;

import java.util.Map;

public interface UrlLoader {

    void loadUrl(String url);

    /**
     * @param headers extra HTTP request headers sent with the page request
     */
    void loadUrl(String url, Map<String, String> headers);

    void reload();
}
