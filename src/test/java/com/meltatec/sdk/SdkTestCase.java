package com.meltatec.sdk;

import android.app.Application;
import android.util.Log;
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
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from the network threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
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
