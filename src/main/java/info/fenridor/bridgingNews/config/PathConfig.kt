package info.fenridor.bridgingNews.config

import android.os.Environment
import java.io.File

/**
 * Directory where "save picture" writes a previewed picture, in the shared Pictures folder so the
 * gallery shows it.
 */
val PATH_FUNNY_SHARE_IMAGE: String =
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath +
            File.separator + "BridgingNews"
