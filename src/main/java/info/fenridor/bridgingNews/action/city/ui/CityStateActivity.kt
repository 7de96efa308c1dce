/*
 * Shows the review status of a city number application, taken from the stateType extra, and offers
 * the next action for that status. newInstance packs the status, the entry type and the
 * CityNumberInfo into the intent. initView reads them back, titles the screen by entry type and
 * fills in the icon, text and buttons. From the rejected or approved status the user can reopen
 * the application form with the same info. From the approved status the user can also open the
 * city number's home page.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.vm.CityApplyModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.data.bean.city.CityNumType
import info.fenridor.bridgingNews.data.bean.city.CityNumberInfo
import info.fenridor.bridgingNews.utils.ImgUtils
import kotlinx.android.synthetic.main.activity_city_state.*
import kotlin.jvm.JvmStatic

class CityStateActivity : MBaseVmActivity<CityApplyModel>() {

    companion object {

        /**
         * The defaults are state "3" (the submitted screen) and enterType "0" (the Personal
         * title). cityInfo has no default and may be null.
         */
        @JvmStatic
        fun newInstance(context: Context, state: String? = "3", enterType: String? = "0", cityInfo: CityNumberInfo?) {
            val intent = Intent(context, CityStateActivity::class.java)
            intent.putExtra("cityInfo", cityInfo)
            intent.putExtra("stateType", state)
            intent.putExtra("enterType", enterType)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }


    override fun initViewModel(): CityApplyModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CityApplyModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getStringExtra("stateType")
        val enterType = intent.getStringExtra("enterType")
        val cityInfo: CityNumberInfo? = intent.getParcelableExtra("cityInfo")
        Logger.e("当前状态是 cityInfo = ${cityInfo}")
        // A missing enterType extra becomes an empty string, which obtainName maps to Personal.
        val obtainName = obtainName(enterType ?: "")
        setMyTitle(obtainName)

        // A missing or unmatched stateType fits no branch, so the layout keeps its default icon,
        // text and buttons.
        when (type) {
            "0" -> {
                // Pending review, so no action button is offered.
                ImgUtils.loadLocalImage(state_ico, R.mipmap.city_applying)
                state_tips.text = getString(R.string.city_applying)
                sub_btn.setVisible(false)

            }
            "1" -> {
                ImgUtils.loadLocalImage(state_ico, R.mipmap.city_fail)
                state_tips.text = "Rejected"
                // A null reason still shows the "Reason: " label, with nothing after it.
                if (cityInfo?.refuesReson != null) {
                    state_content.text = "Reason: ${cityInfo?.refuesReson}"
                } else state_content.text = "Reason: "
                sub_btn.text = "Edit"
                sub_btn.setOnClickListener { toApplyInfo(cityInfo) }
                // 失败按钮，编辑信息的按钮
            }
            "2" -> {
                ImgUtils.loadLocalImage(state_ico, R.mipmap.city_submit)
                // Approved, so the account block shows the site, username and password held in
                // cityInfo.
                acount_ll.setVisible(true)
                state_tips.text = getString(R.string.city_success)
                city_website.text = cityInfo?.cbURL
                city_account.text = cityInfo?.cbUsername
                city_password.text = cityInfo?.cbPassword
                // 成功按钮，成功按钮
                sub_btn.text = "Edit"
                sub_btn.setOnClickListener {
                    toApplyInfo(cityInfo)
                }
                myhome_btn.setVisible(true)
                myhome_btn.setOnClickListener {
                    // The city number id goes to the home screen. With no cityInfo, an empty id is
                    // sent.
                    CityNumberHomeActivity.launch(this, cityInfo?.id ?: "")
                }
            }
            "3" -> {
                // Submitted, so the only button closes this screen.
                ImgUtils.loadLocalImage(state_ico, R.mipmap.city_submit)
                state_tips.text = getString(R.string.city_submit)
                sub_btn.text = "Return"
                sub_btn.setOnClickListener { finish() }
            }
        }
    }

    /**
     * Builds a CityNumType from cityInfo, not from the intent's enterType, so the form gets
     * cityInfo's entry type. For example, enterType "2" gives the label Government. This screen
     * finishes after starting the form, so pressing back in the form does not return here.
     */
    private fun toApplyInfo(cityInfo: CityNumberInfo?) {
        val enterType = cityInfo?.enterType ?: "0"
        val obtainName = obtainName(enterType)
        val type = CityNumType(
            cityInfo?.enterTypeId ?: "",
            "",
            obtainName, "", "${cityInfo?.enterType ?: ""}"
        )
        ApplyInfoActivity.newInstance(this, type, cityInfo, 2)
        finish()
    }

    /**
     * Maps the entry type codes "0" to "3" to labels. Any other code, including an empty string,
     * falls back to Personal.
     */
    private fun obtainName(enterType: String): String {
        val obtainName = when (enterType) {
            "0" -> "Personal"
            "1" -> "Organization"
            "2" -> "Government"
            "3" -> "Media"
            else -> "Personal"
        }
        return obtainName
    }

        override fun fetchData() {

    }

    override fun registerDataObserve() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_city_state
    }
}
