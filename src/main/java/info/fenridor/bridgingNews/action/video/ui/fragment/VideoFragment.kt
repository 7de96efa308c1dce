/*
 * Hosts a two-page pager of video and live content, supplied by VideoPageAdapter, with a header of
 * two clickable rows instead of a tab strip. initView creates the adapter first and then wires the
 * clicks. Each click restyles both rows and moves the pager to page 0 or 1. onResume re-applies
 * the style that matches the pager's current page, so the header and the shown page stay in step
 * when the fragment returns. The view model is a plain BaseViewModel with no observers or data
 * fetch.
 */
package info.fenridor.bridgingNews.action.video.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.flyco.tablayout.listener.CustomTabEntity
import com.lorsanix.mvvmlib.base.BaseViewModel

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.ui.NewsSearchActivity
import info.fenridor.bridgingNews.action.video.adapter.VideoPageAdapter
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.TabEntity

import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : MBaseVmFragment<BaseViewModel>() {


    // Title order fixes the page indices (0 video, 1 live) and must match the two icon arrays,
    // which are read by the same index in initPageAdapter.
    private var mTitles: ArrayList<String> = arrayListOf("Video", "Live")

    //tab 未被选择的图标
    private val mIconUnselectIds = intArrayOf(
        R.mipmap.icon_video_blue,
        R.mipmap.icon_live_blue,
    )

    //tab 被选择的图标
    private val mIconSelectIds = intArrayOf(
        R.mipmap.icon_video_white,
        R.mipmap.icon_live_white
    )
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var mAdapter: VideoPageAdapter? = null


    private fun initPageAdapter() {
        mAdapter = VideoPageAdapter(childFragmentManager)
        mAdapter?.mTitle = mTitles
        view_pager.adapter = mAdapter
        // With only two pages, a limit of 2 keeps both pages alive, so neither is recreated when
        // switching.
        view_pager.offscreenPageLimit = 2
        //添加tab
        mTitles.indices.mapTo(mTabEntities) {
            TabEntity(
                mTitles[it],
                mIconSelectIds[it],
                mIconUnselectIds[it]
            )
        }
        mAdapter?.notifyDataSetChanged()
        view_pager.setScanScroll(false)
    }

    override fun initView() {
        // The adapter must be attached before the listeners, since each click sets
        // view_pager.currentItem.
        initPageAdapter()
        initListener()


    }

    override fun registerDataObserve() {

    }

    override fun initViewModel(): BaseViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[BaseViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun fetchDate() {

    }


    companion object {
        @JvmStatic
        fun newInstance() = VideoFragment().apply {
            // Empty arguments bundle; no parameters are passed in.
            arguments = Bundle()
        }
    }

    private fun initListener() {
        ll_video.setOnClickListener {
            choiceVideoStyle()
        }
        ll_live.setOnClickListener {
            choiceLiveStyle()
        }
        iv_search.setOnClickListener {
            NewsSearchActivity.startActivity(it.context)
        }
    }

    // Highlights the video row, resets the live row to its unselected look and shows page 0;
    // choiceLiveStyle mirrors this for page 1.
    private fun choiceVideoStyle() {
        ll_video.setBackgroundResource(R.drawable.shape_video_live_select_bg)
        ivVideo.setImageResource(R.mipmap.icon_video_white)
        tvVideo.setTextColor(getMyColor(tvVideo.context, R.color.white))

        ll_live.setBackgroundResource(R.color.transparent)
        ivLive.setImageResource(R.mipmap.icon_live_blue)
        tvLive.setTextColor(getMyColor(tvVideo.context, R.color.color_e6000000))
        iv_search.visibility = View.VISIBLE

        view_pager.currentItem = 0
    }

    private fun choiceLiveStyle() {
        ll_live.setBackgroundResource(R.drawable.shape_video_live_select_bg)
        ivLive.setImageResource(R.mipmap.icon_live_white)
        tvLive.setTextColor(getMyColor(tvVideo.context, R.color.white))
        ll_video.setBackgroundResource(R.color.transparent)
        ivVideo.setImageResource(R.mipmap.icon_video_blue)
        tvVideo.setTextColor(getMyColor(tvVideo.context, R.color.color_e6000000))
        iv_search.visibility = View.VISIBLE

        view_pager.currentItem = 1
    }

    override fun onResume() {
        super.onResume()
        // Any page other than 0 is styled as live.
        if (view_pager.currentItem == 0){
            choiceVideoStyle()
        }else{
            choiceLiveStyle()
        }
    }
}
