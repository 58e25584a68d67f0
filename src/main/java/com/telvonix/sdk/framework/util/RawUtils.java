/*
 * Reads the raw resource named "ace_game_config" as UTF-8 JSON and takes link strings from it.
 * readRaw2String loads a resource fully into memory through inputStream2Bytes and
 * input2OutputStream, which copies it in 8192-byte chunks and then closes the stream. Each link
 * getter returns "" if finding the resource, parsing it or looking up the key fails.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * RAW工具类
 *
 */
public class RawUtils {
    //获取隐私链接
    public static String getUserPrivacyLink(Context context) {
        String str = "";
        try {
            String result = readRaw2String(context, ResourcesUtil.getRawIdByName(context, "ace_game_config"));
            JSONObject object = new JSONObject(result);
            // getString throws when the key is missing, and the catch turns that into the empty
            // default.
            str = object.getString("userPrivacyLink");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    //获取用户协议
    public static String getUserAgreementLink(Context context) {
        String str = "";
        try {
            String result = readRaw2String(context, ResourcesUtil.getRawIdByName(context, "ace_game_config"));
            JSONObject object = new JSONObject(result);
            str = object.getString("userAgreementLink");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    //读取字符串
    public static String readRaw2String(Context ctx, int resId) throws UnsupportedEncodingException {
        // The bytes are decoded as UTF-8 whatever encoding the resource uses.
        InputStream is = ctx.getResources().openRawResource(resId);
        byte[] bytes = inputStream2Bytes(is);
        return bytes == null ? null : new String(bytes, "UTF-8");
    }

    public static byte[] inputStream2Bytes(InputStream is) {
        return is == null ? null : input2OutputStream(is).toByteArray();
    }

    /**
     * Gives null for a null stream or a read error. The finally block closes the stream in every
     * case where it was non-null, so callers must not read it again.
     */
    public static ByteArrayOutputStream input2OutputStream(InputStream is) {
        if (is == null) return null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int len;
            // read returns -1 at end of stream, and each pass writes only the len bytes actually
            // read.
            while ((len = is.read(b, 0, 8192)) != -1) {
                os.write(b, 0, len);
            }
            return os;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
