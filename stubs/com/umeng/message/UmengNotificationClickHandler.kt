// Stand-in for the push SDK's click handler (not served; see PushAgent).
package com.umeng.message

import android.content.Context
import com.umeng.message.entity.UMessage

open class UmengNotificationClickHandler {
    /** A click on a notification whose message opens a custom action; the base does nothing. */
    open fun dealWithCustomAction(context: Context?, msg: UMessage) {}
}
