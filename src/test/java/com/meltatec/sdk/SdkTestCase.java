package com.meltatec.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.bumptech.glide.Glide;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.analytics.OMAnalyticsManager;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.work.MWorkManager;
import com.meltatec.standin.PlatformServer;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the example game's Application (merged manifest) has booted the SDK; the stand-in
 * server listens where ace_game_config.json's sdkHost points; WorkManager runs work synchronously.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    public static PlatformServer server;

    @Before
    public void setUpSdkHost() throws Exception {
        if (server == null) {
            server = PlatformServer.start(18080);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider: run androidx.startup's (ProcessLifecycleOwner) by hand
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct)
                .setMinimumLoggingLevel(Log.DEBUG).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(direct), true));
    }

    /** The SDK keeps process-wide singletons; a new test is a new process. */
    @After
    public void resetProcess() {
        Glide.tearDown();
        MeltatecGameSdk.instance = null;
        OMGameConfig.instance = null;
        OMDataManager.instance = null;
        OMAnalyticsManager.instance = null;
        OMProvider.instance = null;
        MWorkManager.instance = null;
        OMSdkCallbackManager.instance = null;
        KVUtils.HELPER_MAP.clear();
        // blankj's Utils must not keep the last test's Application (the SDK checks its process with it)
        ReflectionHelpers.setStaticField(com.blankj.utilcode.util.Utils.class, "sApp", null);
    }

    /** Presses the view that shows this text (a button of the example game or of an SDK screen). */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Runs the main looper, its clock 10 ms on each round, until the condition holds (HTTP answers arrive from the
     * network threads; the SDK posts delayed work).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
