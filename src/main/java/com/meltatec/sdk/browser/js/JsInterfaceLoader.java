/*
 * Injects Java objects into a WebView as JavaScript interfaces and runs JavaScript in it.
 */
package com.meltatec.sdk.browser.js;

import android.webkit.ValueCallback;

import java.util.Map;

public interface JsInterfaceLoader {

    boolean checkObject(Object object);

    JsInterfaceLoader addJavaObject(String name, Object object);

    JsInterfaceLoader addJavaObjects(Map<String, Object> maps);

    void callJs(String js);

    void callJs(String js, ValueCallback<String> callback);

    void quickCallJs(String methodName);

    void quickCallJs(String methodName, String... params);

    void quickCallJs(String methodName, ValueCallback<String> callback, String... params);
}
