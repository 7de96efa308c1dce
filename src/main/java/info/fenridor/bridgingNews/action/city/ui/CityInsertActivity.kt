/*
 * Collects a piece of text for the caller and returns it as the activity result. newInstance
 * passes a title and a code. initView stores the code, shows the title and turns the title bar's
 * right side into a Save action, which stays dimmed and disabled while the field is empty. Save
 * sends the trimmed text under "content" with the code as the result code, then closes the screen.
 */
package info.fenridor.bridgingNews.action.city.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ColorUtils

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.vm.CityApplyModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.custom_view.titlebar.OnRightClickListener
import info.fenridor.custom_view.titlebar.TitleBar

import kotlinx.android.synthetic.main.activity_city_insert.*

import kotlin.jvm.JvmStatic

/**
 * 基树号
 */
class CityInsertActivity : MBaseVmActivity<CityApplyModel>() {
    var mCode = 0

    override fun onResume() {
        super.onResume()
        showBarColor(R.color.btn_blue)
    }

    public override fun initView(savedInstanceState: Bundle?) {
        // Defaults to 0 when the extra is absent; the same value later becomes the result code.
        mCode = intent.getIntExtra("code", 0)
        setMyTitle(intent.getStringExtra("title") ?: "")
        initTable()
        insert_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only an exactly empty field disables Save. Whitespace-only text enables it, even
                // though the returned content trims to empty.
                if (s != null && s.isEmpty()) {
                    mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.color_99ffffff))
                    mTitleBar?.setEnabled(false)
                } else {
                    mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.white))
                    mTitleBar?.setEnabled(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Runs after initTable, which sets the right title white, so the screen opens dimmed and
        // disabled to match the empty field.
        mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.color_99ffffff))
        mTitleBar?.setEnabled(false)
    }

    private fun initTable() {
        mTitleBar?.setRightTitle("Save")
        mTitleBar?.setRightTitlePadding(0, 0, 30, 0)
        mTitleBar?.setRightTitleColor(ColorUtils.getColor(R.color.white))
        mTitleBar?.setRightTitleSize(16f)
        mTitleBar?.setOnRightClickListener(object : OnRightClickListener {
            override fun onRightClick(titleBar: TitleBar?) {
                val content = insert_et.text.toString()
                // The request code from newInstance is reused as the result code, so the caller
                // gets the same number back in both places.
                setResult(mCode, Intent().putExtra("content", content.trim()))
                finish()
            }

        })
    }

    override fun fetchData() {
    }


    override fun getContentLayoutId() = R.layout.activity_city_insert

    override fun initViewModel(): CityApplyModel {
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CityApplyModel::class.java)
    }

    override fun registerDataObserve() {

    }

    companion object {

        @JvmStatic
        fun newInstance(context: Context, title: String, code: Int = 0) {
            val intent = Intent(context, CityInsertActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("code", code)
            // Started for a result, so the saved text comes back to the opening activity.
            if (context is Activity) context.startActivityForResult(intent, code) else context.startActivity(intent)
        }
    }
}
