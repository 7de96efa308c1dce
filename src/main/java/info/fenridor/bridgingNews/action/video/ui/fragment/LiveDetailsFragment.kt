/*
 * Loads one live item's details by id through LiveViewModel and fills in its title, time and
 * description, plus two optional lists of related items. newInstance stores the id in the
 * arguments under "news_id", and initView reads it back into id. fetchDate sends that id to the
 * view model, so it gets the empty default unless initView has already run. Each LiveDetailsBean
 * emitted by mLiveDetailsBean is rendered by setDetailsData, which hands both lists to one shared
 * helper that either hides a section or fills it.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.video.adapter.LiveColAdapter
import info.fenridor.bridgingNews.action.video.vm.LiveViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.video.ColBean
import info.fenridor.bridgingNews.data.bean.video.LiveDetailsBean
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.widget.MediumBoldTextView

/**
 * 直播详情
 */
class LiveDetailsFragment:MBaseVmFragment<LiveViewModel>() {
    /**
     * Holds the empty string until initView reads the argument, and stays empty if no "news_id"
     * was supplied.
     */
    private  var id=""
    override fun fetchDate() {
        mViewModel?.getLiveDetails(id)
    }

    override fun initView() {
        isNeedChangeTheme=false
        arguments?.apply {
            // The key must match the one newInstance writes, or the id silently falls back to "".
            id=getString("news_id","")
        }
    }
    companion object{
        @JvmStatic
        fun newInstance(id:String): LiveDetailsFragment {
            val fragment=LiveDetailsFragment()
            val bundle= Bundle()
            bundle.putString("news_id", id)
            fragment.arguments=bundle
            return fragment
        }
    }
    override fun registerDataObserve() {
        mViewModel?.mLiveDetailsBean?.observe(this){
            setDetailsData(it)
        }
    }

    private fun setDetailsData(liveDetailsBean:LiveDetailsBean) {
         requireView().findViewById<MediumBoldTextView>(R.id.tvLiveNewsTitle).text=liveDetailsBean?.title?:""
         // The timestamp is multiplied by 1000, treating it as seconds and passing milliseconds.
         // For example, 1,700,000,000 becomes 1,700,000,000,000. A missing timestamp becomes 0.
         requireView().findViewById<TextView>(R.id.tvTime).text=ConvertTimeUtils.getShowTimeStr((liveDetailsBean?.timestamp?:0)*1000, 3)
         requireView().findViewById<TextView>(R.id.tvDesc).text=liveDetailsBean?.desc?:""
         // The related list and the collection list use the same helper, each with its own
         // divider, header and RecyclerView.
         setRelatedAndCollectionLive(
            requireView().findViewById<View>(R.id.line1),
            requireView().findViewById<TextView>(R.id.tvRelatedToLive),
            requireView().findViewById<RecyclerView>(R.id.relatedToLiveRecyclerView),
            liveDetailsBean?.relationList
        )
        setRelatedAndCollectionLive(
            requireView().findViewById<View>(R.id.line2),
            requireView().findViewById<TextView>(R.id.tvLiveCollection),
            requireView().findViewById<RecyclerView>(R.id.liveCollectionRecyclerView),
            liveDetailsBean?.colList
        )
    }

    private fun setRelatedAndCollectionLive(
        spaceView: View,
        titleView: TextView,
        liveRecyclerView: RecyclerView,
        dataList: MutableList<ColBean>?
    ) {
        // A null or empty list hides the divider, the header and the list, so no empty section
        // header is shown.
        if (dataList.isNullOrEmpty()) {
            spaceView.isGone = true
            titleView.isGone = true
            liveRecyclerView.isGone = true
        } else {
            spaceView.isVisible = true
            titleView.isVisible = true
            liveRecyclerView.isVisible = true
            // This method only ever shows the shared llRelateLive container and never hides it, so
            // it becomes visible if either list has data.
            requireView().findViewById<LinearLayoutCompat>(R.id.llRelateLive).isVisible=true
            // A new adapter is created on every call, so a later emission replaces the earlier
            // rows instead of appending to them.
            val liveColAdapter= LiveColAdapter()
            liveRecyclerView.adapter =liveColAdapter
            liveRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            liveColAdapter.setNewData(dataList)
            liveColAdapter.setOnItemClickListener { adapter, _, position ->
                val itemData=adapter?.getItem(position)as ColBean
                JumpHelper.jump(requireContext(), itemData)
            }
        }

    }
    override fun initViewModel(): LiveViewModel {
        // The view model is scoped to this fragment and built with the no-argument factory.
        return ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(LiveViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_details
    }
}
