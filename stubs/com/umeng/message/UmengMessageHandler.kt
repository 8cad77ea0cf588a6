// Stand-in for the push SDK's message handler (not served; see PushAgent): it shows a message as a
// notification.
package com.umeng.message

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.umeng.message.entity.UMessage

open class UmengMessageHandler {
    private var lastId = 0

    open fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, "push")
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        builder.setSmallIcon(getSmallIconId(context, msg))
            .setContentTitle(msg?.title)
            .setContentText(msg?.text)
            .setAutoCancel(true)
        manager.notify(++lastId, builder.build())
    }

    open fun getSmallIconId(context: Context?, msg: UMessage?): Int = context!!.applicationInfo.icon
}
