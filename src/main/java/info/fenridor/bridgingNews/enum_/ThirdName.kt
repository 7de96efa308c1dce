package info.fenridor.bridgingNews.enum_

/**
 * Third-party apps of the share and follow panels; value is the name shown under the icon.
 */
enum class ThirdName(val value: String) {
    FACEBOOK("Facebook"),
    TWITTER("Twitter"),
    INS("Instagram"),
    YOUTOBE("YouTube"),
    WXCIRCLE("Moments"),
    WEXIN("WeChat"),
    COPY_LINK("Copy Link")
}
