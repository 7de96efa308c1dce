/*
 * Measures and clears the app's internal cache directory, and also the external cache directory
 * when storage is mounted and that directory exists. getFolderSize walks directories recursively
 * and sums file lengths. getFormatSize turns the byte count into a two-decimal string, and
 * deletDir removes a tree depth-first. Both public methods check the same storage conditions, so
 * the size shown covers the same directories that are cleared.
 */
package info.fenridor.bridgingNews.utils

import android.content.Context
import android.os.Environment
import com.orhanobut.logger.Logger
import java.io.File
import java.math.BigDecimal

class DataCleanManager {

    /**
     * 获取缓存大小
     */
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                if (externalCacheDir.exists()) {
                    cacheSize += getFolderSize(externalCacheDir)
                }
            }
        }
        return getFormatSize(cacheSize)
    }

    fun clearAllCache(context: Context) {
        // deletDir also deletes cacheDir itself once it is empty.
        deletDir(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                if (externalCacheDir.exists()) {
                    deletDir(externalCacheDir)
                }
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories. The first failure stops the walk and returns false, leaving any later entries
     * in place.
     */
    fun deletDir(dir: File): Boolean {
        if (dir.isDirectory) {
            // list() returns null for an unreadable directory, and the !! then throws.
            val ss = dir.list()
            ss!!.forEach {
                val success = deletDir(File(dir, it))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * An exception, such as listFiles returning null for a plain file, is caught and the sum so
     * far is returned; a plain file therefore gives 0.
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            file.listFiles().forEach { file ->
                size += if (file.isDirectory) {
                    getFolderSize(file)
                } else {
                    file.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * Below 1,024 bytes the result is "0.0MB". Otherwise the value is divided by 1,024 until it is
     * under 1,024, then rounded half-up to two decimals; e.g. 1,572,864 bytes becomes 1,536 KB,
     * then 1.5 MB, then "1.50 M".
     */
    fun getFormatSize(size: Long): String {
        val kiloByte = size.toDouble() / 1024
        Logger.e("size = " + size)
        if (kiloByte < 1) {
            return "0.0MB"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building from kiloByte.toString() gives BigDecimal the printed decimal rather than
            // the double's exact binary expansion.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return (result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " M")
        }

        val teraByte = gigaByte / 1024
        if (teraByte < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return (result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB")
        }
        val result4 = BigDecimal(teraByte)

        return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + " TB")
    }
}
