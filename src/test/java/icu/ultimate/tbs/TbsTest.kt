/*
 * Checks the TBS plug-in through its channel. Init answers true and leaves QbSdk's X5 environment
 * set up. openFileReader answers the SDK's code: 3 for an existing file and -1 when no file_path
 * is given.
 */
package icu.ultimate.tbs

import com.tencent.smtt.sdk.QbSdk
import icu.ultimate.virgo.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TbsTest {
    private val channel = "icu.ultimate.tbs.plugin"
    private val dart = Dart()

    @Test
    fun initStartsTheX5Environment() {
        // value is what the plug-in passed to success.
        assertEquals(true, dart.call(channel, "init").value)
        assertTrue(QbSdk.getIsInitX5Environment())
    }

    @Test
    fun theFileReaderAnswersWhatTheSdkReturns() {
        val file = File.createTempFile("report", ".txt").apply { writeText("report") }
        assertEquals(3, dart.call(channel, "openFileReader", hashMapOf("file_path" to file.path)).value)
        assertEquals(-1, dart.call(channel, "openFileReader", hashMapOf<String, String>()).value)
        assertEquals(true, dart.call(channel, "closeFileReader").value)
    }
}
