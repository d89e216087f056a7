/*
 * Encrypts and decrypts strings with AES in CBC mode, using a fixed key and IV built in init. The
 * cipher uses no padding, so plaintext is padded with NUL bytes here and stripped after
 * decryption. The companion object supplies hex conversion and a shared instance. Each call
 * re-inits the cipher, so the same plaintext always gives the same ciphertext. Any failure,
 * including empty input, is rethrown as a generic Exception that drops the cause.
 */
package app.device.secure

import android.annotation.SuppressLint
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher() {
    /**
     * Null until initAes runs from init, and it stays null if getInstance fails. Every use goes
     * through !! inside a try, so that case also ends in the generic Exception.
     */
    private var cipher: Cipher? = null
    private val iv: IvParameterSpec
    private val keySpec: SecretKeySpec

    @SuppressLint("GetInstance")
    private fun initAes() {
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding")
        } catch (e: Throwable) {
        }
    }

    /**
     * Takes hex in either case, since toInt(16) accepts both, decrypts it and strips padding. The
     * decoded length must be a multiple of 16 for NoPadding, or doFinal throws.
     */
    @Throws(Exception::class)
    fun decrypt(code: String):ByteArray {
        if (code.isEmpty()) {
            throw Exception("")
        }
        try {
            cipher!!.init(Cipher.DECRYPT_MODE, keySpec, iv)
            val original: ByteArray = cipher!!.doFinal(hexToBytes(code))
            // Drop the zero bytes that were added as padding
            if (original.size > 0) {
                // Counts every NUL byte in the array, not only trailing ones, then cuts that many
                // from the end. For example, 5 text bytes plus 11 NULs give counter 11 and a
                // 5-byte result.
                var counter = 0
                var i = original.size - 1
                while (i >= 0) {
                    if (original[i] == NUL_BYTE) {
                        counter++
                    }
                    i--
                }
                if (counter > 0) {
                    val temp = ByteArray(original.size - counter)
                    System.arraycopy(original, 0, temp, 0, original.size - counter)
                    return temp
                }
            }
            return original
        } catch (e: Throwable) {
            throw Exception("")
        }
    }

    @Throws(Exception::class)
    fun encrypt(text: String):ByteArray {
        if (text.isEmpty()) {
            throw Exception("")
        }
        try {
            cipher!!.init(Cipher.ENCRYPT_MODE, keySpec, iv)
            // Pad with NUL chars up to the next multiple of the block size, counted in UTF-8 bytes
            var textAdd = text
            // Example: 5 bytes get 11 NULs, giving 16; 16 bytes get a full extra block, giving 32.
            val add = 16 - text.toByteArray().size % 16
            for (i in 0 until add) {
                textAdd += 0.toChar()
            }
            return cipher!!.doFinal(textAdd.toByteArray())
        } catch (e: Throwable) {
            throw Exception("")
        }
    }

    companion object HexCodec {
        val NUL_BYTE = 0.toByte()
        private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()
        /**
         * Shared instance created when the companion initializes; SecurePrefs.putString uses it,
         * while getStringWithDefault builds a fresh one.
         */
        val instance = AesCipher()
        /**
         * Emits two upper-case digits per byte, high nibble first. The operators `and 0xF0` and
         * `ushr 4` apply left to right, so byte -1 gives 15 and 15, or "FF", and 0x3A gives "3A".
         */
        fun toHex(bytes:ByteArray): String {
            val buffer = StringBuffer()
            for (b in bytes) {
                buffer.append(HEX_DIGITS[b.toInt() and 0xF0 ushr 4])
                buffer.append(HEX_DIGITS[b.toInt() and 0xF])
            }
            return buffer.toString()
        }

        /**
         * Returns null for input shorter than two chars, and a final odd char is dropped. A
         * non-hex pair makes toInt throw, and values 128 to 255 wrap to negative bytes through
         * toByte.
         */
        fun hexToBytes(hexString: String): ByteArray? {
            var result: ByteArray? = null
            if (hexString.length >= 2) {
                result = ByteArray(hexString.length / 2)
                for (i in result.indices) {
                    val index = i * 2
                    val v = hexString.substring(index, index + 2).toInt(16)
                    result[i] = v.toByte()
                }
            }
            return result
        }
    }

    /**
     * Runs after the declarations above, so iv and keySpec are set before initAes creates the
     * cipher. Both strings become bytes in the platform default charset, and CBC needs the IV to
     * be one 16-byte block.
     */
    init {
        val _iv = "2e2187f3c0ed2401"
        val _key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"
        iv = IvParameterSpec(_iv.toByteArray())
        keySpec = SecretKeySpec(_key.toByteArray(), "AES")
        initAes()
    }
}
