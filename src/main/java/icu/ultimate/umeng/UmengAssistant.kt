/*
 * Keeps one app-wide Umeng setup. init first loads the cached push token, then configures the
 * common SDK in either pre-init or full mode, turns its logging off and registers the push agent.
 * A successful registration overwrites pushToken and saves it in the "icu.ultimate" preferences
 * under "umeng_push_token", so a later launch can report the last token before registration
 * finishes. onAppStart forwards to PushAgent for the given context.
 */
package icu.ultimate.umeng

import android.content.Context

import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

import io.flutter.Log

class UmengAssistant private constructor() {
    companion object {
        /**
         * Created on first access while holding a lock, so concurrent first reads get the same
         * object.
         */
        val instance: UmengAssistant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UmengAssistant() }
    }

    private val tag = UmengAssistant::class.java.name
    /**
     * Stays empty until the cached value or a new registration token is written by readPushToken
     * or the register callback.
     */
    var pushToken: String = ""

    private fun initPushAgent(context: Context) {
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.resourcePackageName = "icu.ultimate.galaxy"
        pushAgent.messageHandler = UmengMessageHandler()
        pushAgent.notificationClickHandler = UmengNotificationClickHandler()
        pushAgent.displayNotificationNumber = 0
        pushAgent.notificationPlaySound = 0
        pushAgent.notificationPlayVibrate = 0
        pushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(token: String) {
                pushToken = token
                val sp = context.getSharedPreferences("icu.ultimate", Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.putString("umeng_push_token", pushToken)
                editor.apply()
                Log.i(tag, "init() onSuccess pushToken = $pushToken")
            }

            override fun onFailure(errCode: String, errDesc: String) {
                Log.e(tag, "init() onFailure pushAgent register onFailure called with: errCode = [$errCode], errDesc = [$errDesc]")
            }
        })
    }

    private fun readPushToken(context: Context) {
        val sp = context.getSharedPreferences("icu.ultimate", Context.MODE_PRIVATE)
        // When the key is absent, the "" default gives an empty token rather than null.
        pushToken = sp.getString("umeng_push_token", "")!!
        Log.i(tag, "init() read cached pushToken = $pushToken")
    }

    fun init(context: Context, preInit: Boolean) {
        Log.i(tag, "init() start")
        readPushToken(context)
        // Both branches are followed by setLogEnabled(false) and initPushAgent, so the push agent
        // registers in pre-init mode too. Only the full init passes the device type and message
        // secret.
        if (preInit) {
            UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "virgo")
        } else {
            UMConfigure.init(
                context,
                "YOUR_UMENG_APP_KEY",
                "virgo",
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET",
            )
        }
        UMConfigure.setLogEnabled(false)
        initPushAgent(context)
    }

    fun onAppStart(context: Context) {
        Log.i(tag, "onAppStart()")
        PushAgent.getInstance(context).onAppStart()
    }
}
