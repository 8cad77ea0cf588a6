// Stand-in for the Flutter engine (served by no registry here): its messenger and its plug-in
// registry, which attaches each plug-in to the engine and, when it is ActivityAware, to the activity.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(private val activity: Activity) {
    val binaryMessenger = BinaryMessenger()
    val plugins = Plugins()

    inner class Plugins {
        private val added = ArrayList<FlutterPlugin>()
        private val binding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, binaryMessenger)

        fun add(plugin: FlutterPlugin) {
            added.add(plugin)
            plugin.onAttachedToEngine(binding)
            if (plugin is ActivityAware) plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        }

        fun removeAll() {
            for (plugin in added) {
                if (plugin is ActivityAware) plugin.onDetachedFromActivity()
                plugin.onDetachedFromEngine(binding)
            }
            added.clear()
        }
    }
}
