/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer): the real library is not served here
 * and plays through the native ijkplayer, built for Android devices only. This one holds the
 * single shared player of the app, Android's own MediaPlayer, and hands its events to the
 * player view that currently shows the video (its listener).
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private WeakReference<GSYMediaPlayerListener> mListener;
    private WeakReference<GSYMediaPlayerListener> mLastListener;
    private List<VideoOptionModel> mOptionModelList = new ArrayList<>();
    private int mLastState;
    private int mBufferPercent;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /** Leaves the full-screen player of the activity, if one is shown; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewById(R.id.full_id) == null) return false;
        GSYMediaPlayerListener normal = instance().lastListener();
        if (normal != null) normal.onBackFullscreen();
        return true;
    }

    public static void onPause() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) listener.onVideoPause();
    }

    public static void onResume() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) listener.onVideoResume();
    }

    public static void releaseAllVideos() {
        GSYMediaPlayerListener listener = instance().listener();
        if (listener != null) listener.onCompletion();
        instance().releaseMediaPlayer();
    }

    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public GSYMediaPlayerListener listener() {
        return mListener == null ? null : mListener.get();
    }

    public GSYMediaPlayerListener lastListener() {
        return mLastListener == null ? null : mLastListener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        mListener = listener == null ? null : new WeakReference<>(listener);
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        mLastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    public int getLastState() {
        return mLastState;
    }

    public void setLastState(int lastState) {
        mLastState = lastState;
    }

    /** Starts loading url; the listener hears onPrepared or onError. */
    public void prepare(Context context, String url) {
        releaseMediaPlayer();
        // In this stub the ijk option list is only logged and never applied, unlike
        // GSYVideoPlayer, which passes these options to ijkplayer before it prepares.
        if (mOptionModelList != null && !mOptionModelList.isEmpty()) {
            Debuger.printfLog("ijk options not used by Android's MediaPlayer: " + mOptionModelList);
        }
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mBufferPercent = 0;
        player.setOnPreparedListener(mp -> {
            if (mp == mMediaPlayer && listener() != null) listener().onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mMediaPlayer && listener() != null) listener().onAutoCompletion();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercent = percent;
            if (mp == mMediaPlayer && listener() != null) listener().onBufferingUpdate(percent);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp == mMediaPlayer && listener() != null) listener().onInfo(what, extra);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mMediaPlayer && listener() != null) listener().onVideoSizeChanged();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) postError(what, extra);
            return true;
        });
        try {
            player.setDataSource(context.getApplicationContext(), Uri.parse(url));
            if (mSurface != null) player.setSurface(mSurface);
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfError("cannot play " + url + ": " + e);
            postError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void postError(int what, int extra) {
        final MediaPlayer failed = mMediaPlayer;
        mMainHandler.post(() -> {
            if (failed != mMediaPlayer) return;
            releaseMediaPlayer();
            if (listener() != null) listener().onError(what, extra);
        });
    }

    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    public void start() {
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    public void pause() {
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo((int) position);
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }

    public int getBufferedPercentage() {
        return mBufferPercent;
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.release();
        }
    }
}
