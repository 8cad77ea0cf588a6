/*
 * Exposes Umeng push to Dart over "icu.ultimate.umeng.plugin". "init" runs the full, not the
 * pre-init, setup with the application context. "getPushToken" returns the assistant's current
 * token, which may be empty or still the cached one. onNotificationClick sends each click to Dart
 * at once after Dart has called "flutterInitialized", and queues it in pendingActions before then.
 * Dart calls "pendingActions" to have the queue replayed as channel invocations and then emptied.
 */
package icu.ultimate.umeng

import android.content.Context

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class UmengPlugin:FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var applicationContext: Context

  private val tag = UmengPlugin::class.java.name
  private var flutterInitialized: Boolean = false
  /**
   * Each pair is a channel method name and its string argument, kept in arrival order.
   */
  private var pendingActions: ArrayList<Pair<String, String>> = ArrayList()

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "icu.ultimate.umeng.plugin")
    channel.setMethodCallHandler(this)
    applicationContext = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "init" -> {
        UmengAssistant.instance.init(applicationContext, false)
        result.success(true)
      }
      "getPushToken" -> {
        Log.i(tag, "onMethodCall() getPushToken token = ${UmengAssistant.instance.pushToken}" )
        result.success(UmengAssistant.instance.pushToken)
      }
      "flutterInitialized" -> {
        flutterInitialized = true
        Log.i(tag, "onMethodCall() flutterInitialized $flutterInitialized" )
        result.success(flutterInitialized)
      }
      "pendingActions" -> {
        for (item in pendingActions) {
          channel.invokeMethod(item.first, item.second)
        }
        // Entries are added only while flutterInitialized is false, so after this clear a repeat
        // call replays nothing new.
        pendingActions.clear()
        result.success(true)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  fun onNotificationClick(message: String) {
    Log.i(tag, "onNotificationClick() flutterInitialized = $flutterInitialized message = $message")
    if (flutterInitialized) {
      channel.invokeMethod("onNotificationClick", message)
    } else {
      pendingActions.add(Pair("onNotificationClick", message))
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

}
