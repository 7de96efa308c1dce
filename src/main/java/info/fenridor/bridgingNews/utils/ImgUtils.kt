/*
 * Loads images into an ImageView with Glide. Each method does nothing for a null view, uses the
 * view's own context, loads at HIGH priority and shows a fallback drawable on error. The methods
 * differ in source (URL or resource id) and in how the image is shown: crossfade, center-crop with
 * rounded corners, or circle crop. The URL loaders cache all disk data; the resource loader keeps
 * Glide's default disk strategy.
 */
package info.fenridor.bridgingNews.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import info.fenridor.bridgingNews.R

object ImgUtils {


    /**
     * 加载网络下的图片 http
     */
    fun loadUrlImage(imageView: ImageView?, url: String) {
        imageView?.let {
            Glide.with(it.context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.mipmap.icon_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(it)
        }


    }

    /**
     * 加载本地图片
     */
    fun loadLocalImage(imageView: ImageView?, path: Int) {
        // path is handed to Glide as an Int, so it is loaded as a resource id, not a file path.
        imageView?.let {
            Glide.with(it.context)
                .load(path)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.mipmap.icon_default_avatar)
                .priority(Priority.HIGH)

                .into(it)
        }
    }

    /**
     * 加载带圆角的图片 http
     */
    fun loadUrlRoundImage(imageView: ImageView?, url: String, round: Int = 6) {
        // round is the corner radius passed to RoundedCorners; CenterCrop runs first, so the
        // corners are cut from the already cropped image.
        imageView?.apply {
            Glide.with(context)
                .load(url)
                .transforms(CenterCrop(), RoundedCorners(round))
                .error(R.mipmap.icon_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)

                .into(this)
        }

    }


    /**
     * 加载圆形图片
     *
     * @param imageUrl 图片链接
     * @param image    ImageView
     */
    fun loadCircleImage(
        image: ImageView?, imageUrl: String?,
        defaultCirclePicRes: Int = R.mipmap.ic_user_def
    ) {
        // A null imageUrl is not skipped: Glide treats the load as failed and shows
        // defaultCirclePicRes in the circle view.
        image?.let {
            Glide.with(it.context)
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .error(defaultCirclePicRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(it)
        }
    }

}
