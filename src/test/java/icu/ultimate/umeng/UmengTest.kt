/*
 * Exercises the Umeng plug-in through its channel and the push classes: token registration and
 * caching in the icu.ultimate shared preferences, notification display, click queuing until
 * Flutter reports ready, and forwarding of vendor-channel clicks. Robolectric only records started
 * activities, so the test delivers the click intent to MainActivity itself.
 */
package icu.ultimate.umeng

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import icu.ultimate.constants.ACTION_NOTIFICATION_CLICKED
import icu.ultimate.constants.EXTRA_CLICKED_MESSAGE
import icu.ultimate.virgo.Dart
import icu.ultimate.virgo.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UmengTest {
    private val channel = "icu.ultimate.umeng.plugin"
    private val app = RuntimeEnvironment.getApplication()
    private val dart = Dart()
    private val prefs = app.getSharedPreferences("icu.ultimate", Context.MODE_PRIVATE)

    @Test
    fun registrationKeepsTheTokenThatGetPushTokenAnswers() {
        assertEquals(true, dart.call(channel, "init").value)
        // register posts the token to the main thread, and the default idle in dart.call has
        // already delivered it here.
        val token = prefs.getString("umeng_push_token", "")!!
        assertTrue(token.isNotEmpty())
        assertEquals(token, dart.call(channel, "getPushToken").value)
    }

    @Test
    fun theCachedTokenAnswersBeforeRegistrationDoes() {
        prefs.edit().putString("umeng_push_token", "cached").commit()
        // idle = false keeps the posted registration callback pending, so only the cached token
        // can answer.
        dart.call(channel, "init", idle = false)
        assertEquals("cached", dart.call(channel, "getPushToken", idle = false).value)
        // Running the posted callback replaces the cached token with the registered one.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals("cached", dart.call(channel, "getPushToken").value)
    }

    @Test
    fun aMessageIsShownWithTheSmallIcon() {
        val message = UMessage(JSONObject("""{"body":{"title":"Hello","text":"First"}}"""))
        PushAgent.getInstance(app).messageHandler!!.dealWithNotificationMessage(app, message)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        // The handler the plug-in installed must use this drawable, not the base handler's
        // application icon.
        assertEquals(R.drawable.icon_notification_small, shown.smallIcon.resId)
    }

    private fun click(raw: String) {
        PushAgent.getInstance(app).notificationClickHandler!!.dealWithCustomAction(app, UMessage(JSONObject(raw)))
        // Delivers the intent that the click handler started to MainActivity as a new intent.
        dart.main.newIntent(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun clicksWaitForFlutterAndAreReplayedOnce() {
        click("""{"custom":"a"}""")
        // Before flutterInitialized the click is queued, and nothing is sent to Dart.
        assertTrue(dart.received.isEmpty())
        dart.call(channel, "flutterInitialized")
        dart.call(channel, "pendingActions")
        // A second pendingActions sends nothing more, so a queued click is replayed only once.
        dart.call(channel, "pendingActions")
        assertEquals(listOf("onNotificationClick" to """{"custom":"a"}"""), dart.received)
        click("""{"custom":"b"}""")
        // After initialisation a click goes straight to Dart.
        assertEquals("onNotificationClick" to """{"custom":"b"}""", dart.received.last())
    }

    @Test
    fun aVendorClickIsForwardedOnlyWithABody() {
        val withBody = Intent(app, PushMessageActivity::class.java).putExtra("body", "order")
        assertTrue(Robolectric.buildActivity(PushMessageActivity::class.java, withBody).setup().get().isFinishing)
        val forwarded = shadowOf(app).nextStartedActivity
        assertEquals(ACTION_NOTIFICATION_CLICKED, forwarded.action)
        assertEquals("order", forwarded.getStringExtra(EXTRA_CLICKED_MESSAGE))

        val empty = Intent(app, PushMessageActivity::class.java)
        assertTrue(Robolectric.buildActivity(PushMessageActivity::class.java, empty).setup().get().isFinishing)
        // Without a body extra the activity still finishes but starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
