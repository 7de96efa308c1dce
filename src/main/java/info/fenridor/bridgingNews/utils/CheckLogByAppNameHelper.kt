/*
 * Reports a news reading session to the server. Device, user and article fields, plus the reading
 * window ft to lt, are collected into a JSON map, which is DES-encrypted with DES_KEY. The
 * ciphertext, the current time in milliseconds and a token go to
 * NewsDetailsViewModel.checkLogByAppname. The token is the MD5 of that ciphertext joined with ft
 * and the key. The map is built once for the payload and again for the token.
 */
package info.fenridor.bridgingNews.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.action.news.vm.NewsDetailsViewModel
import info.fenridor.bridgingNews.data.bean.news.NewsDetails
import mlxy.utils.MD5
import java.util.HashMap
import java.util.Locale

class CheckLogByAppNameHelper {

    companion object {

        // DES 加密及签名使用的密钥
        private const val DES_KEY = "YOUR_DES_KEY"

        fun checkLogByAppName(
                context: Context,
                newsDetails: NewsDetails,
                ft: Long,
                lt: Long,
                newsDetailsViewModel: NewsDetailsViewModel
        ) {
            newsDetailsViewModel.checkLogByAppname(
                    getJsonDataByDes(context, newsDetails, ft, lt),
                    System.currentTimeMillis(),
                    getToken(context, newsDetails, ft, lt)
            )
        }

        private fun getJsonData(context: Context, newsDetails: NewsDetails, ft: Long, lt: Long): String {

            val map = HashMap<String, Any?>()
            // The uid key is left out entirely, not sent empty, when there is no user id.
            if (!TextUtils.isEmpty(UserUtil.getUserId())) {
                map.put("uid", UserUtil.getUserId()!!)
            }
            map.put("appname", AppUtils.getAppName())
            map.put("app_info_id", 572)
            map.put("news_channel_id", "cqgc")
            map.put("ft", ft)
            map.put("lt", lt)
            // Plain difference, so ft and lt must share a unit; e.g. ft 1,000 and lt 61,000 give
            // 60,000.
            map.put("duration", lt - ft)
            map.put("u_cookie", "")
            map.put("df", Build.MODEL)
            map.put("of", "android")
            map.put("ov", Build.VERSION.RELEASE)
            map.put("lang", Locale.getDefault().displayLanguage)
            map.put("sh", ScreenUtils.getAppScreenHeight())
            map.put("sw", ScreenUtils.getScreenWidth())
            map.put("ef", Build.MANUFACTURER)
            // Location keys, like u_cookie, are always present with empty values.
            map.put("country", "")
            map.put("province", "")
            map.put("city", "")
            map.put("lat", "")
            map.put("lot", "")
            // true asks NetworkUtils for an IPv4 address.
            map.put("ip", NetworkUtils.getIPAddress(true))
            //double 判空处理
            map.put("news_id", newsDetails.id ?: "")
            // news_productId repeats the article id.
            map.put("news_productId", newsDetails.id ?: "")
            map.put("news_title", newsDetails.title ?: "")
            map.put("news_url", newsDetails.url ?: "")
            // A span of 0 ms from pubDateTimestamp formats the publish time itself in TimeUtils'
            // default pattern.
            map.put("news_pubtime", TimeUtils.getString(newsDetails.pubDateTimestamp, 0, TimeConstants.MSEC))

            map.put("news_columnId", newsDetails.columnId ?: "")
            map.put("news_columnName", newsDetails.columnName ?: "")
            // Kotlin parses the condition as (size ?: 0) > 0, so a null or empty keyword list
            // gives "" and a non-empty one gives a JSON array string.
            map.put("news_keyword", if (newsDetails.keywords?.size ?: 0 > 0) GsonUtils.toJson(newsDetails.keywords) ?: "" else "")

            Logger.e("jsonData->" + Gson().toJson(map))
            return Gson().toJson(map)
        }

        private fun getJsonDataByDes(context: Context, newsDetails: NewsDetails, ft: Long, lt: Long): String {
            return DES.encrypt(getJsonData(context, newsDetails, ft, lt), DES_KEY)

        }

        /**
         * Re-serializes and re-encrypts the map, then appends ft as decimal digits and the key
         * before hashing.
         */
        private fun getToken(context: Context, newsDetails: NewsDetails, ft: Long, lt: Long): String {
            return MD5.encode(DES.encrypt(getJsonData(context, newsDetails, ft, lt), DES_KEY) + ft + DES_KEY)
        }
    }
}
