/*
 * Android activity that hosts Flutter content, adding nothing beyond what FlutterActivity already
 * provides.
 */
package com.weltero.TurkeyHomes

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
}
