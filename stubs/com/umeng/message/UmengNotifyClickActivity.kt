// Stand-in for the push SDK's vendor-channel click activity (not served; see PushAgent): it hands
// the intent that opened it to onMessage.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UmengNotifyClickActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    open fun onMessage(intent: Intent) {}
}
