/*
 * Stand-in for com.tencent.vasdolly.helper.ChannelReaderUtil (Tencent VasDolly helper, not served by Maven Central).
 * Reads the channel the package file carries: its zip comment, else a META-INF/channel entry.
 * null when there is none or the file cannot be read.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String path = context == null ? null : context.getPackageCodePath();
        if (path == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(path)) {
            String comment = zip.getComment();
            if (comment != null && !comment.trim().isEmpty()) {
                return comment.trim();
            }
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                String channel = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                return channel.isEmpty() ? null : channel;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
