// The start: runs the app in its host, Robolectric, and plays from a script, one step a line, the
// Dart side (call), the push server (push), the user (click), a vendor channel (vendor) and what
// the camera sees (camera).
package icu.ultimate.virgo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import icu.ultimate.umeng.PushMessageActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import kotlin.system.exitProcess

/**
 * Runs as a Robolectric test so that the activity, looper, notification manager and logs are all
 * shadowed; main starts it through JUnitCore rather than a test task.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The script path travels in a system property because a JUnit test method takes no
            // arguments; main throws when args is empty.
            System.setProperty("start.script", args[0])
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit status is 1 when run threw, for instance on malformed JSON or on a step that
            // needs an argument and has none.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    /**
     * Regex.matches needs the whole tag to match, so "icu.ultimate.x" is echoed but
     * "xicu.ultimate.x" is not; UmengPushActivity is matched exactly.
     */
    private val ownTags = Regex("""(icu\.ultimate|com\.umeng\.message|com\.webank)\..*|UmengPushActivity""")
    /**
     * Counts of log lines and notifications already printed, so that each step prints only what it
     * added.
     */
    private var logsShown = 0
    private var notificationsShown = 0

    /**
     * Prints the logs written since the last call before the text, so they appear next to the step
     * that caused them; null text prints only the logs.
     */
    private fun say(text: String?) {
        val logs = ShadowLog.getLogs()
        logs.drop(logsShown).filter { ownTags.matches(it.tag) }.forEach { println("log ${it.tag}: ${it.msg}") }
        logsShown = logs.size
        text?.let(::println)
    }

    /** JSON objects and arrays become the maps and lists that Dart's codec would give. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap(value.keys().asSequence().associateWith { plain(value.get(it)) })
        is org.json.JSONArray -> ArrayList((0 until value.length()).map { plain(value.get(it)) })
        // JSONObject.NULL is matched by equality, so a JSON null becomes a Kotlin null.
        JSONObject.NULL -> null
        else -> value
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup() takes the activity through create, start and resume, so configureFlutterEngine
        // has attached the plug-ins before any step runs.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val messenger = main.get().flutterEngine.binaryMessenger
        // Messages that plug-ins send to Dart are printed, not kept.
        messenger.dart = { channel, method, arguments -> say("dart <- $channel $method $arguments") }
        // One reply serves every call step and prints whichever of the three outcomes the plug-in
        // chose.
        val reply = object : MethodChannel.Result {
            override fun success(result: Any?) = say("success $result")
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                say("error $errorCode $errorMessage $errorDetails")
            override fun notImplemented() = say("notImplemented")
        }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val agent = PushAgent.getInstance(app)
        for (line in File(System.getProperty("start.script")).readLines().filter { it.isNotBlank() }) {
            say("> $line")
            // The step word is split from the rest; limit 2 keeps the spaces inside the rest, such
            // as those in JSON.
            val words = line.trim().split(Regex("\\s+"), limit = 2)
            val rest = words.getOrNull(1)
            // call plays Dart, push and click hand JSON to the handlers the app set on PushAgent
            // (the !! throws when none was set), vendor opens PushMessageActivity with an optional
            // body, and camera points the face and OCR SDK classes at a file. An unknown word is
            // reported rather than fatal.
            when (words[0]) {
                "call" -> {
                    // Limit 3 keeps the JSON whole: "icu.ultimate.tbs.plugin openFileReader
                    // {"file_path":"/x"}" gives channel, method and a HashMap argument, and with
                    // only two words the arguments are null.
                    val parts = rest!!.split(Regex("\\s+"), limit = 3)
                    messenger.call(parts[0], parts[1], parts.getOrNull(2)?.let { plain(JSONTokener(it).nextValue()) }, reply)
                }
                "push" -> agent.messageHandler!!.dealWithNotificationMessage(app, UMessage(JSONObject(rest!!)))
                "click" -> agent.notificationClickHandler!!.dealWithCustomAction(app, UMessage(JSONObject(rest!!)))
                "vendor" -> {
                    val intent = Intent(app, PushMessageActivity::class.java)
                    // Without a rest the intent carries no body extra, which exercises the
                    // activity's empty case.
                    if (rest != null) intent.putExtra("body", rest)
                    val vendor = Robolectric.buildActivity(PushMessageActivity::class.java, intent).setup()
                    // isFinishing shows whether the activity closed itself during setup.
                    say("vendor activity finished: ${vendor.get().isFinishing}")
                }
                "camera" -> System.setProperty("webank.camera", File(rest!!).absolutePath)
                else -> say("unknown step")
            }
            // Runs what the step posted to the main thread, such as registration callbacks and SDK
            // results, before looking at what it started.
            shadowOf(Looper.getMainLooper()).idle()
            // Started activities are resolved through the manifest; the running MainActivity takes
            // its intents as new intents.
            while (true) {
                // Takes the queued started activities one at a time; an activity started while
                // another is handled is picked up on a later pass.
                val started = shadowOf(app).nextStartedActivity ?: break
                // The target is null when no manifest entry resolves the intent.
                val target = app.packageManager.resolveActivity(started, 0)?.activityInfo?.name
                say("started ${started.action} -> $target")
                // Intents that resolve to any other activity are printed only.
                if (target == MainActivity::class.java.name) main.newIntent(started)
                shadowOf(Looper.getMainLooper()).idle()
            }
            for (posted in notifications.allNotifications.drop(notificationsShown)) {
                // Prints the icon's resource entry name, such as icon_notification_small, rather
                // than its number.
                val icon = app.resources.getResourceEntryName(posted.smallIcon.resId)
                val extras = posted.extras
                say("notification icon=$icon title=${extras.getString(Notification.EXTRA_TITLE)} text=${extras.getString(Notification.EXTRA_TEXT)}")
            }
            // Recorded after printing so that the next step shows only the notifications it
            // posted.
            notificationsShown = notifications.allNotifications.size
            // Prints logs left by the notification pass and ends the step's output.
            say(null)
        }
        say("end")
    }
}
