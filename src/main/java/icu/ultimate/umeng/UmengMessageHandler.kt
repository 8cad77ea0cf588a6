/*
 * Extends Umeng's message handler so that each incoming notification message is logged before the
 * default handling runs, and every notification uses the app's small notification icon.
 */
package icu.ultimate.umeng

import android.content.Context

import com.umeng.message.entity.UMessage

import icu.ultimate.virgo.R

import io.flutter.Log

class UmengMessageHandler : com.umeng.message.UmengMessageHandler() {
    private val tag = UmengMessageHandler::class.java.name

    override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        Log.i(tag, "dealWithNotificationMessage ${msg?.raw}")
        super.dealWithNotificationMessage(context, msg)
    }

    override fun getSmallIconId(context: Context?, msg: UMessage?): Int {
        return R.drawable.icon_notification_small
    }
}
