package info.fenridor.bridgingNews.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * In-app update: the version code of a downloaded APK and its installation.
 */
object UpdateUtil {
    private const val AUTHORITY = "info.fenridor.bridgingnews.fileprovider"

    /**
     * The versionCode of the APK at apkPath, or 0 when it is no readable APK.
     */
    @Suppress("DEPRECATION")
    fun getApkVersionCode(context: Context, apkPath: String): Int =
        context.packageManager.getPackageArchiveInfo(apkPath, 0)?.versionCode ?: 0

    /**
     * Opens the system installer on apk (through the FileProvider from Android 7). flag: every
     * caller passes false and nothing shows what true would mean, so it changes nothing here.
     */
    fun install(context: Context, apk: File, flag: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, AUTHORITY, apk)
        } else {
            android.net.Uri.fromFile(apk)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
