/*
 * Opens the screen that a push notification targets. On first creation and on every new intent it
 * sets the "is_push" flag in MMKV and reads the JSON "pushData" extra. It then builds a News from
 * that extra's path, hands it to JumpHelper and finishes. The flag is written even when the intent
 * is null.
 */
package info.fenridor.bridgingNews.action.getui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.helper.push.PushData
import info.fenridor.bridgingNews.utils.MMKVUtil

/**
 * 个推离线推送 对应的 Activity
 * */

class GetuiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getui)
        jumpToDetails(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        jumpToDetails(intent)
    }

    private fun jumpToDetails(intent: Intent?) {
        MMKVUtil.putValue("is_push", true)
        intent?.let {
            val data = it.getStringExtra("pushData")
            Logger.e("个推离线推送--> $data")
            val pushData = GsonUtils.fromJson<PushData?>(data, PushData::class.java)
            // If the parsed object or its path is null, the jump still goes ahead, with story type
            // "COMPO" and an empty id.
            val storyType: String = pushData?.path?.storyType ?: "COMPO"
            val id = pushData?.path?.id ?: ""
            val news = News(storyType = storyType, id = id)
            JumpHelper.jump(this@GetuiActivity, news)
            this.finish()
        }


    }
}
