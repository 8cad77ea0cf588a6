// Stand-in for the Flutter engine's ActivityPluginBinding (the engine is served by no registry here).
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

class ActivityPluginBinding(val activity: Activity)
