// Stand-in for the push SDK's registration callback (not served; see PushAgent).
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(token: String)
    fun onFailure(errCode: String, errDesc: String)
}
