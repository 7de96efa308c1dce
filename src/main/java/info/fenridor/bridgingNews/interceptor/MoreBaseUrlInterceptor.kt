/*
 * Sends a request to another scheme, host and port when it carries the urlname header, and keeps
 * the original path and query. The first header value picks the target base: init, live, check, or
 * a fallback for any other value. When the constructor's server is set, it is used in place of
 * every one of those bases.
 */
package info.fenridor.bridgingNews.interceptor

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Points requests that carry the urlname header at another host; requests without it pass through
 * untouched. A server given (NetConfig's setting) replaces every one of those hosts.
 */
class MoreBaseUrlInterceptor(private val server: String? = null): Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 获取原有的url
        val originalUrl = request.url()
        val newRequestBuilder = request.newBuilder()
        // 获取头信息
        val headerValues = request.headers(MutiApi.HEADER_URL_NAME)
        // Only the first header value is read. Any further values are dropped along with the
        // header.
        if ((headerValues?.size ?: 0) > 0) {
            //如果有这个header，先将配置的header删除，因此header仅用作app和okhttp之间使用
            newRequestBuilder?.removeHeader(MutiApi.HEADER_URL_NAME)
            // 匹配获得新的BaseUrl
            val headerValue = headerValues?.get(0)
            // Only the scheme, host and port of the parsed base are used later. So the fallback's
            // /activities/ path never reaches the request.
            val newBaseUrl: HttpUrl? = when (headerValue) {
                "init" -> HttpUrl.parse(server ?: "https://init.portal.example/")
                "live" -> HttpUrl.parse(server ?: "https://live.portal.example/")
                "check" -> HttpUrl.parse(server ?: "http://check.vendor.example:10018/")
                else -> HttpUrl.parse(server ?: "https://app.portal.example/activities/")
            }
            // 重建新的HttpUrl，修改需要修改的url部分
            return if (newBaseUrl == null) {
                // If the chosen base string does not parse, the URL is left as it was.
                chain.proceed(request)
            } else {
                val newFullUrl = originalUrl.newBuilder()
                        .scheme(newBaseUrl.scheme())
                        .host(newBaseUrl.host())
                        .port(newBaseUrl.port())
                        .build()
                // 重建这个request，通过builder.url(newFullUrl).build()；然后返回一个response至此结束修改
                chain.proceed(newRequestBuilder.url(newFullUrl).build())
            }
        }
        // Requests with no urlname header are forwarded exactly as they arrived.
        return chain.proceed(request)
    }
}
