/*
 * Reserves and paints colored gaps around items whose view type is in intArray. During layout,
 * getItemOffsets gives such items a bottom gap of space, unless the item is the adapter's last
 * one. It gives them a top gap only when the item before has a view type outside intArray. It
 * records each gapped position in two maps. onDraw then reads those maps to fill each reserved gap
 * with mPaint, so it depends on getItemOffsets having already run for the attached children.
 */
package info.fenridor.bridgingNews.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R

/**
 * 只在最底部和顶部才更顶部画出间隙
 * @param mContext Context?
 * @param colorRes 分割线颜色
 * @property space  默认8
 */
class BottomDecroation(private val mContext: Context, @ColorRes colorRes: Int, private var space: Int = 8) : RecyclerView.ItemDecoration() {
    /**
     * Keys are adapter positions that need a band above, or below, the item. A value is only
     * checked for being present, so the stored position itself is never read back.
     */
    private val mTopNeedDrawLine=LinkedHashMap<Int,Int>()
    private val mBottomNeedDrawLine=LinkedHashMap<Int,Int>()
    /**
     * Uses the f5f5f5 color resource and a gap of 80 pixels instead of the primary constructor's
     * default of 8.
     */
    constructor(context: Context) : this(context,R.color.color_f5f5f5,80)
    /**
     * View types that receive gaps; every other type gets zero offsets.
     */
    val intArray = intArrayOf(-1, 2)

    /**
     * Returns 0 when no adapter is attached, which makes both draw loops do nothing.
     */
    fun getItemCount(parent: RecyclerView):Int{
        return parent.adapter?.itemCount?:0
    }
    @SuppressLint("ResourceType")
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosiition = parent.getChildAdapterPosition(view)
        // Without an adapter the type falls back to 1, which is not in intArray, so the item gets
        // no gap.
        val viewType = parent.adapter?.getItemViewType(itemPosiition) ?: 1
        // Position 0 gets -1, which is in intArray, so the first item never receives a top gap.
        val previousViewType = if (itemPosiition >= 1) parent.adapter?.getItemViewType(itemPosiition - 1)?:1 else -1

        // Example with space 80 and five items of type 2: items 0 to 3 get bottom 80 and item 4
        // gets bottom 0. If item 2 were type 1 instead, item 3 would also get top 80.
        if (intArray.contains(viewType)) {
            outRect.bottom = if(itemPosiition == getItemCount(parent) - 1){ 0 } else space
            // The adapter's last item has no bottom gap, so no band is drawn below it.
            if (outRect.bottom == 0) mBottomNeedDrawLine.remove(itemPosiition) else mBottomNeedDrawLine[itemPosiition]=itemPosiition
            if(intArray.contains(previousViewType))
                outRect.top = 0
            else{
                mTopNeedDrawLine[itemPosiition]=itemPosiition
                outRect.top = space
            }
        } else {
            // Clears stale entries when a recycled position now holds a type without gaps, so no
            // band is painted over it.
            mBottomNeedDrawLine.remove(itemPosiition)
            mTopNeedDrawLine.remove(itemPosiition)
            outRect.top = 0
            outRect.bottom = 0
        }
    }


    private fun getMyColor(color: Int): Int {
        return ContextCompat.getColor(mContext, color)
    }

    /**
     * 绘制分割线
     *
     * @param c
     * @param parent
     * @param state
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // mOrientation holds 0, which equals LinearLayoutManager.HORIZONTAL, so the drawHorizontal
        // branch is taken.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent)

        } else {//横向
            drawHorizontal(c, parent)

        }
    }

    /**
     * 绘制横向 item 从左往右布局
     *
     * @param canvas
     * @param parent
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        // top and bottom here hold x bounds, so each band spans the list's inner width.
        val top = parent.paddingLeft
        val bottom = parent.measuredWidth - parent.paddingRight
        val childSize = getItemCount(parent)
        // Loops up to the adapter count, which can exceed the number of attached children;
        // getChildAt returns null past them, hence child?.let.
        for (i in 0 until childSize) {
            val child = parent.getChildAt(i)
            child?.let {
                val itemPosiition = parent.getChildAdapterPosition(child)
                if(itemPosiition>=0) {
                    val topDraw=mTopNeedDrawLine[itemPosiition]?:-1
                    if(topDraw>=0){
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        // Example: child top 200, top margin 0 and space 80 fill y from 120 to
                        // 200, which is the gap reserved by outRect.top.
                        val topY=child.top - params.topMargin
                        canvas.drawRect(top.toFloat(),(topY- space).toFloat(), bottom.toFloat(), topY.toFloat(), mPaint)
                    }
                    val downDraw=mBottomNeedDrawLine[itemPosiition]?:-1
                    if(downDraw>=0){
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val bottomY = child.bottom + params.bottomMargin
                        canvas.drawRect(top.toFloat(), bottomY.toFloat(), bottom.toFloat(),(bottomY+ space).toFloat(), mPaint)
                    }
                }
            }

        }
    }

    /**
     * 绘制竖向 item 从上往下布局
     *
     * @param canvas
     * @param parent
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingTop
        val right = parent.measuredHeight - parent.paddingBottom
        val childSize = getItemCount(parent)
        for (i in 0 until childSize) {
            val child = parent.getChildAt(i)
            child?.let {
                val itemPosiition = parent.getChildAdapterPosition(it)
                // Unlike drawHorizontal, position 0 is skipped here, so no bottom band is drawn
                // for the first item.
                if (itemPosiition > 0) {
                    val topDraw=mTopNeedDrawLine[itemPosiition]?:-1
                    if(topDraw>=0){
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val topY = it.left - params.leftMargin
                        canvas.drawRect((topY - space)+ 0f, left.toFloat(), topY+0f, right.toFloat(), mPaint)
                    }
                    val downDraw=mBottomNeedDrawLine[itemPosiition]?:-1
                    if(downDraw>=0){
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val bottomX = it.right + params.rightMargin
                        canvas.drawRect(bottomX + 0f, left.toFloat(), 0f + bottomX + space, right.toFloat(), mPaint)
                    }
                }
            }

        }
    }

    private var mOrientation: Int = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //设置画笔颜色
    init {
        // Initializers run in textual order, so this block must stay below mPaint's declaration or
        // it would touch an uninitialized paint.
        mPaint.color = getMyColor(colorRes)
        mPaint.style = Paint.Style.FILL
    }


}
