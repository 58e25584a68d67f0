package com.meltatec.omgbase.translate;

import android.content.Context;

/**
 * Desc: 文本翻译服务接口
 */
public interface ITranslateService {

    /**
     * 初始化
     * @param context
     * @param isDebug
     */
    void init(Context context, boolean isDebug);

    /**
     * 文本翻译
     * @param text 待翻译文本
     * @param languageCode 目标翻译语音代码
     * @param listener  文本翻译结果监听器
     */
    void translate(String text, String languageCode, ITranslateListener listener);
}
