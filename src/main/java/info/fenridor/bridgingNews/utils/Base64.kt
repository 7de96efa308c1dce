package info.fenridor.bridgingNews.utils

/**
 * Base64 of DES and RSA: the standard alphabet, one line, no line breaks.
 */
object Base64 {
    @JvmStatic
    fun encodeBase64(data: ByteArray): ByteArray = android.util.Base64.encode(data, android.util.Base64.NO_WRAP)

    @JvmStatic
    fun decodeBase64(data: ByteArray): ByteArray = android.util.Base64.decode(data, android.util.Base64.DEFAULT)
}
