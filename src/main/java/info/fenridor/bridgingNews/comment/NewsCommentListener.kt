/*
 * Callback through which the comment list reports a comment chosen for reply.
 */
package info.fenridor.bridgingNews.comment

import info.fenridor.bridgingNews.data.bean.comment.CommentBean

interface NewsCommentListener {
    fun onCommentCallBack(bean: CommentBean, position: Int, flag: Int = 0)
}
