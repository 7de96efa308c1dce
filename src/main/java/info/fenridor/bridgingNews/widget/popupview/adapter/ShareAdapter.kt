package info.fenridor.bridgingNews.widget.popupview.adapter

/**
 * The share panel's platforms, drawn as the outside-app cells are.
 */
class ShareAdapter : LaunchThirdAppAdapter()
