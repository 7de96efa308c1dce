/*
 * Comment bar that combines a comment-box text view with praise, collect, share and service-menu
 * icons, all inflated from view_comment into this vertical layout. XML attributes are read into
 * the flag and icon fields during construction. onFinishInflate then applies them to the child
 * views and wires the click listeners. Each click forwards to whatever callback the host
 * registered through the matching setter, or does nothing if none is set. Setters called after
 * inflation change the child views directly and leave the stored fields as they were.
 */
package info.fenridor.custom_view.comment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat

import info.fenridor.custom_view.R
import kotlinx.android.synthetic.main.view_comment.view.*

class CommentView : LinearLayoutCompat {
    /**
     * 是否显示点赞图标
     */
    private var isShowPraise = true
    private var isShowCollect = true
    private var isShowShare = true
    // Unlike the other icons, the service menu is hidden by default, and init also uses false as
    // the attribute default.
    private var isShowServiceMenu = false
    /**
     * 各按钮图标
     */
    private var mCollectResId = R.mipmap.icon_collect_normal
    // These defaults match the fallbacks in init, which overwrites them from the attributes.
    private var mPraiseResId = R.mipmap.icon_praise_normal
    private var mShareResId = R.mipmap.icon_share_normal
    private var mServiceMenuId = R.mipmap.icon_service_menu

    /**
     * 底部按钮回调
     */
    private var mOnPraiseClickListener: OnPraiseClickListener? = null
    // These stay null until their setter is called, so clicks before that are ignored.
    private var mOnCollectClickListener: OnCollectClickListener? = null
    private var mOnShareMoreClickListener: OnShareMoreClickListener? = null
    private var mOnServiceMenuClickListener: OnServiceMenuClickListener? = null
    private var mOnCommentBoxClickListener: OnCommentBoxClickListener? = null



    // Both shorter constructors delegate to the three-argument one, so init runs once per
    // instance.
    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context, attrs,defStyle){
        init(context, attrs)
    }

    /**
     * 初始化View
     * @param context
     * @param attrs
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // Passing true for attachToRoot adds the layout's children directly into this view, so
        // ivPraise and the other child references resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_comment, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentView)
        isShowPraise = typedArray.getBoolean(R.styleable.CommentView_isShowPraise, true)
        mPraiseResId = typedArray.getResourceId(R.styleable.CommentView_praiseResId, R.mipmap.icon_praise_normal)
        isShowCollect = typedArray.getBoolean(R.styleable.CommentView_isShowCollect, true)
        mCollectResId = typedArray.getResourceId(R.styleable.CommentView_collectResId, R.mipmap.icon_collect_normal)
        isShowShare = typedArray.getBoolean(R.styleable.CommentView_isShowShare, true)
        mShareResId = typedArray.getResourceId(R.styleable.CommentView_shareResId, R.mipmap.icon_share_normal)
        isShowServiceMenu = typedArray.getBoolean(R.styleable.CommentView_isShowServiceMenu, false)
        mServiceMenuId = typedArray.getResourceId(R.styleable.CommentView_serviceMenu, R.mipmap.icon_service_menu)
        // Children from view_comment stack from top to bottom.
        orientation = LinearLayoutCompat.VERTICAL
        typedArray.recycle()
    }

    // Runs after this view is inflated from XML. The flags and icons read in init reach the child
    // views only here, and the click listeners are wired only here as well.
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isShowPraise) {
            ivPraise.visibility = View.VISIBLE
        } else {
            ivPraise.visibility = View.GONE
        }
        // The icon is set even when hidden, so a later setPraiseVisible(true) shows the configured
        // image.
        ivPraise.setImageResource(mPraiseResId)

        if (isShowCollect) {
            ivCollect.visibility = View.VISIBLE
        } else {
            ivCollect.visibility = View.GONE
        }
        ivCollect.setImageResource(mCollectResId)

        if (isShowShare) {
            ivShare.visibility = View.VISIBLE
        } else {
            ivShare.visibility = View.GONE
        }
        ivShare.setImageResource(mShareResId)

        if (isShowServiceMenu) {
            ivServiceMenu.visibility = View.VISIBLE
        } else {
            ivServiceMenu.visibility = View.GONE
        }
        ivServiceMenu.setImageResource(mServiceMenuId)
        initListener()
    }

    /**
     * 初始化监听
     */
    @SuppressLint("RestrictedApi")
    private fun initListener() {
        // Each lambda reads its listener field at click time, so setters called after this still
        // take effect.
        tvCommentContent.setOnClickListener {
            mOnCommentBoxClickListener?.onCommentBoxClick()
        }
        // Praise and collect pass their own ImageView to the callback, which can then change that
        // icon directly.
        ivPraise.setOnClickListener { mOnPraiseClickListener?.onPraiseClick(ivPraise) }
        ivCollect.setOnClickListener { mOnCollectClickListener?.onCollectClick(ivCollect) }
        ivShare.setOnClickListener { mOnShareMoreClickListener?.onShareMoreClick() }
        ivServiceMenu.setOnClickListener { mOnServiceMenuClickListener?.onServiceMenuClick() }
    }

    /**
     * 设置CommentContent显示隐藏
     *
     * @param isShow
     */
    fun setCommentContentShow(isShow:Boolean) {
        if (isShow) {
            tvCommentContent.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the box's space in the layout, unlike the icons, which use GONE and
            // collapse.
            tvCommentContent.visibility = View.INVISIBLE
        }
    }

    /**
     * 设置CommentBox背景色
     * @param disable true禁用，false可用
     */
    fun setCommentCommentBoxBg(disable:Boolean) {
        // Only the background changes: true selects shape_comment_disable_bg, and clicks still
        // reach the listener either way.
        if (!disable) {
            tvCommentContent.background = tvCommentContent.context.resources.getDrawable(R.drawable.shape_comment_bg)
        } else {
            tvCommentContent.background = tvCommentContent.context.resources.getDrawable(R.drawable.shape_comment_disable_bg)
        }
    }

    /**
     * 设置点赞图标显示隐藏
     *
     * @param visible
     */
    fun setPraiseVisible(visible:Boolean) {
        // Overrides the isShowPraise result after inflation without updating the stored flag.
        ivPraise.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置点赞图标
     */
    fun setPraiseRes(drawable: Drawable) {
        // Changes only the displayed image; mPraiseResId keeps the attribute value.
        ivPraise.setImageDrawable(drawable)
    }

    fun setPraiseRes(resId: Int) {
        ivPraise.setImageResource(resId)
    }

    /**
     * 设置收藏图标显示隐藏
     * @param visible
     */
    fun setCollectVisible(visible:Boolean) {
        ivCollect.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置收藏图标
     */
    fun setCollectRes(drawable: Drawable) {
        ivCollect.setImageDrawable(drawable)
    }

    fun setCollectRes(resId: Int) {
        ivCollect.setImageResource(resId)
    }

    /**
     * 设置分享图标显示隐藏
     * @param visible
     */
    fun setShareMoreVisible(visible:Boolean) {
        ivShare.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置评论提示语
     */
    fun setTextHint(hintText: String) {
        // Shown only while tvCommentContent has no text.
        tvCommentContent.hint = hintText
    }
    /**
     * 分享监听
     * @param listener
     */
    fun setOnShareMoreClickListener(listener: OnShareMoreClickListener) {
        // Replaces any earlier share listener; only one is kept.
        mOnShareMoreClickListener = listener
    }

    // Called with no arguments when the share icon is tapped.
    interface OnShareMoreClickListener {
        fun onShareMoreClick()
    }

    /**
     * 收藏监听
     *
     * @param listener
     */
    fun setOnCollectClickListener(listener: OnCollectClickListener) {
        mOnCollectClickListener = listener
    }

    // Receives ivCollect itself, which is the tapped icon.
    interface OnCollectClickListener {
        fun onCollectClick(collectView: ImageView)
    }

    /**
     * 点赞监听
     *
     * @param listener
     */
    fun setOnPraiseClickListener(listener: OnPraiseClickListener) {
        mOnPraiseClickListener = listener
    }

    interface OnPraiseClickListener {
        fun onPraiseClick(praiseView: ImageView)
    }

    /**
     * 服务菜单监听
     * @param listener
     */
    fun setOnServiceMenuClickListener(listener: OnServiceMenuClickListener) {
        mOnServiceMenuClickListener = listener
    }

    // Fired by the service-menu icon, which stays hidden unless isShowServiceMenu is set in XML.
    interface OnServiceMenuClickListener {
        fun onServiceMenuClick()
    }

    /**
     * 评论框点击监听
     * @param listener
     */
    fun setOnCommentBoxClickListener(listener: OnCommentBoxClickListener) {
        mOnCommentBoxClickListener = listener
    }

    // Fired when tvCommentContent, the comment box, is tapped.
    interface OnCommentBoxClickListener {
        fun onCommentBoxClick()
    }

}
