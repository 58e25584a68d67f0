/*
 * Calls the telvonix part's helpers as a game would, with no READ_PHONE_STATE permission:
 * DbHelper's saved accounts, the device identifiers, the configured links and the log helper. The
 * account steps run in order on one database, so each check depends on the saves and edits before
 * it.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import com.meltatec.sdk.SdkTestCase;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.sql.UserData;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.telvonix.sdk.framework.util.DeviceIdUtil;
import com.telvonix.sdk.framework.util.DeviceUtil;
import com.telvonix.sdk.framework.util.RawUtils;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The telvonix part's public calls, as a game would use them. */
public class TelvoNixExampleTest extends SdkTestCase {

    @Test
    public void example() throws Exception {
        Application app = TelvoNix.getInstance().getApplication();
        DbHelper db = DbHelper.getInstance();
        db.init(app);
        db.save(new UserData("u1", "t1", "1", "alice", null));
        // The short sleeps keep the saves apart in time. Saving u1 again updates its row instead
        // of adding one, so two rows remain. The token changes, but the stored username stays
        // "alice".
        Thread.sleep(5);
        db.save(new UserData("u2", "t2", "2", "bob", null));
        Thread.sleep(5);
        db.save(new UserData("u1", "t1b", "9", "renamed", null));
        List<UserData> users = db.getAllUser();
        assertEquals(2, users.size());
        UserData first = db.getFirst();
        assertEquals("u1", first.uid);
        assertEquals("t1b", first.token);
        assertEquals("alice", first.username);
        assertEquals("u2", users.get(1).uid);

        // resetPassword stores the password and empties the token.
        db.resetPassword("u1", "secret");
        first = db.getFirst();
        assertEquals("", first.token);
        assertEquals("secret", first.password);
        // After u1 is removed, u2 becomes the first and only account.
        db.removeUser(first);
        assertEquals(1, db.getAllUser().size());
        assertEquals("u2", db.getFirst().uid);

        // no READ_PHONE_STATE: a generated id kept in the config file
        String imei = DeviceUtil.getImei();
        // A 36-character id that is the same on a second call, so it is generated once and then
        // kept.
        assertEquals(36, imei.length());
        assertEquals(imei, DeviceUtil.getImei());
        String oneId = DeviceUtil.getOneDeviceId();
        // 32 lowercase hex characters, stable across calls, and it prefixes the ACE device id.
        assertTrue(oneId, oneId.matches("[0-9a-f]{32}"));
        assertEquals(oneId, DeviceUtil.getOneDeviceId());
        assertTrue(DeviceUtil.getAppACEDeviceId().startsWith(oneId));
        assertEquals(DeviceUtil.getAppACEDeviceId(), DeviceUtil.getAppACEDeviceId());
        // DeviceIdUtil gives an empty IMEI here, yet it shares DeviceUtil's Android id.
        assertEquals("", DeviceIdUtil.getImei());
        assertEquals(DeviceUtil.getAndroidId(), DeviceIdUtil.getAndroidId());

        // Both links resolve to pages on the local test server.
        assertEquals("http://127.0.0.1:18080/privacy.html", RawUtils.getUserPrivacyLink(app));
        assertEquals("http://127.0.0.1:18080/agreement.html", RawUtils.getUserAgreementLink(app));

        AceLogUtil.d("hello telvonix");
        // Earlier log lines may share the TELVONIX tag, so only the last entry is checked for
        // DEBUG level and text.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TELVONIX");
        assertFalse(logs.isEmpty());
        assertEquals(Log.DEBUG, logs.get(logs.size() - 1).type);
        assertEquals("hello telvonix", logs.get(logs.size() - 1).msg);
    }
}
