/*
 * Drives the face verification plug-in over its channel, with the SDK classes in this build
 * reading the file named by the webank.camera system property. Each test writes that file into a
 * temporary folder first. The tests then check OCR answers in all three modes, failures at login
 * and at scanning, and a face result. They also check that the card number, image names and face
 * image never reach the logs.
 */
package icu.ultimate.face_verify

import android.util.Base64
import icu.ultimate.virgo.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FaceVerifyTest {
    private val channel = "icu.ultimate.face_verify.plugin"
    /**
     * JUnit makes a new instance per test, so each test gets a fresh MainActivity and engine.
     */
    private val dart = Dart()
    private val folder = Files.createTempDirectory("camera").toFile()

    /**
     * Writes the content and points the camera at that file; the property is process-wide, so
     * tests that need a different view set it again.
     */
    private fun camera(name: String, content: String) =
        System.setProperty("webank.camera", File(folder, name).apply { writeText(content) }.path)

    private val card = """{"name":"Li","cardNum":"11010519491231002X","validDate":"2036","front":"f.png","back":"b.png"}"""

    private fun ocr(mode: String) = hashMapOf(
        "orderNo" to "o1", "appId" to "a1", "openApiAppVersion" to "1.0.0", "nonce" to "n1",
        "userId" to "u1", "sign" to "s1", "ocrTypeMode" to mode
    )

    private val face = hashMapOf(
        "faceId" to "f1", "agreementNo" to "o1", "openApiAppId" to "a1", "openApiAppVersion" to "1.0.0",
        "openApiNonce" to "n1", "userId" to "u1", "userSign" to "s1", "keyLicence" to "k1"
    )

    @Test
    fun ocrAnswersTheFieldsOfEachMode() {
        camera("card.json", card)
        val front = setOf("frontFullImageSrc", "name", "cardNum")
        val back = setOf("backFullImageSrc", "validDate")
        // Modes "0", "1" and "2" must give both sides, front only and back only, in that order,
        // which the keys below compare.
        val answers = listOf("0", "1", "2").map { (dart.call(channel, "startOcr", ocr(it)).value as Map<*, *>) }
        assertEquals(listOf(front + back, front, back), answers.map { it.keys })
        assertEquals("Li", answers[1]["name"])
        assertEquals(File(folder, "b.png").path, answers[2]["backFullImageSrc"])
        // The card number and front image name must not appear in any log message.
        assertTrue(ShadowLog.getLogs().none { "11010519491231002X" in it.msg || "f.png" in it.msg })
    }

    @Test
    fun ocrFailuresAnswerErrors() {
        val noSign = ocr("0").apply { remove("sign") }
        // A missing sign is rejected at login, with "-1" as the error code.
        assertEquals("-1", dart.call(channel, "startOcr", noSign).error!![0])
        System.setProperty("webank.camera", File(folder, "nothing.json").path)
        assertNotNull(dart.call(channel, "startOcr", ocr("0")).error)
        camera("card.json", card)
        assertNotNull(dart.call(channel, "startOcr", ocr("0").apply { remove("ocrTypeMode") }).error)
    }

    @Test
    fun faceVerificationAnswersTheResult() {
        camera("face.png", "face")
        val result = dart.call(channel, "startFaceVerify", face).value as Map<*, *>
        assertEquals(true, result["isSuccess"])
        assertEquals("o1", result["orderNo"])
        val image = Base64.encodeToString("face".toByteArray(), Base64.NO_WRAP)
        assertEquals(image, result["userImageString"])
        assertTrue(ShadowLog.getLogs().none { image in it.msg || result["sign"] as String in it.msg })
    }

    @Test
    fun aFailedFaceLoginAnswersAnError() {
        val noFaceId = HashMap(face).apply { remove("faceId") }
        assertNotNull(dart.call(channel, "startFaceVerify", noFaceId).error)
    }
}
