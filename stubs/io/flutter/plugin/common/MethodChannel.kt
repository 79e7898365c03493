// Stand-in for Flutter's Android embedding, which no registry here serves: only the members that this app calls.
package io.flutter.plugin.common

/** Keeps each channel's handler and hands it the calls sent by name, as the Dart side does; a call takes one reply. */
class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()

    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        var replied = false
        handlers.getValue(channel)!!.onMethodCall(call) {
            check(!replied) { "Reply already submitted" }
            replied = true
            result.success(it)
        }
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>)[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.handlers[name] = handler
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun interface Result {
        fun success(result: Any?)
    }
}

class StandardMessageCodec private constructor() {
    companion object {
        val INSTANCE = StandardMessageCodec()
    }
}
