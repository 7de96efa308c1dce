/*
 * Sends profile changes through MeRepository: uploadIco posts an avatar file as multipart data and
 * updateUserInfo posts edited fields, each publishing its result to its own LiveData.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class MyProfileModel : MBaseViewModel() {
    private val meRepository = MeRepository()
    /**
     * Receives the data array from a successful icon upload.
     */
    var mUserIcoLD = MutableLiveData<Array<String>>()
    var mUserInfoLD = MutableLiveData<String>()
    fun uploadIco(filePath:String, appInfoId: String = "572" ) {
        val file = File(filePath)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part goes under form field "file" with a name built from the current time, so at
        // 1000 ms it is bridg_1000.jpg.
        val part =
            MultipartBody.Part.createFormData(
                "file",
                "bridg_${System.currentTimeMillis()}.jpg",
                requestBody
            )
       loadData(
           { meRepository.fileupload(part)},
           { mUserIcoLD.value = it.data},
           { handleError(it, "uploadIco") },
           tag = "uploadIco"
        )
    }
    fun updateUserInfo(
        sex: String,
        personName: String,
        thirdImg: String,
        country: String,
        province: String,
        city: String,
        appInfoId: String = "572"
    ) {
     // sortedMapOf keeps keys in alphabetical order, autoId first and thirdImg last; autoId comes
     // from UserUtil.userId rather than from a parameter.
     val req =   sortedMapOf(
            "sex" to sex,
            "personName" to personName,
            "autoId" to UserUtil.userId,
            "country" to country,
            "province" to province,
            "city" to city,
            "thirdImg" to thirdImg

        )
         // On success the server's message text, not its data, goes to mUserInfoLD.
         loadData(
             { meRepository.updateManageUser(req)},
             { mUserInfoLD.value = it.message},
             { handleError(it, "updateUserInfo") },
             tag = "updateUserInfo"
         )
    }
}
