/*
 * Subclasses Umeng's WeChat callback activity without adding any members.
 */
package info.fenridor.bridgingNews.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()
