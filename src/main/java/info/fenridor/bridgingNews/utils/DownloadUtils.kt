/*
 * One shared OkHttp client queues each request; the response callback copies the body into the
 * file in 8 KB chunks, reports progress after each chunk and closes the response on every path.
 * Each listener call runs on OkHttp's thread, except the bad-URL failure.
 */
package info.fenridor.bridgingNews.utils

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file to dir/fileName on OkHttp's thread; the listener hears the progress (0 to 100)
 * and then either success or failure.
 */
object DownloadUtils {
    private val client = OkHttpClient()

    interface DownloadListener {
        fun onDownloadSuccess()
        fun onDownloading(percent: Float)
        fun onDownloadFailed(msg: String)
    }

    fun download(context: Context, url: String, dir: String, fileName: String, listener: DownloadListener) {
        // A malformed URL throws while building; it is reported at once on the caller's thread and
        // nothing is queued.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadFailed(e.message ?: "bad url")
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed(e.message ?: "download failed")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status or missing body fails as e.g. "HTTP 404"; finally still
                    // closes the response.
                    if (!response.isSuccessful || body == null) {
                        listener.onDownloadFailed("HTTP ${response.code()}")
                        return
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, only success.
                    val total = body.contentLength()
                    val file = File(dir, fileName)
                    // Creates missing folders so that outputStream can create the file.
                    file.parentFile?.mkdirs()
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                // Bytes so far over total: 4096 of 16384 bytes gives 25.0.
                                if (total > 0) listener.onDownloading(done * 100f / total)
                            }
                        }
                    }
                    listener.onDownloadSuccess()
                } catch (e: IOException) {
                    listener.onDownloadFailed(e.message ?: "download failed")
                } finally {
                    response.close()
                }
            }
        })
    }
}
