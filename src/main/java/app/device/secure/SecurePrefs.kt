/*
 * Reads and writes strings in a private SharedPreferences file. Because encrypted is always true,
 * both the key name and the value are AES-encrypted and stored as hex. Lookups find the stored
 * entry by encrypting the name again, which works because the fixed key and IV make the output
 * deterministic. Cipher failures fall back silently: a write uses the plain name or value, and a
 * read returns the default.
 */
package app.device.secure

import android.annotation.SuppressLint
import android.content.Context

class SecurePrefs @SuppressLint("StaticFieldLeak") constructor(
    private val context: Context
) {
    val prefsName: String = "com.veltanix.android.aragon"
    val encrypted: Boolean = true

    /**
     * Missing, blank or undecryptable values give the "" default.
     */
    fun getString(name: String): String = getStringWithDefault(name, "")

    fun getStringWithDefault(pName: String, default:String): String {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        var result = default
        var s:String?
        if (encrypted) {
            val aes = AesCipher()
            var name = pName
            try {
                name = AesCipher.toHex(aes.encrypt(pName))
            } catch (e: Throwable) {
            }
            try {
                // A missing key returns the default itself, which is then passed to decrypt; when
                // that throws, result stays the default.
                s = prefs.getString(name, default)
                if (s != null && !s.isBlank()) {
                    result = getStringFromBytes(aes.decrypt(s))
                }
            } catch (e: Throwable) {
            }
        } else {
            s = prefs.getString(pName, default)
            result = s ?: default
        }
        return result
    }

    fun putString(pName: String, s: String?) {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (encrypted) {
            // The lock covers only reading the shared instance; the encrypt calls below run after
            // it is released.
            val aes =   synchronized(AesCipher.HexCodec) { AesCipher.instance }
            var name = pName
            var value = s
            try {
                name = AesCipher.toHex(aes.encrypt(pName))
            } catch (e: Throwable) {
            }
            try {
                // Null or blank values are stored as "" rather than encrypted, so reading them
                // back yields the default.
                value = if (value == null || value.isBlank()) "" else AesCipher.toHex(aes.encrypt(value))
            } catch (e: Throwable) {
            }
            editor.putString(name, value)
            editor.apply()
        } else {
            editor.putString(pName, s)
            editor.apply()

        }
    }

    // Decodes the bytes and trims chars up to and including the space from both ends
    private fun getStringFromBytes(bytes:ByteArray):String {
        val text = String(bytes, Charsets.UTF_8)
        var start = 0
        var end = text.length - 1
        var started = false
        // Moves start forward past chars with code 32 or less, then moves end back. For example, "
        // ab " gives start 1 and end 2, so the result is "ab". All-whitespace text ends with start
        // past end and returns an empty string.
        while (start <= end) {
            val check = if (!started) text[start].code else text[end].code
            if (!started && check > 32) { started = true; continue }
            if (started && check > 32) break else if (!started && check <= 32) start++ else --end
        }
        return text.subSequence(start, end+1).toString()
    }
}
