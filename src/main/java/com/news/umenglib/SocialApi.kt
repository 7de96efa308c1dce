/*
 * Wraps the social SDK behind a single process-wide object that offers install checks, an
 * auth-on-login switch and third-party login, while the nested ShareBuilder assembles a share
 * panel. ShareBuilder collects display platforms, custom buttons and a click listener, copies them
 * into a new ShareAction in build(), and then open() shows that action with a separately kept
 * ShareBoardConfig. Callers must run the setters, then build(), then open(). Board styling lives
 * in the config object, which is read only at open(), so styling set after build() still takes
 * effect. Login callbacks from UMAuthListener are translated into AuthLoginListener success or
 * failed calls.
 */
package com.news.umenglib

import android.app.Activity
import android.content.Context
import android.widget.PopupWindow
import com.news.umenglib.listener.AuthLoginListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.utils.ShareBoardlistener

/**
 * The private constructor leaves Holder as the only place that creates a SocialApi.
 */
class SocialApi private constructor() {
    private object Holder {
        /**
         * Holder is initialized on first access, and only the lazy instance property touches it,
         * so the single object is built on first use.
         */
        val INSTANCE = SocialApi()
    }

    companion object {
        /**
         * 获取单例
         * @return SocialApi
         */
        val instance: SocialApi by lazy { SocialApi.Holder.INSTANCE }

        /** 判断是否安装了指定平台 */
        fun isInstall(activity: Activity, shareMedia: SHARE_MEDIA): Boolean {
            // Asks the SDK bound to this activity and returns its answer unchanged; it needs no
            // SocialApi instance.
            return UMShareAPI.get(activity).isInstall(activity, shareMedia)
        }
    }

    /** 构建分享面板 */
    class ShareBuilder(private val mActivity: Activity) {
        /**
         * Starts empty, so build() without a setDisplayList call hands an empty platform array to
         * ShareAction.
         */
        private var mDisplayList = arrayOf<SHARE_MEDIA>()
        /**
         * Buttons are kept in insertion order, and duplicates are allowed.
         */
        private val mShareButtonList = ArrayList<ShareButton>()
        /**
         * Set only by build(); calling open() first throws UninitializedPropertyAccessException.
         */
        private lateinit var mShareAction: ShareAction
        /**
         * Stays null unless setShareboardClickCallback is called, and build() then passes null.
         */
        private var mShareboardListener: ShareBoardlistener? = null
        /**
         * A single config object lives for the whole builder; every style setter mutates it and
         * open() hands it over.
         */
        private val mShareBoardConfig = ShareBoardConfig()

        /**
         * 分享面板中平台列表配置，用户可以选择要显示的平台。
         * 注意如果未按照友盟开发平台配置分享配置，则不能显示
         * @param share_media 要展示的平台
         * @return ShareBuilder
         */
        @Suppress("UNCHECKED_CAST")
        fun setDisplayList(vararg share_media: SHARE_MEDIA): ShareBuilder {
            // A vararg parameter arrives as an array, which is cast here; each call replaces the
            // previous list rather than adding to it.
            mDisplayList = share_media as Array<SHARE_MEDIA>
            return this
        }

        /**
         * 分享面板中平台列表配置，用户可以选择要显示的平台。设置用于显示已经安装的平台列表
         * 注意如果未按照友盟开发平台配置分享配置，则不能显示，且检测到没有安装的app则不显示
         * @param share_media 要展示的平台
         * @return ShareBuilder
         */
        fun setDisplayListIfInstalled(vararg share_media: SHARE_MEDIA): ShareBuilder {
            val list = ArrayList<SHARE_MEDIA>()
            // Keeps the caller's order and duplicates but drops platforms reported as not
            // installed, e.g. (WEIXIN, QQ) with only WEIXIN installed gives [WEIXIN]. If none are
            // installed, the list is empty.
            for (shareMedia in share_media) {
                if (UMShareAPI.get(mActivity).isInstall(mActivity, shareMedia)) {
                    list.add(shareMedia)
                }
            }
            // Like setDisplayList, this replaces any earlier list.
            mDisplayList = list.toTypedArray()
            return this
        }

        /**
         * 构建分享内容
         * @return ShareBuilder
         */
        fun build(): ShareBuilder {
            // Every build() creates a fresh ShareAction, so a second build discards the first one,
            // and open() uses the latest.
            mShareAction = ShareAction(mActivity)
            // Display list, buttons and listener are copied now, so changing them after build()
            // has no effect until build() is called again.
            mShareAction.setDisplayList(*mDisplayList)
            // Custom buttons are added after the platforms, in the order they were registered.
            for (item in mShareButtonList) {
                mShareAction.addButton(
                        item.showText,
                        item.platformText,
                        item.showIcon,
                        item.showIconPre
                )
            }
            mShareAction.setShareboardclickCallback(mShareboardListener)
            return this
        }

        /**
         * 开启分享面板
         * @return ShareAction
         */
        fun open(): ShareAction {
            // The board config is applied here rather than in build(), so config setters work in
            // either order relative to build().
            mShareAction.open(mShareBoardConfig)
            // Returns the live action so the caller can set further ShareAction options.
            return mShareAction
        }

        /**
         *
         * 添加按钮
         * @param showText 用户自定义的按钮文字
         * @param platformName 作为点击按钮事件的依据
         * @param showIcon 原始图片的名称
         * @param showIconPre 点击后选中图片的名称
         * @return ShareBuilder
         */
        fun addButton(showText: String, platformName: String, showIcon: String, showIconPre: String): ShareBuilder {
            // Wraps the four strings in a ShareButton and appends it; calling again with the same
            // values adds a second button.
            mShareButtonList.add(ShareButton(showText, platformName, showIcon, showIconPre))
            return this
        }

        /**
         *
         * 添加按钮
         * @param button 自定义分享按钮数据模型
         * @return ShareBuilder
         */
        fun addButton(button: ShareButton): ShareBuilder {
            // Appends the given model as is, without checking for duplicates.
            mShareButtonList.add(button)
            return this
        }

        /**
         * 分享Board点击事件监听
         * @param listener
         * @return
         */
        fun setShareboardClickCallback(listener: ShareBoardlistener): ShareBuilder {
            // Only stored here; it reaches the panel when build() runs, and a later call
            // overwrites the earlier listener.
            mShareboardListener = listener
            return this
        }

        /**
         * 设置分享面板位置
         * @param position
         * @return
         */
        fun setShareBoardPosition(position: Int):ShareBuilder{
            // Like the other style setters, this writes straight into the shared config and
            // returns the builder for chaining.
            mShareBoardConfig.setShareboardPostion(position)
            return this
        }

        /**
         * 设置分享面板标题
         * @param title
         * @return
         */
        fun setTitleText(title: String):ShareBuilder{
            mShareBoardConfig.setTitleText(title)
            return this
        }

        /**
         * 设置分享面板标题是否显示
         * @param visibility
         * @return
         */
        fun setTitleVisibility(visibility: Boolean):ShareBuilder{
            mShareBoardConfig.setTitleVisibility(visibility)
            return this
        }

        /**
         * 设置分享面板标题的颜色
         * @param color
         * @return
         */
        fun setTitleColor(color: Int):ShareBuilder{
            mShareBoardConfig.setTitleTextColor(color)
            return this
        }

        /**
         * 设置分享面板item的文字的颜色
         * @param color
         * @return
         */
        fun setItemTextColor(color: Int):ShareBuilder{
            mShareBoardConfig.setMenuItemTextColor(color)
            return this
        }

        /**
         * 设置分享面板item icon的颜色
         * @param color
         * @return
         */
        fun setItemIconPressedColor(color: Int):ShareBuilder{
            mShareBoardConfig.setMenuItemIconPressedColor(color)
            return this
        }

        /** 设置分享面板item的背景色 */
        fun setItemBackgroundColor(normalColor: Int, pressedColor: Int): ShareBuilder {
            mShareBoardConfig.setMenuItemBackgroundColor(normalColor, pressedColor)
            return this
        }

        /**
         * 设置分享面板item的背景形状
         * @param shape  SHAPE_RECT or SHAPE_CIRCLE or SHAPE_ROUNDRECT
         * ShareBoardConfig.SHAPE_RECT  矩形
         * ShareBoardConfig.SHAPE_CIRCLE  圆形
         * ShareBoardConfig.SHAPE_ROUNDRECT  圆角矩形
         * @return
         */
        fun setItemBackgroundShape(shape: Int): ShareBuilder {
            mShareBoardConfig.setMenuItemBackgroundShape(shape)
            return this
        }

        /**
         * 设置分享面板item的背景形状
         * @param shape  SHAPE_RECT or SHAPE_CIRCLE or SHAPE_ROUNDRECT
         * @param angle  shape==SHAPE_ROUNDRECT return
         * @return
         */
        fun setItemBackgroundShape(shape: Int, angle: Int): ShareBuilder {
            // This two-argument form forwards both shape and angle to the config.
            mShareBoardConfig.setMenuItemBackgroundShape(shape, angle)
            return this
        }

        /**
         * 设置分享面板indicator颜色（点或者线的颜色）
         * @param normalColor
         * @return
         */
        fun setIndicatorColor(normalColor: Int): ShareBuilder {
            mShareBoardConfig.setIndicatorColor(normalColor)
            return this
        }

        /**
         * 设置分享面板indicator颜色（点或者线的颜色）
         * @param normalColor
         * @param pressedColor  dot shape的选中状态的颜色
         * @return
         */
        fun setIndicatorColor(normalColor: Int, pressedColor: Int): ShareBuilder {
            // Forwards both colours; the one-argument overload sets only the normal colour.
            mShareBoardConfig.setIndicatorColor(normalColor, pressedColor)
            return this
        }

        /**
         * 设置分享面板indicator是否显示
         * @param visibility
         * @return
         */
        fun setIndicatorVisibility(visibility: Boolean):ShareBuilder{
            mShareBoardConfig.setIndicatorVisibility(visibility)
            return this
        }

        /**
         * 设置底部cancel按钮的背景色
         * @param normalColor
         * @return
         */
        fun setCancelButtonBackground(normalColor: Int): ShareBuilder {
            mShareBoardConfig.setCancelButtonBackground(normalColor)
            return this
        }

        /**
         * 设置底部cancel按钮的文本
         * @param text
         * @return
         */
        fun setCancelButtonText(text: String): ShareBuilder {
            mShareBoardConfig.setCancelButtonText(text)
            return this
        }


        /**
         * 设置底部cancel按钮是否显示
         * @param visibility
         * @return
         */
        fun setCancelButtonVisibility(visibility: Boolean): ShareBuilder {
            mShareBoardConfig.setCancelButtonVisibility(visibility)
            return this
        }

        /**
         * 设置底部cancel文字颜色
         * @param color
         * @return
         */
        fun setCancelButtonTextColor(color: Int): ShareBuilder {
            mShareBoardConfig.setCancelButtonTextColor(color)
            return this
        }

        /**
         * 设置分享面板的背景色
         * @param color
         * @return
         */
        fun setShareboardBackgroundColor(color: Int): ShareBuilder {
            mShareBoardConfig.setShareboardBackgroundColor(color)
            return this
        }

        /**
         * 分享面板关闭时回调接口
         * @param listener
         * @return
         */
        fun setOnDismissListener(listener: PopupWindow.OnDismissListener): ShareBuilder {
            // Stored on the board config, so it is attached when open() runs.
            mShareBoardConfig.setOnDismissListener(listener)
            return this
        }
    }

    /** 是否每次登录都验证 */
    fun setGetAuthOnLoginEverytime(ctx: Context, flag: Boolean): SocialApi {
        // Builds a new config holding only this flag and installs it on the SDK, so each call
        // replaces whatever share config was set before.
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(flag)
        UMShareAPI.get(ctx).setShareConfig(shareConfig)
        // Returns the singleton so calls can be chained, e.g. before authLogin.
        return this
    }

    /**
     * 第三方认证登录
     * @param activity 当前Activity
     * @param share_media_type 指定的平台 例如 SHARE_MEDIA.WEIXIN
     * @param listener 监听回调
     */
    fun authLogin(activity: Activity, share_media_type: SHARE_MEDIA, listener: AuthLoginListener) {
        // Requests platform user info through the SDK and converts each SDK callback into one of
        // the listener's two outcomes; onStart reports nothing to the listener.
        UMShareAPI.get(activity).getPlatformInfo(activity, share_media_type, object : UMAuthListener {

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                // If the throwable or its message is null, the listener receives an empty string.
                listener.failed(platform, t?.message ?: "")
                println("三方登录-----错误：" + t?.message)
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                // The SDK's user-info map is passed through unchanged as the success data.
                listener.success(platform, data)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                // Cancellation is reported as a failure whose message embeds the platform's string
                // form, which is "null" when the platform is null.
                listener.failed(platform, "您取消了" + platform + "授权登录")
                println("三方登录-----取消")
            }

            // Only logs to standard output; the listener is not notified when login starts.
            override fun onStart(platform: SHARE_MEDIA?) {
                println("三方登录-----开始")
            }
        })
    }

}
