package icu.ultimate.virgo

import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side of the engine that MainActivity makes, as the start does. */
class Dart {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    val received = ArrayList<Pair<String, Any?>>()

    init {
        main.get().flutterEngine.binaryMessenger.dart = { _, method, arguments -> received.add(method to arguments) }
    }

    class Reply : MethodChannel.Result {
        var value: Any? = null
        var error: List<Any?>? = null
        var notImplemented = false

        override fun success(result: Any?) {
            value = result
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            error = listOf(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            notImplemented = true
        }
    }

    /** Calls a plug-in, then lets the main thread run what it posted, unless told not to. */
    fun call(channel: String, method: String, arguments: Any? = null, idle: Boolean = true): Reply {
        val reply = Reply()
        main.get().flutterEngine.binaryMessenger.call(channel, method, arguments, reply)
        if (idle) shadowOf(Looper.getMainLooper()).idle()
        return reply
    }
}
