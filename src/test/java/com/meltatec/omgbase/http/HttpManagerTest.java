/*
 * Tests request signing in OMRequestHelper and the bytes HttpManager puts on the wire, against a
 * JDK HttpServer started on a free local port before each test and stopped after it. The server's
 * handler records method, URI, Content-Type, http-token header and body of the latest request into
 * volatile fields, then answers by path: "/text" gets a non-JSON body, "/missing" a 404, anything
 * else a JSON object whose message is "ok". Each callback hands a short summary to arrive, which
 * checks it runs on the main looper's thread; await waits for that summary and clears it, so each
 * request needs its own await before the next is sent.
 */
package com.meltatec.omgbase.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.meltatec.omgbase.http.callback.BaseCallback;
import com.meltatec.omgbase.http.callback.GsonCallback;
import com.meltatec.omgbase.http.callback.JSONObjectCallback;
import com.meltatec.sdk.SdkTestCase;
import com.meltatec.sdk.data.OMRequestHelper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Request signing (OMRequestHelper) and HttpManager's wire format against a local server. */
public class HttpManagerTest extends SdkTestCase {
    /** A manager of its own: moving its host leaves the SDK's requests with the stand-in. */
    private final HttpManager http = new HttpManager();
    private HttpServer local;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; each
     * request overwrites the previous values.
     */
    private volatile String method, uri, type, token;
    private volatile byte[] body;
    /**
     * null means no answer yet; arrive sets it and await resets it.
     */
    private volatile Object result;

    @Before
    public void startLocal() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 leaves the system default.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().toString();
            type = ex.getRequestHeaders().getFirst("Content-Type");
            token = ex.getRequestHeaders().getFirst("http-token");
            body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            byte[] out = (path.equals("/text") ? "not json" : "{\"code\":1,\"message\":\"ok\"}").getBytes(UTF_8);
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            // Closing the exchange ends the response so the client sees a complete body.
            ex.close();
        });
        local.start();
        base = "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @After
    public void stopLocal() {
        // Delay 0 stops the server at once, freeing its port.
        local.stop(0);
    }

    /**
     * A blank value and a blank key are both dropped, the config's app_id is added, and md5_sign
     * matches the platform's computation.
     */
    @Test
    public void commonParamsAreSortedSignedAndDropEmpties() {
        Map<String, String> custom = new HashMap<>();
        custom.put("zeta", "z");
        custom.put("alpha", "a");
        custom.put("blank", "");
        custom.put(" ", "x");
        Map<String, String> p = new OMRequestHelper().commonParams(custom);
        assertFalse(p.containsKey("blank") || p.containsKey(" ") || p.containsKey(""));
        assertEquals("a", p.get("alpha"));
        assertEquals("2002", p.get("app_id"));
        assertEquals(serverSign(p), p.get("md5_sign"));
    }

    @Test
    public void postOfAnEncodedBodyCarriesTheSignedJson() throws Exception {
        OMRequestHelper helper = new OMRequestHelper();
        Map<String, String> custom = new HashMap<>();
        custom.put("md5_sign", "stale");
        custom.put("user", "u");
        custom.put("blank", "");
        // encryptParams yields Base64 of a signed JSON object; posting that String sends it
        // unchanged as text/plain.
        String encoded = helper.encryptParams(custom);
        http.post(base + "/enc", encoded, helper.encryptHeaders(null), json());
        assertEquals("ok", await());
        assertEquals("text/plain; charset=UTF-8", type);
        // encryptHeaders(null) still supplies an http-token header.
        assertEquals("standin-http-token", token);
        assertArrayEquals(encoded.getBytes(UTF_8), body);

        // Decoding the body and reading each entry as a string rebuilds the parameter map the
        // platform would check.
        JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(body), UTF_8));
        Map<String, String> p = new HashMap<>();
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String k = keys.next();
            p.put(k, sent.getString(k));
        }
        assertEquals("base64", p.get("security_sign"));
        assertEquals("u", p.get("user"));
        assertFalse(p.containsKey("blank"));
        // A caller's md5_sign does not survive: the sent one is recomputed over the final entries,
        // including security_sign "base64".
        assertNotEquals("stale", p.get("md5_sign"));
        assertEquals(serverSign(p), p.get("md5_sign"));
    }

    /** The platform's check: values of the entries in key order, then sdkSecret, MD5 in hex. */
    private static String serverSign(Map<String, String> p) {
        StringBuilder s = new StringBuilder();
        // For {b=2, a=1, md5_sign=x} the hashed text is "1", then "2", then the secret; md5_sign
        // keeps its place in the order but adds nothing.
        new TreeMap<>(p).forEach((k, v) -> s.append("md5_sign".equals(k) ? "" : v));
        s.append("standin-sdk-secret");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(UTF_8))) {
                // For a byte, %02x prints the unsigned value, so -1 becomes ff without masking.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A LinkedHashMap fixes the field order so the exact body can be compared.
     */
    @Test
    public void postOfAMapIsAFormWithTheHeaders() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", "é&");
        Map<String, String> headers = new HashMap<>();
        headers.put("http-token", "t");
        http.post(base + "/form", params, headers, json());
        assertEquals("ok", await());
        assertEquals("POST", method);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", type);
        assertEquals("t", token);
        // Space becomes +, é becomes its two UTF-8 bytes %C3%A9, and & becomes %26.
        assertEquals("a=1+2&b=%C3%A9%26", new String(body, UTF_8));
    }

    @Test
    public void getOfAPathUsesTheHostAndAnAbsoluteUrlDoesNot() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "a b");
        // With host base + "/" the relative path "g" resolves to /g, and the params form the
        // query.
        http.setHost(base + "/");
        http.get("g", params, null, json());
        assertEquals("ok", await());
        assertEquals("GET", method);
        assertEquals("/g?q=a+b", uri);

        // The host now points at a closed port, so a request reaching the server shows an absolute
        // URL ignores the host; params join the URL's own query with &.
        http.setHost("http://127.0.0.1:" + closedPort());
        http.get(base + "/abs?x=1", params, null, json());
        assertEquals("ok", await());
        assertEquals("/abs?x=1&q=a+b", uri);
    }

    @Test
    public void uploadIsMultipartWithOnePartPerFile() throws Exception {
        File a = File.createTempFile("shot", ".png");
        Files.write(a.toPath(), "PNGDATA".getBytes(UTF_8));
        File b = File.createTempFile("log", ".txt");
        Files.write(b.toPath(), "second".getBytes(UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("type_id", "5");
        // An IdentityHashMap keeps two entries whose keys are distinct String objects with equal
        // text, so both files go up under the one field name pic.
        IdentityHashMap<String, File> files = new IdentityHashMap<>();
        files.put(new String("pic"), a);
        files.put(new String("pic"), b);
        http.upload(base + "/up", params, null, files, json());
        assertEquals("ok", await());
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one char, so the multipart body can be searched without
        // decoding errors.
        String sent = new String(body, ISO_8859_1);
        assertTrue(sent, sent.contains("name=\"type_id\"\r\n\r\n5\r\n"));
        // The .png file is expected to carry Content-Type image/png, and each part ends with CRLF
        // before the next boundary.
        assertTrue(sent, sent.contains("name=\"pic\"; filename=\"" + a.getName() + "\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));
        assertTrue(sent, sent.contains("name=\"pic\"; filename=\"" + b.getName() + "\""));
        assertTrue(sent, sent.contains("\r\n\r\nsecond\r\n"));
        // The boundary is the text after '=' in the Content-Type, and the body closes with it
        // between -- and --.
        assertTrue(sent, sent.endsWith("--" + type.substring(type.indexOf('=') + 1) + "--\r\n"));
    }

    /**
     * A 404 reports its status code, a refused connection reports StatusCode.Unknown's code, and a
     * body that cannot be parsed reaches onResponse as null for both callback kinds.
     */
    @Test
    public void failuresAndUnparsableBodies() throws Exception {
        http.get(base + "/missing", null, null, json());
        assertEquals("fail 404", await());
        http.get("http://127.0.0.1:" + closedPort() + "/x", null, null, json());
        assertEquals("fail " + StatusCode.Unknown.code, await());
        http.get(base + "/text", null, null, json());
        assertEquals("null", await());
        http.get(base + "/text", null, null, new GsonCallback<Map<String, Object>>() {
            @Override
            public void onResponse(Map<String, Object> r) {
                arrive(r == null ? "null" : r);
            }

            @Override
            public void onFailure(int code, String msg) {
                arrive("fail " + code);
            }
        });
        assertEquals("null", await());
    }

    /**
     * Binds an ephemeral port and closes it at once, giving a port where nothing listens, so
     * connecting is expected to fail.
     */
    private static int closedPort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports a JSON answer as its message, a null parse as "null" and a failure as "fail " plus
     * the code.
     */
    private BaseCallback<JSONObject> json() {
        return new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject r) {
                arrive(r == null ? "null" : r.optString("message"));
            }

            @Override
            public void onFailure(int code, String msg) {
                arrive("fail " + code);
            }
        };
    }

    /**
     * Fails the test if a callback runs off the main looper's thread.
     */
    private void arrive(Object what) {
        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
        result = what;
    }

    /**
     * Returns the latest answer and clears it, so the next await waits for a new one.
     */
    private Object await() {
        waitFor("the answer", () -> result != null);
        Object r = result;
        result = null;
        return r;
    }
}
