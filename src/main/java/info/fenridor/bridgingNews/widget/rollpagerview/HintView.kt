/*
 * Callback contract: initView receives a length and gravity; setCurrent receives a position.
 */
package info.fenridor.bridgingNews.widget.rollpagerview

interface HintView {
    fun initView(length: Int, gravity: Int)
    fun setCurrent(current: Int)
}
