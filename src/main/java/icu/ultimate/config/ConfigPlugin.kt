/*
 * Serves fixed config values to Dart over a method channel: attaching to the engine registers this
 * object as handler, getConfig answers a new string map, any other method answers notImplemented,
 * and detaching clears the handler.
 */
package icu.ultimate.config

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ConfigPlugin : FlutterPlugin, MethodCallHandler {

    private val tag = ConfigPlugin::class.java.name

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Dart reaches this handler only through a channel of exactly this name.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "icu.ultimate.config.plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getConfig" -> {
                // Built fresh on each call and sent to Dart as a Map of strings.
                val config = HashMap<String, String>()
                config["flavor"] = "Virgo"
                config["primaryColor"] = "FFFF0038"
                Log.i(tag, "onMethodCall() getConfig $config")
                result.success(config)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
