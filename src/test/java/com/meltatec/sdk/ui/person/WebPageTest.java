/*
 * Drives the example game's MainActivity under Robolectric to check the SDK's web page activity:
 * how it opens from the "Web page" button and from startBrowser, the actions its JavaScript bridge
 * accepts, and how its WebViewClient routes links. Each test first opens the game in openGame,
 * then clicks a button or calls the API. open() then waits for the started intent and builds
 * OMWebViewActivity from that exact intent. Results are read through Robolectric shadows: the
 * application's started-activity queue, and the WebView's last loaded URL, last evaluated
 * JavaScript and registered bridge object.
 */
package com.meltatec.sdk.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.meltatec.example.MainActivity;
import com.meltatec.sdk.R;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J16: a web page from the example game's "Web page" button (and startBrowser), its JS bridge and its links. */
public class WebPageTest extends SdkTestCase {
    /**
     * The shadow of this application records every started activity. open() and specialLinks read
     * the outgoing intents from it, and each getNextStartedActivity call consumes one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity game;

    @Before
    public void openGame() {
        // setup() runs the create, start and resume steps, so the game's buttons exist before any
        // click.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pagesFromTheGame() {
        click(game, "Web page");
        OMWebViewActivity page = open();
        // From the button, the page loads the local test server root with the action bar hidden.
        assertEquals("http://127.0.0.1:18080/", shadowOf(page.browser.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.layout_action_bar).getVisibility());

        // With true as the third argument the action bar is shown with the given title, as the
        // checks below show, and its back button finishes the page.
        MeltatecSdKApi.startBrowser(server.host() + "/agreement.html", "User agreement", true);
        OMWebViewActivity second = open();
        assertEquals(server.host() + "/agreement.html", shadowOf(second.browser.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_action_bar).getVisibility());
        assertEquals("User agreement", ((TextView) second.findViewById(R.id.title_text)).getText().toString());
        second.findViewById(R.id.btn_back).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bridgeActions() throws Exception {
        click(game, "Web page");
        OMWebViewActivity page = open();
        WebView web = page.browser.getWebView();
        // The bridge object is fetched under the name "androidobj", the same object page
        // JavaScript would call.
        OMWebViewActivity.AndroidInterface bridge = (OMWebViewActivity.AndroidInterface) shadowOf(web).getJavascriptInterface("androidobj");

        // Before sign-in, getToken evaluates nothing, and text that is not JSON is ignored without
        // a crash. Idling the main looper first runs any posted work, so the null check is not
        // just early.
        bridge.doAppAction("{\"action\":\"getToken\",\"callback\":\"onToken\"}");
        bridge.doAppAction("not json");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        // The nanoTime suffix gives each run a distinct account name. waitFor polls until the
        // sign-in has finished.
        MeltatecSdKApi.startFuntapLogin("web-" + System.nanoTime());
        waitFor("the sign-in", () -> OMGameConfig.getInstance().isLogin());
        // The uid, name and server checked below are the values this Role report button sends.
        click(game, "Role report");
        bridge.doAppAction("{\"action\":\"getToken\",\"callback\":\"onToken\"}");
        // The token answer arrives asynchronously, so the test polls for it instead of idling
        // once.
        waitFor("the token call", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onToken({") && js.endsWith("})"));
        // Strips the "javascript:onToken(" prefix and the final ")", leaving only the JSON object.
        // For example, "javascript:onToken({"uid":"role1"})" becomes {"uid":"role1"}.
        JSONObject player = new JSONObject(js.substring("javascript:onToken(".length(), js.length() - 1));
        assertEquals(OMGameConfig.getInstance().getUser().getUser_id(), player.getString("sdk_open_id"));
        assertEquals("role1", player.getString("uid"));
        assertEquals("Hero", player.getString("player_name"));
        assertEquals("s1", player.getString("server_id"));
        assertEquals("Android", player.getString("platform"));

        // Once handleBackPressed has named a callback, the back key is consumed (onKeyDown returns
        // true). The key then calls onBack() in the page instead of closing it.
        bridge.doAppAction("{\"action\":\"handleBackPressed\",\"callback\":\"onBack\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onBack()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
        // other keys are left to the system
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // exitWebView closes the page from script, which the looper idle lets run.
        bridge.doAppAction("{\"action\":\"exitWebView\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** http(s) loads in the page; tel/sms/mailto/geo and WeChat pay links go to other apps as given. */
    @Test
    public void specialLinks() {
        click(game, "Web page");
        OMWebViewActivity page = open();
        WebView web = page.browser.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A false return means the WebView loads an http link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, server.host() + "/privacy.html"));
        // Each of these links is consumed and turned into exactly one ACTION_VIEW intent whose
        // data is the link unchanged.
        for (String link : new String[]{"tel:10086", "sms:10086", "mailto:support@example.com", "geo:0,0?q=Paris",
                "weixin://wap/pay?prepayid=wx1&package=2"}) {
            assertTrue(link, client.shouldOverrideUrlLoading(web, link));
            Intent out = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=alipays;package=com.example.none;end"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private OMWebViewActivity open() {
        // peek leaves the intent queued, so the following get takes exactly that one.
        waitFor("the web page", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OMWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OMWebViewActivity.class, intent).setup().get();
    }
}
