package info.fenridor.bridgingNews.config

object NewsColumnConfig {
    /**
     * Live list item types the live list adapter shows: 1 a live card, 2 a row of collections.
     */
    val LIVE_TYPE = listOf(1, 2)
}
