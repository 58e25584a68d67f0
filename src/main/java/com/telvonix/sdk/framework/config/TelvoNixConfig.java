/*
 * Reports debug mode by reading the boolean appDebug entry of the SDK configuration through
 * AppConfig.
 */
package com.telvonix.sdk.framework.config;

import com.meltatec.omgbase.config.AppConfig;

/**
 * telvonix 配置，读取 SDK 配置文件
 */
public class TelvoNixConfig {

    public static boolean isDebug() {
        return AppConfig.readBooleanConfig("appDebug");
    }
}
