// Stand-in for the push SDK's message (not served; see PushAgent): the raw JSON that the server sent.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(val raw: JSONObject) {
    val title: String? get() = raw.optJSONObject("body")?.optString("title")
    val text: String? get() = raw.optJSONObject("body")?.optString("text")
}
