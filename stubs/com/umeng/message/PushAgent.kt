// Stand-in for the push SDK's agent: the served push SDK lacks UPushRegisterCallback, and its
// server can't be had. It keeps what it is given, and plays the push server in register.
package com.umeng.message

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.umeng.message.api.UPushRegisterCallback
import java.security.MessageDigest

class PushAgent private constructor(private val context: Context) {
    companion object {
        private var instance: PushAgent? = null

        /** One agent for the application of this process. */
        @Synchronized
        fun getInstance(context: Context): PushAgent {
            val application = context.applicationContext
            return instance?.takeIf { it.context === application } ?: PushAgent(application).also { instance = it }
        }
    }

    var resourcePackageName: String? = null
    var messageHandler: UmengMessageHandler? = null
    var notificationClickHandler: UmengNotificationClickHandler? = null
    var displayNotificationNumber = 0
    var notificationPlaySound = 0
    var notificationPlayVibrate = 0

    /** The push server issues the device a token of this app and this device, on the main thread. */
    fun register(callback: UPushRegisterCallback) {
        val device = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${context.packageName}/$device/${Build.FINGERPRINT}".toByteArray())
        val token = digest.joinToString("") { "%02x".format(it) }
        Handler(Looper.getMainLooper()).post { callback.onSuccess(token) }
    }

    fun onAppStart() {
        Log.i(PushAgent::class.java.name, "onAppStart ${context.packageName}")
    }
}
