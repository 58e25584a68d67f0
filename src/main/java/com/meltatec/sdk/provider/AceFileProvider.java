package com.meltatec.sdk.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider 作为contentProvider的使用
 */
public class AceFileProvider extends FileProvider {
}
