/*
 * Collects the fields of a city account application, either blank (type 1) or prefilled from a
 * CityNumberInfo passed in the intent (type 2), and submits them through CityApplyModel. Text
 * fields are edited in CityInsertActivity and come back through the startActivity launcher, keyed
 * by the returned result code; region, account type and images come from popups, the picture
 * selector and CameraActivity. The avatar is uploaded as soon as it is picked, and its URL arrives
 * through mUserIcoLD. Certificate images are uploaded only on submit: checkParms starts one upload
 * per local image, mUserCardLD collects each result into imgList, and applyCityNum sends the
 * request once imgList is as long as selectList.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import com.lxj.xpopup.XPopup
import com.news.picturelib.PictureSelectionModel
import com.news.picturelib.PictureSelector
import com.news.picturelib.config.PictureMimeType
import com.news.picturelib.entity.LocalMedia
import com.news.picturelib.tools.PictureFileUtils
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.showShort
import com.tbruyelle.rxpermissions2.RxPermissions
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.adapter.GridImageAdapter
import info.fenridor.bridgingNews.action.city.vm.CityApplyModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.CityCardImg
import info.fenridor.bridgingNews.data.bean.city.CityNumParam
import info.fenridor.bridgingNews.data.bean.city.CityNumType
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.utils.FullyGridLayoutManager
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.RxPermUtils
import info.fenridor.bridgingNews.widget.CameraActivity
import info.fenridor.bridgingNews.widget.popupview.CityPickerPopupView
import info.fenridor.bridgingNews.widget.popupview.CustomBottomView
import info.fenridor.bridgingNews.widget.popupview.UploadBottomView

/**
 * 创建城市账号页面
 */
class ApplyInfoActivity  : MBaseVmActivity<CityApplyModel>() {

    /**拍照*/
    val CAMERA_CODE = 198
    /**
     * Request code for the multi-image gallery picker, matched in onActivityResult under
     * RESULT_OK; the avatar gallery uses the literal 188 instead.
     */
    val SELECT_CODE = 199
    /**拍照和视频相关*/
    private var maxSelectNum = 9

    /**
     * Position of the current account type in the last loaded type list, used to pre-check that
     * row when the type picker opens; set to -1 if a prefilled subTypeId matches no type.
     */
    var mCurtTypePostion: Int = 0

    /**
     * Codes 3 to 10 go to CityInsertActivity as the "code" extra and are matched against the
     * result code in the startActivity callback, so each must stay distinct and differ from
     * RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    val NAMECODE = 3
    val INTRODUCTIONCODE = 4
    val CONNAMECODE = 5
    val CONEMAILCODE = 6
    val CONPHONECODE = 7
    val QNAMECODE = 8
    val QCODECODE = 9
    val QREMARKSCODE = 10

    /**
     * Holds the uploaded avatar URL rather than a local path, set from mUserIcoLD or from the
     * prefilled subscribeImage.
     */
    var accountIco: String = ""    //头像
    var accountName: String = ""    //账号名称
    var accountAdderGuo: String = ""    //账号地址- 国
    var accountAdderCity: String = ""    //账号地址- 城市
    var accountAdderQu: String = ""    //账号地址- 区县
    /**
     * 0 means no type has been chosen; it is the only value checkParms rejects.
     */
    var accountType: Int = 0    //账号类型
    var introduction: String = ""    //简介
    var qname: String = ""    //名称
    var qcode: String = ""    //统一信用代码
    var qremark: String = ""    //备注
    /**
     * Rebuilt by applyCityNum as the comma-joined paths of the uploaded certificate images.
     */
    var qcertimgs: String = ""    //营业执照图片
    var conName: String = ""    //联系人名称
    var conEmail: String = ""    //联系人邮箱
    var conPhone: String = ""    //联系人电话

    private var adapter: GridImageAdapter? = null

    /**
     * Certificate images shown in the grid: local picks, camera shots, or network images from a
     * prefilled record (isNet true). Its size is the count imgList must reach before submitting.
     */
    private var selectList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Upload results for selectList, each tagged with its grid position so applyCityNum can
     * restore the order.
     */
    private var imgList: MutableList<CityCardImg> = mutableListOf()

    /**
     * Read from the "type" extra; only 2 triggers prefilling.
     */
    var mType: Int = 1  //1为新增 2为修改

    var mCityType: CityNumType? = null
    var mCityInfo: CityNumberInfo? = null

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    override fun registerDataObserve() {
        // The first element of the emitted list is taken as the uploaded avatar URL and is both
        // shown and stored for submission.
        mViewModel?.mUserIcoLD?.observe(this, { it ->
            ImgUtils.loadCircleImage(findViewById<ImageView>(R.id.user_ico), it[0])
            accountIco = it[0]
        })

        // Each emission is one finished certificate upload. Uploads end in any order, so the list
        // is treated as complete only when its size equals selectList's size; with 3 selected
        // images the third arrival triggers applyCityNum.
        mViewModel?.mUserCardLD?.observe(this, { it ->
            imgList.add(it)
            if (imgList.size == selectList.size) {
                applyCityNum()
            }

        })

        // A successful add opens CityStateActivity with "3" and the entry type, then finishes so
        // this form leaves the back stack.
        mViewModel?.mAddLD?.observe(this, {
            CityStateActivity.newInstance(this, "3", mCityType?.enterType, null)
            finish()
        })

        // Any error from the view model is shown as a short toast; the form keeps its values.
        mViewModel?.mErrorBean?.observe(this, {
            showShort(this, it.message)
        })

        // Emitted after a tap on the account type row. Names are built in list order, so a picked
        // position maps straight back to the element at that index and its id.
        mViewModel?.cityAccountTypeList?.observe(this, { it ->
            var typeList: MutableList<String> = mutableListOf()
            typeList.clear()
            for (i in it) {
                typeList.add(i.name)
            }
            var view = CustomBottomView(this)
            // The picker opens with mCurtTypePostion checked; on select, the label, the remembered
            // position and accountType are all taken from the same index.
            view.setStringData(null, typeList).setCheckedPosition(
                mCurtTypePostion
            ).setOnSelectListener(object : CustomBottomView.OnSelectListener {
                override fun onSelect(position: Int, str: String?) {
                    mCurtTypePostion = position
                    Logger.e("dang $position === $str")

                    findViewById<TextView>(R.id.account_type_tv).text = str
                    accountType = it.get(position).id
                }
            })
            XPopup.Builder(this).asCustom(view).show()
        })

        // Used when prefilling: resolves the saved subTypeId against the loaded list to show its
        // name and remember its position, without opening the picker.
        mViewModel?.cityAccountTypeList2?.observe(this, { it ->
            accountType = mCityInfo?.subTypeId ?: -1
            // With ids [5, 7, 9] and subTypeId 7 the name of id 7 is shown and the position
            // becomes 1; if no id matches, find gives null, indexOf(null) gives -1 and the label
            // is cleared.
            val accountBean = it.find {
                it.id == accountType
            }
            mCurtTypePostion = it.indexOf(accountBean)
            findViewById<TextView>(R.id.account_type_tv).text = accountBean?.name
        })

    }


    /**
     * Extras are read first because initValue and initUI depend on mCityType and mCityInfo.
     * initValue runs before initQ creates the adapter, so the prefilled images reach the grid when
     * initAdapter later passes selectList to setList.
     */
    override fun initView(savedInstanceState: Bundle?) {

        mCityType = intent.getParcelableExtra<CityNumType>("cityType")
        mCityInfo = intent.getParcelableExtra<CityNumberInfo>("cityInfo")
        mType = intent.getIntExtra("type", 1)
        val title = mCityType?.let {
            it.name
        } ?: ""
        setMyTitle(title)

        if (mType == 2) {
            initValue()
        }

        initUI()
        initA()
        initQ()
        initC()

        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            checkParms()
        }

        removeCache()
    }

    /**
     * Copies each field of mCityInfo into both its view and its backing variable, with null fields
     * becoming empty strings, so checkParms and applyCityNum see what the screen shows.
     */
    private fun initValue() {
        ImgUtils.loadCircleImage(findViewById<ImageView>(R.id.user_ico), mCityInfo?.subscribeImage)
        accountIco = mCityInfo?.subscribeImage ?: ""

        findViewById<TextView>(R.id.name_tv).text = mCityInfo?.subscribeName

        accountName = mCityInfo?.subscribeName ?: ""

        // The label and accountAdderGuo, accountAdderCity and accountAdderQu are filled from the
        // record's county, province and city, in that order.
        findViewById<TextView>(R.id.region_tv).text = "${mCityInfo?.county ?: ""}/${
            mCityInfo?.province
                ?: ""
        }/${mCityInfo?.city ?: ""}"

        accountAdderGuo = mCityInfo?.county ?: ""
        accountAdderCity =mCityInfo?.province ?: ""
        accountAdderQu = mCityInfo?.city ?: ""

        // Passes 1, unlike the tap on the type row; the cityAccountTypeList2 observer is the one
        // that reads mCityInfo.subTypeId.
        mViewModel?.getCityAccountType(1)

        findViewById<TextView>(R.id.introduction_tv).text = mCityInfo?.description

        introduction = mCityInfo?.description ?: ""

        findViewById<TextView>(R.id.q_name_tv).text = mCityInfo?.organizationName ?: ""

        qname = mCityInfo?.organizationName ?: ""

        // Saved images come as one comma-separated string; each non-empty part becomes a
        // LocalMedia marked as network, so checkParms reuses its path instead of uploading it.
        // "a.jpg,b.jpg," splits into "a.jpg", "b.jpg" and "", and only the two names are added.
        val temp = mCityInfo?.certificationImages
        val imageList = temp?.split(",")
        if (imageList != null) {
            for (imgPath in imageList) {
                if (imgPath.isNotEmpty()) {
                    val media = LocalMedia()
                    media.setNet(true)
                    media.path = imgPath
                    selectList.add(media)
                }
            }

        }
        adapter?.notifyDataSetChanged()

        findViewById<TextView>(R.id.q_code_tv).text = mCityInfo?.certificationCode?:""

        qcode = mCityInfo?.certificationCode ?: ""

        findViewById<TextView>(R.id.q_remarks_tv).text = mCityInfo?.remark ?: ""
        qremark = mCityInfo?.remark ?: ""

        findViewById<TextView>(R.id.con_name_tv).text = mCityInfo?.contactName
        conName = mCityInfo?.contactName ?: ""

        findViewById<TextView>(R.id.con_email_tv).text = mCityInfo?.email
        conEmail = mCityInfo?.email ?: ""

        findViewById<TextView>(R.id.con_phone_tv).text = mCityInfo?.phone
        conPhone = mCityInfo?.phone?:""




    }

    /**
     * 清空图片缓存，包括裁剪、压缩后的图片，需已获得存储权限
     */
    private fun removeCache() {
        // Clears only when storage permission is already granted; it never asks for it.
        var permissionChecker = RxPermissions(this)
        if (permissionChecker.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteCacheDirFile(this)
        }
    }


    private fun initUI() {

        mCityType?.let {
            // Only enter types "0" to "3" relabel the qualification section; any other value keeps
            // the layout's labels.
            when (it.enterType) {
                "0"->{
                 //   个人入驻
                    findViewById<TextView>(R.id.city_q_title).text ="Personal"
                    findViewById<TextView>(R.id.q_name_title_tv).text ="Name"
                    findViewById<TextView>(R.id.q_code_title_tv).text ="ID Card"
                }
                "1","3"->{
                    findViewById<TextView>(R.id.city_q_title).text ="Qualifications"
                    findViewById<TextView>(R.id.q_name_title_tv).text ="Organization Name"
                    findViewById<TextView>(R.id.q_code_title_tv).text ="Organization Code"
                }
                "2"->{
                    findViewById<TextView>(R.id.city_q_title).text ="Qualifications"
                    findViewById<TextView>(R.id.q_name_title_tv).text ="Company Name"
                    findViewById<TextView>(R.id.q_code_title_tv).text ="Business License NO"
                }
            }
        }


    }

    /**
     * The code goes out as the "code" extra and is expected back as the result code, which is how
     * the callback tells which field was edited.
     */
    fun startInsert(startActivity: ActivityResultLauncher<Intent>, code: Int, title: String) {
        startActivity.launch(Intent(this, CityInsertActivity::class.java)
            .putExtra("code", code)
            .putExtra("title", title)
        )
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    val startActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        var content: String? = result.data?.getStringExtra("content")
        // Matched on the result code, not a request code; a cancelled edit comes back as
        // RESULT_CANCELED, matches no branch and leaves the field unchanged.
        when (result.resultCode) {
            NAMECODE -> {
                findViewById<TextView>(R.id.name_tv).text = content
                accountName = content ?: ""
            }
            INTRODUCTIONCODE -> {
                findViewById<TextView>(R.id.introduction_tv).text = content
                introduction = content ?: ""
            }
            QNAMECODE -> {
                findViewById<TextView>(R.id.q_name_tv).text = content ?: ""
                qname = content ?: ""
            }
            QCODECODE -> {
                findViewById<TextView>(R.id.q_code_tv).text = content ?: ""
                qcode = content ?: ""
            }
            QREMARKSCODE -> {
                findViewById<TextView>(R.id.q_remarks_tv).text = content ?: ""
                qremark = content ?: ""
            }
            CONNAMECODE -> {
                findViewById<TextView>(R.id.con_name_tv).text = content
                conName = content ?: ""
            }
            CONEMAILCODE -> {
                findViewById<TextView>(R.id.con_email_tv).text = content
                conEmail = content ?: ""
            }
            CONPHONECODE -> {
                findViewById<TextView>(R.id.con_phone_tv).text = content
                conPhone = content ?: ""
            }
        }
    }

    private fun initA() {

        findViewById<LinearLayout>(R.id.user_ico_ll).setOnClickListener {
            openPhoto()
        }

        findViewById<LinearLayout>(R.id.user_name_ll).setOnClickListener {
            startInsert(startActivity, NAMECODE, "Account name")
        }
        // A new picker is built for each tap; the selection overwrites all three address fields,
        // with null parts becoming "".
        findViewById<LinearLayout>(R.id.region_ll).setOnClickListener {
            var cityPickerPopupView = CityPickerPopupView(this)
            cityPickerPopupView.setCityPickerListener(object : CityPickerPopupView.CityPickerListener {
                override fun select(province: Province?, city: City?, county: County?) {
                    Logger.e("选中的城市区县 = " + province?.name + " ==" + city?.name + "==" + county?.name)
                    accountAdderGuo = province?.name ?: ""
                    accountAdderCity = city?.name ?: ""
                    accountAdderQu = county?.name ?: ""
                    // A province "A", city "B" and null county give the label "A/B/".
                    findViewById<TextView>(R.id.region_tv).text =
                        accountAdderGuo + "/" + accountAdderCity + "/" + accountAdderQu
                }
            })
            XPopup.Builder(this).asCustom(cityPickerPopupView).show()
        }
        findViewById<LinearLayout>(R.id.account_type_ll).setOnClickListener {
            // Called without an argument so the chosen list is delivered to cityAccountTypeList,
            // which opens the type picker.
            mViewModel?.getCityAccountType()
        }
        findViewById<LinearLayout>(R.id.introduction_ll).setOnClickListener {
            startInsert(startActivity, INTRODUCTIONCODE, "Introsuction")
        }
    }

    private fun initQ() {

        findViewById<LinearLayout>(R.id.qual_name_ll).setOnClickListener {
            startInsert(startActivity, QNAMECODE, "name")
        }

        findViewById<LinearLayout>(R.id.qual_code_ll).setOnClickListener {
            startInsert(startActivity, QCODECODE, "code")
        }
        findViewById<LinearLayout>(R.id.qual_remarks_ll).setOnClickListener {
            startInsert(startActivity, QREMARKSCODE, "remarks")
        }
        // The certificate grid is set up here, after the qualification rows have their listeners.
        initAdapter()
    }

    private fun initAdapter() {
        // Three images per row.
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_img_selector).layoutManager = manager
        adapter = GridImageAdapter(this, onAddPicClickListener)
        adapter?.setList(selectList)
        // Caps the grid at maxSelectNum (9); openPhoto1 asks the selector only for the remaining
        // slots.
        adapter?.setSelectMax(maxSelectNum)
        findViewById<RecyclerView>(R.id.rv_img_selector)?.adapter = adapter

    }

    /**
     * The add tile offers camera at position 0 and gallery at position 1; any other position does
     * nothing.
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            var uploadBottomView = UploadBottomView(this@ApplyInfoActivity)
            uploadBottomView.setOnSelectListener(object : UploadBottomView.OnSelectListener {
                override fun onSelect(position: Int, str: String?) {
                    if (position == 0) {
                        openCamera()
                    } else if (position == 1) {
                        openPhotoCheck()
                    }
                }
            })
            XPopup.Builder(this@ApplyInfoActivity).asCustom(uploadBottomView).show()
        }

        override fun onRemoveClick() {

            adapter?.let {
                it.getListSize()
            }
        }

    }

    private fun initC() {

        findViewById<LinearLayout>(R.id.con_name_ll).setOnClickListener {
            startInsert(startActivity, CONNAMECODE, "Name")
        }

        findViewById<LinearLayout>(R.id.con_email_ll).setOnClickListener {
            startInsert(startActivity, CONEMAILCODE, "Email")
        }

        findViewById<LinearLayout>(R.id.con_phone_ll).setOnClickListener {
            startInsert(startActivity, CONPHONECODE, "Phone")
        }

    }

    /**
     * 打开相册
     */
    fun openPhoto() {
        // Avatar picker: one image, no crop, compression on; the result comes back under request
        // code 188 and is uploaded at once.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureSelectionModel.SINGLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .curtVideoDur(60300)
            .videoMinSecond(3)
            .videoMaxSecond(60)
            .forResult(188)//结果回调onActivityResult code
    }

    /**
     * Branches first on the result code: RESULT_OK results are split by request code, while a
     * CameraActivity photo is recognised by its result code PIC_CODE, whatever request code
     * started it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                188 -> {
                    // 结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        var mPath: String
                        val media = selectList[0]
                        // Prefers the cropped file, then the compressed one, then the original;
                        // checkParms picks paths in the same order.
                        if (media.isCut) {
                            mPath = media.cutPath

                        } else if (media.isCompressed) {
                            mPath = media.compressPath
                        } else {
                            mPath = media.path
                        }
                        Logger.e(mPath)
                        // The upload starts immediately; the resulting URL arrives through
                        // mUserIcoLD.
                        mViewModel?.uploadIco(mPath)
                    }
                }
                SELECT_CODE -> {
                    val newSelectList = PictureSelector.obtainMultipleResult(data)
                    // New picks are appended, so earlier images, including prefilled network ones,
                    // keep their positions and lower indexes.
                    selectList.addAll(newSelectList)
                    adapter?.setList(selectList)
                    adapter?.notifyDataSetChanged()
                }
            }
            CameraActivity.PIC_CODE -> {
                // The camera returns only a file path; a LocalMedia is built by hand as an
                // uncropped, uncompressed JPEG, so checkParms uploads this path as given.
                var picpath: String? = data?.getStringExtra("path")

                var newSelectedItem = LocalMedia()
                newSelectedItem.setMimeType(PictureMimeType.TYPE_IMAGE)
                newSelectedItem.setPictureType("image/jpeg")

                newSelectedItem.path = picpath
                newSelectedItem.setCut(false)
                newSelectedItem.setCompressed(false)

                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getOriginalPath()); media.isOriginal());为true时此字段才有值
                // 4.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                selectList.add(newSelectedItem)
                adapter?.setList(selectList)
                adapter?.notifyDataSetChanged()

            }
        }
    }

    private fun openPhotoCheck() {
        // Asks for storage read and write before opening the gallery; a denial leaves the grid
        // unchanged.
        RxPermUtils.isCheckPermMore(
            this,
            true,
            object : RxPermUtils.PermissionChangeState {
                override fun onState(grant: Boolean) {
                    if (grant) {
                        openPhoto1()
                    }
                }

            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    }

    private fun openPhoto1() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
            .maxSelectNum(maxSelectNum - selectList.size)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureSelectionModel.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(16, 9)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .videoMaxSecond(1000)
            .isCurtVideo(true)//是否裁剪
            .curtVideoDur(10300)// 定制裁剪十秒
            .forResult(SELECT_CODE)//结果回调onActivityResult code
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // Camera and microphone permissions are both requested before CameraActivity opens with
        // CAMERA_CODE.
        RxPermUtils.isCheckPermMore(
            this,
            true,
            object : RxPermUtils.PermissionChangeState {
                override fun onState(grant: Boolean) {
                    if (grant) {
                        startActivityForResult(
                            Intent(this@ApplyInfoActivity, CameraActivity::class.java),
                            CAMERA_CODE
                        )
                    }
                }

            },
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

    }

    /**
     * Checks the fields in a fixed order and stops at the first missing one with its message;
     * qremark, accountAdderGuo and accountAdderQu are not required. If every check passes, it
     * starts a new certificate upload round.
     */
    private fun checkParms() {

        if (accountIco.isEmpty()) {
            showShort(this, getString(R.string.checkcnumer))
            return
        }
        if (accountName.isEmpty()) {
            showShort(this, getString(R.string.checkcityname))
            return
        }

        if (accountAdderCity.isEmpty()) {
            showShort(this, getString(R.string.checkcountry))
            return
        }
        if (accountType == 0) {
            showShort(this, getString(R.string.checkatype))
            return
        }
        if (introduction.isEmpty()) {
            showShort(this, getString(R.string.checkintro))
            return
        }
        if (qname.isEmpty()) {
            showShort(this, getString(R.string.checkaname))
            return
        }
        if (qcode.isEmpty()) {
            showShort(this, getString(R.string.checkcode))
            return
        }
        if (conName.isEmpty()) {
            showShort(this, getString(R.string.checkcname))
            return
        }
        if (conEmail.isEmpty()) {
            showShort(this, getString(R.string.checkemail))
            return
        }
        if (conPhone.isEmpty()) {
            showShort(this, getString(R.string.checkphone))
            return
        }

        // At least one certificate image is required.
        if (selectList.size == 0) {
            showShort(this, getString(R.string.checkphoto))
            return
        }
        if (selectList.size > 0) {
            // Cleared so a repeated submit rebuilds the list instead of appending to entries from
            // an earlier attempt; the new round drops the uploads that attempt still has running.
            imgList.clear()
            mViewModel?.apply { cardRound++ }
            // Index i is each image's grid position, carried through the upload so applyCityNum
            // can sort the results back into grid order.
            for (i in 0 until selectList.size) {
                val media = selectList[i]
                var mPath: String
                if (media.isCut) {
                    mPath = media.cutPath
                } else if (media.isCompressed) {
                    mPath = media.compressPath
                } else {
                    mPath = media.path
                }
                // Network images are already uploaded, so their stored path goes straight into
                // imgList; if every image is a network one, the last iteration submits directly.
                // With three images, two network and one local, imgList holds 2 after the loop,
                // and the local upload arriving through mUserCardLD makes it 3 and submits.
                if (media.isNet()) {
                    imgList.add(CityCardImg(media.path, i))
                    if (imgList.size == selectList.size) {
                        applyCityNum()
                    }
                } else {
                    mViewModel?.uploadCardImg(mPath, i)
                }
            }
        }


    }

    /**
     * 提交申请
     */
    private fun applyCityNum() {
        // Reset so a repeated submit does not append to the previous string.
        qcertimgs = "";

        // Sorted by grid index because uploads finish out of order.
        if (imgList.size > 1) {
            imgList.sortBy { it.index }
        }
        for (img in imgList) {
            // Every path gets a trailing comma: index 0 "a" and index 1 "b" give "a,b,".
            qcertimgs += img.imgPath + ","
        }

        // Arguments are positional and must follow CityNumParam's constructor order; a missing
        // type or record id is sent as an empty string.
        var param = CityNumParam(
            mCityType?.id ?: "",
            mCityInfo?.id ?: "",
            accountName, accountIco, accountAdderCity, accountAdderQu, accountAdderGuo,
            introduction, mCityType?.enterType ?: "", conName, conPhone,
            conEmail, qcode, qremark, qcertimgs, accountType, qname
        )
        // Success is observed through mAddLD, which opens the status screen.
        mViewModel?.addSubscribeNum(param)
    }

    override fun fetchData() {
    }

    override fun getContentLayoutId(): Int = R.layout.activity_apply_info

    /**
     * Built with NewInstanceFactory, so CityApplyModel needs a no-argument constructor.
     */
    override fun initViewModel(): CityApplyModel =
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            CityApplyModel::class.java
        )

    companion object {

        // Type defaults to 1 for a new application; pass 2 together with a cityInfo to open the
        // prefilled form.
        @JvmStatic
        fun newInstance(context: Context, cityType: CityNumType?, cityInfo: CityNumberInfo?,type:Int =1) {
            Intent(context, ApplyInfoActivity::class.java).apply {
                putExtra("cityType", cityType)
                putExtra("cityInfo", cityInfo)
                putExtra("type",type)
            }.let {
                context.startActivity(it)
            }

        }

    }



}
