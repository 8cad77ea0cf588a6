/*
 * Connects the Flutter method channel "icu.ultimate.tbs.plugin" to the QbSdk (X5/TBS) SDK. "init"
 * turns on downloading without Wi-Fi, applies two loader settings, registers listeners and starts
 * initX5Environment. "openFileReader" and "closeFileReader" open and close a file view on the
 * attached activity. The channel is created in onAttachedToEngine and the activity is set in
 * onAttachedToActivity, so every channel method that touches the SDK expects an activity to be
 * attached first. Every SDK callback here only writes to the log, so Dart gets back nothing beyond
 * each call's immediate result.
 */
package icu.ultimate.tbs

import android.app.Activity

import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class TBSPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel : MethodChannel

    /**
     * Assigned in onAttachedToActivity and again on reattaching after a config change. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    private val tag = TBSPlugin::class.java.name

    /**
     * The outcome of loading is reported only through the callbacks below, which log it and never
     * notify Dart.
     */
    private fun init() {
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(code: Int) {
                Log.i(tag, "onDownloadFinish $code")
            }

            override fun onInstallFinish(code: Int) {
                Log.i(tag, "onInstallFinish $code")
            }

            override fun onDownloadProgress(progress: Int) {
                Log.i(tag, "onDownloadProgress $progress")
            }
        })
        // The keys are the SDK's own setting names. Both flags are set to true before
        // initX5Environment is called at the end of this method.
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)

        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(i: Int) {
                Log.d(tag, "onDownloadFinish -->下载X5内核完成：$i")
            }

            override fun onInstallFinish(i: Int) {
                Log.d(tag, "onInstallFinish -->安装X5内核进度：$i")
            }

            override fun onDownloadProgress(i: Int) {
                Log.d(tag, "onDownloadProgress -->下载X5内核进度：$i")
            }
        })
        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(coreLoaded: Boolean) {
                Log.d(tag, "内核加载 $coreLoaded")
            }

            override fun onCoreInitFinished() {
                Log.d(tag, "核心初始化完成")
            }
        }
        // This runs last, after the download flag, the listener and the settings are in place.
        QbSdk.initX5Environment(activity, cb)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "icu.ultimate.tbs.plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "init" -> {
                Log.i(tag, "onMethodCall() init")
                init()
                // Answers true as soon as init() returns, whatever coreLoaded onViewInitFinished
                // later reports.
                result.success(true)
            }
            "openFileReader" -> {
                Log.i(tag, "onMethodCall() openFileReader ${call.arguments}")
                // Dart must pass a map, because any other argument type makes this cast throw. A
                // missing "file_path" entry gives a null path, which is handed to the SDK
                // unchanged.
                val arguments = call.arguments() as HashMap<*, *>
                val openResult = QbSdk.openFileReader(activity, arguments["file_path"] as String?, null){
                    s -> Log.d(tag, s)
                }
                // Sends the SDK's return value to Dart as is; strings from the reader callback go
                // only to the log.
                result.success(openResult)
            }
            "closeFileReader" -> {
                Log.i(tag, "onMethodCall() closeFileReader")
                QbSdk.closeFileReader(activity)
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        // The SDK version is logged once for each activity attach, before the reference is stored.
        Log.i(tag, "TbsSdkVersion ${QbSdk.getTbsSdkVersion()}")
        activity = activityPluginBinding.activity
    }

    /**
     * activity is reassigned when the recreated activity reattaches after a config change.
     */
    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {}
}
