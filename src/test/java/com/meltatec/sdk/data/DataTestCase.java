package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import java.util.function.Consumer;

/** Base of the OMDataManager tests: sends a request to the stand-in and waits for its callback. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DataTestCase extends SdkTestCase {

    static final class Reply implements OMHttpResponseCallback<Object> {
        volatile boolean done;
        boolean success;
        Object bean;
        int code;
        String msg;

        @Override
        public void onSuccess(Object o) {
            bean = o;
            success = done = true;
        }

        @Override
        public void onFail(int c, String m) {
            code = c;
            msg = m;
            done = true;
        }
    }

    static OMDataManager data() {
        return OMDataManager.getInstance();
    }

    static Reply send(Consumer<OMHttpResponseCallback> request) {
        Reply r = new Reply();
        request.accept(r);
        waitFor("the stand-in's answer", () -> r.done);
        return r;
    }

    /** Asserts onSuccess and returns its bean. */
    static <T> T ok(Consumer<OMHttpResponseCallback> request) {
        Reply r = send(request);
        assertTrue("onFail(" + r.code + ", " + r.msg + ")", r.success);
        return (T) r.bean;
    }

    /** Asserts onFail with the server's code and returns its message. */
    static String fails(int code, Consumer<OMHttpResponseCallback> request) {
        Reply r = send(request);
        assertEquals("onFail code (bean " + r.bean + ")", code, r.code);
        assertTrue(!r.success && r.msg != null && !r.msg.isEmpty());
        return r.msg;
    }

    /** Signs a new account in with a fresh open id of this login type and stores it as the SDK's user. */
    static OMUserBean signIn(String loginType) {
        OMUserBean u = ok(cb -> data().loginByThird(loginType + "-" + System.nanoTime(), loginType, cb));
        OMGameConfig.getInstance().setUser(u);
        return u;
    }
}
