/*
 * Converts between files and content URIs. file2Uri and uri2File delegate to utilcode.
 * copyUri2Cache streams a URI's content into a new cache file, and getExtension picks its
 * extension from the provider's display name, else the last path segment, else the image MIME
 * subtype.
 */
package com.meltatec.omgbase.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.meltatec.omgbase.log.OMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 与文件互转
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** FileProvider（packageName + ".utilcode.fileprovider"）的 content Uri */
    public static Uri file2Uri(File file) {
        return com.blankj.utilcode.util.UriUtils.file2Uri(file);
    }

    /** 取不到真实路径时复制到缓存目录 */
    public static File uri2File(Uri uri) {
        return com.blankj.utilcode.util.UriUtils.uri2File(uri);
    }

    /**
     * 复制到缓存目录，保留原扩展名（如 .gif）；失败为 null
     */
    public static File copyUri2Cache(Uri uri) {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        // The file name is the current millisecond time followed by the extension, for example
        // 12345.gif.
        File file = new File(Utils.getApp().getCacheDir(), System.currentTimeMillis() + getExtension(resolver, uri));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            OMLog.error("copyUri2Cache failed: " + uri, e);
            // Deletes a partial copy, so a failed call leaves no file behind in the cache
            // directory.
            file.delete();
            return null;
        }
    }

    private static String getExtension(ContentResolver resolver, Uri uri) {
        // Starts from the last URI path segment and prefers the provider's display name when the
        // query returns one. A failing query keeps the segment.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // lastIndexOf greater than 0 needs a dot after the first character. So .nomedia gives no
        // extension, and photo.JPG gives .JPG.
        if (name != null && name.lastIndexOf('.') > 0) {
            return name.substring(name.lastIndexOf('.'));
        }
        String type = resolver.getType(uri);
        // Falls back to the MIME subtype for images only: image/png gives .png. Any other type, or
        // no type, gives an empty extension.
        return type != null && type.startsWith("image/") ? "." + type.substring(6) : "";
    }
}
