/*
 * Detail-page video player that adds several features: a mobile-data warning before playback, a
 * cover image that stays until frames arrive, an optional more button, and a small floating mode.
 * Playback starts through autoStart, which sets the start position and then either plays or shows
 * the warning layout. showSmall and hideSmall move the render surface and the video manager's
 * listener to a reflected copy of the player and back, with SmallUtils holding the shared
 * small-mode flag. The changeUi overrides keep the bottom bar and start button hidden until the
 * user touches the controls, which byStartedClick records.
 */
package info.fenridor.bridgingNews.widget.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import info.fenridor.bridgingNews.R;
import info.fenridor.bridgingNews.utils.MMKVUtil;

import java.lang.reflect.Constructor;

public class DetailVideoPlayer extends BaseVideoPlayer {
    /**
     * Set when the user taps to toggle the controls or starts dragging the seek bar, and cleared
     * in changeUiToNormal; while it is false, the playing and buffering states keep the bottom bar
     * and start button hidden.
     */
    protected boolean byStartedClick;
    DetailVideoPlayer detailVideoPlayer;
    ImageView mCoverImage;
    /**
     * The cover sources are kept so startWindowFullscreen can load the same cover into the
     * full-screen copy.
     */
    String mCoverOriginUrl;
    String mDefaultRes;
    public boolean isShowMore;
    TextView mWifi_tips, mContinueTV;
    RelativeLayout mLayout_wifi;
    /**
     * Starts true; checkNetState sets it false when there is no network, and from then on the
     * continue button stops saving the warning preference.
     */
    private boolean isWifi =true;
    public ImageView mVideoMore;//更多
    /**
     * Called with no null check when the more button is clicked, so it must be set through
     * setOnMoreListener first if that button can be shown.
     */
    OnMoreListener moreListener;

    public DetailVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DetailVideoPlayer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DetailVideoPlayer(Context context) {
        super(context);
    }

    @SuppressLint("LongLogTag")
    public void autoStart(long seekTo) {
        /*设置初始播放位置，因为单例模式会造成上次播放过的视频重新播放时起始位置是播放结束的位置
        这个方法要写在startPlayLogic()方法之前*/
        setSeekOnStart(seekTo);
        // Playback does not start here directly: showWifiDialog either starts it, shows the
        // warning layout, or does nothing when offline.
        showWifiDialog();
    }

    public void setIsMore(boolean isMore) {
        this.isShowMore = isMore;
    }


    public void goneBottomBar() {
        mBottomContainer.setVisibility(View.GONE);
    }

    /**
     * 对于非当前播放的视频继续播放，会自动提醒是否开启流量播放
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void showWifiDialog() {
        // With no connection it only logs and returns, so neither the warning nor playback begins.
        if (!NetworkUtils.isConnected(mContext)) {
            Logger.e( "当前网络未连接");

            return;
        }
        //判断是否设置过"提示网络状态"
        if (!NetworkUtils.isWifiConnected(mContext) && MMKVUtil.INSTANCE.getBoolean("is_show_wifi")) {
            setViewShowState(mLayout_wifi, VISIBLE);
        } else {
            startPlayLogic();
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    protected void init(Context context) {
        // super.init inflates the layout chosen by getLayoutId, so the lookups below must come
        // after it.
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        mLayout_wifi = findViewById(R.id.layout_wifi);
        mWifi_tips = findViewById(R.id.wifi_tips);
        mContinueTV = findViewById(R.id.tv_continue);
        mVideoMore = findViewById(R.id.video_more);

        // The cover is made visible only for state -1, normal or error; in other states its
        // visibility is left as it is.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // Listeners are attached after the lookups, since both buttons must already be found.
        initListener();

    }

    private void initListener() {
        // Continue always starts playback. The layout is hidden and the warning turned off for
        // good only while isWifi is true; after an offline notice, it is hidden only once mNetSate
        // is no longer NONE.
        mContinueTV.setOnClickListener(view -> {
            //4/G 网络播放提示
            startPlayLogic();
            if (isWifi){
                setViewShowState(mLayout_wifi, GONE);
                //只记录一次,并默认一直显示
                MMKVUtil.INSTANCE.putValue("is_show_wifi", false);
            }
            if (!mNetSate.equals("NONE")) {
                setViewShowState(mLayout_wifi, GONE);
            }
        });

        mVideoMore.setOnClickListener(view -> {
            moreListener.moreListener();
        });
    }

    @Override
    public int getLayoutId() {
        // When this instance is the full-screen player, a separate layout is inflated.
        if (mIfCurrentIsFullscreen) {
            return R.layout.video_player_detail_full;
        }
        return R.layout.video_player_detail;
    }

    public ViewGroup getTopLayout() {
        return mTopContainer;
    }

    /**
     * 播放按钮的状态
     */
    @Override
    protected void updateStartImage() {
        // The more button is shown here whenever isShowMore is set but is never hidden. In each
        // state the full-screen and normal branches pick the same icon: pause while playing, the
        // normal icon otherwise.
        if (mStartButton instanceof ImageView) {
            if (isShowMore) {
                mVideoMore.setVisibility(VISIBLE);
            }
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                if (mIfCurrentIsFullscreen) {
                    imageView.setImageResource(R.mipmap.icon_video_player_pause);
                } else {
                    imageView.setImageResource(R.mipmap.icon_video_player_pause);
                }
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                if (mIfCurrentIsFullscreen) {
                    imageView.setImageResource(R.mipmap.icon_video_player_normal);
                } else {
                    imageView.setImageResource(R.mipmap.icon_video_player_normal);
                }
            } else {
                if (mIfCurrentIsFullscreen) {
                    imageView.setImageResource(R.mipmap.icon_video_player_normal);
                } else {
                    imageView.setImageResource(R.mipmap.icon_video_player_normal);
                }
            }
        }
    }

    /**
     * Prefers url as a ready cover image; when it is null or empty, Glide takes a frame from the
     * video at originUrl instead.
     */
    public void loadCoverImage(String originUrl, String url) {

        mCoverOriginUrl = originUrl;
        mDefaultRes = url;
        if (url != null && !url.isEmpty()) {
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .into(mCoverImage);
        } else {
            Glide.with(getContext().getApplicationContext())
                    .load(originUrl)
                    .apply(
                            new RequestOptions()
                                    .frame(1000 * 800)
                                    .centerCrop()
                                    .error(R.mipmap.img_default_image_normal)
                                    .placeholder(R.mipmap.img_default_image_normal))
                    .into(mCoverImage);
        }

    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public interface OnMoreListener {
        void moreListener();
    }

    @SuppressLint({"RestrictedApi", "LongLogTag"})
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base call builds a new player of this class for full screen, which the cast relies
        // on; cover, more listener and more flag are copied because the new instance has its own
        // fields.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        DetailVideoPlayer gsyVideoPlayer = (DetailVideoPlayer) gsyBaseVideoPlayer;
        gsyVideoPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        gsyVideoPlayer.moreListener = moreListener;
        gsyVideoPlayer.isShowMore = isShowMore;
        if (isShowMore) {
            gsyVideoPlayer.mVideoMore.setVisibility(VISIBLE);
        }
        return gsyBaseVideoPlayer;
    }

    /*************************
     * 开放出播放器的小屏显示逻辑
     ********************/
    public GSYBaseVideoPlayer showSmall(ViewGroup vp, Point sizePoint, boolean actionBar, boolean statusBar) {
        // The small-mode flag is set first so the changeUi overrides, which read SmallUtils, see
        // small mode while the copy is set up.
        SmallUtils.setState(true);
        vp.removeAllViews();
        // The texture view is removed here so addTextureView can attach the rendering surface to
        // the small player instead.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        try {
            // Reflection uses the runtime class's (Context) constructor, so a subclass gets a
            // small copy of its own type; a missing public constructor or any other exception
            // prints the trace and returns null.
            Constructor<DetailVideoPlayer> constructor = (Constructor<DetailVideoPlayer>) DetailVideoPlayer.this.getClass().getConstructor(Context.class);
            DetailVideoPlayer smallPlayer = constructor.newInstance(getActivityContext());
            smallPlayer.setId(getSmallId());
            vp.addView(smallPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Parameters are cloned from this player into the copy before its surface, controls
            // and callback are set up.
            cloneParams(this, smallPlayer);

            smallPlayer.addTextureView();
            smallPlayer.onClickUiToggle();
            smallPlayer.setVideoAllCallBack(mVideoAllCallBack);

            // The small window shows only video: start, back, more, title, bottom bar and bottom
            // progress are all hidden.
            smallPlayer.mStartButton.setVisibility(GONE);
            smallPlayer.mBackButton.setVisibility(INVISIBLE);
            smallPlayer.mVideoMore.setVisibility(INVISIBLE);
            smallPlayer.mTitleTextView.setVisibility(INVISIBLE);
            smallPlayer.mBottomContainer.setVisibility(INVISIBLE);
            smallPlayer.mBottomProgressBar.setVisibility(INVISIBLE);

            //监听交给小窗播放器，当前窗口记为上一个监听
            getGSYVideoManager().setLastListener(this);
            // The manager now sends playback events to the small player, with this one kept as the
            // last listener so hideSmall can take the events back.
            getGSYVideoManager().setListener(smallPlayer);

            if (mVideoAllCallBack != null) {
                Debuger.printfError("onEnterSmallWidget");
                mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, smallPlayer);
            }

            return smallPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void hideSmall(ViewGroup vp) {
        SmallUtils.setState(false);
        // The small player is looked up by its id before the container is emptied, so its
        // parameters can be cloned back.
        GSYVideoPlayer gsyVideoPlayer = vp.findViewById(getSmallId());
        vp.removeAllViews();
        // Takes the state recorded by the manager; it is then redrawn by setStateAndUi and the
        // surface is reattached here.
        mCurrentState = getGSYVideoManager().getLastState();
        //监听拿回来
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
        }
        // Clearing the last listener and retaking the main one reverses the swap made in
        // showSmall.
        getGSYVideoManager().setLastListener(null);
        getGSYVideoManager().setListener(this);

        setStateAndUi(mCurrentState);
        addTextureView();

        mSaveChangeViewTIme = System.currentTimeMillis(); //记录切换视频窗口的时间

        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onQuitSmallWidget");
            mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover is hidden through setVisibility once a surface update arrives, because
        // setViewShowState below ignores requests to hide it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }


    /**
     * 封面不通过此方法隐藏
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the cover through this path are dropped, so it leaves only in
        // onSurfaceUpdated; showing it still passes through.
        if (view == mThumbImageViewLayout &&
                visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void onClickUiToggle() {
        // In locked full screen a tap only shows the lock button, leaves byStartedClick unchanged
        // and skips the base toggle.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        } else {
            byStartedClick = true;
        }
        super.onClickUiToggle();
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Returning to normal resets the tap flag, so the next playback again starts with the
        // controls hidden.
        byStartedClick = false;
    }

    //准备中隐藏底部栏和播放按钮
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    //未点击过时缓冲中隐藏底部栏和播放按钮
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    //完成播放的状态重做
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // In small mode the bottom bar also stays hidden after completion.
        if (SmallUtils.getState()) {
            setViewShowState(mBottomContainer, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        Logger.e("changeUiToPauseShow == isSmall==" + SmallUtils.getState());
        // In small mode the bottom bar stays hidden while paused.
        if (SmallUtils.getState()) {
            setViewShowState(mBottomContainer, INVISIBLE);
        }

    }

    /**
     * 播放状态的界面
     */
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Logger.e("changeUiToPlayingShow   =isSmall=" + SmallUtils.getState());
        // The bottom bar is hidden in small mode, and both it and the start button stay hidden
        // until the user has tapped.
        if (SmallUtils.getState()) {
            setViewShowState(mBottomContainer, INVISIBLE);
        }
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Once prepared, the bar and start button are hidden regardless of byStartedClick.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar counts as a tap, so later playing and buffering states keep the
        // controls shown.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    public void hideTips() {
        setViewShowState(mLayout_wifi, GONE);
    }

    public void checkNetState() {
        // Offline, the warning layout is reused for a network notice with refresh text, and isWifi
        // is cleared so the continue button no longer stores the preference; other states change
        // nothing.
        if (mNetSate.equals("NONE")) {
            isWifi = false;
            mWifi_tips.setText(getContext().getString(R.string.net_tips));
            mContinueTV.setText(getContext().getString(R.string.net_refresh));
            setViewShowState(mLayout_wifi, VISIBLE);
        }
    }

}
