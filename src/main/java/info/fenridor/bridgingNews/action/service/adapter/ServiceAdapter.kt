/*
 * Renders a chat-style list of ChatInfo items in four layouts picked by itemType: text bubbles, a
 * nested question list, a horizontally snapping recommended-news row and a nested service-column
 * list. Each nested list gets a new adapter and layout manager on every bind. Taps in the nested
 * lists are passed on through two optional listeners set by the host, or open a column activity
 * directly. A listener that was never set drops its taps silently.
 */
package info.fenridor.bridgingNews.action.service.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.service.listener.OnQuestionCallbackListener
import info.fenridor.bridgingNews.action.service.listener.OnServiceColumnCallbackListener
import info.fenridor.bridgingNews.action.service.ui.ServiceChildColumnListActivity
import info.fenridor.bridgingNews.action.service.ui.ServiceColumnActivity
import info.fenridor.bridgingNews.data.bean.service.ChatInfo
import info.fenridor.bridgingNews.data.bean.service.QueAnsInfo
import info.fenridor.bridgingNews.data.bean.service.ServiceColumn
import info.fenridor.bridgingNews.utils.ChatInfoConstructorUtils
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.widget.layoutmanager.GallerySnapHelper

class ServiceAdapter(data: MutableList<ChatInfo>?) : BaseMultiItemQuickAdapter<ChatInfo, BaseViewHolder>(data) {

    /**
     * Passed to setGone as the visible flag, so true shows the "more details" view on column
     * items.
     */
    var isShowTypeColumnMoreDetails = true

    /**
     * Stays null until set; calls through it use ?. and do nothing without it.
     */
    private var mOnQuestionCallbackListener: OnQuestionCallbackListener? = null

    private var mOnServiceColumnCallbackListener: OnServiceColumnCallbackListener? = null

    fun setOnQuestionCallbackListener(listener: OnQuestionCallbackListener) {
        mOnQuestionCallbackListener = listener
    }

    fun setOnServiceColumnCallbackListener(listener: OnServiceColumnCallbackListener) {
        mOnServiceColumnCallbackListener = listener
    }

    // item types: 0 chat text, 1 question list, 2 recommended news, 3 service column
    init {
        // These type numbers must match ChatInfo.itemType; an item of any other type, or a null
        // item, binds nothing in convert.
        addItemType(0, R.layout.item_service_text)
        addItemType(1, R.layout.item_service_question_list)
        addItemType(2, R.layout.item_service_recommend_news)
        addItemType(3, R.layout.item_service_type_column)
    }

    override fun convert(helper: BaseViewHolder, item: ChatInfo?) {
        when (item?.itemType) {
            0 -> setTextContent(helper, item)
            1 -> setQuestions(helper, item)
            2 -> setRecommendNews(helper, item)
            3 -> setColumn(helper, item)
        }
    }

    private fun setTextContent(helper: BaseViewHolder, item: ChatInfo) {
        // A system message (isSystem true) shows only the left bubble with the robot icon; false
        // or null shows only the right one. Both texts are set either way.
        helper.setGone(R.id.left_ll, item.isSystem?: false)
                .setGone(R.id.right_ll, !(item.isSystem?: false))
                .setText(R.id.left_chat_tv, item.chatContent)
                .setText(R.id.right_chat_tv, item.chatContent)
                .setImageResource(R.id.left_icon, item.robotIcon?: 0)
                .setImageResource(R.id.right_icon, item.chatDefaultIcon?: 0)
        // Runs after setImageResource, so a logged-in user's chatIcon replaces the default right
        // icon.
        if (item.isLogin) {
            ImgUtils.loadCircleImage(helper.getView(R.id.right_icon), item.chatIcon)
        }
    }

    private fun setQuestions(helper: BaseViewHolder, item: ChatInfo) {
        // Recycled rows are rebound, so every bind replaces the nested adapter.
        val questionsAdapter = ServiceSearchQuestionTxtAdapter()
        val questionRecyclerView: RecyclerView = helper.getView(R.id.questionRecyclerView)
        questionRecyclerView.layoutManager = LinearLayoutManager(helper.itemView.context)
        questionRecyclerView.adapter = questionsAdapter

        // Only the first chatQuestions entry's queAnsInfoList is shown.
        if (item.chatQuestions.isNullOrEmpty().not())
            questionsAdapter.setNewData(item.chatQuestions?.get(0)?.queAnsInfoList)

        // A tap becomes a user (isSystem false) text item of chat type 0 holding main_question, or
        // "" if that is null, and is sent with the tapped QueAnsInfo.
        questionsAdapter.setOnItemClickListener { adapter, _, position ->
            val queAnsInfo: QueAnsInfo = adapter.getItem(position) as QueAnsInfo
            mOnQuestionCallbackListener?.questionCallback(
                    ChatInfoConstructorUtils.constructorChatInfo(
                            chatType = 0,
                            chatContent = queAnsInfo.main_question?: "",
                            isSystem = false),queAnsInfo)
        }
    }

    private fun setRecommendNews(helper: BaseViewHolder, item: ChatInfo) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recommendNewsRecyclerView)
        val recommendNewsAdapter = SubRecommendNewsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recommendNewsAdapter

        if (item.recommendNewsList.isNullOrEmpty().not())
            // Only the first recommendNewsList entry's sprintList is shown.
            recommendNewsAdapter.setNewData(item.recommendNewsList?.get(0)?.sprintList)

        // The recycled RecyclerView may still hold the previous bind's fling listener, so it is
        // cleared before a new GallerySnapHelper is attached.
        recyclerView?.onFlingListener = null
        GallerySnapHelper().attachToRecyclerView(recyclerView)
    }

    private fun setColumn(helper: BaseViewHolder, item: ChatInfo) {
        val recyclerView = helper.getView<RecyclerView>(R.id.typeColumnRecyclerView)
        val serviceTypeColumnTxtAdapter = ServiceTypeColumnTxtAdapter()
        recyclerView.adapter = serviceTypeColumnTxtAdapter
        recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context)
        if (item.serviceColumn.isNullOrEmpty().not())
            serviceTypeColumnTxtAdapter.setNewData(item.serviceColumn)

        // This click goes to the adapter's child click listener that the host registers.
        helper.addOnClickListener(R.id.tvTypeColumnMoreDetails)
                .setGone(R.id.tvTypeColumnMoreDetails, isShowTypeColumnMoreDetails)

        serviceTypeColumnTxtAdapter.setOnItemClickListener { adapter, view, position ->
            val serviceColumn: ServiceColumn = adapter.getItem(position) as ServiceColumn
            // A column with children is sent on as a type 3 item listing those children. Null or
            // empty children go to the else branch.
            if (serviceColumn.childrenColumn?.isEmpty() == false)
                mOnServiceColumnCallbackListener?.serviceColumnCallback(
                        ChatInfoConstructorUtils.constructorChatInfo(
                                chatType = 3,
                                serviceColumn = serviceColumn.childrenColumn,
                                columnName = serviceColumn.name?: "")
                )
            else {
                Logger.e("serviceColumn.size = " + (item.serviceColumn?.size ?: 0))
                Logger.e("serviceColumn = " + item.serviceColumn)
                // A non-empty columnName marks this item as a child list, so the whole sibling
                // list opens at the tapped index. For example, a tap at position 2 of five
                // siblings passes all five and 2. Otherwise only the tapped column opens.
                if (!TextUtils.isEmpty(item.columnName))
                    ServiceChildColumnListActivity.launch(helper.itemView.context, item.serviceColumn as ArrayList<ServiceColumn>, item.columnName?: "", position)
                else
                    ServiceColumnActivity.launch(helper.itemView.context, serviceColumn.name?: "", serviceColumn.columnId?: "")
            }
        }

    }

}
