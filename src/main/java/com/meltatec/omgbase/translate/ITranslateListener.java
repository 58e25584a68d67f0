package com.meltatec.omgbase.translate;

/**
 * Desc: 文本翻译接口实现监听器
 */
public interface ITranslateListener {
    /**
     * 文本翻译成功回调
     * @param translateText 翻译后文本
     */
    void onTranslateSuccess(String translateText, String originalTest, String originalLanguage);

    /**
     * 文本翻译失败回调
     * @param err 错误码
     */
    void onTranslateFail(String err);
}
