/*
 * Injects Java objects into a WebView as JavaScript interfaces and runs JavaScript in it. Objects
 * are added only on API 18 and up, and only if checkObject finds an annotated method; otherwise
 * injection throws. quickCallJs builds a javascript: call expression from a function name and
 * string arguments and passes it to callJs, which uses evaluateJavascript where available and
 * loadUrl before that.
 */
package com.meltatec.sdk.browser.js;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meltatec.omgbase.log.OMLog;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonInterfaceLoader extends JsBaseInterfaceLoader {

    public WebView webView;

    public JsCommonInterfaceLoader(WebView webView) {
        this.webView = webView;
    }

    @Override
    public JsInterfaceLoader addJavaObject(String name, Object object) {
        // Only API 18 and above inject; on older versions the call is logged and the loader is
        // returned with nothing added.
        boolean isSafe = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
        if (!isSafe) {
            OMLog.error("The injected object is not safe, give up injection");
            return this;
        }
        boolean hasMethod = checkObject(object);
        if (hasMethod) {
            OMLog.error("addJavaObjectDirect");
            injectObject(name, object);
        } else {
            throw new RuntimeException("this object has not" +
                    " offer method javascript to call , please" +
                    " check addJavascriptInterface annotation was be added");
        }
        return this;
    }

    @Override
    public JsInterfaceLoader addJavaObjects(Map<String, Object> maps) {
        boolean isSafe = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
        if (!isSafe) {
            OMLog.error("The injected object is not safe, give up injection");
            return this;
        }
        // Entries are injected one at a time, so when a later entry lacks an annotated method,
        // those already iterated stay injected when the exception is thrown.
        Set<Map.Entry<String, Object>> set = maps.entrySet();
        for (Map.Entry<String, Object> objectEntry : set) {
            Object injectObject = objectEntry.getValue();
            boolean hasMethod = checkObject(injectObject);
            if (hasMethod) {
                injectObject(objectEntry.getKey(), objectEntry.getValue());
            } else {
                throw new RuntimeException("This object has not offer" +
                        " method javascript to call ,please check" +
                        " addJavascriptInterface annotation was be added");
            }
        }
        return this;
    }

    public final void injectObject(String name, Object object) {
        OMLog.log("k:" + name + " v:" + object);
        // The name becomes the JavaScript global name; for example, name "bridge" makes the object
        // reachable as window.bridge.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void callJs(String js) {
        callJs(js, null);
    }

    @Override
    public void callJs(final String js, final ValueCallback<String> callback) {
        // The wrapper forwards the result only when a callback was given; before KitKat the script
        // goes through loadUrl and the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        callback.onReceiveValue(value);
                    }
                }
            });
        } else {
            webView.loadUrl(js);
        }
    }

    @Override
    public void quickCallJs(String methodName) {
        quickCallJs(methodName, (String[]) null);
    }

    @Override
    public void quickCallJs(String methodName, String... params) {
        quickCallJs(methodName, null, params);
    }

    /**
     * Each argument that parses as a JSON object or array is inserted raw, anything else becomes a
     * quoted string literal, and arguments are joined with " , ". For example, show with "a",
     * {"x":1} and null gives javascript:show("a" , {"x":1} , "null"), and with no arguments it
     * gives javascript:show().
     */
    @Override
    public void quickCallJs(String methodName,
                            ValueCallback<String> callback,
                            String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(methodName);
        if (params == null || params.length == 0) {
            sb.append("()");
        } else {
            sb.append("(");
            StringBuilder p = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                boolean isJson = false;
                // Empty and null values skip parsing and are always quoted, so an empty string
                // becomes "".
                if (!TextUtils.isEmpty(param)) {
                    try {
                        // Parsed only to test validity: a leading [ selects the array parser and
                        // anything else must be an object, so a bare number or true is quoted as
                        // text.
                        if (param.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(param);
                        } else {
                            JSONObject jsonObject = new JSONObject(param);
                        }
                        isJson = true;
                    } catch (JSONException ignored) {
                        isJson = false;
                    }
                }
                if (!isJson) {
                    // Escape the value so it cannot break out of the string literal
                    p.append(param == null ? "\"null\"" : JSONObject.quote(param));
                } else {
                    p.append(param);
                }
                if (i != params.length - 1) {
                    p.append(" , ");
                }
            }
            sb.append(p.toString());
            sb.append(")");
        }
        callJs(sb.toString(), callback);
    }

}
