/*
 * Stand-in for RxFFmpeg (com.github.microshow:RxFFmpeg): the real one runs an ffmpeg command
 * line through its native ffmpeg build, which is JitPack only and made for Android devices.
 * There is no ffmpeg here, so every run ends with an error, as a device without the transcoder
 * would report it.
 */
package io.microshow.rxffmpeg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(emitter -> emitter.onError(new UnsupportedOperationException(
                "ffmpeg is not available: cannot run " + String.join(" ", command))),
                BackpressureStrategy.BUFFER);
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
