/*
 * Wraps an Android WebView as a Flutter platform view. The constructor builds it and loads the
 * "initUrl" creation parameter, getView hands it to Flutter, and dispose destroys it.
 */
package com.alreza.agency.widget.platformView

import android.content.Context
import android.view.View
import android.webkit.WebView
import io.flutter.plugin.platform.PlatformView

class SimpleWebView : PlatformView {
    private var context:Context? = null
    private var params:Map<String,Any>?
    private var webView:WebView?
    constructor(context: Context?, viewId:Int, params:Map<String,Any>?) {
        this.context = context
        this.params = params
        webView = WebView(context!!)
        webView?.let {
            if (params != null) {
                var url = params.get("initUrl")
                // With null params the WebView stays blank. An "initUrl" that is missing or not a
                // String makes this cast throw.
                it.loadUrl(url as String)
            }
        }
    }

    override fun dispose() {
        webView?.destroy()
    }

    override fun getView(): View? {
        return webView
    }
}
