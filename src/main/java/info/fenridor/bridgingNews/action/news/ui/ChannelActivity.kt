/*
 * Lets the user edit news channels. It copies the subscribed and more-channel lists from
 * ChannelHandler into two local lists and shows both in one three-column grid through
 * ChannelAdapter, with drag support from an ItemTouchHelper. After each move, drag or edit it
 * saves both lists back. Tapping a subscribed channel makes it the current channel and closes the
 * screen, while back restores the channel that was current on entry if it still exists.
 * storeChannel reads the same two list objects that were handed to the adapter.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.ChannelAdapter
import info.fenridor.bridgingNews.action.news.ui.extra.ChannelHandler
import info.fenridor.bridgingNews.action.news.ui.extra.ItemDragHelperCallback
import info.fenridor.bridgingNews.action.news.vm.ChannelViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.news.NewsColumn

/**
 * @Description: 栏目编辑
 */
class ChannelActivity : MBaseVmActivity<ChannelViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_channel
    }

    /**
     * Subscribed channels, passed by reference to the adapter and filled once in initChanelView.
     */
    private val items: ArrayList<NewsColumn?> = ArrayList(0)
    private val moreItems: ArrayList<NewsColumn?> = ArrayList(0)

    /**
     * 编辑状态下是否有改动
     */
    var ischange = false
    var adapter: ChannelAdapter? = null
    var currentColumn : NewsColumn? = null

    override fun initViewModel(): ChannelViewModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ChannelViewModel::class.java
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.initTest()
        this.initChanelView()
    }

    override fun fetchData() {
    }

    override fun registerDataObserve() {

    }

    private fun initTest() {

    }

    override fun onResume() {
        super.onResume()
        this.showBarColor(R.color.white)
    }

    private fun initChanelView() {
        val closeBtn = findViewById<ImageView>(R.id.column_close)
        closeBtn.setOnClickListener {
            this.onBackPressed()
        }

        this.items.clear()
        // A null result from ChannelHandler leaves the list empty instead of failing.
        this.items.addAll(ChannelHandler.handler.subscribedChannel() ?: ArrayList())
        this.moreItems.clear()
        this.moreItems.addAll(ChannelHandler.handler.moreChannel() ?: ArrayList())
        // Leaving with back keeps this channel while it is still subscribed.
        this.currentColumn = ChannelHandler.handler.currentChannel.value

        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mRecy).layoutManager=gridLayoutManager


        val callback = ItemDragHelperCallback()
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecy))

        adapter = ChannelAdapter(
            this,
            itemTouchHelper,
            items,
            moreItems
        )
        // Both channel item types take one of the 3 spans, so they sit three per row; any other
        // view type fills the whole row.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter?.getItemViewType(position)
                return if(viewType == ChannelAdapter.TYPE_MY||viewType == ChannelAdapter.TYPE_OTHER ) {
                    1
                } else {
                    3 //根据viewtype返回响应spanCount
                }
            }
        })

        findViewById<RecyclerView>(R.id.mRecy).adapter = adapter

        adapter?.setOnMyChannelItemClickListener{ v, column ->
            Logger.e("column1 = 点击 " + column )
            // Writing currentChannel before finish hands the tapped channel on. finish is used
            // rather than onBackPressed, whose restore step would overwrite this choice.
            ChannelHandler.handler.currentChannel.value = column
            this.finish()
        }

        adapter?.setOnMyChannelItemMoveListener { v, position ->
            Logger.e("column1 = 移动 " + v + "  " + position)

            this.storeChannel()
        }

        adapter?.setmOtherChannelItemMoveListener { v, p ->
            Logger.e("column1 = 拖动")
            //实时更新频道状态
            this.storeChannel()
        }

        adapter?.setMyChannelItemChangePositionListener { this.storeChannel() }

        adapter?.setmOnChannelItemEditLisenter{
            Logger.e("column1 = 这里是编辑监听" )
            this.storeChannel()
        }

    }

    /**
     * Marks visibility flags first and then saves one list with the subscribed channels ahead of
     * the more channels, so the saved order is subscribed first.
     */
    private fun storeChannel() {
        this.setSub()
        val receiveList = ArrayList<NewsColumn>()
        receiveList.addAll(items as ArrayList<NewsColumn>)
        receiveList.addAll(moreItems as ArrayList<NewsColumn>)
        ChannelHandler.handler.contrastSave(receiveList)
    }

    /**
     * A flag of 1 is kept; any other value, including null, becomes 3 for subscribed channels and
     * 2 for more channels. Example: a subscribed item with isShow 2 becomes 3, and one with 1
     * stays 1.
     */
    private fun setSub() {
        for (columnTemp in items) {
            if (columnTemp!!.isShow == null || columnTemp.isShow != 1)
                columnTemp.isShow = 3
        }
        for (columnTemp in moreItems) {
            if (columnTemp!!.isShow == null || columnTemp.isShow != 1)
                columnTemp.isShow = 2
        }
    }

    override fun onBackPressed() {
        val allChannels = ChannelHandler.handler.allChannel.value
        // If the channel from entry is no longer in allChannel, the last channel is chosen
        // instead. With a null or empty list, the current channel becomes null.
        if (allChannels?.contains(currentColumn) == true){
            ChannelHandler.handler.currentChannel.value = currentColumn
        } else {
            ChannelHandler.handler.currentChannel.value = allChannels?.lastOrNull()
        }
        super.onBackPressed()
    }

    companion object {

        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        @JvmStatic
        fun newInstance(context: Context, param: String = "") {
            context.startActivity(
                Intent(context, ChannelActivity::class.java))
        }
    }


}
