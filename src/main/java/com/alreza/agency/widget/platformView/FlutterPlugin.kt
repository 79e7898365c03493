/*
 * When attached to a Flutter engine, registers SimpleWebViewFactory under the view type
 * "<flutter-view-web>", so Dart views of that type become SimpleWebView instances. Detaching does
 * nothing.
 */
package com.alreza.agency.widget.platformView

import io.flutter.plugin.common.BinaryMessenger

class FlutterPlugin : io.flutter.embedding.engine.plugins.FlutterPlugin {

    override fun onAttachedToEngine(binding: io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding) {
        val messenger: BinaryMessenger = binding.binaryMessenger
        binding.platformViewRegistry.registerViewFactory(
            "<flutter-view-web>",
            SimpleWebViewFactory(messenger)
        )
    }

    override fun onDetachedFromEngine(binding: io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding) {
    }
}
