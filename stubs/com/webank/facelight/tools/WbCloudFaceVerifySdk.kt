// Stand-in for the face verification SDK, which no registry serves: a camera and an identity
// service. Login signs in when every credential is there (a missing one comes as the text "null");
// keyLicence is carried, never judged. The camera sees the image file that the system property
// "webank.camera" names. Only the real service can rate liveness and similarity: those stay null.
package com.webank.facelight.tools

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.ui.FaceVerifyStatus
import java.io.File
import java.io.Serializable
import java.security.MessageDigest

class WbCloudFaceVerifySdk private constructor() {
    companion object {
        private val instance = WbCloudFaceVerifySdk()

        fun getInstance() = instance
    }

    class InputData(
        val faceId: String,
        val agreementNo: String,
        val openApiAppId: String,
        val openApiAppVersion: String,
        val openApiNonce: String,
        val userId: String,
        val userSign: String,
        val verifyMode: FaceVerifyStatus.Mode,
        val keyLicence: String
    ) : Serializable

    class Result(
        val isSuccess: Boolean,
        val sign: String,
        val liveRate: String?,
        val similarity: String?,
        val userImageString: String?,
        val orderNo: String,
        val error: WbFaceError?
    )

    fun interface FaceVerifyResultListener {
        fun onFinish(result: Result?)
    }

    private lateinit var input: InputData
    private val main = Handler(Looper.getMainLooper())

    fun initSdk(context: Context, bundle: Bundle, listener: WbCloudFaceVeirfyLoginListner) {
        @Suppress("DEPRECATION")
        input = bundle.getSerializable("inputData") as InputData
        val missing = listOf(
            "faceId" to input.faceId, "agreementNo" to input.agreementNo, "openApiAppId" to input.openApiAppId,
            "openApiAppVersion" to input.openApiAppVersion, "openApiNonce" to input.openApiNonce,
            "userId" to input.userId, "userSign" to input.userSign
        ).firstOrNull { it.second == "null" || it.second.isEmpty() }?.first
        main.post {
            if (missing == null) listener.onLoginSuccess()
            else listener.onLoginFailed(WbFaceError("-1", "login failed", "$missing is missing"))
        }
    }

    fun startWbFaceVeirifySdk(context: Context, listener: FaceVerifyResultListener) {
        val image = System.getProperty("webank.camera")?.let(::File)?.takeIf { it.isFile }?.readBytes()
        val signed = with(input) { "$faceId$agreementNo$openApiAppId$openApiNonce$userId$userSign" }
        val sign = MessageDigest.getInstance("SHA-1").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        val result = if (image == null) {
            Result(false, sign, null, null, null, input.agreementNo, WbFaceError("-2", "no face", "the camera saw no face"))
        } else {
            Result(true, sign, null, null, Base64.encodeToString(image, Base64.NO_WRAP), input.agreementNo, null)
        }
        main.post { listener.onFinish(result) }
    }
}
