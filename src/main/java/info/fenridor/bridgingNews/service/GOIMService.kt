package info.fenridor.bridgingNews.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.lorsanix.mvvmlib.livedata.LiveDataBus
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.config.NetConfig
import info.fenridor.bridgingNews.goim.data.GOIMBean
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Receives the live pushes of one live room: subscribes to the push channel (GET {live host}/sub?liveId=ID,
 * one GOIMBean JSON a line) and posts each frame on LiveDataBus "live_push_message" as a one-element
 * ArrayList<GOIMBean> (subscribed 8, comment 1000, host message 1001); the heartbeats (3) stay here.
 */
class GOIMService : Service() {
    @Volatile
    private var connection: HttpURLConnection? = null
    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val liveId = intent?.getStringExtra(LIVE_ID) ?: return START_NOT_STICKY
        close()
        thread { receive(liveId) }
        return START_NOT_STICKY
    }

    private fun receive(liveId: String) {
        val base = System.getProperty(NetConfig.SERVER_PROPERTY) ?: LIVE_HOST
        try {
            val conn = URL(base.trimEnd('/') + "/sub?liveId=" + URLEncoder.encode(liveId, "UTF-8"))
                .openConnection() as HttpURLConnection
            connection = conn
            conn.inputStream.bufferedReader().forEachLine { line ->
                val bean = GsonUtils.fromJson(line, GOIMBean::class.java)
                if (bean.operation != 3) {
                    // only while this connection is the current one: a closed room's late frame stays out
                    main.post {
                        if (connection === conn) LiveDataBus.helper.get("live_push_message")?.value = arrayListOf(bean)
                    }
                }
            }
        } catch (e: IOException) {
            Logger.e("live push channel closed: $e")
        }
    }

    private fun close() {
        // off the main thread: disconnect waits until the reader's blocking read returns
        connection?.let { thread { it.disconnect() } }
        connection = null
    }

    /** Closes the channel and ends the service. */
    fun stop() {
        close()
        // the next room starts without this room's last push
        LiveDataBus.helper.remove("live_push_message")
        if (instance === this) stopSelf()
    }

    override fun onDestroy() {
        close()
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        private const val LIVE_ID = "live_id"
        private const val LIVE_HOST = "https://live.portal.example/"
        private var instance: GOIMService? = null

        @JvmStatic
        fun launch(context: Context, liveId: String) {
            context.startService(Intent(context, GOIMService::class.java).putExtra(LIVE_ID, liveId))
        }

        /** The running service; before it runs, one with nothing to stop. */
        @JvmStatic
        fun getInstance(): GOIMService = instance ?: GOIMService()
    }
}
