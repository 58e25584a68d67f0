/*
 * Checks the configuration requests against the local server: system and user settings, the
 * caller's IP, and two JSON documents. Each document is fetched in two steps, first an info bean
 * carrying a json_url and then the document at that URL.
 */
package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltatec.sdk.bean.OMCurrentIpBean;
import com.meltatec.sdk.bean.OMEventUpdateBean;
import com.meltatec.sdk.bean.OMSystemConfigBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import org.json.JSONObject;
import org.junit.Test;

/** Configuration requests (E16-E22) against the stand-in. */
public class ConfigRequestsTest extends DataTestCase {

    @Test
    public void configRequestsDeliverTheStandInsSettingsAndDocuments() throws Exception {
        assertEquals(0, DataTestCase.<OMSystemConfigBean>ok(cb -> data().getSystemConfig(cb)).getData().getAutiAddictionStatus());
        signIn("gp");
        // The server flag outlives this test, so the finally block sets it back to 0 even when an
        // assertion fails.
        server.debugStatus = 1;
        try {
            OMUserConfigBean.DataBean user = DataTestCase.<OMUserConfigBean>ok(cb -> data().getUserConfig(cb)).getData();
            assertEquals(1, user.getDebugStatus());
            assertEquals(0, user.getH5PayStatus());
        } finally {
            server.debugStatus = 0;
        }
        // The request reaches the server over loopback, so the address the server reports is
        // 127.0.0.1.
        assertEquals("127.0.0.1", DataTestCase.<OMCurrentIpBean>ok(cb -> data().getCurrentIp(cb)).getData().getIp());

        OMEventUpdateBean.DataBean events = ok(cb -> data().getEventJsonInfo(cb));
        assertTrue(events.getUpdated_at() > 0);
        // The URL comes from the info bean, so this request depends on the one above. The parsed
        // document must contain the sdk_login key.
        String eventJson = ok(cb -> data().getEventJson(events.getJson_url(), cb));
        assertTrue(new JSONObject(eventJson).has("sdk_login"));
        OMEventUpdateBean.DataBean grades = ok(cb -> data().getDeviceJsonInfo(cb));
        String gradeJson = ok(cb -> data().getDeviceJson(grades.getJson_url(), cb));
        assertTrue(new JSONObject(gradeJson).getJSONObject("android").has("mem"));
    }
}
