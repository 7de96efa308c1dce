/*
 * Loads and deletes the current user's comments through MeRepository and publishes the results in
 * LiveData for a screen to observe. Each call builds a sorted parameter map that includes
 * UserUtil's user id. It passes loadData the request, a success handler and an error handler,
 * tagged with the method name.
 */
package info.fenridor.bridgingNews.action.me.vm

import androidx.lifecycle.MutableLiveData

import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.data.bean.me.CommentList
import info.fenridor.bridgingNews.repository.MeRepository
import info.fenridor.bridgingNews.utils.UserUtil

class CommentViewModel :MBaseViewModel(){
    private val meRepository: MeRepository =
        MeRepository()
    var mCommentlistLD: MutableLiveData<List<CommentList>> = MutableLiveData()
    var mDellistLD: MutableLiveData<String> = MutableLiveData()
    fun getCommentList(pageNo:Int){
        // pageSize is fixed at 10, so each call asks for one page of up to ten comments.
        var map =
            sortedMapOf<String, Any>("pageNo" to pageNo,"pageSize" to 10,"receiverId" to UserUtil.getUserId())
        loadData({ meRepository.userCommentList(map) },
            {
                // Each result replaces the previous value, so observers receive only the latest
                // page.
                mCommentlistLD.value = it.data
            },
            { e ->
                handleError(e, "getCommentList")
            }, tag = "getCommentList")
    }
    fun delCommentList(commentId: ArrayList<String>){
        var map =
            sortedMapOf<String, Any>("commentIds" to commentId,"userId" to UserUtil.getUserId(),"appinfoId" to "572")
        loadData({ meRepository.deletecomments(map) },
            {
                // Publishes only the response message.
                mDellistLD.value = it.message
            },
            { e ->
                handleError(e, "delCommentList")
            }, tag = "delCommentList")
    }
}
