/* Stand-in for CountDownTimerSupport's listener (in.xiandan:countdowntimer, not served here). */
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
