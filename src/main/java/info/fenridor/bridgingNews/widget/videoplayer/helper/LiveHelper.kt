/*
 * Keeps playback positions per URL as one VideoCache list stored under a single MMKVUtil key,
 * reached through the Holder singleton. addVideoCache reads the whole list, updates or appends an
 * entry, then writes it all back; queryVideo scans the list for a URL.
 */
package info.fenridor.bridgingNews.widget.videoplayer.helper

import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.widget.videoplayer.bean.VideoCache

class LiveHelper{
    object Holder {
        val instance = LiveHelper()
    }

    companion object {
        val helper: LiveHelper get() = Holder.instance
    }

    private val videokey = "video_seek_list"

    fun addVideoCache(cache: VideoCache){
        var b = false
        val listT = MMKVUtil.getListT(videokey, VideoCache::class.java)
        if (listT != null){
            for (savedCache in listT){
                // The loop does not stop at the first match, so every entry with this key gets the
                // new seek.
                if (savedCache.key == cache.key){
                    savedCache.seek = cache.seek
                    b = true
                }
            }
        }

        if (!b) listT?.add(cache)
        MMKVUtil.putValue(videokey,listT)
    }

    fun queryVideo(url:String):Long{
        var seek = 0L
        val listT = MMKVUtil.getListT(videokey, VideoCache::class.java)
        if (listT.isNotEmpty()){
            for (video in listT){
                if (video.key == url){
                    // An empty, "0" or null seek yields 0; for example "1500" returns 1500L.
                    seek = if (video.seek != "" && video.seek != "0") video.seek?.toLong() ?: 0L else 0L
                    break
                }
            }
        }

        return seek
    }
}
