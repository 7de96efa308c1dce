/*
 * Holds the header name that MoreBaseUrlInterceptor reads, ready-made "name:value" header lines,
 * and the bare values it matches.
 */
package info.fenridor.bridgingNews.interceptor

object MutiApi {
    const val HEADER_URL_NAME = "urlname"
    const val HEADER_URL_NAME_INIT = "urlname:init"
    const val HEADER_URL_NAME_LIVE = "urlname:live"
    const val HEADER_URL_NAME_CHECK = "urlname:check"

    const val HEADER_MDFFX_INIT = "init"
    const val HEADER_MDFFX_LIVE = "live"
    const val HEADER_MDFFX_CHECK = "check"
}
