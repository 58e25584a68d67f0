/*
 * Stand-in for com.adjust.sdk.LogLevel (Adjust SDK v4, an attribution service; not served by Maven Central).
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}
