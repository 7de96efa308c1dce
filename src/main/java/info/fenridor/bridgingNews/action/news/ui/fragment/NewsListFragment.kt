/*
 * Shows one news column as a pull-to-refresh list whose rows mix plain news, banner carousels and
 * special-topic blocks. A refresh resets the page and, for the column at position 0, also asks the
 * view model for banner modules and special topics; every column then loads its news page. Each
 * LiveData observer stores its rows in a temporary list and sets a flag, and combineNewsData
 * builds the first page only once the banner, special and news flags are all set. Later pages skip
 * that merge and pass on only news rows. initRecycleView must create utils before any data
 * arrives, since the observers and combineNewsData read it.
 */
package info.fenridor.bridgingNews.action.news.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.NewsMultiListAdapter
import info.fenridor.bridgingNews.action.news.vm.NewsListViewModel
import info.fenridor.bridgingNews.base.MBaseVmFragment
import info.fenridor.bridgingNews.data.bean.news.MultiNewsListData
import info.fenridor.bridgingNews.data.bean.news.NewsColumn
import info.fenridor.custom_view.load.CustomLoadMoreView
import info.fenridor.custom_view.refresh.RefreshUtils
import kotlinx.android.synthetic.main.fragment_news_list.*

class NewsListFragment : MBaseVmFragment<NewsListViewModel>(), RefreshUtils.onRefreshListener {
    // These three flags gate the first-page merge in combineNewsData; refresh sets all three false
    // for column 0 and presets the banner and special flags true for other columns, which request
    // neither.
    private var isModelSpecialResponse = false
    private var isNormalNewsResponse = false
    private var isModelBannerResponse = false
    // Column index from the arguments; 0 selects the channel request plus banners and specials,
    // anything else the column request.
    private var position: Int? = null
    // Banner replies still expected: set from the module list and lowered by one for each empty
    // banner reply.
    private var bannerCount = 0
    // Page size passed to selectByAppSpecial.
    private var specialCount = 6
    private var mNewsColumn: NewsColumn? = null
    // Rows handed to utils for the first page, rebuilt on each merge.
    private var mMultiNewsListDatas = java.util.ArrayList<MultiNewsListData>()
    private var mNewsMultiListAdapter: NewsMultiListAdapter =
        NewsMultiListAdapter(null)
    private var mTempSpecialMultiNewsListDatas = java.util.ArrayList<MultiNewsListData>()//专题
    private var mTempBannerMultiNewsListDatas = java.util.ArrayList<MultiNewsListData>()//轮播图
    private var mTempMultiNewsListDatas = java.util.ArrayList<MultiNewsListData>()//普通新闻
    // Created in initRecycleView; the observers and combineNewsData read it, so it must exist
    // before any data arrives.
    lateinit var utils: RefreshUtils<MultiNewsListData>


    override fun getLayoutId(): Int = R.layout.fragment_news_list

    override fun initViewModel(): NewsListViewModel {
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this fragment.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            NewsListViewModel::class.java
        )
    }

    override fun registerDataObserve() {
        //获取对应分类下的模块
        mViewModel?.let { viewModel ->
            viewModel.mModelsBeans?.observe(this, Observer {
                if (it.isNotEmpty()) {
                    // Counted before any config request goes out, so the banner observer compares
                    // against the full number; two type-1 modules give bannerCount 2 and two
                    // requests.
                    bannerCount = it.filter { bean ->
                        bean.modelType == 1
                    }.size
                    it.forEach { modelsBean ->
                        //模块类型 1:轮播图
                        if (modelsBean.modelType == 1) {
                            // A module with no autoId is requested with id 0.
                            mViewModel?.getConfigsByStyleModelId(appStyleModelId = (modelsBean.autoId ?: 0).toString())
                        }
                    }
                }
                // With no banner module no banner response comes, so the banners count as arrived.
                if (bannerCount == 0) {
                    isModelBannerResponse = true
                    combineNewsData()
                }
            })
        }
        //拿到对应分类下的轮播图数据
        mViewModel?.let { viewModel ->
            viewModel.mModelsDataBeans?.observe(this, Observer {
                // An empty response adds no banner row, so one fewer is awaited. The flag is set
                // once every banner module has answered.
                if (it.isNotEmpty()) {
                    val multiNewsListData =
                        MultiNewsListData(1, null, null, modelsDataList = it.toMutableList(), specialList = null)
                    mTempBannerMultiNewsListDatas.add(multiNewsListData)
                } else {
                    bannerCount--
                }
                //如果所有的轮播图都获取到
                if (mTempBannerMultiNewsListDatas.size == bannerCount && utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
                    isModelBannerResponse = true
                    combineNewsData()
                }
            })
        }
        mViewModel?.let { viewModel ->
            viewModel.mSortModelsDataBean?.observe(this, Observer {
                // The flag is set even for an empty reply, so the merge is not held up.
                isModelSpecialResponse = true
                if (it.isNotEmpty()) {
                    val multiNewsListData =
                        MultiNewsListData(3, null, null, modelsDataList = null, specialList = it.toMutableList())
                    mTempSpecialMultiNewsListDatas.add(multiNewsListData)
                    if (utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
                        // Only the last special block gets the bottom space; specials stored on
                        // later pages are not merged here.
                        mTempSpecialMultiNewsListDatas.last().isShowBottomSpace = true
                        combineNewsData()
                    }
                } else if (utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
                    combineNewsData()
                }
            })
        }
        mViewModel?.let { viewModel ->
            viewModel.mNewsListDatas?.observe(this, Observer {
                isNormalNewsResponse = true
                // Cleared first so the list holds only this page's rows; only the first element's
                // list is used, each news item becoming a type-0 row.
                mTempMultiNewsListDatas.clear()
                if (it.size > 0) {
                    val data = it[0]
                    if (data.list.size > 0) {
                        data.list.forEach { news ->
                            val multiNewsListData =
                                MultiNewsListData(0, news, null, modelsDataList = null, specialList = null)
                            mTempMultiNewsListDatas.add(multiNewsListData)
                        }
                    }
                }
                combineNewsData()
            })
        }

        mViewModel?.let { viewModel ->
            viewModel.mErrorBean?.observe(this, Observer { it ->
                utils.failure()
                errorView(it.code)
            })
        }

    }

    private fun errorView(error: String) {
        // Codes 0 and 1 show the network error state and 2 the data error; any other code leaves
        // the empty info unchanged.
        when (error) {
            "0", "1" -> {
                utils.setEmptyInfo(
                    R.mipmap.img_empty_wifi_error,
                    R.string.no_network
                )
            }

            "2" -> {
                utils.setEmptyInfo(R.mipmap.img_error_data, R.string.loading_error)
            }
        }
    }

    private fun combineNewsData() {
        // Whichever of the three observers answers last triggers this branch, since each calls in
        // after setting its flag.
        if (isModelBannerResponse && isModelSpecialResponse && isNormalNewsResponse && utils.mNextRequestPage == utils.INIT_PAGE_NUM) {
            mMultiNewsListDatas.clear()
            if (mTempMultiNewsListDatas.isNotEmpty()) {
                mMultiNewsListDatas.addAll(mTempMultiNewsListDatas)
            }
            if (mTempSpecialMultiNewsListDatas.isNotEmpty()) {
                // Example: 5 news rows, 1 special block and 2 banners give b, b, n, n, s, n, n, n;
                // with 2 or fewer news rows the specials go after them. Banners are inserted last
                // at index 0 so they stay on top.
                if (mMultiNewsListDatas.size > 2) {
                    mMultiNewsListDatas.addAll(2, mTempSpecialMultiNewsListDatas)
                } else {
                    mMultiNewsListDatas.addAll(mTempSpecialMultiNewsListDatas)
                }
            }
            if (mTempBannerMultiNewsListDatas.isNotEmpty()) {
                mMultiNewsListDatas.addAll(0, mTempBannerMultiNewsListDatas)
            }
            utils.success(mMultiNewsListDatas, false)
            // With nothing to show, load-more is turned off; refresh turns it on again.
            if (utils.mAdapter.data.size <= 0) {
                utils.smartRefreshLayout.setEnableLoadMore(false)
            }
        } else if (isNormalNewsResponse && utils.mNextRequestPage != utils.INIT_PAGE_NUM) {
            // On later pages only that page's news rows are passed on, so banners and specials
            // appear only on the first page.
            utils.success(mTempMultiNewsListDatas)
        }
    }

    override fun loadData() {
        // Column 0 loads through the channel request and others through the column request; both
        // take the page number kept in utils.
        when (position) {
            0 -> {
                mViewModel?.getNewsChannelData(mNewsColumn?.columnId ?: "", utils.mNextRequestPage)
            }
            else -> {
                mViewModel?.getNewsColumnData(mNewsColumn?.columnId ?: "", utils.mNextRequestPage)
            }
        }
    }

    override fun initView() {
        arguments?.let {
            this.mNewsColumn = it.getParcelable<NewsColumn>("news_column")
            // getInt gives 0 when the key is absent.
            it.getInt("position").let { position ->
                this.position = position
            }
        }

        initRecycleView()
    }

    private fun initRecycleView() {
        mNewsMultiListAdapter.setLoadMoreView(CustomLoadMoreView())
        view_recycler?.adapter = mNewsMultiListAdapter
        view_recycler?.layoutManager = LinearLayoutManager(context)
        utils = RefreshUtils(
            mNewsMultiListAdapter,
            refreshLayout,
            this,
            view_recycler
        )
        // A pull runs refresh, with a null position treated as column 0.
        utils.smartRefreshLayout.setOnRefreshListener {
            refresh(position ?: 0)
        }

    }

    private fun refresh(position: Int) {
        //第一个栏目还需要请求轮播图和专题模块
        if (position == 0) {
            // Column 0 clears every flag, temporary list and the banner count before asking again
            // for modules and specials, so rows from an earlier refresh cannot be merged into the
            // new page.
            isModelBannerResponse = false
            mTempBannerMultiNewsListDatas.clear()
            isModelSpecialResponse = false
            mTempSpecialMultiNewsListDatas.clear()
            isNormalNewsResponse = false
            mTempMultiNewsListDatas.clear()
            bannerCount = 0
            mViewModel?.getAppStyleModels()
            mViewModel?.selectByAppSpecial(pageNum = 0, pageSize = specialCount)
        } else {
            // Other columns request no banners or specials, so those flags start set and the news
            // reply alone completes the merge.
            isModelBannerResponse = true
            isModelSpecialResponse = true
        }
        // The page is reset before loadData so both the request and combineNewsData see the first
        // page.
        utils.mNextRequestPage = utils.INIT_PAGE_NUM
        loadData()
        utils.smartRefreshLayout.setEnableLoadMore(true)
    }


    override fun fetchDate() {
        utils.onRefresh()
    }

    companion object {
        @JvmStatic
        fun newInstance(newsColumn: NewsColumn, position: Int): NewsListFragment {
            return NewsListFragment().apply {
                // These keys are the ones initView reads back.
                arguments = Bundle().apply {
                    putParcelable("news_column", newsColumn)
                    putInt("position", position)
                }
            }
        }
    }
}
