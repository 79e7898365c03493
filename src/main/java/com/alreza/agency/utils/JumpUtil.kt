/*
 * Opens a URL in one of several ways chosen by mode. Mode 1 rewrites the scheme and hands the URL
 * to the Taobao app when it is installed, and otherwise falls back to the system browser. Mode 3
 * always uses the system browser, mode 2 does nothing, and any other mode opens
 * BaseWebViewActivity. A null or empty URL returns before any branch runs.
 */
package com.alreza.agency.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alreza.agency.ui.base.BaseWebViewActivity

class JumpUtil {
    companion object {
        /**
         * 跳转网页
         * @param mode 分类 1:淘宝 3:系统浏览器 默认:应用内部WebView
         */
        @JvmStatic
        fun jumpWeb(context: Context, mode: Int, url: String?, title: String?, userId: String?, goodsId: String?) {
            if (TextUtils.isEmpty(url)) return
            when (mode) {
                1 -> {
                    val taobao = "com.taobao.taobao"
                    val isInstalled: Boolean = AppInfoUtil.isAppInstalled(context.applicationContext, taobao)
                    if (isInstalled) {
                        var appUrl = url?.replace("https", "taobao")
                        appUrl = appUrl?.replace("http", "taobao")
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(appUrl)
                        context.startActivity(intent)
                    } else {
                        goSystemWeb(context, url)
                    }
                }
                2 -> {
                    // 模式2暂不处理
                }
                3 -> {
                    goSystemWeb(context, url)
                }
                else -> {
                    BaseWebViewActivity.start(context, title, url)
                }
            }
        }

        /**
         * 系统浏览器打开
         * @param url 网址
         */
        @JvmStatic
        fun goSystemWeb(context: Context, url: String?){
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }
    }

}
