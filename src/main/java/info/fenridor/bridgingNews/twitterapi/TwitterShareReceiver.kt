package info.fenridor.bridgingNews.twitterapi

import com.umeng.socialize.handler.UMTwitterReceiver

/**
 * 用于网页版分享回调使用
 */
class TwitterShareReceiver : UMTwitterReceiver()
