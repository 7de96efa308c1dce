/*
 * Shows a bottom-sheet list of strings with an optional title, a cancel button and one highlighted
 * row, and reports taps through an OnSelectListener. Callers configure it through the chaining
 * setters before it is shown. setStringData must come first, because onCreate reads the lateinit
 * data to build the EasyAdapter. onCreate looks up the views, hides the title and its divider when
 * the title is empty, wires up the adapter and then applies the dark or light theme. The theme
 * methods recolor the title, cancel text, dividers and rounded background, and they require the
 * list view to be a VerticalRecyclerView.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.lxj.easyadapter.EasyAdapter
import com.lxj.easyadapter.MultiItemTypeAdapter
import com.lxj.easyadapter.ViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.util.XPopupUtils
import com.lxj.xpopup.widget.VerticalRecyclerView

import info.fenridor.bridgingNews.R

class CustomBottomView(context: Context) : BottomPopupView(context) {
    private var selectListener: OnSelectListener? = null
    var title: CharSequence? = null
    lateinit var data: List<String>

    /**
     * A value of -1 means no row is highlighted. The row at this position is drawn in blue at
     * 16sp, and all others in black at 14sp.
     */
    var checkedPosition = -1
    var recyclerView: RecyclerView? = null
    var tv_title: TextView? = null
    var tv_cancel: TextView? = null
    var vv_divider: View? = null
    override fun getImplLayoutId(): Int {
        return R.layout.list_custom_bottom
    }

    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById(com.news.picturelib.R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        tv_title = findViewById(info.fenridor.custom_view.R.id.tv_title)
        tv_cancel = findViewById(info.fenridor.custom_view.R.id.tv_cancel)
        vv_divider = findViewById(R.id.vv_divider)
        tv_cancel?.setOnClickListener { dismiss() }
        if (tv_title != null) {
            // When the title is null or empty, both the title and xpopup_divider are hidden so the
            // list starts at the top of the sheet.
            if (TextUtils.isEmpty(title)) {
                tv_title!!.visibility = GONE
                if (findViewById<View>(R.id.xpopup_divider) != null) {
                    findViewById<View>(R.id.xpopup_divider).visibility = GONE
                }
            } else {
                tv_title!!.text = title
            }
        }
        val adapter: EasyAdapter<String> = object : EasyAdapter<String>(data, R.layout.item_custom_bottom) {
            override fun bind(holder: ViewHolder, s: String?, position: Int) {
                val tv = holder.getView<TextView>(R.id.tv_text)
                tv.text = s ?: ""
                // This check runs for every bound row, so changing checkedPosition and then
                // notifying the adapter moves the highlight.
                if (checkedPosition == position) {
                    tv.setTextColor(ColorUtils.getColor(R.color.btn_blue))
                    tv.textSize = 16f
                } else {
                    tv.setTextColor(ColorUtils.getColor(R.color.text_black))
                    tv.textSize = 14f
                }
            }
        }
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                if (selectListener != null) {
                    // The listener receives the tapped index and its string before the highlight
                    // changes.
                    selectListener!!.onSelect(position, adapter.data[position])
                }
                // The highlight follows taps only when a position was set beforehand; with the
                // default of -1, no row is ever highlighted. Example: after setCheckedPosition(0),
                // tapping row 2 moves the highlight to row 2.
                if (checkedPosition != -1) {
                    checkedPosition = position
                    adapter.notifyDataSetChanged()
                }
                // The popup closes only when autoDismiss is on, and only after 100 ms, so the
                // redrawn highlight shows briefly first.
                postDelayed({
                    if (popupInfo.autoDismiss) {
                        dismiss()
                    }
                }, 100)
            }
        })
        recyclerView?.adapter = adapter
        applyTheme()
    }

    /**
     * Must be called before the popup is created, because onCreate hands data straight to the
     * adapter.
     */
    fun setStringData(title: CharSequence?, data: List<String>): CustomBottomView {
        this.title = title
        this.data = data
        return this
    }

    fun setOnSelectListener(selectListener: OnSelectListener?): CustomBottomView {
        this.selectListener = selectListener
        return this
    }

    fun setCheckedPosition(position: Int): CustomBottomView {
        checkedPosition = position
        return this
    }

    /**
     * Runs at the end of onCreate, after every view lookup, because both theme methods dereference
     * tv_title and cast recyclerView.
     */
    protected fun applyTheme() {
        if (popupInfo.isDarkTheme) {
            applyDarkTheme()
        } else {
            applyLightTheme()
        }
    }

    override fun applyDarkTheme() {
        super.applyDarkTheme()
        (recyclerView as VerticalRecyclerView).setupDivider(true)
        tv_title!!.setTextColor(resources.getColor(R.color._xpopup_white_color))
        if (tv_cancel != null) {
            tv_cancel!!.setTextColor(resources.getColor(R.color._xpopup_white_color))
        }
        findViewById<View>(R.id.xpopup_divider).setBackgroundColor(
                resources.getColor(R.color._xpopup_list_dark_divider))
        // vv_divider is optional. In the dark theme it gets a fixed dark color instead of a color
        // resource.
        if (vv_divider != null) vv_divider!!.setBackgroundColor(Color.parseColor("#1B1B1B"))
        getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_dark_color),
                popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
    }

    override fun applyLightTheme() {
        super.applyLightTheme()
        (recyclerView as VerticalRecyclerView).setupDivider(false)
        tv_title!!.setTextColor(resources.getColor(R.color._xpopup_dark_color))
        if (tv_cancel != null) {
            tv_cancel!!.setTextColor(resources.getColor(R.color._xpopup_dark_color))
        }
        findViewById<View>(R.id.xpopup_divider).setBackgroundColor(resources.getColor(R.color._xpopup_list_divider))
        if (vv_divider != null) vv_divider!!.setBackgroundColor(resources.getColor(R.color._xpopup_white_color))
        getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_light_color),
                popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
    }

    init {
        // Adds the inner content during construction, before onCreate looks up the views by id.
        addInnerContent()
    }

    /**
     * Lets callers pass a lambda while still being accepted by setOnSelectListener, which takes
     * the library interface.
     */
    fun interface OnSelectListener : com.lxj.xpopup.interfaces.OnSelectListener
}
