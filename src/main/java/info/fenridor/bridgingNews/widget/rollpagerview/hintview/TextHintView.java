/*
 * Page indicator that shows the position as text such as "3/8". initView stores the page count,
 * sets white text and an alignment, then draws the first page. Each setCurrent call rebuilds the
 * whole string, with the current number in larger red type. initView must run before setCurrent,
 * because length starts at 0 and would show "1/0".
 */
package info.fenridor.bridgingNews.widget.rollpagerview.hintview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import info.fenridor.bridgingNews.widget.rollpagerview.HintView;

public class TextHintView extends TextView implements HintView {

    private int length;

    public TextHintView(Context context) {
        super(context);
    }

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        setTextColor(Color.WHITE);
        // 0: 居左, 1: 居中, 2: 居右
        switch (gravity) {
            case 0:
                setGravity(Gravity.START| Gravity.CENTER);
                break;
            case 1:
                setGravity(Gravity.CENTER);                break;
            case 2:
                setGravity(Gravity.END | Gravity.CENTER);
                break;
        }

        // Draws the first page right away; for example, length 5 gives "1/5".
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // current is zero-based, so current 2 with length 8 becomes "3/8".
        SpannableStringBuilder builder = new SpannableStringBuilder((current + 1)  + "/" + length);
        ForegroundColorSpan foregroundColorRed = new ForegroundColorSpan(Color.RED); // 将字体颜色设置为红色
        ForegroundColorSpan foregroundColorWhite = new ForegroundColorSpan(Color.WHITE); // 将字体颜色设置为白色
        // The spans run to the end of the current number: in "3/8", offset 0 to 1 is the "3" and
        // offset 1 to 2 is the "/"; in "10/12", 0 to 2 and 2 to 3.
        int end = String.valueOf(current + 1).length();
        builder.setSpan(foregroundColorRed, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //指定CharSequence里面的部分变成红色
        // Only the slash gets the white span; the total after it uses the white text colour set in
        // initView.
        builder.setSpan(foregroundColorWhite, end, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //指定CharSequence里面的部分变成白色
        // The page number is drawn 1.5 times the 12sp base size set just below.
        builder.setSpan(new RelativeSizeSpan(1.5f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //指定CharSequence里面的部分大小
        setTextSize(12);
        setText(builder);
    }
}
