package info.fenridor.custom_view.tablayout

import android.content.Context
import android.util.AttributeSet
import com.flyco.tablayout.SlidingTabLayout

/**
 * The tab strip of the live room (Details, Live Room, Chat Room); styled by its layout.
 */
class CustomLiveSlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingTabLayout(context, attrs)
