/*
 * Hint indicator that draws each page dot as a small filled GradientDrawable. The focused page
 * uses one colour and every other page uses a second colour, both given at construction. The two
 * drawables are supplied through the overrides inherited from ShapeHintView, and they share the
 * same size and corner radius.
 */
package info.fenridor.bridgingNews.widget.rollpagerview.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.util.ConvertUtils;

public class ColorPointHintView extends ShapeHintView {
    private Context context;
    private int focusColor;
    private int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.context=context;
        this.focusColor=focusColor;
        this.normalColor=normalColor;
    }

    @Override
    public Drawable makeFocusDrawable() {
        /*获取焦点状态小圆点*/
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(focusColor);
        // A 4dp radius on a 6dp square is more than half a side, so the corners meet and the dot
        // draws as a circle; dp2px converts each size to pixels for the screen density.
        drawable.setCornerRadius(ConvertUtils.dp2px(4));
        drawable.setSize(ConvertUtils.dp2px(6),ConvertUtils.dp2px(6));
        return drawable;
    }

    @Override
    public Drawable makeNormalDrawable() {
        /*获取普通状态小圆点*/
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(normalColor);
        drawable.setCornerRadius(ConvertUtils.dp2px(4));
        drawable.setSize(ConvertUtils.dp2px(6),ConvertUtils.dp2px(6));
        return drawable;
    }
}
