/*
 * Reads and writes single keys of a Java properties file, loading the whole file again on every
 * call. Both public methods are synchronized on the class, so within this process a save cannot
 * interleave with another read or save.
 */
package com.telvonix.sdk.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 配置文件读写（key=value）
 */
public class FileUtil {

    public static synchronized String readConfig(String file, String key, String def) {
        Properties properties = load(file);
        return properties.getProperty(key, def);
    }

    public static synchronized void saveConfig(String file, String key, String value) {
        // Read-modify-write: other keys already in the file are kept; if the parent folder is
        // missing and cannot be created, the value is logged away and not saved.
        Properties properties = load(file);
        properties.setProperty(key, value);
        File f = new File(file);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            AceLogUtil.e("创建配置目录失败: " + parent);
            return;
        }
        try (OutputStream os = new FileOutputStream(f)) {
            properties.store(os, null);
        } catch (Exception e) {
            AceLogUtil.e("保存配置失败: " + file, e);
        }
    }

    /**
     * A missing path or one that is not a file gives an empty set; a read error is logged and
     * whatever was loaded is returned.
     */
    private static Properties load(String file) {
        Properties properties = new Properties();
        File f = new File(file);
        if (f.isFile()) {
            try (InputStream is = new FileInputStream(f)) {
                properties.load(is);
            } catch (Exception e) {
                AceLogUtil.e("读取配置失败: " + file, e);
            }
        }
        return properties;
    }
}
