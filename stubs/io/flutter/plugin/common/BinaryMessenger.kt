// Stand-in for the Flutter engine's messenger (the engine is served by no registry here). Calls
// travel as objects, with no codec: a channel's name routes a call to the handler set for it, and
// what a plug-in invokes goes to whatever plays the Dart side.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side: it takes the channel, method and arguments of each call a plug-in invokes. */
    var dart: (channel: String, method: String, arguments: Any?) -> Unit = { _, _, _ -> }

    /** The Dart side calls a plug-in; a channel with no handler answers notImplemented. */
    fun call(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
    }
}
