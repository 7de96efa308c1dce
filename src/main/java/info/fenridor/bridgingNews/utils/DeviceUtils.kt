/*
 * Creates and stores device identifier strings. getUniqueId returns a new random UUID string. Its
 * other branch joins Build fields and a random hex value with '|' and hashes them with md5.
 * getUdID reads ANDROID_ID. Two other places keep an ID across runs: a file in the app's external
 * Documents folder, handled by the installation read and write pair, and a private
 * SharedPreferences entry, handled by the SP pair. Callers decide in which order these are read
 * and saved.
 */
package info.fenridor.bridgingNews.utils

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID

/**
 * Generates a device ID
 */
object DeviceUtils {
    /**
     * File name shared by readInstallationFile and writeInstallationFile, placed in the
     * app-specific external Documents folder.
     */
    private const val INSTALLATION = ".myUdId"
    private var sID = ""

    /**
     * 获取唯一deviceID
     */
    fun getUniqueId(context: Context): String {
        // Each call yields a different random UUID, so the ID only stays stable if a caller stores
        // it, for example with setSpCacheId or writeInstallationFile.
        val deviceId = UUID.randomUUID().toString()
        return if (deviceId != "") {
            deviceId
        } else {
            val androidId = generateAndroidId()
            // Hashing the '|'-joined string gives a 32-character lowercase hex ID.
            md5(
                Build.BOARD + "|" + Build.BRAND + "|" +
                        Build.CPU_ABI + "|" + Build.DEVICE + "|" +
                        Build.DISPLAY + "|" + Build.HOST + "|" +
                        Build.MODEL + "|" + Build.PRODUCT + "|" +
                        Build.TAGS + "|" + Build.TYPE + "|" +
                        Build.USER + "|" + Build.ID + "|" + androidId
            )
        }
    }

    fun getUdID(context: Context): String {
        return try {
            val str: String = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // An empty result means no usable ID: it covers the one listed value, any ID shorter
            // than 15 characters, and a null from getString, which fails the non-null String
            // assignment and is caught below.
            if ("9774d56d682e549c" == str || str.length < 15) "" else str
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 生成md5
     */
    fun md5(text: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(text.toByteArray(charset("UTF-8")))
            val result = StringBuffer()
            for (b in bytes) {
                // Masking with 0xff maps a negative byte to 0-255, and a one-digit result gets a
                // leading zero, so byte 10 becomes "a" and then "0a"; every byte adds exactly two
                // hex characters.
                var temp = Integer.toHexString(b.toInt() and 0xff)
                if (temp.length < 2) temp = "0$temp"
                result.append(temp)
            }
            return result.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when MD5 is unavailable, so an empty string signals failure.
        return ""
    }

    /**
     * 生成唯一的AndroidId
     */
    private fun generateAndroidId(): String {
        return try {
            val number = SecureRandom.getInstance("SHA1PRNG")
            // The seed mixes nanoTime with a random long; the hex of the next long is then
            // followed by the current milliseconds.
            number.setSeed(System.nanoTime() + SecureRandom().nextLong())
            val androidId = java.lang.Long.toHexString(number.nextLong())
            try {
                androidId + System.currentTimeMillis()
            } catch (e: NoSuchAlgorithmException) {
                Log.e("aaa", "Unexpected exception", e)
                androidId
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("aaa", "Unexpected exception", e)
            ""
        }
    }

    fun readInstallationFile(context: Context): String {
        var str = ""
        // The folder writeInstallationFile writes to.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), INSTALLATION)
        try {
            // Reading needs READ_EXTERNAL_STORAGE. Without it, or when the file is missing or
            // unreadable, the result stays empty.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                val f = RandomAccessFile(file, "r")
                // The whole file is read at once, with its length cast to Int.
                val bytes = ByteArray(f.length().toInt())
                f.readFully(bytes)
                f.close()
                str = String(bytes, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }


    fun writeInstallationFile(context: Context, udId: String) {
        val contextWrapper =
            ContextWrapper(context)
        val directory: File? =
            contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val file = File(directory, INSTALLATION)

        // Without WRITE_EXTERNAL_STORAGE nothing is written and nothing is reported; an existing
        // file is overwritten, not appended to.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            try {
                val out = FileOutputStream(file)
                out.write(udId.toByteArray(Charsets.UTF_8))
                out.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 获取SP缓存的deviceID
     */
    fun getSpCacheId(context: Context): String {
        // Uses the same prefs file and key as setSpCacheId; a missing key gives an empty string.
        val sp = context.getSharedPreferences("myUdId", Context.MODE_PRIVATE)
        return sp.getString("udId", "") ?: ""
    }

    /**
     * 保存SP缓存的deviceID
     */
    fun setSpCacheId(context: Context, udId: String) {
        val sp = context.getSharedPreferences("myUdId", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("udId", udId)
        // apply() writes to disk in the background, but the in-memory prefs update at once, so a
        // later getSpCacheId in the same process sees the new value.
        edit.apply()
    }

}
