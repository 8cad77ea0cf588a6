/*
 * Turns a custom-action notification click into an activity start: the raw message goes as a
 * string extra on the NOTIFICATION_CLICKED action, launched in a new task.
 */
package icu.ultimate.umeng

import android.content.Context
import android.content.Intent

import com.umeng.message.entity.UMessage

import icu.ultimate.constants.ACTION_NOTIFICATION_CLICKED
import icu.ultimate.constants.EXTRA_CLICKED_MESSAGE

import io.flutter.Log

class UmengNotificationClickHandler : com.umeng.message.UmengNotificationClickHandler() {
    private val tag = UmengNotificationClickHandler::class.java.name

    override fun dealWithCustomAction(context: Context?, msg: UMessage) {
        Log.i(tag, "dealWithCustomAction ${msg.raw}")
        val intent = Intent(ACTION_NOTIFICATION_CLICKED)
        // The string template turns a null raw into the text "null".
        intent.putExtra(EXTRA_CLICKED_MESSAGE, "${msg.raw}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Throws if the SDK passes a null context.
        context!!.startActivity(intent)
    }
}
