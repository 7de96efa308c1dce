/*
 * Runs video compression where the native transcoder cannot work and checks that the listener
 * hears exactly one event: an error whose message carries the command line built from the input
 * and output paths.
 */
package com.news.picturelib.features.compress

import org.robolectric.RuntimeEnvironment
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoCompressToolTest {
    @Test
    fun reportsTheTranscodersFailure() {
        val events = mutableListOf<String>()
        // The events are checked as soon as compress returns, so the listener has already been
        // told by then.
        VideoCompressTool.compress(RuntimeEnvironment.getApplication(), "/sdcard/in.mp4", "/sdcard/out.mp4",
            object : RxFFmpegInvoke.IFFmpegListener {
                override fun onFinish() { events.add("finish") }
                override fun onProgress(progress: Int, progressTime: Long) { events.add("progress") }
                override fun onCancel() { events.add("cancel") }
                override fun onError(message: String?) { events.add("error: $message") }
            })

        // Exactly one event: no progress, finish or cancel comes before or after the error.
        assertEquals(1, events.size)
        // The command it ran: libx264 re-encode of the input into the output path.
        assertTrue(events[0], events[0].startsWith("error: ") && events[0].contains("-i /sdcard/in.mp4")
                && events[0].endsWith("/sdcard/out.mp4"))
    }
}
