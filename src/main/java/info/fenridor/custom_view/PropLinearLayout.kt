/*
 * LinearLayout that can derive its height from its width. init reads a ratio from the ll_radio
 * attribute, and onMeasure applies that ratio whenever the parent fixes the width exactly.
 */
package info.fenridor.custom_view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PropLinearLayout : LinearLayout {
    /**
     * Stays 0 when the attribute is absent, which turns the ratio off.
     */
    private var mRatio = 0.0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PropLinearLayout)
        mRatio = typedArray.getFloat(R.styleable.PropLinearLayout_ll_radio, 0.0f)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val widthModel = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Applies only with an EXACTLY width and a positive ratio; otherwise the parent's height
        // spec passes through unchanged. For example, a width of 1080 with ratio 0.5625 gives
        // 607.5, truncated to 607, and the height is measured as EXACTLY 607.
        if (widthModel == MeasureSpec.EXACTLY && mRatio > 0) {
            // 根据宽度和比例算出高度
            val height = (widthSize * mRatio).toInt()
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
