/*
 * Writes one string, unencrypted, into a named private SharedPreferences file and saves it
 * asynchronously with apply; a null value removes the key.
 */
package app.device.secure

import android.annotation.SuppressLint
import android.content.Context

class PrefsWriter @SuppressLint("StaticFieldLeak") constructor(
    private val context: Context
) {
    val prefsName: String = "FlutterSharedPreferences"

    fun putString(pName: String, s: String?) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString(pName, s)
        editor.apply()
    }
}
