/*
 * Player view built on GSYVideoPlayer's standard player that supplies the app's layouts and icons.
 * It clears the position-change flag after the base swipe logic, so horizontal moves do not seek.
 * The brightness popup is replaced with a dialog laid over the player that shows the level on a
 * progress bar. That dialog is created on first use and kept in the inherited mBrightnessDialog
 * for later gestures. getVideoSize only logs a remote file's length.
 */
package info.fenridor.bridgingNews.widget.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import info.fenridor.bridgingNews.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BaseVideoPlayer extends StandardGSYVideoPlayer {
    ProgressBar mBrightnessProgressBar;

    public BaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public BaseVideoPlayer(Context context) {
        super(context);
    }

    public BaseVideoPlayer(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 禁用滑动进度条
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // The base logic decides from the move distances whether the swipe changes position;
        // resetting the flag afterwards cancels that choice on every move, whatever the base class
        // decided.
        mChangePosition = false;
    }

    public void back2Normal() {
        // Public wrapper so callers outside the class hierarchy can reach the inherited
        // backToNormal.
        backToNormal();
    }

    @Override
    protected int getBrightnessLayoutId() {
        return R.layout.video_brightness_dialog;
    }

    @Override
    protected int getVolumeLayoutId() {
        return R.layout.video_vol_dialog;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.ic_fullscreen;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.ic_normal;
    }


    @Override
    protected void showBrightnessDialog(float percent) {
        // Built only once; later calls reuse the dialog and only show it and update the bar.
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getBrightnessLayoutId(), null);
            // The view under the brightness id is kept only when it is a ProgressBar; otherwise
            // mBrightnessProgressBar stays null and the level is never drawn, though the dialog
            // still shows.
            if (localView.findViewById(getBrightnessTextId()) instanceof ProgressBar) {
                mBrightnessProgressBar = localView.findViewById(getBrightnessTextId());
            }
            mBrightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            // These three flags keep the dialog from taking focus or touches, so the swipe that
            // opened it keeps reaching the player underneath.
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // -2 is WRAP_CONTENT for both sides, but width and height are overwritten just below.
            mBrightnessDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams params = mBrightnessDialog.getWindow().getAttributes();
            params.gravity = (Gravity.TOP | Gravity.RIGHT);
            // Width and height match the player, and x and y come from its position on screen, so
            // the dialog is placed over the player.
            params.width = getWidth();
            params.height = getHeight();
            int location[] = new int[2];
            getLocationOnScreen(location);
            params.x = location[0];
            params.y = location[1];
            mBrightnessDialog.getWindow().setAttributes(params);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        if (mBrightnessProgressBar != null) {
            // percent is taken as a fraction; 0.375 becomes 37, since the cast drops the decimals.
            mBrightnessProgressBar.setProgress((int) (percent * 100));
        }
    }

    /**
     * Opens a connection to path and logs its Content-Length, which is -1 when the server sends
     * none; nothing is returned, and failures are printed and swallowed.
     */
    protected void getVideoSize(String path) {
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            int length = connection.getContentLength();
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
            Log.e("当前地址", "大小为=="+length);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
