/*
 * Gives JsInterfaceLoader implementations a check that an object exposes at least one public
 * method, inherited ones included, marked with @JavascriptInterface. From API 17 onward, WebView
 * exposes only such methods. Below API 17 every object passes; otherwise the scan stops at the
 * first annotated method found.
 */
package com.meltatec.sdk.browser.js;

import android.os.Build;
import android.webkit.JavascriptInterface;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public abstract class JsBaseInterfaceLoader implements JsInterfaceLoader {

    @SuppressWarnings("rawtypes")
    @Override
    public boolean checkObject(Object object) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        boolean hasMethod = false;
        Class classType = object.getClass();
        Method[] methods = classType.getMethods();
        for (Method method : methods) {
            if (hasMethod) {
                break;
            }
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof JavascriptInterface) {
                    hasMethod = true;
                    break;
                }
            }
        }
        return hasMethod;
    }
}
