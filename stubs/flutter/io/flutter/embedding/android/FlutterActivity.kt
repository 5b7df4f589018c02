// A plain stand-in for the Flutter engine's FlutterActivity (io.flutter.embedding.android); no engine runs here.
package io.flutter.embedding.android

import android.app.Activity

/** A plain Activity, so that a Flutter host activity compiles. */
open class FlutterActivity : Activity()
