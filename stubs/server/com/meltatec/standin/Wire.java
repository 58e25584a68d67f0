package com.meltatec.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request decoding and signing for the stand-in platform server (query/form, Base64 JSON, multipart, md5_sign). */
final class Wire {
    private static final java.nio.charset.Charset L1 = StandardCharsets.ISO_8859_1, U8 = StandardCharsets.UTF_8;

    /** One uploaded file part. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static void query(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), U8), URLDecoder.decode(pair.substring(eq + 1), U8));
        }
    }

    /** ENC body: Base64 text of the signed JSON object (all values strings). */
    static void encoded(byte[] body, Map<String, String> into) {
        byte[] json = Base64.getDecoder().decode(new String(body, L1).trim());
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(json, U8)).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    static void multipart(byte[] body, String contentType, Map<String, String> into, Map<String, Part> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) throw new IllegalArgumentException("no boundary");
        String b = "--" + bm.group(1), s = new String(body, L1);
        int i = s.indexOf(b);
        while (i >= 0 && !s.startsWith("--", i + b.length())) {
            int start = s.indexOf("\r\n", i) + 2, next = s.indexOf("\r\n" + b, start);
            if (start < 2 || next < 0) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            String head = part.substring(0, h), content = part.substring(h + 4);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) files.put(name, new Part(file, content.getBytes(L1)));
                else into.put(name, new String(content.getBytes(L1), U8));
            }
            i = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(L1), U8) : null;
    }

    /** md5_sign as the SDK computes it: values of the non-empty entries in key order, trimmed, + secret. */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder s = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (!"md5_sign".equals(k) && !k.trim().isEmpty() && v != null && !v.isEmpty()) s.append(v);
        });
        return md5(s.toString().trim() + secret);
    }

    static String md5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(value.getBytes(U8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
