/*
 * Shows the signed-in user's profile (avatar, name, region, gender) and lets each item be edited
 * in place. initView copies the stored user into six working fields, and every edit changes one
 * field and then sends all six to updateUserInfo, so these fields are the single source for each
 * request. A new avatar goes through a storage-permission prompt, the image picker,
 * onActivityResult and uploadIco; the uploaded URL returns through mUserIcoLD, which triggers a
 * profile update. When mUserInfoLD reports success, the non-empty fields are merged back into the
 * stored user and saved.
 */
package info.fenridor.bridgingNews.action.me.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.news.picturelib.PictureSelectionModel
import com.news.picturelib.PictureSelector
import com.news.picturelib.config.PictureMimeType
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.bean.ErrorBean
import com.lorsanix.mvvmlib.ext.showShort
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.me.vm.MyProfileModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.widget.popupview.CityPickerPopupView
import info.fenridor.bridgingNews.widget.popupview.CustomBottomView
import kotlinx.android.synthetic.main.activity_my_profile.*

/**
 * 我的资料
 */
class MyProfileActivity : MBaseVmActivity<MyProfileModel>() {
    // Working copy of the profile sent whole with every update; it must be seeded in initView
    // before any click, or untouched fields would be sent as blanks.
    var userIco = ""
    var userName = ""
    // Sex code: "1" is shown as Male and any other value as Female.
    var userSex = "1"//男 1 女 2
    // Holds the country; accountAdderCity holds the province and accountAdderQu the city, matching
    // the picker's three levels and the user fields read in initView.
    var accountAdderGuo = ""
    var accountAdderCity = ""
    var accountAdderQu = ""

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_profile
    }

    override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("My profile")
        val user = UserUtil.getUser()
        //用户头像
        ImgUtils.loadCircleImage(user_ico, user?.headImageUrl)
        //用户昵称
        name_tv.text = user?.personName
        //用户地区
        if (TextUtils.isEmpty(user?.country)) {
            // The region label stops at the first empty level: a country with an empty province
            // shows just the country, and an empty country shows nothing even if lower levels are
            // set.
            region_tv.text = ""
        } else if (TextUtils.isEmpty(user?.province)) {
            region_tv.text = user?.country.toString()
        } else if (TextUtils.isEmpty(user?.city)) {
            region_tv.text = user?.country.toString() + "/" +
                    user?.province
        } else {
            region_tv.text = user?.country.toString() + "/" +
                    user?.province + "/" +
                    user?.city
        }
        //性别
        gender_tv.text = if (user?.sex == "1") "Male" else "Female"
        // A missing user or sex falls back to "1", which matches the Male label set just above.
        userSex = user?.sex ?: "1"
        userName = user?.personName ?: ""
        userIco = user?.headImageUrl ?: ""
        accountAdderGuo = user?.country ?: ""
        accountAdderCity = user?.province ?: ""
        accountAdderQu = user?.city ?: ""

        user_ico_ll.setOnClickListener {
            // Opens the picker only after the storage-permission prompt, or at once if read access
            // is already granted.
            showPermissionDialog()
        }
        name_ll.setOnClickListener {
            // The input popup is pre-filled with the current name; confirming sends an update even
            // for empty text, which the success handler then does not write into the stored user.
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asInputConfirm(
                    "",
                    null,
                    name_tv.text,
                    null,
                    { text ->
                        userName = text
                        name_tv.text = userName
                        mViewModel?.updateUserInfo(
                            userSex,
                            userName,
                            userIco,
                            accountAdderGuo,
                            accountAdderCity,
                            accountAdderQu
                        )
                    },
                    null,
                    R.layout.my_input_popup
                )
                .show()
        }
        region_ll.setOnClickListener {
            //选择地址
            val city = CityPickerPopupView(this@MyProfileActivity)
            // Missing picker levels become empty strings, and the label always has two slashes, so
            // picking only a country shows "X//".
            city.setCityPickerListener { ps, cs, xs ->
                Logger.e("选中的城市区县 = ${ps?.name} ==${cs?.name}==${xs?.name}")
                accountAdderGuo = ps?.name ?: ""
                accountAdderCity = cs?.name ?: ""
                accountAdderQu = xs?.name ?: ""
                region_tv.text = "$accountAdderGuo/$accountAdderCity/$accountAdderQu"
                mViewModel?.updateUserInfo(
                    userSex,
                    userName,
                    userIco,
                    accountAdderGuo,
                    accountAdderCity,
                    accountAdderQu
                )
            }
            XPopup.Builder(this)
                .asCustom(city)
                .show()
        }
        gender_ll.setOnClickListener {
            // Position 0 is Male and 1 is Female, matching the list order below, so the popup
            // opens on the current sex.
            val checked = if (userSex == "1") 0 else 1
            val gender = CustomBottomView(this@MyProfileActivity)
            gender.setStringData(null, arrayListOf("Male", "Female"))
                .setCheckedPosition(checked)
                .setOnSelectListener { position, text ->
                    userSex = if ("Male" == text) "1" else "2"
                    // The chosen label is mapped back to the code: "Male" becomes "1" and anything
                    // else becomes "2".
                    Logger.e("dang  $text")
                    gender_tv.text = text
                    mViewModel?.updateUserInfo(
                        userSex,
                        userName,
                        userIco,
                        accountAdderGuo,
                        accountAdderCity,
                        accountAdderQu
                    )
                }
            XPopup.Builder(this@MyProfileActivity).asCustom(gender).show()
        }

        initTable()
    }

    /**
     * 打开系统相机和相册
     */
    private fun showPermissionDialog() {
        //未获得存储卡读取权限时先弹窗提示，同意后打开相册；已获得则直接打开相册
        var permission1 = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE)
        var permission2 = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only read access is checked here; choosing agree opens the picker, and refuse closes the
        // dialog without opening it.
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            XPopup.Builder(this@MyProfileActivity).asConfirm(
                "tips",
                "Bridging News will access the following permissions: READ_EXTERNAL_STORAGE",
                getText(R.string.refuse),
                getText(R.string.agree),
                {
                    openPhoto()
                }, {

                }, false, 0
            ).show()
        }
        else {
            openPhoto()
        }
    }
    //打开图片
    fun openPhoto(){

        // Single image selection with a camera option and compression; the request code 188 must
        // match the case handled in onActivityResult.
        PictureSelector.create(this@MyProfileActivity)
            .openGallery(PictureMimeType.ofImage()) // 只选择图片
            .theme(R.style.picture_QQ_style)// 主题样式
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureSelectionModel.SINGLE)// 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例
            .hideBottomControls(false)// 显示裁剪工具栏
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)
            .showCropGrid(false)
            .openClickSound(false)
            .minimumCompressSize(100)
            // 设置视频可选最大时长
            .curtVideoDur(60300)
            .videoMinSecond(3)//设置录制最小时长3秒
            .videoMaxSecond(60)// 设置视频录制最大时长60s
            .forResult(188)//结果回调onActivityResult code
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the avatar and working fields stay unchanged.
        if(resultCode== RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty result list is skipped; otherwise only the first pick is used,
                    // since the picker allows a single image.
                    if (selectList.size > 0) {
                        val selectMedia = selectList[0]
                        // Path priority is the cropped file, then the compressed file, then the
                        // original.
                        val mediaPath = if (selectMedia.isCut) selectMedia.cutPath else if (selectMedia.isCompressed) selectMedia.compressPath else selectMedia.path
                        Logger.e(mediaPath)
                        // The upload result arrives through mUserIcoLD, not as a return value, so
                        // the profile update is made in that observer.
                        mViewModel?.uploadIco(mediaPath)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun initTable() {

    }

    override fun initViewModel(): MyProfileModel {
        // NewInstanceFactory builds the view model through its no-argument constructor; the
        // provider scopes the instance to this activity.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MyProfileModel::class.java)
    }

    override fun registerDataObserve() {
        //头像上传结果监听
        mViewModel?.mUserIcoLD?.observe(this, Observer<Array<String>> {
            // The first element of the returned array is used as the new avatar URL, both for
            // display and for the profile update that follows.
            ImgUtils.loadCircleImage(user_ico, it[0])
            userIco = it[0]
            mViewModel?.updateUserInfo(
                userSex,
                userName,
                userIco,
                accountAdderGuo,
                accountAdderCity,
                accountAdderQu
            )
        })
        //请求失败监听处理
        mViewModel?.mErrorBean?.observe(this, Observer<ErrorBean> { errorBean ->
            showShort(errorBean.message)
        })
        //数据请求成功监听
        mViewModel?.mUserInfoLD?.observe(this, Observer<String> {
            // Shows the server's message, then copies the working fields into the stored user so
            // later screens and the next initView see the changes.
            showShort(it)
            //更新本地保存的用户信息
            val user = UserUtil.getUser()
            user?.let {
                // Only non-empty values overwrite stored ones, so a field sent as empty keeps its
                // old local value, while sex is always written.
                if (!TextUtils.isEmpty(userIco)) {
                    user.headImageUrl = userIco
                }
                if (!TextUtils.isEmpty(userName)) {
                    user.personName = userName
                }
                if (!TextUtils.isEmpty(accountAdderGuo)) {
                    user.country = accountAdderGuo
                }
                if (!TextUtils.isEmpty(accountAdderCity)) {
                    user.province = accountAdderCity
                }
                if (!TextUtils.isEmpty(accountAdderQu)) {
                    user.city = accountAdderQu
                }
                user.sex = userSex
                UserUtil.saveUser(user)
            }
        })
    }

    override fun fetchData() {

    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            // Starts the profile screen with no extras; everything it shows is read from the
            // stored user in initView.
            val intent = Intent(context, MyProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
