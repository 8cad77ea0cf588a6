@file:JvmName("FaceVerifyPluginKt")

package icu.ultimate.face_verify

import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE

var ocrTypeModeNormal = "0"

var ocrTypeModeFront = "1"

var ocrTypeModeBack = "2"

/**
 * A missing or unknown mode string looks up as null in this map.
 */
val ocrTypeModeMapping = mapOf(
    "0" to WBOCRTYPEMODE.WBOCRSDKTypeNormal,
    ocrTypeModeFront to WBOCRTYPEMODE.WBOCRSDKTypeFrontSide,
    ocrTypeModeBack to WBOCRTYPEMODE.WBOCRSDKTypeBackSide
)
