/*
 * Translates text with one of two backends and posts every result and failure to the main thread
 * through MTranslateCallback. The target language and the backend choice are cached in static
 * fields. An explicit language other than "local" overwrites the cached language; otherwise the
 * first call derives it from the device against a list of supported codes, defaulting to "en". The
 * backend is read once from the remote config key "translate_options" and defaults to "server".
 * Only "aws" with an available translate service uses that service; every other case goes to
 * OMDataManager.
 */
package com.meltatec.sdk.helper;

import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.translate.ITranslateListener;
import com.meltatec.omgbase.translate.ITranslateService;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import java.util.Arrays;

public class MTranslateHelper {

    /**
     * Once set, it is reused by calls with a null or "local" language, so an explicit language
     * from an earlier call also sticks for later "local" calls.
     */
    public static String targetLanguage;
    public static String translateOptions;

    public static void startTranslate(String sourceText, MTranslateCallback translateCallback) {
        startTranslate(sourceText, null, translateCallback);
    }

    public static void startTranslate(String sourceText, String language, MTranslateCallback translateCallback) {
        // Null, empty and "local" all fall through to the cached or device-derived language.
        if (!TextUtils.isEmpty(language) && !language.equals("local")) {
            targetLanguage = language;
        } else {
            if (targetLanguage == null) {
                // 获取本地语言，默认英语
                targetLanguage = "en";
                // The full locale string is tried first and the bare language code second; when
                // neither is supported, the target stays "en".
                String local = DeviceUtils.getLocalString();
                String[] support = Utils.getApp().getApplicationContext().getResources().getStringArray(R.array.m_aws_support_language_code);
                if (Arrays.asList(support).contains(local)) {
                    targetLanguage = local;
                    OMLog.log("translate use local language: " + targetLanguage);
                } else {
                    String languageCode = DeviceUtils.getLanguage();
                    if (Arrays.asList(support).contains(languageCode)) {
                        // 本地代码不在支持列表中时，改用语言代码
                        targetLanguage = languageCode;
                        OMLog.log("translate use local language: " + targetLanguage);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(translateOptions)) {
            IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
            if (firebaseService != null) {
                translateOptions = firebaseService.getRemoteConfigByKey("translate_options");
            }
        }
        if (TextUtils.isEmpty(translateOptions)) {
            translateOptions = "server";
        }
        ITranslateService translateService = OMProvider.getInstance().getTranslateService();
        // Needs an exact match on "aws"; if the translate service is missing, the request goes to
        // the server path.
        if (translateOptions.equals("aws")&& translateService != null) {
            // 使用aws翻译
            OMLog.log("start aws translate");
            translateService.translate(sourceText, targetLanguage, new ITranslateListener() {
                @Override
                public void onTranslateSuccess(String originalText, String targetLanguageCode, String translateText) {
                    OMLog.log("aws translate success");
                    MTransLateResultBean resultBean = new MTransLateResultBean();
                    resultBean.setSource(originalText);
                    resultBean.setResult(translateText);
                    resultBean.setTargetLanguageCode(targetLanguageCode);
                    // The type tag tells the caller which backend produced the result.
                    resultBean.setTranslateType("aws");
                    // 切换到主线程
                    OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            translateCallback.onTransLateResult(resultBean);
                        }
                    });
                }

                @Override
                public void onTranslateFail(String message) {
                    OMLog.log("aws translate fail");
                    // 切换到主线程
                    OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            translateCallback.onTransLateFail(message);
                        }
                    });
                }
            });
        } else {
            OMLog.log("start server translate");
            // 使用服务器翻译
            OMDataManager.getInstance().translate(sourceText, targetLanguage, null,
                    new OMHttpResponseCallback<MTransLateResultBean>() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    // 切换到主线程
                    OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            translateCallback.onTransLateFail(errMsg);
                        }
                    });
                }

                @Override
                public void onSuccess(MTransLateResultBean data) {
                    // Server results are tagged before posting, matching the tag the other path
                    // sets.
                    data.setTranslateType("server");
                    // 切换到主线程
                    OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            translateCallback.onTransLateResult(data);
                        }
                    });
                }
            });
        }
    }
}
