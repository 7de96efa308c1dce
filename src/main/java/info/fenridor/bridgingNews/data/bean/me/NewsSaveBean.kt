/*
 * Wraps a saved favorite whose content is kept as a JSON string, decoding it into CollectionBean
 * on each read of data. getItemType uses that result to choose the list layout: no image URL gives
 * 0, an image plus a non-empty video URL gives 2, and an image alone gives 1.
 */
package info.fenridor.bridgingNews.data.bean.me

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.reflect.TypeToken

/**
 * Describe:收藏item
 */
data class NewsSaveBean(
    var userFavorites: String? = "",
    var insertTime: String? = null,
    var jsonData: String? = null
) : MultiItemEntity {
    override fun getItemType(): Int {
        var hasImg = false
        return try {
            // Reading data here parses jsonData again, so each getItemType call costs one JSON
            // decode.
            data?.let {
                hasImg = !it.image_url.isNullOrEmpty()
                if (!hasImg) {
                    0
                } else {
                    // A null video URL and an empty one both resolve to type 1, so only a
                    // non-empty URL yields 2.
                    it.video_url?.let { video ->
                        if (video.isNotEmpty()) {
                            2
                        } else {
                            1
                        }
                    } ?: 1
                }
            } ?: 0
        }catch (e:Exception){
            0
        }
    }

    /**
     * Parses jsonData on every read; any parse exception yields null, which getItemType maps to 0.
     */
    val data: CollectionBean?
        get() = try {
            GsonUtils.fromJson(
                jsonData,
                object : TypeToken<CollectionBean?>() {}.type
            )
        } catch (e: Exception) {
            null
        }
}
