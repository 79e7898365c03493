package com.alreza.agency.widget.platformView

import io.flutter.plugin.common.BinaryMessenger

class FlutterPlugin : com.alreza.agency.widget.platformView.FlutterPlugin {

    override fun onAttachedToEngine(binding: com.alreza.agency.widget.platformView.FlutterPlugin.FlutterPluginBinding) {
        val messenger: BinaryMessenger = binding.binaryMessenger
        // Flutter must create this view with the same view type string.
        binding.platformViewRegistry.registerViewFactory(
            "<flutter-view-web>",
            SimpleWebViewFactory(messenger)
        )
    }

    override fun onDetachedFromEngine(binding: com.alreza.agency.widget.platformView.FlutterPlugin.FlutterPluginBinding) {
    }
}
