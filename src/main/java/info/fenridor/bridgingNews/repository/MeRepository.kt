/*
 * Exposes the MeApi endpoints as suspend functions. Each method that takes a map passes its
 * SortedMap to signAndRequest, which is inherited from BaseRepository, together with a lambda that
 * calls the MeApi method of the same name on the value signAndRequest hands it. The multipart
 * upload skips that step. All calls share the one service instance that is created when the
 * repository is built.
 */
package info.fenridor.bridgingNews.repository

import com.lorsanix.mvvmlib.net.NetManager

import info.fenridor.bridgingNews.data.api.MeApi

import java.util.SortedMap

import okhttp3.MultipartBody

class MeRepository : BaseRepository() {
    /**
     * The service is created once for each repository instance. Because it is declared nullable,
     * every call below uses a safe call: when no service was created, the lambdas return null
     * instead of calling the API.
     */
    private val meApi: MeApi? = NetManager.get().createService(MeApi::class.java)

    /**
     * A SortedMap iterates its keys in ascending order. The lambda's it is whatever signAndRequest
     * produces from this map, which need not be the map itself.
     */
    suspend fun getPublicKey(map: SortedMap<String, out Any?>) = signAndRequest(map) { meApi?.getPublicKey(it) }
    suspend fun signIn(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.signIn(it) }
    suspend fun checkEmailCode(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.checkEmailCode(it) }
    suspend fun checkemaiLcodedata(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.checkemaiLcodedata(it) }
    suspend fun sendEmailCode(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.sendEmailCode(it) }
    suspend fun register(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.register(it) }
    suspend fun checkEmailExist(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.checkEmailExist(it) }
    suspend fun updatePassword(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.updatePassword(it) }
    suspend fun adduser_Feedback(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.adduser_Feedback(it) }
    suspend fun listuser_Feedback(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.listuser_Feedback(it) }

    suspend fun addQuestion(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.addQuestion(it) }

    suspend fun questionList(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.questionList(it) }

    suspend fun questionDetail(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.questionDetail(it) }

    suspend fun changeQuestionState(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.changeQuestionState(it) }

    suspend fun userCommentList(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.userCommentList(it) }

    suspend fun deletecomments(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.deletecomments(it) }
    /**
     * The part goes straight to MeApi without passing through signAndRequest, so the caller gets
     * the raw API result, or null when meApi is null.
     */
    suspend fun fileupload(file: MultipartBody.Part) =
        meApi?.fileupload(file)
    suspend fun updateManageUser(map: SortedMap<String, out Any?>)=
        signAndRequest(map) { meApi?.updateManageUser(it) }

    suspend fun thirdLogin(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.thirdLogin(it) }

    suspend fun cancelAccount(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.cancelAccount(it) }

    suspend fun delThirdBind(map: SortedMap<String, out Any?>) =
        signAndRequest(map) { meApi?.delThirdBind(it) }
}
