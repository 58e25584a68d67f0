package com.meltatec.omgbase.utils.compress;

import java.io.File;

/**
 * 压缩回调，全部在主线程
 */
public interface OnNewCompressListener {

    void onStart();

    /**
     * @param source       原文件路径
     * @param compressFile 压缩后的文件；未压缩（被过滤或文件过小）时为原文件
     */
    void onSuccess(String source, File compressFile);

    void onError(String source, Throwable e);
}
