/*
 * Android activity hosting the Flutter UI, with every FlutterActivity default left unchanged.
 */
package com.veltanix.android.aragon;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {

}
