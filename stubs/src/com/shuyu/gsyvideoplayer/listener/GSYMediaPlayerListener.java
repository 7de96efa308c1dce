/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served here): how the shared
 * GSYVideoManager reaches the player that currently shows its video.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Another player or a release took the video away: back to the start state. */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();
}
