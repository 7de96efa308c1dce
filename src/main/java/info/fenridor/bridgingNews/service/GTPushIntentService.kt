/*
 * Handles callbacks from the push SDK's intent service, and only pass-through message data leads
 * to any action beyond logging. The payload bytes become a string, which is parsed as PushData
 * JSON and turned into JumpData for the tap target. The result is posted as a high-priority system
 * notification on channel "10086". On Android 8.0 and above the channel is created before notify,
 * because a notification posted to a channel that does not exist is not shown. Any exception while
 * parsing or building is caught and printed, so a bad payload produces no notification.
 */
package info.fenridor.bridgingNews.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.GsonUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.helper.jump.JumpData
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.helper.push.PushData

class GTPushIntentService : GTIntentService() {
    override fun onReceiveServicePid(context: Context?, pid: Int) {
        Logger.d("个推 ->onReceiveServicePid   $pid")
    }

    /**
     * clientId is the identifier the push service assigns to this device; here it is only logged,
     * not stored or sent.
     */
    override fun onReceiveClientId(context: Context?, clientId: String?) {
        Logger.d("个推 ->onReceiveClientId   $clientId")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        msg?.let {
            // A null message or null payload skips the notification but still reaches the final
            // log line.
            msg.payload?.let { payload ->
                val string = String(payload)
                Logger.d("推送内容 ->onReceiveMessageData   $string")
                try {
                    //实体反射
                    val pushData = GsonUtils.fromJson(string, PushData::class.java)
                    //跳转参数
                    val jumpData = JumpData(
                            pushData?.path?.storyType ?: "",
                            pointId = pushData?.path?.id ?: "",
                            pointTitle = pushData?.path?.href ?: ""
                    )
                    // Epoch seconds, truncated to Int, serve as the notification id, so messages
                    // from different seconds get separate slots instead of replacing each other;
                    // e.g. 12,345,678 ms gives id 12,345.
                    val id = (System.currentTimeMillis() / 1000).toInt()//作为NotificationId
                    // Values alternate off and on durations in milliseconds, starting with off:
                    // wait 0, vibrate 500, pause 1000, vibrate 1500.
                    val VIBRATION_PATTERN = longArrayOf(0L, 500L, 1000L, 1500L)//震动
                    // This channel id must match the one created below for Android 8.0 and above;
                    // on older versions NotificationCompat ignores it.
                    val mBuilder = NotificationCompat.Builder(applicationContext, "10086")//channelId
                    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mBuilder.setContentTitle(context?.getString(R.string.app_name))//设置通知栏标题
                            .setContentText(pushData?.path?.pushTitle ?: "")//设置通知栏显示内容
                            .setContentIntent(JumpHelper.getJumpPendingIntent(applicationContext, jumpData))//设置通知栏点击意图
                            .setTicker("你有一条新消息！")//通知首次出现在通知栏，带上升动画效果的
                            .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                            .setPriority(//设置该通知优先级
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // From Android 8.0 the channel importance governs how
                                        // intrusive the notification is, so priority only takes
                                        // effect on older versions, where MAX is used.
                                        NotificationCompat.PRIORITY_HIGH
                                    } else {
                                        NotificationCompat.PRIORITY_MAX
                                    }
                            )
                            .setCategory(NotificationCompat.CATEGORY_CALL)//设置通知类别

                            .setAutoCancel(true)//设置为true，表示点击哪一条通知，哪一条通知消失

                            .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)

                            .setDefaults(NotificationCompat.DEFAULT_ALL)//使用当前的用户默认设置添加声音、闪灯和振动效果

                            .setVibrate(VIBRATION_PATTERN)
                            .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)//当系统默认不适合时，最好自定义声音
                            .setSmallIcon(R.drawable.push)//设置通知小ICON
                            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.push))//设置通知大ICON

                    // Creating an existing channel again does not change its importance, so
                    // repeating this on each message leaves any user change to the channel in
                    // place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26  兼容 8.0 以上
                        val channel = NotificationChannel("10086", "news", NotificationManager.IMPORTANCE_HIGH)
                        manager.createNotificationChannel(channel)
                    }
                    manager.notify(id, mBuilder.build())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs even when msg is null, and then logs it as null.
        Logger.d("个推 ->onReceiveMessageData   $msg")
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        Logger.d("个推 ->onReceiveOnlineState   $online")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        Logger.d("个推 ->onReceiveCommandResult   $cmdMessage")
    }

    /**
     * Arrivals and taps of notification-type messages are only logged; no JumpHelper routing is
     * done for them.
     */
    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        Logger.d("个推 ->onNotificationMessageArrived   $msg")
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        Logger.d("个推 ->onNotificationMessageClicked   $msg")
    }
}
