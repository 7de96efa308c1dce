/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer): the real library is not served here
 * and renders through the native ijkplayer, built for Android devices only. This base of the
 * player views plays through the shared GSYVideoManager (Android's MediaPlayer) on a
 * TextureView in the layout's surface_container; it keeps the player state (normal, preparing,
 * playing, buffering, pause, complete, error), the progress bar and times, the surface gestures
 * (seek, brightness, volume), and moves the video into a full-screen or small copy of itself
 * and back. How each state looks is left to StandardGSYVideoPlayer and the app's subclasses.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.io.File;
import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** A release this soon after the video moved between windows belongs to the old window. */
    private static final int CHANGE_DELAY_TIME = 2000;
    private static final int PROGRESS_PERIOD = 300;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen = false;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    /**
     * This flag starts off in this stub, so there is no wifi check unless setNeedShowWifiTip(true)
     * is called. The library turns the tip on by default.
     */
    protected boolean mNeedShowWifiTip;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mChangePosition;
    protected boolean mBrightness;
    protected boolean mChangeVolume;
    protected boolean mTouchingProgressBar;
    /** "NONE", "WIFI" or "MOBILE", as last seen when a video started, failed or ended. */
    protected String mNetSate = "";
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart;
    protected long mSaveChangeViewTIme;
    protected VideoAllCallBack mVideoAllCallBack;

    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected View mLoadingProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTextureViewContainer;
    protected Dialog mBrightnessDialog;
    protected Dialog mVolumeDialog;

    private TextureView mTextureView;
    private Surface mSurface;
    private int mBackUpPlayingBufferState = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                showProgress();
                mHandler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    // surface gestures
    private float mDownX, mDownY;
    private boolean mMoved;
    private int mThreshold;
    private long mDownPosition, mSeekTimePosition;
    private float mDownBrightness;
    private int mDownVolume;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public abstract int getEnlargeImageRes();

    public abstract int getShrinkImageRes();

    protected abstract int getBrightnessLayoutId();

    protected abstract int getVolumeLayoutId();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void onClickUiToggle();

    protected abstract void updateStartImage();

    protected void init(Context context) {
        mContext = context;
        mThreshold = (int) (50 * context.getResources().getDisplayMetrics().density);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mLockScreen = findViewById(R.id.lock_screen);
        mTitleTextView = findViewById(R.id.title);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mTextureViewContainer = findViewById(R.id.surface_container);

        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
        if (mLockScreen != null) mLockScreen.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        mTextureViewContainer.setOnTouchListener(this);
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        setUp(url, cacheWithPlay, null, title, true);
    }

    /**
     * Android's MediaPlayer streams without a local cache, so cacheWithPlay and cachePath have
     * nothing to act on here.
     */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        if (changeState) setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    /** The full-screen copy of this player while it is shown, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        ViewGroup vp = getViewGroup();
        View full = vp == null ? null : vp.findViewById(getFullId());
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : this;
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return getGSYVideoManager().getDuration();
    }

    // ---- playing ----

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYMediaPlayerListener old = getGSYVideoManager().listener();
        if (old != null && old != this) old.onCompletion();
        getGSYVideoManager().setListener(this);
        readNetState();
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().prepare(getContext(), mUrl);
    }

    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) return;
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mNeedShowWifiTip && !mUrl.startsWith("file") && !NetworkUtils.isWifiConnected(getContext())) {
                showWifiDialog();
                return;
            }
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        }
    }

    /** Asks before playing off wifi; the app's players show their own prompt. */
    protected void showWifiDialog() {
        // This stub starts playing at once without asking, and its StandardGSYVideoPlayer does not
        // change that. The library's standard player shows a confirm dialog before it plays on a
        // mobile network.
        startPlayLogic();
    }

    public void startAfterPrepared() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (isCurrentMediaListener() && System.currentTimeMillis() - mSaveChangeViewTIme > CHANGE_DELAY_TIME) {
            getGSYVideoManager().releaseMediaPlayer();
            cancelProgressTimer();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (isCurrentMediaListener()) getGSYVideoManager().setLastState(state);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) mProgressBar.setProgress(100);
                if (mBottomProgressBar != null) mBottomProgressBar.setProgress(100);
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                changeUiToError();
                break;
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private void readNetState() {
        mNetSate = !NetworkUtils.isConnected(getContext()) ? "NONE"
                : NetworkUtils.isWifiConnected(getContext()) ? "WIFI" : "MOBILE";
    }

    // ---- events of the shared MediaPlayer ----

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        startAfterPrepared();
    }

    @Override
    public void onAutoCompletion() {
        readNetState();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mTextureViewContainer.getChildCount() > 0) mTextureViewContainer.removeAllViews();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mProgressBar != null) mProgressBar.setSecondaryProgress(percent);
        if (mBottomProgressBar != null) mBottomProgressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onError(int what, int extra) {
        readNetState();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    /** The video keeps its aspect ratio inside the surface container. */
    @Override
    public void onVideoSizeChanged() {
        int videoW = getGSYVideoManager().getVideoWidth();
        int videoH = getGSYVideoManager().getVideoHeight();
        if (mTextureView == null || videoW == 0 || videoH == 0) return;
        float viewW = mTextureView.getWidth(), viewH = mTextureView.getHeight();
        if (viewW == 0 || viewH == 0) return;
        float scale = Math.min(viewW / videoW, viewH / videoH);
        Matrix matrix = new Matrix();
        matrix.setScale(videoW * scale / viewW, videoH * scale / viewH, viewW / 2, viewH / 2);
        mTextureView.setTransform(matrix);
    }

    @Override
    public void onBackFullscreen() {
        backToNormal();
    }

    // ---- surface ----

    protected void addTextureView() {
        if (mTextureViewContainer.getChildCount() > 0) mTextureViewContainer.removeAllViews();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(mSurface);
        onVideoSizeChanged();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        onVideoSizeChanged();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isCurrentMediaListener()) getGSYVideoManager().setDisplay(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        onSurfaceUpdated(mSurface);
    }

    /** A new frame was drawn on the surface. */
    public void onSurfaceUpdated(Surface surface) {
    }

    // ---- progress ----

    private void startProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    private void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
            mBottomProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(0));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(stringForTime(0));
    }

    private void showProgress() {
        int position = getGSYVideoManager().getCurrentPosition();
        int duration = getGSYVideoManager().getDuration();
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (!mTouchingProgressBar && mProgressBar != null) mProgressBar.setProgress(percent);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(percent);
        if (!mTouchingProgressBar && mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(stringForTime(duration));
    }

    protected static String stringForTime(long timeMs) {
        // Times of a day or more come out with hours here. For example, 90000000 ms gives 90000 s,
        // which prints as 25:00:00. The library's time helper returns 00:00 for any time of a day
        // or more, and for zero or less.
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime((long) getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().seekTo((long) getDuration() * seekBar.getProgress() / 100);
        }
    }

    // ---- clicks and surface gestures ----

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState == CURRENT_STATE_NORMAL) clickStartIcon();
            else onClickUiToggle();
        } else if (v == mFullscreenButton) {
            if (!mIfCurrentIsFullscreen) startWindowFullscreen(getContext(), true, true);
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mChangePosition = mBrightness = mChangeVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean gestures = mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget;
                if (!gestures || (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull)) break;
                float deltaX = x - mDownX, deltaY = y - mDownY;
                if (!mChangePosition && !mBrightness && !mChangeVolume
                        && (Math.abs(deltaX) > mThreshold || Math.abs(deltaY) > mThreshold)) {
                    mMoved = true;
                    startGesture(Math.abs(deltaX), Math.abs(deltaY));
                }
                if (mChangePosition) {
                    int duration = getDuration();
                    mSeekTimePosition = Math.max(0, Math.min(duration,
                            mDownPosition + (long) (deltaX * duration / Math.max(1, getWidth()))));
                    // In this stub a horizontal seek drag only rewrites the current-time text. The
                    // library's standard player also shows a seek-progress dialog with the target
                    // and total time.
                    if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(mSeekTimePosition));
                } else if (mBrightness) {
                    float percent = Math.max(0.01f, Math.min(1f, mDownBrightness - deltaY / Math.max(1, getHeight())));
                    Activity activity = GSYVideoManager.scanForActivity(getContext());
                    if (activity != null) {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.screenBrightness = percent;
                        activity.getWindow().setAttributes(lp);
                    }
                    showBrightnessDialog(percent);
                } else if (mChangeVolume) {
                    AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, mDownVolume - (int) (deltaY * 3 * max / Math.max(1, getHeight()))));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeDialog(max == 0 ? 0 : (float) volume / max);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBrightnessDialog != null) mBrightnessDialog.dismiss();
                if (mVolumeDialog != null) mVolumeDialog.dismiss();
                if (mChangePosition && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                    getGSYVideoManager().seekTo(mSeekTimePosition);
                } else if (!mMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onClickUiToggle();
                }
                mChangePosition = mBrightness = mChangeVolume = false;
                break;
        }
        return true;
    }

    private void startGesture(float absDeltaX, float absDeltaY) {
        mDownPosition = getGSYVideoManager().getCurrentPosition();
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        float brightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        mDownBrightness = brightness < 0 ? 0.5f : brightness;
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mDownVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
    }

    /** Decides what a drag on the surface does: seek (horizontal), brightness (left) or volume (right). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= mThreshold) {
            mChangePosition = mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_NORMAL;
        } else if (mDownX < getWidth() * 0.5f) {
            mBrightness = true;
        } else {
            mChangeVolume = true;
        }
    }

    protected int getBrightnessTextId() {
        return R.id.app_video_brightness;
    }

    protected int getVolumeProgressId() {
        return R.id.volume_progressbar;
    }

    protected void showBrightnessDialog(float percent) {
        mBrightnessDialog = showPercentDialog(mBrightnessDialog, getBrightnessLayoutId(), getBrightnessTextId(), percent);
    }

    protected void showVolumeDialog(float percent) {
        mVolumeDialog = showPercentDialog(mVolumeDialog, getVolumeLayoutId(), getVolumeProgressId(), percent);
    }

    /** A dialog over the player showing percent in a ProgressBar or as text "NN%". */
    private Dialog showPercentDialog(Dialog dialog, int layoutId, int viewId, float percent) {
        if (dialog == null) {
            View content = LayoutInflater.from(getActivityContext()).inflate(layoutId, null);
            dialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            dialog.setContentView(content);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (!dialog.isShowing()) dialog.show();
        View view = dialog.findViewById(viewId);
        if (view instanceof ProgressBar) ((ProgressBar) view).setProgress((int) (percent * 100));
        else if (view instanceof TextView) ((TextView) view).setText((int) (percent * 100) + "%");
        return dialog;
    }

    // ---- full-screen and small windows ----

    public Context getActivityContext() {
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    protected ViewGroup getViewGroup() {
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    protected int getFullId() {
        return R.id.full_id;
    }

    protected int getSmallId() {
        return R.id.small_id;
    }

    /**
     * A full-screen copy of this player over the activity's content takes the video over; its
     * back and shrink buttons bring it back here. actionBar/statusBar: hide those bars meanwhile.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.scanForActivity(context);
        if (activity != null && statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the platform action bar is hidden here, and backToNormal shows only that one again.
        // The library also hides an AppCompat activity's support action bar, which the platform
        // getActionBar call does not reach.
        if (activity != null && actionBar && activity.getActionBar() != null) activity.getActionBar().hide();
        GSYBaseVideoPlayer full = moveVideoTo(getFullId(), true, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (full == null) return null;
        full.setBackgroundColor(Color.BLACK);
        View.OnClickListener back = v -> backToNormal();
        if (full.mBackButton != null) full.mBackButton.setOnClickListener(back);
        if (full.mFullscreenButton != null) full.mFullscreenButton.setOnClickListener(back);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    /** A small copy of this player, size.x by size.y at the bottom right, takes the video over. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small copy stays fixed at the bottom right and keeps the normal surface gestures. In
        // the library, the small window can be dragged around the screen.
        GSYBaseVideoPlayer small = moveVideoTo(getSmallId(), false,
                new FrameLayout.LayoutParams(size.x, size.y, Gravity.END | Gravity.BOTTOM));
        if (small != null && mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    private GSYBaseVideoPlayer moveVideoTo(int id, boolean full, FrameLayout.LayoutParams params) {
        ViewGroup vp = getViewGroup();
        if (vp == null) return null;
        View old = vp.findViewById(id);
        if (old != null) vp.removeView(old);
        if (mTextureViewContainer.getChildCount() > 0) mTextureViewContainer.removeAllViews();
        cancelProgressTimer();
        try {
            GSYBaseVideoPlayer player = full
                    ? getClass().getConstructor(Context.class, Boolean.class).newInstance(getActivityContext(), true)
                    : getClass().getConstructor(Context.class).newInstance(getActivityContext());
            player.setId(id);
            vp.addView(player, params);
            cloneParams(this, player);
            player.addTextureView();
            getGSYVideoManager().setLastListener(this);
            getGSYVideoManager().setListener(player);
            player.setStateAndUi(mCurrentState);
            mSaveChangeViewTIme = System.currentTimeMillis();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Leaves full screen: the bars come back and the video returns to this player. */
    protected void backToNormal() {
        ViewGroup vp = getViewGroup();
        if (vp == null) return;
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity.getActionBar() != null) activity.getActionBar().show();
        }
        View old = vp.findViewById(getFullId());
        resolveNormalVideoShow(old, vp, old instanceof GSYVideoPlayer ? (GSYVideoPlayer) old : null);
    }

    /** The video comes back from the full-screen copy oldF into this player. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) vp.removeView(oldF);
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.cancelProgressTimer();
            cloneParams(gsyVideoPlayer, this);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setLastListener(null);
        setStateAndUi(mCurrentState);
        addTextureView();
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mNetSate = from.mNetSate;
        to.mNeedShowWifiTip = from.mNeedShowWifiTip;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mCurrentState = from.mCurrentState;
        if (to.mTitleTextView != null) to.mTitleTextView.setText(from.mTitle);
    }
}
