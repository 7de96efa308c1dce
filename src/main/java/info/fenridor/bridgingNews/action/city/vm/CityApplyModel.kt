/*
 * A view model for a public-account application screen: it loads category, account-type and region
 * lists, uploads an avatar and certificate images, then submits the application form. Each method
 * builds a sorted parameter map and passes the repository call to loadData with success and error
 * callbacks. The success callback writes the response into a LiveData that the screen observes,
 * and failures go to handleError under a tag. Regions load in steps: getCountry fills countryLD,
 * then getCountryById with a parent id fills cityLD or quLD. Certificate uploads record the
 * current cardRound and are dropped if cardRound changes before their reply arrives.
 */
package info.fenridor.bridgingNews.action.city.vm

import androidx.lifecycle.MutableLiveData

import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.city.CityCardImg
import info.fenridor.bridgingNews.data.bean.city.CityNumParam
import info.fenridor.bridgingNews.data.bean.city.CityNumType
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.city.CountryType
import info.fenridor.bridgingNews.repository.CityNumberRepository
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

import java.io.File
import java.util.SortedMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CityApplyModel : MBaseViewModel() {
    private val meRepository = MeRepository()
    /**
     * Receives the whole string array returned by an avatar upload.
     */
    var mUserIcoLD = MutableLiveData<Array<String>>()
    var mAddLD = MutableLiveData<Boolean>() //申请入驻成功
    /**
     * Receives one uploaded certificate image with the slot index it was uploaded for.
     */
    var mUserCardLD = MutableLiveData<CityCardImg>()
    /** Raised by each submit, so uploads started for an earlier submit post no result. */
    var cardRound = 0

    private val repository: CityNumberRepository = CityNumberRepository()
    var cityTypeList: MutableLiveData<List<CityNumType>> = MutableLiveData()
    var cityAccountTypeList: MutableLiveData<List<ClassifyBean>> = MutableLiveData()
    var cityAccountTypeList2: MutableLiveData<List<ClassifyBean>> = MutableLiveData()
    var countryLD: MutableLiveData<List<CountryType>> = MutableLiveData()
    /**
     * cityLD and quLD are filled by the same getCountryById call, and its type argument decides
     * which one receives the list.
     */
    var cityLD: MutableLiveData<List<CountryType>> = MutableLiveData()
    var quLD: MutableLiveData<List<CountryType>> = MutableLiveData()


    /**
     * 获取公共号分类列表
     */
    fun getCityNumType(appInfoId: String = "572") {
        val map: SortedMap<String, String> = sortedMapOf("appInfoId" to appInfoId)
        loadData({
            repository.getCityNumType(map)
        }, {
            cityTypeList.value = it.data
        }, {
            handleError(it, "getCityNumType")
        }, tag = "getCityNumType")
    }

    /**
     * 获取公共号账号类型
     */
    fun getCityAccountType(type: Int = 0) {
        val map: SortedMap<String, String> = sortedMapOf("appInfoId" to "572")
        loadData({ repository.getCityNumberClassify(map) }, {
            // A type of 1 fills cityAccountTypeList2 and any other value fills the first list, so
            // two observers can load the same types without overwriting each other.
            if (type == 1) {
                cityAccountTypeList2.value = it.data
            } else {
                cityAccountTypeList.value = it.data
            }
        }, {
            handleError(it, "getCityAccountType")
        }, tag = "getCityAccountType")
    }

    /**
     * 获取国家
     */
    fun getCountry() {
        val map: SortedMap<String, String> = sortedMapOf("appInfoId" to "572")
        loadData({
            repository.getCountry(map)
        }, {
            countryLD.value = it.data
        }, {
            handleError(it, "getCountry")
        }, tag = "getCountry")
    }

    /**
     * 根据市或省id获取省或市
     */
    fun getCountryById(pid: Int, type: Int, appInfoId: String = "572") {
        val map: SortedMap<String, Int> = sortedMapOf("pid" to pid)
        loadData({
            repository.getProvinceById(map)
        }, {
            // A type of 1 sends the children of pid to cityLD, and any other value sends them to
            // quLD; for example, getCountryById(5, 1) fills cityLD and getCountryById(5, 2) fills
            // quLD.
            if (type == 1) {
                cityLD.value = it.data
            } else {
                quLD.value = it.data
            }
        }, {
            handleError(it, "getCountryById")
        }, tag = "getCountryById")
    }

    /**
     * 添加公共号申请
     */
    fun addSubscribeNum(cityNumParam: CityNumParam) {
        // The map allows nullable values, so empty form fields are passed through unchanged. The
        // userId comes from UserUtil instead of the form, and appInfoId is always "572".
        val map: SortedMap<String, Any?> = sortedMapOf(
                "enterTypeId" to cityNumParam.enterTypeId,
                "id" to cityNumParam.id,
                "userId" to UserUtil.getUserId(),
                "subscribeName" to cityNumParam.subscribeName,
                "subscribeImage" to cityNumParam.subscribeImage,
                "province" to cityNumParam.province,
                "city" to cityNumParam.city,
                "county" to cityNumParam.county,
                "description" to cityNumParam.description,
                "enterType" to cityNumParam.enterType,
                "contactName" to cityNumParam.contactName,
                "phone" to cityNumParam.phone,
                "email" to cityNumParam.email,
                "certificationCode" to cityNumParam.certificationCode,
                "remark" to cityNumParam.remark,
                "certificationImages" to cityNumParam.certificationImages,
                "appInfoId" to "572",
                "subTypeId" to cityNumParam.subTypeId,
                "organizationName" to cityNumParam.organizationName)

        loadData({
            repository.addSubscribeNum(map)
        }, {
            // Only the success flag is published. A false value is a reply that arrived but was
            // not accepted, while a failed request goes to the error callback.
            mAddLD.value = it.success
        }, {
            handleError(it, "getCountryById")
        }, tag = "getCountryById")
    }

    /**
     * 头像上传
     */
    fun uploadIco(filePath: String, appInfoId: String = "572") {
        // Reads the file at filePath and sends it as the multipart part "file". The uploaded name
        // is built from the current milliseconds and always ends in .jpg.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
        val body = MultipartBody.Part.createFormData("file",
                "bridg_${System.currentTimeMillis()}.jpg", requestFile)
        loadData({
            meRepository.fileupload(body)

        }, {
            mUserIcoLD.value = it.data
        }, {
            handleError(it, "uploadIco")
        }, tag = "uploadIco")
    }


    /**
     * 上传证书图片
     */
    fun uploadCardImg(filePath: String, index: Int) {
        // The round is taken before the request starts so the success callback can compare it
        // later; if it captured 0 and cardRound is 1 when the reply lands, the image is not
        // posted.
        val round = cardRound
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
        val body = MultipartBody.Part.createFormData("file",
                "bridg_${System.currentTimeMillis()}.jpg", requestFile)
        loadData({
            meRepository.fileupload(body)

        }, {
            // Uses the first returned address, or an empty string when the response or its data is
            // null, and keeps index so the observer can place the image in the right slot.
            val img = CityCardImg(it?.data?.get(0) ?: "", index)
            if (round == cardRound) mUserCardLD.value = img
        }, {
            handleError(it, "uploadIco")
        }, tag = "uploadIco")
    }

}
