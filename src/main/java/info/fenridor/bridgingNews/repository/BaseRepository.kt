/*
 * Gives repositories a shared way to turn a sorted parameter map into one request body.
 */
package info.fenridor.bridgingNews.repository

import info.fenridor.bridgingNews.utils.ConvertParams
import okhttp3.RequestBody
import java.util.SortedMap

open class BaseRepository {

    /**
     * Builds the body once and returns whatever block returns, null included.
     */
    protected suspend fun <T> signAndRequest(map: SortedMap<String, out Any?>,
                                             block: suspend (RequestBody) -> T?) : T? = block(ConvertParams.createRequestBody(map))


}
