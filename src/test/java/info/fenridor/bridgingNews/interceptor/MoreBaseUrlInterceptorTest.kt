/*
 * Checks how MoreBaseUrlInterceptor rewrites request URLs according to the url-name header. A
 * second interceptor placed behind it records each outgoing request and answers 200 with an empty
 * JSON object, so nothing goes to the network. When given a base URL, the tagged requests go to
 * that host with their path and query kept and the header removed. Without one, a live tag moves
 * the request to the live host, and an untagged request keeps its URL.
 */
package info.fenridor.bridgingNews.interceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreBaseUrlInterceptorTest {
    /**
     * Collects every recorded request. send() returns the last one, which belongs to the call it
     * just made.
     */
    private val sent = mutableListOf<Request>()

    /** Sends through the interceptor; the request that would go out is kept, nothing leaves. */
    private fun send(interceptor: MoreBaseUrlInterceptor, url: String, urlName: String?): Request {
        // OkHttp runs application interceptors in the order they were added, so the recorder sees
        // the request after the rewrite.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(Interceptor { chain ->
            sent.add(chain.request())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "{}")).build()
        }).build()
        // The header is added only when a url name is given, so null sends an untagged request.
        val request = Request.Builder().url(url).apply { urlName?.let { header(MutiApi.HEADER_URL_NAME, it) } }.build()
        // Closing the response releases its body once the request has been recorded.
        client.newCall(request).execute().close()
        return sent.last()
    }

    @Test
    fun taggedHostsGoToTheSettingWhenGiven() {
        val server = MoreBaseUrlInterceptor("http://127.0.0.1:8089")
        val init = send(server, "https://news-app.example/app/init.json", "init")
        assertEquals("http://127.0.0.1:8089/app/init.json", init.url().toString())
        // The rewrite removes the url-name header from the request that goes out.
        assertNull(init.header(MutiApi.HEADER_URL_NAME))
        assertEquals("http://127.0.0.1:8089/v1/live/list?page=1",
            send(server, "https://live.portal.example/v1/live/list?page=1", "live").url().toString())
        assertEquals("http://127.0.0.1:8089/log_api/checkLogByAppname",
            send(server, "https://app.portal.example/log_api/checkLogByAppname", "check").url().toString())

        val own = MoreBaseUrlInterceptor()
        // With no base URL given, a request tagged live moves from the app host to the live host.
        assertEquals("https://live.portal.example/v1/live/list",
            send(own, "https://app.portal.example/v1/live/list", "live").url().toString())
        // An untagged request passes through unchanged.
        assertEquals("https://app.portal.example/activities/newNews/getNewsColumn",
            send(own, "https://app.portal.example/activities/newNews/getNewsColumn", null).url().toString())
    }
}
