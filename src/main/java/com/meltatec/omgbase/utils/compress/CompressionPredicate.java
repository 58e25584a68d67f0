/*
 * Filter that Luban.Builder consults with each loaded file's absolute path.
 */
package com.meltatec.omgbase.utils.compress;

/**
 * 是否压缩该路径的文件；false 时原文件原样返回
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
