/*
 * Lists city-number types and opens ApplyInfoActivity for the one tapped. fetchData asks
 * CityApplyModel for the types. The observer on cityTypeList copies up to four of them into
 * mNeedsList and hands that list to the adapter, and the click listener reads the tapped entry
 * back from the same list.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.adapter.CityTypeAdapter
import info.fenridor.bridgingNews.action.city.vm.CityApplyModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.CityNumType

import kotlinx.android.synthetic.main.activity_apply.*

import kotlin.jvm.JvmStatic

/**
 * 基树号 招募活动
 */
class ApplyActivity : MBaseVmActivity<CityApplyModel>() {
    var mAdapter = CityTypeAdapter(null)
    var mNeedsList: ArrayList<CityNumType> = ArrayList<CityNumType>()

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    public override fun initView(savedInstanceState: Bundle?) {
        setMyTitle("", false)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The position indexes mNeedsList, which is the list the adapter shows. This screen closes
        // as soon as the form activity is started.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ApplyInfoActivity.newInstance(this, mNeedsList[position], null, 1)
            finish()
        }
    }

    override fun fetchData() {
        mViewModel?.getCityNumType()
    }

    override fun registerDataObserve() {
        mViewModel?.cityTypeList?.observe(this, Observer {
            // Clearing first keeps repeated emissions from stacking up. For example, if six types
            // arrive, subList(0, 4) keeps indices 0 to 3.
            mNeedsList.clear()
            // only the first four types are shown
            if (it.size > 4) {
                mNeedsList.addAll(it.subList(0, 4))
            } else {
                mNeedsList.addAll(it)
            }
            mAdapter.setNewData(mNeedsList)
        })
    }

    override fun getContentLayoutId() = R.layout.activity_apply

    override fun initViewModel(): CityApplyModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CityApplyModel::class.java)
    }


    companion object {

        @JvmStatic
        fun newInstance(context: Context, param: Int = 0) = context.startActivity(Intent(context, ApplyActivity::class.java))

    }
}
