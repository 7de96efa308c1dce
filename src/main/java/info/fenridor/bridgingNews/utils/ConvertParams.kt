/*
 * Serializes a sorted parameter map through JSONObject into a UTF-8 JSON OkHttp RequestBody.
 */
package info.fenridor.bridgingNews.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.SortedMap

class ConvertParams {

    /**
     * 生成RequestBody
     */
    companion object {
        fun createRequestBody(map: SortedMap<String, out Any?>): RequestBody {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSONObject(map).toString())
        }
    }

}
