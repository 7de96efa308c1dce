/*
 * Full-screen image viewer that gets a list of image URLs and a start index through the intent
 * extras set by launch. initPageView builds one inflated page per URL and downloads each one with
 * Glide. It first tries to show the file as a GIF and falls back to the zoomable image view if
 * that fails. The pages go to the pager adapter, the pager jumps to the start index, and a
 * "current/total" indicator is refreshed on each page selection. A save button reloads the current
 * image as a bitmap, asks for storage permission, writes it with saveBitmap2Local and triggers a
 * media scan on success.
 */
package info.fenridor.bridgingNews.action.news.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.news.picturelib.widget.longimage.ImageSource
import com.orhanobut.logger.Logger
import com.lorsanix.mvvmlib.ext.setVisible
import com.tbruyelle.rxpermissions2.RxPermissions

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.news.adapter.ImageNewsPagerAdapter
import info.fenridor.bridgingNews.base.MBaseViewModel
import info.fenridor.bridgingNews.base.MBaseVmActivity
import info.fenridor.bridgingNews.config.PATH_FUNNY_SHARE_IMAGE

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_image_pre.*
import kotlinx.android.synthetic.main.item_news_image_view.view.*

import pl.droidsonroids.gif.GifDrawableBuilder

class ImagePreActivity : MBaseVmActivity<MBaseViewModel>() {
    companion object {
        /**
         * The extra keys "pic_list" and "pic_index" must match the ones read in initPageView, and
         * index is zero-based.
         */
        fun launch(context: Context, data: ArrayList<String>, index: Int) {
            val intent = Intent(context, ImagePreActivity::class.java)
            intent.apply {
                putExtra("pic_list", data)
                putExtra("pic_index", index)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Nullable because it is created in initPageView, not at construction.
     */
    private var pagerAdapter: ImageNewsPagerAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        initPageView()
    }

    /**
     * Uses the plain base view model through the no-argument factory; this screen observes and
     * fetches nothing, so registerDataObserve and fetchData stay empty.
     */
    override fun initViewModel(): MBaseViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MBaseViewModel::class.java)
    }

    override fun registerDataObserve() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_image_pre
    }

    override fun fetchData() {
    }

    private fun initPageView() {
        pagerAdapter = ImageNewsPagerAdapter()
        vp_iamge_pager.adapter = pagerAdapter
        // A missing list gives null, which skips the loop: with no pages and index 0 the indicator
        // reads "1/0".
        val images = intent.getStringArrayListExtra("pic_list")
        val index = intent.getIntExtra("pic_index", 0)
        Logger.e("index==${index} ===images==${images}")
        val views = ArrayList<View>()
        images?.forEach {
            val view = LayoutInflater.from(this).inflate(R.layout.item_news_image_view, null, false)
            // downloadOnly fetches the raw file so GIF bytes reach GifDrawableBuilder unchanged;
            // the callback comes later, after this view is already in the list.
            Glide.with(this).downloadOnly().load(it)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        // The GIF builder throwing is what selects the image-view branch below.
                        try {
                            view.gifView.setImageDrawable(GifDrawableBuilder().from(resource).build())
                            view.gifView.setVisible(true)
                            view.imageView.setVisible(false)
                        } catch (e: Exception) {
                            // Not a GIF: show it in the scalable image view instead
                            view.imageView.maxScale = 10f
                            // Zoom on still images is bounded between 1x and 10x scale.
                            view.imageView.minScale = 1f
                            view.imageView.setImage(ImageSource.uri(resource.absolutePath))
                            view.gifView.setVisible(false)
                            view.imageView.setVisible(true)
                        }
                    }
                })
            // Tapping either view closes the viewer.
            view.gifView.setOnClickListener {
                finish()
            }
            view.imageView.setOnClickListener {
                finish()
            }
            views.add(view)
        }
        // Pages are in the same order as the URL list, so pager position i matches images[i],
        // which the save button relies on.
        pagerAdapter?.dataList = views
        pagerAdapter?.notifyDataSetChanged()
        vp_iamge_pager.currentItem = index
        // Shown one-based: index 0 with three images reads "1/3".
        tv_indicator.text = getPage(index + 1, views)
        // Created once during setup and reused by every save tap.
        val permissions = RxPermissions(this)
        iv_save_local.setOnClickListener {
            // Loads the current page's URL again as a bitmap instead of reusing the downloaded
            // file, so the saved file is re-encoded rather than the original bytes.
            Glide.with(this).asBitmap().load(images?.get(vp_iamge_pager.currentItem))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Permission is asked only after the bitmap is ready; a denial and a
                        // failed write both show the same failure toast.
                        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                            if (it) {
                                // The millisecond timestamp keeps repeated saves from overwriting
                                // each other.
                                val pictureName = "funny" + System.currentTimeMillis() + ".jpg"
                                val saveBitmap2Local =
                                    saveBitmap2Local(resource, PATH_FUNNY_SHARE_IMAGE, pictureName)
                                // Built the same way as the path inside saveBitmap2Local, so the
                                // scan points at the written file.
                                val filePath = PATH_FUNNY_SHARE_IMAGE + File.separator + pictureName

                                if (saveBitmap2Local) {
                                    // The media scanner broadcast makes the new file visible to
                                    // gallery apps.
                                    sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(File(filePath))
                                        )
                                    )
                                    Toast.makeText(
                                        this@ImagePreActivity,
                                        "Download Success",
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@ImagePreActivity,
                                        "Download Failed",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    this@ImagePreActivity,
                                    "Download Failed",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                })
        }
        vp_iamge_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // ViewPager positions are zero-based, hence the +1.
                tv_indicator.text = getPage(position + 1, views)
            }
        })
    }

    /**
     * Colors only the position digits white: the span covers 0..length before "/" and the total
     * are appended. For example, position 2 with five views gives "2/5" with only "2" white.
     */
    private fun getPage(position: Int, list: List<View>): SpannableString {
        val sb = SpannableStringBuilder()
        sb.append(position.toString())
        sb.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.white)),
            0,
            sb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sb.append("/")
        sb.append(list.size.toString())
        return SpannableString(sb)
    }

    /**
     * Creates dir if it is absent, writes the bitmap as PNG at quality 100 and closes the stream
     * through use. The result becomes true only once the write block finishes without throwing;
     * any exception or other throwable is printed and leaves it false.
     */
    fun saveBitmap2Local(
        bitmap: Bitmap,
        dir: String,
        name: String
    ): Boolean {
        var result = false
        try {
            val pathFile = File(dir)
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }
            val file = File(dir + File.separator + name)
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e1: Throwable) {
            e1.printStackTrace()
        }
        return result
    }

    /**
     * Reapplied on every resume, not only when the screen is created.
     */
    override fun onResume() {
        super.onResume()
        showBarColor(R.color.black)
    }
}
