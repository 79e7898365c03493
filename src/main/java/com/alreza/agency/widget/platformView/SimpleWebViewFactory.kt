/*
 * Builds a SimpleWebView for each platform view Flutter creates. Creation args are decoded with
 * StandardMessageCodec and passed on only when they are a Map; anything else is passed as null.
 */
package com.alreza.agency.widget.platformView

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class SimpleWebViewFactory(private var messenger: BinaryMessenger?) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        var params = args as? Map<String,Any>
        return SimpleWebView(context,viewId,params)
    }
}
