/*
 * Keeps the running Application in a static field during attachBaseContext and passes it to the
 * SDK API there and again in onCreate; getApp works only once a subclass instance has been
 * attached.
 */
package com.meltatec.sdk.ui.base

import android.app.Application
import android.content.Context
import com.meltatec.sdk.open.MeltatecSdKApi

/**
 * desc   :部分功能SDK初始化需要使用Application作为参数 子类需要继承当下类
 */

open class GameApplication : Application() {

    companion object {

        private var app: Application? = null

        /**
         * 获取Application的实例
         */
        @JvmStatic
        fun getApp(): Application {
            // Fails loudly when the app's Application class does not extend GameApplication.
            return app ?: throw RuntimeException("未集成 SDK GameApplication")
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        app = this
        //初始化sdk 将application传递给sdk
        MeltatecSdKApi.attachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        //初始化sdk 将application传递给sdk
        MeltatecSdKApi.applicationOnCreate(this)
    }


}
