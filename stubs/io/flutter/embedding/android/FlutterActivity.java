package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for Flutter's FlutterActivity, whose engine is not served here: a plain Activity, so
 * that MainActivity can be declared and started. It runs no Dart code and shows nothing.
 */
public class FlutterActivity extends Activity {
}
