// Stand-in for the Flutter engine's io.flutter.Log (the engine is served by no registry here):
// the calls the plug-ins make, onto android.util.Log.
package io.flutter

object Log {
    fun i(tag: String, message: String) {
        android.util.Log.i(tag, message)
    }

    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
