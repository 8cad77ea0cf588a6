/*
 * Hosts the Flutter engine, attaches four plug-ins to it, and forwards notification clicks to the
 * Umeng plug-in. A click arrives either as the intent that creates the activity or, when the
 * activity is already running, through onNewIntent. Both paths run the same check, so only intents
 * with ACTION_NOTIFICATION_CLICKED and a non-null message reach the plug-in.
 */
package icu.ultimate.virgo

import android.content.Intent
import android.os.Bundle

import icu.ultimate.config.ConfigPlugin
import icu.ultimate.constants.ACTION_NOTIFICATION_CLICKED
import icu.ultimate.constants.EXTRA_CLICKED_MESSAGE
import icu.ultimate.face_verify.FaceVerifyPlugin
import icu.ultimate.tbs.TBSPlugin
import icu.ultimate.umeng.UmengAssistant
import icu.ultimate.umeng.UmengPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    /**
     * Held in a field so that clicks reach the same instance the engine attached.
     */
    private val umengPlugin = UmengPlugin()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ConfigPlugin())
        flutterEngine.plugins.add(FaceVerifyPlugin())
        flutterEngine.plugins.add(TBSPlugin())
        flutterEngine.plugins.add(umengPlugin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UmengAssistant.instance.onAppStart(this)
        onNotificationClicked(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onNotificationClicked(intent)
    }

    private fun onNotificationClicked(intent: Intent) {
        if (intent.action == ACTION_NOTIFICATION_CLICKED) {
            intent.getStringExtra(EXTRA_CLICKED_MESSAGE)?.let { umengPlugin.onNotificationClick(it) }
        }
    }
}
