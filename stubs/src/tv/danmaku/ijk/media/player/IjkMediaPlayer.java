/*
 * Stand-in for ijkplayer's IjkMediaPlayer. The real player is native code for Android devices
 * only and is not served here; the app only names its option category when it sets a player
 * option (see the GSYVideoPlayer stand-in, which plays through Android's MediaPlayer instead).
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    private IjkMediaPlayer() {
    }
}
