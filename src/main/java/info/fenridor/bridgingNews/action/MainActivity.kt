/*
 * Runs the app's main screen: four fragments stacked in one container, switched by a five-entry
 * bottom tab bar, with the "Service" entry opening a separate activity instead. On startup the
 * view model's version data is observed, and an update dialog sends the user to the app market
 * when the server reports a newer or required version. A second update path goes from a permission
 * check through a connectivity check to a cached-APK check. It then downloads into the external
 * cache with a progress notification and installs the result. The tab listener and the download
 * callbacks both share the stored "curt_button_index" value and the single notification builder.
 */
package info.fenridor.bridgingNews.action

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.ui.fragment.CityNumberFragment
import info.fenridor.bridgingNews.action.me.ui.fragment.MeFragment
import info.fenridor.bridgingNews.action.news.ui.fragment.NewsFragment
import info.fenridor.bridgingNews.action.service.ui.ServiceActivity
import info.fenridor.bridgingNews.action.video.ui.fragment.VideoFragment
import info.fenridor.bridgingNews.action.vm.MainViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.TabEntity
import info.fenridor.bridgingNews.data.bean.me.User
import info.fenridor.bridgingNews.data.bean.news.VersionBean
import info.fenridor.bridgingNews.helper.push.PushHelper
import info.fenridor.bridgingNews.utils.DownloadUtils
import info.fenridor.bridgingNews.utils.MMKVUtil
import info.fenridor.bridgingNews.utils.RSA
import info.fenridor.bridgingNews.utils.RxPermUtils
import info.fenridor.bridgingNews.utils.UpdateUtil
import info.fenridor.bridgingNews.widget.dialog.UpdateDialog
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File

class MainActivity : MBaseVmActivity<MainViewModel>() {

    /**
     * Assigned in initFragment, which must run before initTable, because showFragment and the tab
     * listener touch all four fragments.
     */
    private lateinit var newsFragment: NewsFragment
    private lateinit var videoFragment: VideoFragment
    private lateinit var cityNumberFragment: CityNumberFragment
    private lateinit var meFragment: MeFragment

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always falls
     * outside the 2000 ms window.
     */
    private var exitTime = 0L

    //底部icon
    private var tabList = ArrayList<CustomTabEntity>()
    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * NewInstanceFactory needs MainViewModel to have a no-argument constructor; the provider keeps
     * the same instance for this activity's view model store.
     */
    override fun initViewModel(): MainViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MainViewModel::class.java)
    }

    override fun registerDataObserve() {
        // Runs each time fetchData's request publishes version data; isForceUpdate is set here
        // before initUpdateDialog reads it.
        mViewModel?.versionBean?.observe(this) {
            Logger.e("version-->$it")
            // Forced when the installed code is below the server's lowest allowed code or
            // updateStatus is 2, e.g. installed 10 with lowest 12 gives forced.
            isForceUpdate = AppUtils.getAppVersionCode() < it.androidLowestVersionCode ||
                    it.updateStatus == 2
            // An optional update still shows the dialog when only versionCode is higher, e.g.
            // installed 11, versionCode 12, lowest 8, status 1; installed 12 shows nothing.
            if (isForceUpdate || AppUtils.getAppVersionCode() < it.versionCode) {
                initUpdateDialog(it)
            }
        }
    }

    override fun getContentLayoutId() = R.layout.activity_main
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.white)
    }
    override fun initView(savedInstanceState: Bundle?) {
        try {
            PushHelper.init(this)
            val optionModelList: MutableList<VideoOptionModel> = ArrayList()
            // Sets the IJK format option "dns_cache_clear" to 1 on the shared GSY manager, so
            // every player created afterwards gets it.
            val videoOptionModel = VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1)
            optionModelList.add(videoOptionModel)
            GSYVideoManager.instance().optionModelList = optionModelList
            Logger.e(
                RSA.encrypt(
                    "123456",
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAntPkXq37EYXJo76wQIP+I0j6CnOyO4Mo\n" +
                            "Eb21K3D150bgyftqsPD8mCJ9U2BQ8AGJrtpseY0JCjEComCSZHfOr4oSMsYsDO/i5MG45BdyBUgA\n" +
                            "xcE8yitirmhxxlUaEc7kNidJuvhfunp093N6QkQJZfTeR1YB+IyCERKdx4pq1lWSN2mVE9zn16+L\n" +
                            "bLoqIw0CtZa6U02wQ569YWYFoVBCOAgjGLyaI8MgQbJgcG+ff1nYudbtUqfZyWumtp8PutU8pkkg\n" +
                            "d0O3lMbYUlGFCY31T410Xz4fdorwcEXzTWdu/eKUef+iVXuMqbku6utZmKsvjMVsW3GR/f365K91\n" +
                            "vsVSUQIDAQAB"
                )
            )
            // Fragments are prepared before the tab bar, since tab selection calls showFragment on
            // them.
            initFragment(savedInstanceState)
            initTable()
            Logger.e("当前用户为=" + MMKVUtil.getParcelable("user", User::class.java))
            // Resets the remembered tab to 0 to match the News fragment that initFragment shows
            // first.
            MMKVUtil.putValue("curt_button_index", 0);
        } finally {
        }

    }

    private fun initFragment(savedInstanceState: Bundle?) {
        // After process death or recreation the FragmentManager has already re-added the
        // fragments, so they are looked up by tag rather than added again.
        if (savedInstanceState != null) {
            //崩溃时恢复状态
            if (supportFragmentManager.findFragmentByTag("" + NewsFragment::class) != null) {
                newsFragment =
                    supportFragmentManager.findFragmentByTag("" + NewsFragment::class) as NewsFragment
            } else {
                newsFragment = NewsFragment()
            }
            if (supportFragmentManager.findFragmentByTag("" + VideoFragment::class) != null) {
                videoFragment =
                    supportFragmentManager.findFragmentByTag("" + VideoFragment::class) as VideoFragment
            } else {
                videoFragment = VideoFragment()
            }
            if (supportFragmentManager.findFragmentByTag("" + CityNumberFragment::class) != null) {
                cityNumberFragment =
                    supportFragmentManager.findFragmentByTag("" + CityNumberFragment::class) as CityNumberFragment
            } else {
                cityNumberFragment = CityNumberFragment()
            }
            if (supportFragmentManager.findFragmentByTag("" + MeFragment::class) != null) {
                meFragment =
                    supportFragmentManager.findFragmentByTag("" + MeFragment::class) as MeFragment
            } else {
                meFragment = MeFragment()
            }
        } else {
            //初始化
            newsFragment = NewsFragment()
            videoFragment = VideoFragment()
            cityNumberFragment = CityNumberFragment()
            meFragment = MeFragment()
            // All four fragments are added in one transaction and only News stays visible; later
            // switching just toggles visibility.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, newsFragment, "" + NewsFragment::class)
            transaction.add(
                R.id.container,
                videoFragment,
                "" + VideoFragment::class
            )
            transaction.add(
                R.id.container,
                cityNumberFragment,
                "" + CityNumberFragment::class
            )
            transaction.add(R.id.container, meFragment, "" + MeFragment::class)
            transaction.show(newsFragment)
            transaction.hide(videoFragment)
            transaction.hide(cityNumberFragment)
            transaction.hide(meFragment)
            transaction.commit()
        }
    }

    //底部icon
    private var tabTitleList = arrayListOf("News", "Video", "UGC", "Service", "Me")
    /**
     * Index-aligned with tabTitleList and with the when branches in onTabSelect; the three lists
     * must keep the same length and order.
     */
    private var tabIconSelectedList = arrayListOf(
        R.mipmap.news_checked, R.mipmap.video_checked,
        R.mipmap.city_checked, R.mipmap.service_checked, R.mipmap.me_checked
    )
    private var tabIconUnSelectedList = arrayListOf(
        R.mipmap.news_unchecked, R.mipmap.video_unchecked,
        R.mipmap.city_unchecked, R.mipmap.service_unchecked, R.mipmap.me_unchecked
    )

    private fun initTable() {
        // Builds one TabEntity per title, e.g. index 1 pairs "Video" with video_checked and
        // video_unchecked.
        for (index in tabTitleList.indices) {
            val tab = TabEntity(tabTitleList[index], tabIconSelectedList[index], tabIconUnSelectedList[index])
            tabList.add(tab)
        }
        findViewById<CommonTabLayout>(R.id.layout_tab).setTabData(tabList)
        findViewById<CommonTabLayout>(R.id.layout_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Index 3 is never stored, so the saved value always names the last tab that
                // showed a fragment.
                if (position != 3) {
                    MMKVUtil.putValue("curt_button_index", position);
                }
                Logger.e("底部table onTabSelect = $position")
                when (position) {
                    0 ->
                        showFragment(newsFragment)
                    1 ->
                        showFragment(videoFragment)
                    2 ->
                        showFragment(cityNumberFragment)
                    3 -> {
                        // 服务页单独打开，底部选中项回到上一个
                        val position = MMKVUtil.getInt("curt_button_index");
                        findViewById<CommonTabLayout>(R.id.layout_tab).currentTab = position;
                        ServiceActivity.newInstance(this@MainActivity)

                    }
                    4 ->
                        showFragment(meFragment)
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    /**
     * Hides every fragment and then shows the target in one commit, so exactly one of the four is
     * visible afterwards; commit applies asynchronously.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(newsFragment)
        transaction.hide(videoFragment)
        transaction.hide(cityNumberFragment)
        transaction.hide(meFragment)
        transaction.show(fragment)
        transaction.commit()
    }

    override fun fetchData() {

        // The result reaches registerDataObserve through versionBean.
        mViewModel?.getVersionData()

    }

    override fun onBackPressed() {
        // The first press, or any press more than 2000 ms after the toast, only warns; a second
        // press inside that window exits.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(getString(R.string.exit_app))

            exitTime = System.currentTimeMillis()
        } else {
            // Within the window, a press that leaves a full-screen video returns without
            // finishing; exitTime is not reset, so a further quick press can finish.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return
            }
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Both storage permissions are requested together; the download chain continues only when the
     * callback reports true.
     */
    private fun checkPermission(apkUrl: String?, code: Int?) {
        RxPermUtils.isCheckPermMore(this,
            false,
            object : RxPermUtils.PermissionChangeState {
                override fun onState(state: Boolean) {
                    //有权限
                    if (state) {
                        checkWifi(apkUrl, code)
                    }
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }


    private fun checkWifi(apkUrl: String?, code: Int?) {
        if (NetworkUtils.isConnected()) {
            // Null inputs become an empty URL and code 0 before the cached-file check.
            checkDownLoad(apkUrl ?: "", code ?: 0)
        }
    }

    /**
     * Shared by checkDownLoad and downUpdate, so the downloaded file and the checked file are the
     * same path in the external cache.
     */
    val fileName = "bridgingNews.apk"
    private fun checkDownLoad(apkUrl: String, code: Int) {

        // A cached APK from an earlier download is reused when its version matches the requested
        // code.
        val file = File(baseContext.externalCacheDir, fileName)
        if (!file.exists()) {
            downUpdate(apkUrl)
        } else {
            // The version code is read from the cached APK itself, e.g. cached 11 against
            // requested 12 leads to deletion and a new download.
            val oldcode = UpdateUtil.getApkVersionCode(this, file.absolutePath)
            Logger.e("code = $code" + "====d====oldcode=" + oldcode)
            if (code == oldcode)
                UpdateUtil.install(this, file, false)
            else {
                try {
                    file.delete()
                } catch (e: Exception) {
                }
                downUpdate(apkUrl)
            }
        }
    }

    /**
     * One builder is reused for every progress update, so settings from initNotification and the
     * channel id persist between notifications.
     */
    private val builder = NotificationCompat.Builder(this)
    fun getBuilder(): NotificationCompat.Builder {
        return builder
    }

    private fun initNotification() {

        //定义App的通知的，下面的设置只需设置一次
        builder.run {
            // The title here is the activity's own title; getNotification replaces it on each
            // update.
            setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())//当前通知产生的时间
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setVibrate(longArrayOf(0))
                .setSound(null)
                .setLights(0, 0, 0)
        }
    }

    fun getNotification(title: String, progress: Int): Notification {
        run {
            builder.setContentTitle(title)
            // A negative progress leaves the text and bar as they were; 42 gives "loading progress
            // 42%" and a bar at 42 of 100.
            if (progress >= 0) {
                builder.setContentText("loading progress $progress%")
                builder.setProgress(100, progress, false)
            }

            return builder.build()
        }
    }


    private fun downUpdate(url: String) {
        Logger.e("update开始下载了")
        var isError = false
        // Notification id 55 is used both for progress and for the cancel on success, so one entry
        // is updated in place.
        val mNotifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        // Last whole percent shown; notifications are only sent when the truncated value changes.
        var curParess = 0
        initNotification()
        DownloadUtils.download(
            this,
            url,
            baseContext.externalCacheDir?.absolutePath
                ?: "",
            fileName,
            object : DownloadUtils.DownloadListener {

                override fun onDownloadSuccess() {
                    Logger.e("update下载成功了")
                    // Installs only when no failure callback arrived earlier in this download.
                    if (isError.not()) {
                        val file = File(baseContext.externalCacheDir, fileName)
                        UpdateUtil.install(this@MainActivity, file, false)
                    }
                    mNotifyManager.cancel(55)
                }

                override fun onDownloading(percent: Float) {
                    // Truncation limits updates: 41.3 and 41.9 both give 41, so only the first
                    // posts a notification.
                    if (curParess != percent.toInt()) {
                        curParess = percent.toInt()
                        System.out.println("update下载了下载中----$curParess");
                        // From Android O on, a notification needs a channel; creating "down" again
                        // with the same id does not add a second channel, and the builder must
                        // carry that id before build.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationChannel =
                                NotificationChannel("down", "任务通知", NotificationManager.IMPORTANCE_MIN);
                            notificationChannel.enableLights(false);//是否开启指示灯
                            notificationChannel.enableVibration(false);//是否震动
                            notificationChannel.setVibrationPattern(longArrayOf(0));
                            notificationChannel.setSound(null, null);
                            getBuilder().setChannelId("down");
                            mNotifyManager.createNotificationChannel(notificationChannel);
                        }
                        val title = getString(R.string.downloading_bridging_news)
                        mNotifyManager.notify(55, getNotification(title, curParess));
                    }
                }

                override fun onDownloadFailed(msg: String) {
                    // Read by onDownloadSuccess to skip installing after a reported failure.
                    isError = true
                    Logger.e("update下载失败了")
                }


            })
    }

    /**
     * Built on the first call and reused afterwards, so the texts and forced flag from the first
     * build stay in later shows.
     */
    private var mUpdateDialog: UpdateDialog? = null
    var isForceUpdate = false
    private fun initUpdateDialog(version: VersionBean) {

        // Despite its name this holds the version name, giving e.g. "The current version is
        // V1.2.0. The latest version is V1.3.0".
        val versionCode = AppUtils.getAppVersionName()
        val localVersion: String = "The current version is V$versionCode"
        val newVersion = ". The latest version is V" + version.versionName

        val versionDetail = "$localVersion$newVersion"

        if (mUpdateDialog == null) {
            mUpdateDialog = UpdateDialog.Builder(this)
                .view(R.layout.dialog_update_view)
                .cancelTouchOut(false)
                .isForceUpdate(isForceUpdate)
                .style(R.style.dialog)
                .addData(R.id.tvVersionCode, versionDetail)
                .addData(R.id.tvUpdateContent, version.modifyContent, true)
                .setGone(R.id.tvCloseTheTip, isForceUpdate.not())
                .addViewOnClick(R.id.tvUpdate) {
                    mUpdateDialog?.dismiss()
                    //应用市场更新
                    val uri: Uri = Uri.parse("market://details?id=$packageName")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                .addViewOnClick(R.id.tvCloseTheTip) {
                    mUpdateDialog?.dismiss()
                }
                .build()

        }
        mUpdateDialog?.show()
        // Back dismisses the dialog only when the update is not forced; a forced update consumes it.
        mUpdateDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.isForceUpdate.not())
                    mUpdateDialog?.dismiss()
            }
            // Returning true consumes the event, so back is swallowed only when forced and other
            // keys pass through.
            keyCode == KeyEvent.KEYCODE_BACK && this.isForceUpdate
        }


    }
}
