/*
 * Stand-in for RxFFmpeg (com.github.microshow:RxFFmpeg, JitPack only, ffmpeg as native code for
 * Android devices). One progress report of a run: percent done and the media time reached.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public int progress;
    public long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
