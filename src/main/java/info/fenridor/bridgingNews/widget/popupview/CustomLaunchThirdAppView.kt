/*
 * Shows a bottom sheet with a three-column grid of four social platform entries and opens the
 * tapped platform through LaunchThirdAppHelper. onCreate builds the entries and hands them to
 * LaunchThirdAppAdapter. The item click listener reads the tapped ThirdBaseInfo back from the
 * adapter, dispatches on its thirdFlag, then closes the sheet.
 */
package info.fenridor.bridgingNews.widget.popupview

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.BottomPopupView
import com.news.picturelib.R

import info.fenridor.bridgingNews.data.bean.news.ThirdBaseInfo
import info.fenridor.bridgingNews.enum_.ThirdName
import info.fenridor.bridgingNews.utils.LaunchThirdAppHelper
import info.fenridor.bridgingNews.widget.popupview.adapter.LaunchThirdAppAdapter

/**
 * 跳转到第三方应用
 */
class CustomLaunchThirdAppView(context: Context) : BottomPopupView(context) {
    lateinit var recyclerView: RecyclerView
    lateinit var tvCancel: TextView

    /**
     * The layout comes from the app's own resource class, whereas onCreate finds its views by ids
     * from the picture library's R class.
     */
    override fun getImplLayoutId(): Int {
        return info.fenridor.bridgingNews.R.layout.view_custom_lanuch_third_app
    }

    var mLaunchThirdAppAdapter = LaunchThirdAppAdapter()
    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        tvCancel = findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener { dismiss() }
        recyclerView.adapter = mLaunchThirdAppAdapter
        // With three columns, the four entries fill one full row and put one item on a second row.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        mLaunchThirdAppAdapter.setNewData(
            arrayListOf<ThirdBaseInfo>(
                ThirdBaseInfo(info.fenridor.bridgingNews.R.mipmap.ic_facebook, ThirdName.FACEBOOK,
                    ThirdName.FACEBOOK.value, "", "","https://www.facebook.com/SampleNews/", ""),
                ThirdBaseInfo(info.fenridor.bridgingNews.R.mipmap.ic_twiter, ThirdName.TWITTER,ThirdName.TWITTER.value, "SampleNews_Media", "", "","" ),
                ThirdBaseInfo(info.fenridor.bridgingNews.R.mipmap.ic_ins, ThirdName.INS,ThirdName.INS.value, "SampleNews", "", "", ""),
                ThirdBaseInfo(info.fenridor.bridgingNews.R.mipmap.ic_you_to_be, ThirdName.YOUTOBE, ThirdName.YOUTOBE.value,"SampleNews", "", "","")
            )
        )

        // The FACEBOOK entry is opened from its url field, while the TWITTER, INS and YOUTOBE
        // entries use their account field. Any other flag launches nothing.
        mLaunchThirdAppAdapter.setOnItemClickListener { adapter, view, position ->
            /**
             * 跳转到各个平台
             */
            var mThirdBaseInfo = adapter.getItem(position) as ThirdBaseInfo
            when(mThirdBaseInfo.thirdFlag){
                ThirdName.FACEBOOK -> {
                    LaunchThirdAppHelper.startFaceBookWithUrl(context,mThirdBaseInfo.url)
                }
                ThirdName.TWITTER -> {
                    LaunchThirdAppHelper.launchToTwitter(context,mThirdBaseInfo.account)
                }
                ThirdName.INS -> {
                    LaunchThirdAppHelper.launchToIns(context,mThirdBaseInfo.account)
                }
                ThirdName.YOUTOBE -> {
                    LaunchThirdAppHelper.launchToYouToBe(context,mThirdBaseInfo.account)
                }
                else -> {
                }
            }
            // Runs after every tap, including flags that launch nothing, so the sheet never stays
            // open once an item is chosen.
            dismiss()
        }
    }
}
