/*
 * Checks that MainActivity attaches all four plug-ins, each answering a call on its own channel
 * and answering notImplemented for an unknown method. Also checks that getConfig answers the
 * flavor and primary color.
 */
package icu.ultimate.virgo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val dart = Dart()

    @Test
    fun startAttachesAllFourPlugins() {
        assertNotNull(dart.call("icu.ultimate.config.plugin", "getConfig").value)
        // Empty arguments only need to produce some error, which shows the channel is attached.
        assertNotNull(dart.call("icu.ultimate.face_verify.plugin", "startOcr", hashMapOf<String, String>()).error)
        assertEquals(true, dart.call("icu.ultimate.tbs.plugin", "closeFileReader").value)
        assertEquals(true, dart.call("icu.ultimate.umeng.plugin", "flutterInitialized").value)
        for (plugin in listOf("config", "face_verify", "tbs", "umeng")) {
            // getTheme is handled by none of the four plug-ins.
            assertTrue(dart.call("icu.ultimate.$plugin.plugin", "getTheme").notImplemented)
        }
    }

    @Test
    fun getConfigAnswersTheFlavorAndColor() {
        val config = dart.call("icu.ultimate.config.plugin", "getConfig").value
        assertEquals(mapOf("flavor" to "Virgo", "primaryColor" to "FFFF0038"), config)
    }
}
