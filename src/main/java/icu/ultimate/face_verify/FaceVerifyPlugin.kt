/*
 * Bridges two Dart methods to native SDKs that scan an ID card and run a live face check, and
 * answers each call later from the SDK callbacks. onAttachedToEngine sets up the channel and keeps
 * the application context, which startOcr uses. The activity hooks keep the current Activity,
 * which startFaceVerify needs. Both paths read string arguments from a map and pack them into a
 * Bundle under "inputData" with fixed UI options. They then init the SDK's shared instance, and
 * only after its login success launch the SDK screen, whose finish callback sends fields back as a
 * map or an error.
 */
package icu.ultimate.face_verify

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Codes that Dart sends as ocrTypeMode; they pick both the OCR SDK mode and which result fields go
 * back.
 */
const val ocrTypeModeNormal = "0"

const val ocrTypeModeFront = "1"

const val ocrTypeModeBack = "2"

/**
 * Looked up with the raw ocrTypeMode argument; a missing or unlisted code yields null, which is
 * then passed on as the SDK mode.
 */
val ocrTypeModeMapping = mapOf(
    ocrTypeModeNormal to WBOCRTYPEMODE.WBOCRSDKTypeNormal,
    ocrTypeModeFront to WBOCRTYPEMODE.WBOCRSDKTypeFrontSide,
    ocrTypeModeBack to WBOCRTYPEMODE.WBOCRSDKTypeBackSide
)

/**
 * Acts as both the channel handler and an ActivityAware plugin, so engine state and activity state
 * are filled by different callbacks into separate lateinit fields.
 */
class FaceVerifyPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    private val tag = FaceVerifyPlugin::class.java.name

    private lateinit var channel: MethodChannel
    // Kept from the engine binding and used by startOcr for SDK init and launch, so OCR does not
    // need an attached activity.
    private lateinit var applicationContext: Context
    /**
     * Set in onAttachedToActivity and again on reattaching after a config change; startFaceVerify
     * needs that to have run, or reading this lateinit throws.
     */
    private lateinit var activity: Activity

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Must match the channel name Dart uses; calls made on any other name never reach
        // onMethodCall.
        channel = MethodChannel(binding.binaryMessenger, "icu.ultimate.face_verify.plugin")
        channel.setMethodCallHandler(this)
        applicationContext = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the channel and context fields stay assigned until a later
        // attach overwrites them.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "startOcr" -> {
                // Arguments must arrive as a string map; any missing key reads as null, and
                // toString turns that into the text "null" handed to the SDK.
                val args: HashMap<String, String> = call.arguments()
                // Only the key names are logged, so values such as sign and nonce stay out of the
                // log.
                Log.i(tag, "onMethodCall() startOcr ${args.keys}")
                // The SDK reads its options from this Bundle by fixed key names, so each key
                // string must stay as written.
                val bundle = Bundle()
                // 传入凭证
                bundle.putSerializable(
                    "inputData", WbCloudOcrSDK.InputData(
                        args["orderNo"].toString(),
                        args["appId"].toString(),
                        args["openApiAppVersion"].toString(),
                        args["nonce"].toString(),
                        args["userId"].toString(),
                        args["sign"].toString()
                    )
                )
                // 设置拍摄界面的引导动画播放多久后不再自动播放
                bundle.putLong("scan_time", 20000)
                // 设置日志是否开启
                bundle.putBoolean("is_enable_log", false)
                // 设置证件类型
                val typeMode = args["ocrTypeMode"]
                // typeMode is captured above and read twice later: as the SDK mode at launch, and
                // to choose the result fields once recognition finishes.
                val wbCloudOcrSDK = WbCloudOcrSDK.getInstance()
                // init is asynchronous; result is answered only from this listener, not before
                // onMethodCall returns.
                wbCloudOcrSDK.init(
                    applicationContext, bundle, object : WbCloudOcrSDK.OcrLoginListener {
                        override fun onLoginSuccess() {
                            Log.i(tag, "onMethodCall() startOcr onLoginSuccess ")
                            // Launch waits for login success; the lambda gets a string code and
                            // message when scanning ends.
                            wbCloudOcrSDK.startActivityForOcr(
                                applicationContext,
                                { code, message ->
                                    if (code == "0") { // code="0" 代表识别成功
                                        // Success is only the string "0"; any other code,
                                        // including a non-numeric one, takes the error branch.
                                        Log.i(
                                            tag,
                                            "onMethodCall() onFinish " +
                                                    "识别成功 code = $code ,message = $message"
                                        )
                                        // 识别成功后，通过WbCloudOcrSDK.getInstance().getResultReturn()获取证件相关信息
                                        val data = WbCloudOcrSDK.getInstance().resultReturn
                                        // These debug lines log only whether the ID text and images
                                        // came back, never their values.
                                        Log.d(tag, "身份证信息 = ${data.text != null}")
                                        Log.d(tag, "身份证正面 = ${data.frontFullImageSrc != null}")
                                        Log.d(tag, "身份证背面 = ${data.backFullImageSrc != null}")
                                        // typeMode also decides which fields reach Dart: normal
                                        // returns both sides, front returns the image, name and
                                        // number, back returns the image and validity; a missing or
                                        // unknown mode answers an error.
                                        when (typeMode) {
                                            ocrTypeModeNormal -> {
                                                // Example: ocrTypeMode "0" sends five keys, and any
                                                // value can be null if the SDK left it unset.
                                                result.success(
                                                    mapOf(
                                                        "frontFullImageSrc" to data.frontFullImageSrc,
                                                        "name" to data.name,
                                                        "cardNum" to data.cardNum,
                                                        "backFullImageSrc" to data.backFullImageSrc,
                                                        "validDate" to data.validDate
                                                    )
                                                )
                                            }
                                            ocrTypeModeFront -> {
                                                // Front mode returns three keys; backFullImageSrc
                                                // and validDate are dropped even when the SDK filled
                                                // them.
                                                result.success(
                                                    mapOf(
                                                        "frontFullImageSrc" to data.frontFullImageSrc,
                                                        "name" to data.name,
                                                        "cardNum" to data.cardNum
                                                    )
                                                )
                                            }
                                            ocrTypeModeBack -> {
                                                result.success(
                                                    mapOf(
                                                        "backFullImageSrc" to data.backFullImageSrc,
                                                        "validDate" to data.validDate
                                                    )
                                                )
                                            }
                                            else -> {
                                                // Reached only after a successful scan, so an
                                                // unknown mode still runs the whole SDK flow before
                                                // Dart gets this error.
                                                result.error("-1", "unknown ocrTypeMode $typeMode", null)
                                            }
                                        }
                                    } else {
                                        Log.i(
                                            tag,
                                            "onMethodCall() onFinish " +
                                                    "识别失败 code = $code ,message = $message"
                                        )
                                        // The SDK's code and message go straight to Dart; message
                                        // fills both the message and the details slots.
                                        result.error(code, message, message)
                                    }
                                },
                                ocrTypeModeMapping[typeMode]
                            )
                        }

                        // Login failure ends the call here, and the scan screen is never opened.
                        override fun onLoginFailed(code: String?, message: String?) {
                            Log.i(
                                tag,
                                "onMethodCall() startOcr onLoginFailed " +
                                        "code = $code ,message = $message "
                            )
                            result.error(code, message, message)
                        }
                    })
            }
            "startFaceVerify" -> {
                // Same argument rules as startOcr: each value is the string form of its map entry,
                // and "null" when the entry is absent.
                val args: HashMap<String, String> = call.arguments()
                // Again only key names reach the log, keeping the userSign and keyLicence values
                // out.
                Log.i(tag, "onMethodCall() startFaceVerify ${args.keys}")
                val bundle = Bundle()
                // 传入凭证
                bundle.putSerializable(
                    "inputData", WbCloudFaceVerifySdk.InputData(
                        args["faceId"].toString(),
                        args["agreementNo"].toString(),
                        args["openApiAppId"].toString(),
                        args["openApiAppVersion"].toString(),
                        args["openApiNonce"].toString(),
                        args["userId"].toString(),
                        args["userSign"].toString(),
                        // 动作活体
                        FaceVerifyStatus.Mode.ACT,
                        args["keyLicence"].toString()
                    )
                )
                // 不显示成功页和失败页
                bundle.putBoolean("showSuccessPage", false)
                bundle.putBoolean("showFailPage", false)
                // 界面颜色模式
                bundle.putString("colorMode", "white")
                // 刷脸界面的提示语
                bundle.putString("customerTipsInLive", "扫描人脸后与您身份证进行对比")
                // 上传界面的提示语
                bundle.putString("customerTipsInUpload", "已提交审核，请等待结果")
                bundle.putInt("uiType", 1)
                // 与身份证进行比对
                bundle.putString("compareType", "idCard")
                //为true时，sdk会上传录制的视频文件
                bundle.putBoolean("videoUpload", true)
                //为true时，sdk会对视频文件进行防攻击校验
                bundle.putBoolean("videoCheck", true)
                bundle.putBoolean("enableCloseEyes", true)
                // 刷脸界面播放声音提示
                bundle.putBoolean("playVoice", true)
                // Init and launch both get the Activity, not the application context that startOcr
                // uses.
                val wbCloudFaceVerifySdk = WbCloudFaceVerifySdk.getInstance()
                // The listener answers Dart: login success starts the face screen, and login
                // failure sends the SDK error.
                wbCloudFaceVerifySdk.initSdk(activity, bundle, object : WbCloudFaceVeirfyLoginListner {
                    override fun onLoginSuccess() {
                        Log.d(tag, "onMethodCall() initSdk onLoginSuccess")
                        // SDK初始化完成后才开始跳转刷脸界面
                        // verifyResult may be null; every field is then sent as null, still through
                        // success.
                        wbCloudFaceVerifySdk.startWbFaceVeirifySdk(activity) { verifyResult ->
                            Log.d(tag, "onMethodCall() startWbFaceVerifySdk onFinish")
                            // The signature, the Base64 user image and the order number are logged
                            // only as present or not, never their values.
                            Log.d(tag, "isSuccess = ${verifyResult?.isSuccess}")
                            // 刷脸流水号
                            Log.d(tag, "sign = ${verifyResult?.sign != null}")
                            // liveRate and similarity are logged as returned, unlike the fields
                            // above that log only presence.
                            Log.d(tag, "liveRate = ${verifyResult?.liveRate}")
                            Log.d(tag, "similarity = ${verifyResult?.similarity}")
                            // 采集图片，Base64字符串
                            Log.d(tag, "userImageString = ${verifyResult?.userImageString != null}")
                            // 订单号
                            Log.d(tag, "orderNo = ${verifyResult?.orderNo != null}")
                            Log.d(tag, "error.code = ${verifyResult?.error?.code}")
                            Log.d(tag, "error.reason = ${verifyResult?.error?.reason}")
                            Log.d(tag, "error.desc = ${verifyResult?.error?.desc}")
                            // A failed verification is not turned into result.error here; Dart
                            // tells outcomes apart by isSuccess and the error keys, and all ten
                            // keys are present in every answer.
                            result.success(
                                mapOf(
                                    "isSuccess" to verifyResult?.isSuccess,
                                    // 刷脸流水号
                                    "sign" to verifyResult?.sign,
                                    "liveRate" to verifyResult?.liveRate,
                                    "similarity" to verifyResult?.similarity,
                                    // 采集图片，Base64字符串
                                    "userImageString" to verifyResult?.userImageString,
                                    // 订单号
                                    "orderNo" to verifyResult?.orderNo,
                                    "errorCode" to verifyResult?.error?.code,
                                    "errorReason" to verifyResult?.error?.reason,
                                    "errorDesc" to verifyResult?.error?.desc
                                )
                            )
                        }
                    }

                    override fun onLoginFailed(error: WbFaceError?) {
                        Log.i(
                            tag,
                            "onMethodCall() startWbFaceVerifySdk onLoginFailed code = ${error?.code}" +
                                    ",reason = ${error?.reason},desc = ${error?.desc} "
                        )
                        // The error's code, reason and desc map onto Flutter's code, message and
                        // details; a null error sends nulls for all three.
                        result.error(error?.code, error?.reason, error?.desc)
                    }
                })
            }
            else -> {
                // Unknown method names answer notImplemented, so the Dart future completes with
                // that error instead of waiting forever.
                result.notImplemented()
            }
        }
    }

    /**
     * activity is assigned here and, after a config change recreates the activity, in
     * onReattachedToActivityForConfigChanges; the detach callbacks leave it unchanged.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {

    }
}
