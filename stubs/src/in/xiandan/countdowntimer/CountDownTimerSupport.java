/*
 * Stand-in for CountDownTimerSupport (in.xiandan:countdowntimer, not served here): a countdown on
 * the main thread. start() ticks at once with the whole time, then every interval with what is
 * left (millisInFuture - n * interval), and calls onFinish when nothing is left; stop() ends a
 * running countdown with onCancel.
 */
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {
    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener mListener;
    private long mStartTime;
    private long mElapsed;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mMillisInFuture - mElapsed;
            if (left <= 0) {
                mRunning = false;
                if (mListener != null) mListener.onFinish();
                return;
            }
            if (mListener != null) mListener.onTick(left);
            mElapsed = Math.min(mElapsed + mInterval, mMillisInFuture);
            mHandler.postAtTime(this, mStartTime + mElapsed);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mElapsed = 0;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.post(mTick);
    }

    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        if (mListener != null) mListener.onCancel();
    }
}
