/*
 * Empty PushService subclass, giving the push SDK a service class in this app.
 */
package info.fenridor.bridgingNews.service

import com.igexin.sdk.PushService

class GTPushService : PushService()
