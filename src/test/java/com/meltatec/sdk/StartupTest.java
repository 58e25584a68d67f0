/*
 * Checks the boot path: after the example game's Application starts, the SDK reports itself
 * initialised, takes the first launched MainActivity as its main activity, reads app id 2002 and
 * the Adjust app token from config, and fetches the analytics config.
 */
package com.meltatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.meltatec.example.MainActivity;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the example game's Application boots the SDK through GameApplication, its main activity is taken as the main one. */
public class StartupTest extends SdkTestCase {
    @Test
    public void exampleGameBootsTheSdk() {
        MeltatecGameSdk sdk = MeltatecGameSdk.getInstance();
        assertTrue(sdk.isInited());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main, sdk.getMainActivity());
        assertEquals("2002", MeltatecSdKApi.getAppId());
        assertEquals("standintoken", Adjust.getConfig().appToken);
        // The config request is answered off the main thread, so the check polls the main looper
        // until the CONFIG store holds a positive om_event_last_time.
        waitFor("the analytics config from the stand-in",
                () -> KVUtils.getInstance("CONFIG").getLong("om_event_last_time") > 0);
    }
}
