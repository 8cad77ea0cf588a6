// Stand-in for the ID card OCR SDK, which no registry serves: a camera and an identity service.
// Login signs in when every credential is there (a missing one comes as the text "null"). The
// camera sees the file that the system property "webank.camera" names: a JSON description of an ID
// card, {"name", "cardNum", "validDate", "front", "back"}, its two images beside that file.
package com.webank.mbank.ocr

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File
import java.io.Serializable

class WbCloudOcrSDK private constructor() {
    companion object {
        private val instance = WbCloudOcrSDK()

        fun getInstance() = instance
    }

    enum class WBOCRTYPEMODE { WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide }

    class InputData(
        val orderNo: String,
        val appId: String,
        val openApiAppVersion: String,
        val nonce: String,
        val userId: String,
        val sign: String
    ) : Serializable

    interface OcrLoginListener {
        fun onLoginSuccess()
        fun onLoginFailed(code: String?, message: String?)
    }

    fun interface IDCardScanResultListener {
        fun onFinish(code: String, message: String)
    }

    class Result {
        var text: String? = null
        var frontFullImageSrc: String? = null
        var backFullImageSrc: String? = null
        var name: String? = null
        var cardNum: String? = null
        var validDate: String? = null
    }

    var resultReturn = Result()
        private set

    private val main = Handler(Looper.getMainLooper())

    fun init(context: Context, bundle: Bundle, listener: OcrLoginListener) {
        @Suppress("DEPRECATION")
        val input = bundle.getSerializable("inputData") as InputData
        val missing = listOf(
            "orderNo" to input.orderNo, "appId" to input.appId, "openApiAppVersion" to input.openApiAppVersion,
            "nonce" to input.nonce, "userId" to input.userId, "sign" to input.sign
        ).firstOrNull { it.second == "null" || it.second.isEmpty() }?.first
        main.post {
            if (missing == null) listener.onLoginSuccess() else listener.onLoginFailed("-1", "$missing is missing")
        }
    }

    fun startActivityForOcr(context: Context, listener: IDCardScanResultListener, mode: WBOCRTYPEMODE?) {
        val file = System.getProperty("webank.camera")?.let(::File)
        val card = file?.takeIf { it.isFile }?.let { runCatching { JSONObject(it.readText()) }.getOrNull() }
        if (card == null) {
            main.post { listener.onFinish("-2", "the camera saw no ID card") }
            return
        }
        val front = mode != WBOCRTYPEMODE.WBOCRSDKTypeBackSide
        val back = mode != WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
        resultReturn = Result().apply {
            if (front) {
                frontFullImageSrc = File(file.parentFile, card.getString("front")).absolutePath
                name = card.getString("name")
                cardNum = card.getString("cardNum")
            }
            if (back) {
                backFullImageSrc = File(file.parentFile, card.getString("back")).absolutePath
                validDate = card.getString("validDate")
            }
            text = listOfNotNull(name, cardNum, validDate).joinToString(" ")
        }
        main.post { listener.onFinish("0", "success") }
    }
}
