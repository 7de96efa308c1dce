/*
 * A SmartRefreshLayout subclass with no added behavior, giving the constructors used from code and
 * from XML.
 */
package info.fenridor.custom_view.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RefreshLayout:SmartRefreshLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
