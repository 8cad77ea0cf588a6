/*
 * Starts UmengAssistant with this application as the process starts.
 */
package icu.ultimate.virgo

import android.app.Application

import icu.ultimate.umeng.UmengAssistant

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        UmengAssistant.instance.init(this, true)
    }
}
