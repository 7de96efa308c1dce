package info.fenridor.bridgingNews.repository

import info.fenridor.bridgingNews.config.NetConfig
import stubserver.StubServer

/**
 * The backend stand-in for one test class: started in @BeforeClass (before Robolectric makes the
 * app), then the network set up as the app does it, through NetConfig and the server setting.
 */
object TestServer {
    lateinit var base: String

    fun start() {
        base = StubServer.start(0)
        NetConfig.init()
    }

    fun stop() = StubServer.stop()

    /** The code the server last "e-mailed" to [email]: there is no mail server, it is in the log. */
    fun mailedCode(email: String): String =
        StubServer.log().last { it.startsWith("mail to $email:") }.substringAfterLast(' ')
}
