package icu.ultimate.umeng

import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.umeng.message.UmengNotifyClickActivity

import icu.ultimate.constants.ACTION_NOTIFICATION_CLICKED
import icu.ultimate.constants.EXTRA_CLICKED_MESSAGE

/**
 * Opened for notification clicks. It forwards a non-empty "body" extra to the NOTIFICATION_CLICKED
 * action and then finishes, with or without one.
 */
class PushMessageActivity : UmengNotifyClickActivity() {
    private val tag: String = "UmengPushActivity"
    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")

        val bundle = intent.extras
        if (null != bundle) {
            Log.d(tag, "bundle: $bundle")
        }
        Log.d(tag, "body: $body")
        // With no body, nothing is forwarded, but the activity still finishes.
        if (!TextUtils.isEmpty(body)) {
            val newIntent = Intent(ACTION_NOTIFICATION_CLICKED)
            newIntent.putExtra(EXTRA_CLICKED_MESSAGE, body)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(newIntent)
        }
        finish()
    }
}
