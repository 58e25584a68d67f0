/*
 * Checks three omgbase pieces in the Robolectric app: AppConfig's parsing of the raw
 * ace_game_config resource, KVUtils' typed storage, and AppChannel's choice and caching of the
 * channel. AppConfig keeps what init last parsed, so the test that swaps in other config text
 * re-runs init on the real application in its finally block. The channel test likewise restores
 * the config channel and the update flag afterwards, so later tests start from the shipped state.
 */
package com.meltatec.omgbase;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Point;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.KVUtils;
import com.meltatec.sdk.SdkTestCase;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** AppConfig's parsing of ace_game_config, KVUtils over MMKV, AppChannel's channel rules. */
public class BaseConfigTest extends SdkTestCase {

    @Test
    public void shippedConfigIsReadAtBoot() {
        assertEquals("http://127.0.0.1:18080", AppConfig.readStringConfig("sdkHost"));
        assertEquals("2002", AppConfig.readStringConfig("appId"));
        // the file's appDebug overrides the system-property default
        assertTrue(AppConfig.readBooleanConfig("appDebug"));
        // The file's false wins over the true default; a default applies only to a key the file
        // lacks, as the next line shows.
        assertFalse(AppConfig.readBooleanConfig("sdkAntiAddiction", true));
        assertTrue(AppConfig.readBooleanConfig("noSuchKey", true));
    }

    /**
     * Each init call here reparses whatever text useConfig last installed as the raw resource.
     */
    @Test
    public void configValuesBecomeTextAndBadFilesStopStartup() {
        Application real = RuntimeEnvironment.getApplication();
        try {
            useConfig(real, "{\"appId\":2002,\"sdkAntiAddiction\":true,\"nested\":{\"a\":1}}");
            AppConfig.init();
            // A JSON number reads back as its text, and a nested object as its compact JSON
            // string.
            assertEquals("2002", AppConfig.readStringConfig("appId"));
            assertTrue(AppConfig.readBooleanConfig("sdkAntiAddiction"));
            assertEquals("{\"a\":1}", AppConfig.readStringConfig("nested"));
            // no appDebug key and no debug.ace.sdk.app property: not debug
            assertFalse(AppConfig.readBooleanConfig("appDebug", true));

            // With no resource id found, init throws a NullPointerException with its own message
            // instead of falling back to defaults.
            useConfig(real, null);
            try {
                AppConfig.init();
                fail("a missing config must stop startup");
            } catch (NullPointerException e) {
                assertEquals("读取SDK配置文件失败", e.getMessage());
            }
            // Text that is not JSON fails with a RuntimeException whose message ends with the
            // offending text.
            useConfig(real, "sdkHost=x");
            try {
                AppConfig.init();
                fail("an unparsable config must stop startup");
            } catch (RuntimeException e) {
                assertEquals("解析SDK配置文件失败：sdkHost=x", e.getMessage());
            }
        } finally {
            // Reinstalls the real application and reparses the shipped file, so later tests see
            // sdkHost and appId again even after a failed assertion.
            com.blankj.utilcode.util.Utils.init(real);
            AppConfig.init();
        }
    }

    /** Makes the app's ace_game_config the given text (null: no such resource). */
    private static void useConfig(Application real, String text) {
        Resources res = real.getResources();
        // Subclasses the real Resources over the same assets, metrics and configuration,
        // overriding only name lookup and raw-resource opening.
        Resources fake = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // 0 is how getIdentifier reports a missing resource; with text present the real
                // lookup is kept.
                return text == null ? 0 : res.getIdentifier(name, type, defPackage);
            }

            @Override
            public InputStream openRawResource(int id) {
                // Any raw resource opened through these Resources yields the chosen text, whatever
                // id is passed.
                return new ByteArrayInputStream(text.getBytes(UTF_8));
            }
        };
        // An anonymous Application wraps the real one, sharing its context but answering
        // getResources with the altered Resources.
        com.blankj.utilcode.util.Utils.init(new Application() {
            {
                // attachBaseContext is protected, so the subclass calls it from its own instance
                // initializer.
                attachBaseContext(real);
            }

            @Override
            public Resources getResources() {
                return fake;
            }
        });
    }

    /**
     * Stores one value of each supported type, then reads them through a newly built instance,
     * showing they come from storage rather than from the first object.
     */
    @Test
    public void kvKeepsEachValueUnderItsType() {
        KVUtils kv = KVUtils.getInstance("BASE_TEST");
        kv.clear();
        Set<String> set = new HashSet<>(Arrays.asList("x", "y"));
        kv.put("s", "v");
        kv.put("i", 5);
        kv.put("l", 7L);
        kv.put("f", 1.5f);
        kv.put("b", true);
        kv.put("set", set);
        kv.put("p", new Point(3, 4));

        // Clearing HELPER_MAP drops the cached instance, so the next getInstance builds a new one
        // over the same BASE_TEST store.
        KVUtils.HELPER_MAP.clear();
        kv = KVUtils.getInstance("BASE_TEST");
        assertEquals(new Point(3, 4), kv.getParcelable("p", Point.class));
        // A read under the wrong type gives that type's empty value: 0 for an int read of a
        // string, "" for a string read of an int.
        assertEquals(0, kv.getInt("s"));
        assertEquals("", kv.getString("i"));
        // getAll is expected to hold exactly the six non-Parcelable entries; "p" is absent from it
        // although contains reports it.
        Map<String, Object> all = new HashMap<>();
        all.put("s", "v");
        all.put("i", 5);
        all.put("l", 7L);
        all.put("f", 1.5f);
        all.put("b", true);
        all.put("set", set);
        assertEquals(all, kv.getAll());

        assertTrue(kv.contains("i") && kv.contains("set") && kv.contains("p"));
        assertFalse(kv.contains("x"));
        kv.remove("p");
        assertNull(kv.getParcelable("p", Point.class));
        kv.remove("s");
        assertFalse(kv.contains("s"));
        assertEquals("fallback", kv.getString("s", "fallback"));
        kv.clear();
        assertTrue(kv.getAll().isEmpty());
        // A blank id names the same instance as the no-argument default.
        assertSame(KVUtils.getInstance(), KVUtils.getInstance(" "));
    }

    /**
     * Drives AppChannel through its cache in KVUtils' default instance, the config's appChannel
     * entry and the one-time channel-id update.
     */
    @Test
    public void channelRules() {
        KVUtils kv = KVUtils.getInstance();
        try {
            kv.put("m_channel_name", "store");
            kv.put("m_channel_id", "9");
            // With both cached name and id non-empty, init uses them as they are.
            AppChannel.init();
            assertEquals("store", AppChannel.getChannelName());
            assertEquals("9", AppChannel.getChannelId());

            // half a cached pair: read again; no channel in the package and no Toutiao: the config's "official_1"
            kv.put("m_channel_id", "");
            AppChannel.init();
            // "official_1" splits at the underscore into name "official" and id "1", and init
            // writes both back to the cache.
            assertEquals("official", AppChannel.getChannelName());
            assertEquals("1", AppChannel.getChannelId());
            assertEquals("official", kv.getString("m_channel_name"));
            assertEquals("1", kv.getString("m_channel_id"));

            // loadChannel rereads the config; a value with no underscore becomes the whole name
            // with id "0".
            AppConfig.saveSdkConfig("appChannel", "solo");
            AppChannel.loadChannel();
            assertEquals("solo", AppChannel.getChannelName());
            assertEquals("0", AppChannel.getChannelId());

            // With m_is_channel_update false the first setChannelId is accepted and cached, the
            // second is ignored, and the name stays.
            kv.put("m_is_channel_update", false);
            AppChannel.setChannelId("42");
            AppChannel.setChannelId("43");
            assertEquals("42", AppChannel.getChannelId());
            assertEquals("42", kv.getString("m_channel_id"));
            assertEquals("solo", AppChannel.getChannelName());
        } finally {
            // Restores the flag, the config channel and the loaded channel so later tests see
            // official_1 again.
            kv.put("m_is_channel_update", false);
            AppConfig.saveSdkConfig("appChannel", "official_1");
            AppChannel.loadChannel();
        }
    }
}
