package info.fenridor.bridgingNews.widget.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The splash advert's video view: fills the whole view, whatever the video's own aspect. */
class CustomVideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
    }
}
