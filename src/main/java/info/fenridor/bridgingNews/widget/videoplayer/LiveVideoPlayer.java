/*
 * Live-stream player view on top of BaseVideoPlayer that plays one of several seat streams, keeps
 * a cover image up until the first frame is drawn, and can hold playback behind a mobile-data
 * warning. setLiveUp is the entry point: it marks the current seat, fills the counters, loads the
 * cover, sets up the seat URL and calls showWifiDialog, which either shows the warning layout or
 * starts playback. Picking another seat in the grid changes mSourcePosition and runs setLiveUp
 * again. Going fullscreen and back copies the seat list, position, listener, online count and
 * other state between the two player instances. byStartedClick records a user tap or seek drag,
 * and while it is set the playing and buffering states leave the controls visible.
 */
package info.fenridor.bridgingNews.widget.videoplayer;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import info.fenridor.bridgingNews.R;
import info.fenridor.bridgingNews.utils.MMKVUtil;
import info.fenridor.bridgingNews.widget.videoplayer.adapter.SeatAdapter;
import info.fenridor.bridgingNews.widget.videoplayer.bean.SeatModel;
import info.fenridor.bridgingNews.widget.videoplayer.helper.LiveHelper;

import java.io.File;
import java.util.List;

/**
 * 直播视频播放器
 */
public class LiveVideoPlayer extends BaseVideoPlayer {

    /**
     * 加载封面图
     */
    String mCoverOriginUrl;
    /**
     * 默认封面图
     */
    String mDefaultRes;
    /**
     * 当前播放视频标题
     */
    String mTitle;
    /**
     * 频道
     */
    List<SeatModel> seatList;
    /**
     * 是否显示wifi提示
     */
    private boolean isWifi = true;
    /**
     * 是否真正开始直播
     */
    private boolean isLiving = false;
    /**
     * 播放位置
     */
    private int mSourcePosition = 0;
    private int mPreSourcePosition = 0;
    /**
     * 在线人数
     */
    public TextView mOnlineNum;
    /**
     * 互动数
     */
    public TextView mLiveShareNum;
    /**
     * 频道数
     */
    public TextView mLiveSeatNum;
    /**
     * 在线人数
     */
    private String onlineNum = "";
    /**
     * 频道数
     */
    private int seatNum = 0;
    /**
     * 封面图
     */
    ImageView mCoverImage;
    /**
     * 返回
     */
    ImageView mBack;
    /**
     * 直播标题
     */
    TextView mLiveTitle;
    /**
     * 直播频道图标
     */
    ImageView mLiveSeat;
    /**
     * 直播频道列表
     */
    RecyclerView mSeatRV;
    /**
     * 频道布局
     */
    LinearLayout mLayoutSeat;
    /**
     * 分享
     */
    OnShareListener shareListener;
    /**
     * wifi提示布局
     */
    RelativeLayout mLayout_wifi;
    /**
     * Right-side control group; updateStartImage shows it only while the bottom container is
     * visible, and hideUI hides it.
     */
    LinearLayout mLayoutRight;
    /**
     * mWifi_tips and mContinueTV get no-network text from checkNetState; mCurrent, mProgress and
     * mTotal are hidden by updateStartImage while isLiving is set.
     */
    TextView mWifi_tips, mContinueTV, mCurrent, mTotal;
    SeekBar mProgress;

    public LiveVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LiveVideoPlayer(Context context) {
        super(context);
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by onClickUiToggle and onStartTrackingTouch and cleared by changeUiToNormal; while true,
     * changeUiToPlayingShow and changeUiToPlayingBufferingShow do not auto-hide the controls.
     */
    protected boolean byStartedClick;

    @Override
    protected void init(Context context) {
        // The view lookups below need the hierarchy that super.init sets up, so it must run first.
        super.init(context);
        mCoverImage = this.findViewById(R.id.thumbImage);
        mLayoutRight = this.findViewById(R.id.layout_right);
        mBack = this.findViewById(R.id.back);
        mLiveTitle = this.findViewById(R.id.title);
        mLiveSeat = this.findViewById(R.id.live_seat);
        mLiveShareNum = this.findViewById(R.id.live_share_num);
        mLiveSeatNum = this.findViewById(R.id.live_seat_num);
        mOnlineNum = this.findViewById(R.id.online_num);
        mSeatRV = this.findViewById(R.id.rv_seat);
        mLayoutSeat = this.findViewById(R.id.layout_seat);
        mLayout_wifi = this.findViewById(R.id.layout_wifi);
        mWifi_tips = this.findViewById(R.id.wifi_tips);
        mContinueTV = this.findViewById(R.id.tv_continue);

        mCurrent = this.findViewById(R.id.current);
        mProgress = this.findViewById(R.id.progress);
        mTotal = this.findViewById(R.id.total);

        // A state of -1, normal or error means nothing is rendering, so the cover is shown; it is
        // hidden only in onSurfaceUpdated.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

    }

    @Override
    protected void showWifiDialog() {
        // With no connection nothing starts and only an error is logged; checkNetState is the path
        // that shows the no-network tips.
        if (!NetworkUtils.isConnected(mContext)) {
            Logger.e("当前网络未连接");
            return;
        }
        // On a non-wifi connection the warning is shown only while "is_show_wifi" is true; the
        // continue button writes false, so later calls start playback directly. On wifi, playback
        // always starts here.
        if (!NetworkUtils.isWifiConnected(mContext) && MMKVUtil.INSTANCE.getBoolean("is_show_wifi")) {
            setViewShowState(mLayout_wifi, VISIBLE);
        } else {
            startPlayLogic();
        }
    }

    /**
     * The seek position that LiveHelper stores for this url is set before setUp, so the new stream
     * starts there; isSeek false starts through startPlayLogic, true through clickStartIcon.
     */
    public void reStart(boolean isSeek, String url) {
        setSeekOnStart(LiveHelper.Companion.getHelper().queryVideo(url));
        setUp(url, false, mTitle);
        if (!isSeek) startPlayLogic();
        else clickStartIcon();
    }

    /**
     * An empty list returns with nothing changed. mSourcePosition must be a valid index into the
     * list. Example: three seats at position 0 give seat 0 checked, a count label of "3", and seat
     * 0's URL set up.
     */
    public void setLiveUp(List<SeatModel> seatList, String res, String title, String onlineNum) {
        if (seatList.isEmpty()) return;
        seatList.get(mSourcePosition).setIscheck(true);
        this.seatList = seatList;
        this.mTitle = title;
        this.onlineNum = onlineNum;
        seatNum = seatList.size();
        // The cover always comes from the first seat's URL, whichever seat is current.
        loadCoverImage(seatList.get(0).getUrl(), res, seatList);
        // The count is shown only for two or more seats: one seat gives "", four give "4".
        mLiveSeatNum.setText(seatNum > 1 ? seatNum + "" : "");
        // INVISIBLE keeps the label's space in the layout; the text is still set below.
        if ("".equals(onlineNum))
            mOnlineNum.setVisibility(INVISIBLE);
        mOnlineNum.setText(onlineNum);
        // Sets up the current seat's stream with the title; playback itself is left to
        // showWifiDialog.
        setUp(seatList.get(mSourcePosition).getUrl(), false, (File) null, title, false);
        showWifiDialog();
    }

    @Override
    public int getLayoutId() {
        // Picks the layout for the fullscreen flag; init uses every id it looks up without a null
        // check, so both layouts need them all.
        if (mIfCurrentIsFullscreen) {
            return R.layout.live_player_fullscreen;
        } else {
            return R.layout.live_player_normal;
        }
    }

    /**
     * 设置封面图
     *
     * @param url            视频地址，无默认封面时取帧作封面
     * @param placeholderUrl 默认封面图
     * @param seatList       频道列表
     */
    public void loadCoverImage(String url, String placeholderUrl, List<SeatModel> seatList) {
        // Stored so startWindowFullscreen can run this again on the fullscreen copy.
        this.seatList = seatList;
        this.mCoverOriginUrl = url;
        this.mDefaultRes = placeholderUrl;
        // With no placeholder, Glide decodes the video frame at 800000 microseconds (0.8 s) as the
        // cover, with the default image while loading or on error.
        if (placeholderUrl == null || placeholderUrl.isEmpty()) {
            Glide.with(getContext().getApplicationContext())
                    .load(url)
                    .apply(
                            new RequestOptions()
                                    .frame(800000)
                                    .centerCrop()
                                    .error(R.mipmap.img_default_image_normal)
                                    .placeholder(R.mipmap.img_default_image_normal))
                    .into(mCoverImage);
        } else {
            Glide.with(getContext().getApplicationContext()).load(placeholderUrl).into(mCoverImage);
        }
        // Seat icon and count appear only with two or more seats, and only then is the seat grid
        // built.
        if (seatList.size() <= 1) {
            mLiveSeat.setVisibility(View.GONE);
            mLiveSeatNum.setVisibility(View.GONE);
        } else {
            mLiveSeat.setVisibility(View.VISIBLE);
            mLiveSeatNum.setVisibility(View.VISIBLE);
            initSeatUI();
        }
        // Listeners are bound again on each call, and each setOnClickListener replaces the
        // previous one.
        initListener();
    }

    /**
     * Only updateStartImage reads this flag, and startWindowFullscreen copies it to the fullscreen
     * player.
     */
    public void isLiving() {
        isLiving = true;
    }


    /**
     * 根据直播状态和播放状态更新进度控件及播放按钮图标
     */
    @Override
    protected void updateStartImage() {
        // While isLiving is set, elapsed time, seek bar and duration are hidden.
        if (isLiving) {
            mCurrent.setVisibility(INVISIBLE);
            mProgress.setVisibility(INVISIBLE);
            mTotal.setVisibility(INVISIBLE);
        } else {
            mCurrent.setVisibility(VISIBLE);
            mProgress.setVisibility(VISIBLE);
            mTotal.setVisibility(VISIBLE);
        }
        // Fullscreen uses the full-size icons and shows the online count; the normal view removes
        // the count with GONE.
        if (mIfCurrentIsFullscreen) {
            setViewShowState(mOnlineNum, VISIBLE);
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.mipmap.ic_live_pause_full);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.mipmap.ic_live_play_full);
                } else {
                    imageView.setImageResource(R.mipmap.ic_live_play_full);
                }
            }
        } else {
            setViewShowState(mOnlineNum, GONE);
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.mipmap.ic_live_pause);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.mipmap.ic_live_play);
                } else {
                    imageView.setImageResource(R.mipmap.ic_live_play);
                }
            }
        }
        // The right-side group follows the bottom container's visibility.
        if (mBottomContainer.getVisibility() == VISIBLE) {
            setViewShowState(mLayoutRight, VISIBLE);
        } else {
            setViewShowState(mLayoutRight, INVISIBLE);
        }
    }

    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    private void initListener() {
        // 切换频道
        mLiveSeat.setOnClickListener(v -> {
            Logger.e("点击切换机器");
            // With one seat or none there is nothing to switch to, so the tap is ignored.
            if (seatList.size() <= 1) return;
            seatToShow();
        });
        //频道选择布局点击隐藏频道列表
        mLayoutSeat.setOnClickListener(v -> seatToHide());

        // Starts playback first. When isWifi is still true, it hides the warning and writes
        // "is_show_wifi" as false so showWifiDialog skips it later. After checkNetState has
        // cleared isWifi, the flag is left alone, and the layout hides only if mNetSate is no
        // longer "NONE".
        mContinueTV.setOnClickListener(v -> {
            startPlayLogic();
            if (isWifi) {
                setViewShowState(mLayout_wifi, GONE);
                MMKVUtil.INSTANCE.putValue("is_show_wifi", false);
            }
            if (!mNetSate.equals("NONE")) setViewShowState(mLayout_wifi, GONE);
        });
    }

    /**
     * 初始化频道列表
     */
    private void initSeatUI() {
        // Each player instance builds its own adapter, so the fullscreen copy gets the fullscreen
        // item style.
        final SeatAdapter mAdapter = new SeatAdapter(mIfCurrentIsFullscreen);
        mAdapter.setNewData(seatList);
        // Two columns, and each seat takes one span.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mSeatRV.setLayoutManager(manager);
        mSeatRV.setAdapter(mAdapter);
        // Tapping the current seat only shows a toast, and a switch happens only while playing or
        // paused. Example: current 0, tap 2 while playing: seat 2 is checked, changeData unchecks
        // the rest, mSourcePosition becomes 2, and setLiveUp sets up seat 2.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            final SeatModel seat = (SeatModel) adapter.getItem(position);
            if (mSourcePosition == position) {
                Toast.makeText(LiveVideoPlayer.this.getContext(), "已经是 " + seatList.get(position).getName(), Toast.LENGTH_LONG).show();
            } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                Logger.e("position=" + position);
                seatList.get(position).setIscheck(true);
                changeData(position);
                // setLiveUp goes through loadCoverImage and initSeatUI, which sets a new adapter
                // with the updated list, so the whole grid redraws.
                mAdapter.notifyItemChanged(position);
                // Must be set before setLiveUp, which reads it to pick the URL.
                mSourcePosition = position;
                setLiveUp(seatList, mDefaultRes, mTitle, onlineNum);
                // A non-empty seat title replaces the shown title; mTitle is not changed.
                if (!TextUtils.isEmpty(seat.getTitle())) {
                    mTitleTextView.setText(seat.getTitle());
                }
                seatToHide();
            }
        });
    }

    /**
     * Unchecks every seat but position; together with the setIscheck(true) before it, exactly one
     * seat stays checked.
     */
    private void changeData(int position) {
        for (int i = 0; i < seatList.size(); i++) {
            if (i == position) continue;
            seatList.get(i).setIscheck(false);
        }
    }

    /**
     * 显示频道视图
     */
    private void seatToShow() {
        // The start button is hidden while the list is open and shown again by seatToHide.
        setViewShowState(mLayoutSeat, VISIBLE);
        setViewShowState(mStartButton, GONE);
    }

    /**
     * 隐藏频道视图
     */
    private void seatToHide() {
        setViewShowState(mLayoutSeat, GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class creates the fullscreen instance. Fields it does not carry are copied
        // here, and loadCoverImage rebuilds the cover, seat grid and listeners on the copy.
        final LiveVideoPlayer mLiveVideoPlayer = (LiveVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        mLiveVideoPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes, seatList);
        mLiveVideoPlayer.mSourcePosition = mSourcePosition;
        mLiveVideoPlayer.shareListener = shareListener;
        mLiveVideoPlayer.onlineNum = onlineNum;
        mLiveVideoPlayer.mOnlineNum.setText(onlineNum);
        mLiveVideoPlayer.seatNum = seatNum;
        mLiveVideoPlayer.isLiving = isLiving;
        // Same count rule as setLiveUp: the label and icon show only for more than one seat.
        mLiveVideoPlayer.mLiveSeatNum.setText(seatNum > 1 ? seatNum + "" : "");
        if (seatNum <= 1) {
            mLiveVideoPlayer.mLiveSeatNum.setVisibility(View.GONE);
            mLiveVideoPlayer.mLiveSeat.setVisibility(View.GONE);
        } else {
            mLiveVideoPlayer.mLiveSeatNum.setVisibility(View.VISIBLE);
            mLiveVideoPlayer.mLiveSeat.setVisibility(View.VISIBLE);
        }
        return mLiveVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // On return from fullscreen, state is copied back from that instance, so a seat picked in
        // fullscreen carries over.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            LiveVideoPlayer liveVideo = (LiveVideoPlayer) gsyVideoPlayer;
            mSourcePosition = liveVideo.mSourcePosition;
            shareListener = liveVideo.shareListener;
            mLiveSeatNum.setText(seatNum > 1 ? seatNum + "" : "");
            seatList = liveVideo.seatList;
            mTitle = liveVideo.mTitle;
            onlineNum = liveVideo.onlineNum;
        }
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        LiveVideoPlayer smallPlayer = (LiveVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        // With mStartButton null, the instanceof checks in updateStartImage fail, so the small
        // window gets no icon changes.
        smallPlayer.mStartButton.setVisibility(GONE);
        smallPlayer.mStartButton = null;
        return smallPlayer;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        // The first surface update means a frame is drawn, so the cover is hidden here.
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        //封面只在画面更新时隐藏，这里不隐藏
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return;
        } else {
            super.setViewShowState(view, visibility);
        }
    }

    @Override
    protected void onClickUiToggle() {
        // In locked fullscreen a tap only shows the lock button and leaves byStartedClick
        // unchanged.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }

        // Marks a user tap so the following playing states keep the controls on screen.
        byStartedClick = true;
        super.onClickUiToggle();
    }
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Preparing always hides the controls, whatever byStartedClick holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        hideUI();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Controls auto-hide only when the user has not tapped or dragged since the last normal
        // state.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
            hideUI();
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
            hideUI();
        }
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        // The clear states also hide this class's own views, the right-side group and the online
        // count.
        hideUI();
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        hideUI();
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        hideUI();
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // After prepare the controls are hidden, whatever byStartedClick holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        hideUI();
    }

    /**
     * Goes through setViewShowState, which passes these views on to the base method.
     */
    private void hideUI() {
        setViewShowState(mLayoutRight, INVISIBLE);
        setViewShowState(mOnlineNum, INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A seek drag counts as user interaction, so buffering after the seek keeps the controls
        // visible.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    /**
     * Callback that receives a seat; the player only stores it and hands it between the normal and
     * fullscreen instances.
     */
    public interface OnShareListener {
        void shareListener(SeatModel shareSource);
    }

    public void hideTips() {
        setViewShowState(mLayout_wifi, GONE);
    }

    /**
     * Acts only when mNetSate is "NONE", which must be non-null. It shows no-network text and a
     * refresh label, and clears isWifi so the continue button stops writing "is_show_wifi".
     */
    public void checkNetState() {
        if (mNetSate.equals("NONE")) {
            isWifi = false;
            mWifi_tips.setText(getContext().getString(R.string.net_tips));
            mContinueTV.setText(getContext().getString(R.string.net_refresh));
            setViewShowState(mLayout_wifi, VISIBLE);
        }
    }

}
