// Stand-in for Flutter's Android embedding, which no registry here serves: only the members that this app calls.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class FlutterEngine {
    val dartExecutor = DartExecutor()
    val platformViewRegistry = PlatformViewRegistry()
    val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(dartExecutor.binaryMessenger, platformViewRegistry))
}

/** Where the Dart side would run: here only its messenger. */
class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}

class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding)
}
