/*
 * Sends four reports whose methods return nothing and have no callback. It then polls the server's
 * recorded lists and maps until each report shows up for the signed-in user's id.
 */
package com.meltatec.sdk.data;

import com.meltatec.sdk.bean.OMUserBean;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** Fire-and-forget reports (E39-E42): role, push token, Adjust attribution, log lines reach the stand-in's state. */
public class ReportRequestsTest extends DataTestCase {

    @Test
    public void reportsReachTheStandIn() {
        OMUserBean u = signIn("gp");
        String id = u.getUser_id();
        data().uploadUserInfo("s2", "role9", "12", "3", "Hero");
        data().updatePushToken("1", "fcm-" + id);
        data().updateAdjustAdid(id, "adid-" + id, "apptoken", "android-1");
        data().uploadLog("12:00:00.000 D/tag: hello");
        // With no callback to wait on, each check polls with waitFor. Values carrying the user id
        // keep records from other tests from matching.
        waitFor("the role report", () -> has(server.roleReports, id, "player_name", "Hero") && has(server.roleReports, id, "player_level", "12"));
        waitFor("the push token", () -> server.pushTokens.containsKey(id) && ("fcm-" + id).equals(server.pushTokens.get(id).get("1")));
        waitFor("the Adjust report", () -> has(server.adjustReports, id, "adid", "adid-" + id));
        waitFor("the log upload", () -> has(server.uploadedLogs, id, "log_value", "12:00:00.000 D/tag: hello"));
    }

    /**
     * True when any recorded report has this user id and the given value under the key. Calling
     * equals on the arguments means a report that lacks the key simply does not match.
     */
    static boolean has(List<Map<String, String>> reports, String userId, String key, String value) {
        return reports.stream().anyMatch(r -> userId.equals(r.get("user_id")) && value.equals(r.get(key)));
    }
}
