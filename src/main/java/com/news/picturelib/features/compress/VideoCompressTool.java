/*
 * Re-encodes a video with FFmpeg through RxFFmpeg, turning the video into H.264 with the ultrafast
 * preset at CRF 23 and copying the audio. Progress, finish, cancel and error events are passed on
 * to the caller's listener.
 */
package com.news.picturelib.features.compress;

import android.content.Context;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoCompressTool {
    public static void compress(Context context, String inputPath, String outputPath, RxFFmpegInvoke.IFFmpegListener callback){
        // -y overwrites an existing output file, and -threads 2 limits encoding to two threads.
        String cmd = "ffmpeg -threads 2 -y -i "+inputPath+" -strict -2 -vcodec libx264 -preset ultrafast -crf 23"+
                " -acodec copy -ac 2 "+outputPath;
        // The argument array comes from splitting on single spaces, so each path must contain no
        // spaces to stay one argument.
        String[] commands = cmd.split(" ");
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // The listener is called directly on every event, so callback must not be null.
                callback.onFinish();
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                callback.onProgress(progress, progressTime);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }
}
