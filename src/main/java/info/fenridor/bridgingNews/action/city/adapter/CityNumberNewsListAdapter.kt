/*
 * Binds a mixed city-number feed to a RecyclerView, choosing a layout from each item's showType: a
 * news card, a follow-count header, a horizontal row of classify chips, or an empty placeholder.
 * convert sends each row to a bind method, which reads item.data as News, Int or
 * List<ClassifyBean> depending on the row type. Share, collect, like and follow taps on news cards
 * go out through nullable lambda properties that the host screen sets. Collect, like and follow
 * first check login and show a login dialog when there is none. Otherwise they update the row's
 * own views at once instead of waiting for the host.
 */
package info.fenridor.bridgingNews.action.city.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.news.picturelib.tools.ScreenUtils
import com.lorsanix.mvvmlib.ext.setVisible

import info.fenridor.bridgingNews.R
import info.fenridor.bridgingNews.action.city.ui.CityNumberHomeActivity
import info.fenridor.bridgingNews.action.city.ui.FollowActivity
import info.fenridor.bridgingNews.data.bean.city.ClassifyBean
import info.fenridor.bridgingNews.data.bean.city.MultiCityNumberNews
import info.fenridor.bridgingNews.data.bean.news.News
import info.fenridor.bridgingNews.helper.jump.JumpHelper
import info.fenridor.bridgingNews.utils.ConvertTimeUtils
import info.fenridor.bridgingNews.utils.DialogUtil
import info.fenridor.bridgingNews.utils.ImgUtils
import info.fenridor.bridgingNews.utils.UserUtil
import info.fenridor.bridgingNews.utils.coverIntToStringNoZero

class CityNumberNewsListAdapter(data:MutableList<MultiCityNumberNews>):BaseMultiItemQuickAdapter<MultiCityNumberNews,BaseViewHolder>(data){

    /**
     * Registered with item_empty in init, but convert has no branch for it, so empty rows show
     * that layout with nothing bound.
     */
    var CITY_NEWS_LIST_ITEM_TYPE_EMPTY = 0 //空缺布局类型

    val CITY_NEWS_LIST_ITEM_TYPE_NEWS = 1 //新闻listview

    val CITY_NEWS_LIST_ITEM_TYPE_FOLLOWS = 2 //关注列表

    val CITY_NEWS_LIST_ITEM_TYPE_CLASSIFY = 3 //分类列表

    /**
     * Only the value 1 shows the follow button on news cards. Any other value, including the
     * default 0, hides it.
     */
    var type = 0
    /**
     * These pairs give the layout for each type number that convert dispatches on.
     */
    init {
        addItemType(CITY_NEWS_LIST_ITEM_TYPE_EMPTY,R.layout.item_empty)
        addItemType(CITY_NEWS_LIST_ITEM_TYPE_NEWS, R.layout.item_city_number_news_item)
        addItemType(CITY_NEWS_LIST_ITEM_TYPE_FOLLOWS, R.layout.item_city_number_follows)
        addItemType(CITY_NEWS_LIST_ITEM_TYPE_CLASSIFY, R.layout.item_city_number_classify)
    }

    /**
     * Each callback receives helper.adapterPosition read at tap time, not bind time, so the
     * position reflects later moves. It can be -1 (RecyclerView.NO_POSITION) while the row is
     * being removed.
     */
    var onShareClickListener : ((position:Int,image:TextView, news:News) ->Unit)? = null

    var onCollectClickListener : ((position:Int, news:News) ->Unit) ? = null

    var onLikeClickListener : ((position:Int, view :TextView, news:News) ->Unit) ? = null

    var onFollowClickListener : ((position:Int, view :TextView, news:News) ->Unit) ? = null

    override fun convert(helper: BaseViewHolder, item: MultiCityNumberNews?) {
        // A null item binds nothing, and so does a showType of 0 or any number not listed below.
        if (item != null) {
            when(item.showType){
                CITY_NEWS_LIST_ITEM_TYPE_NEWS -> newsItemBind(helper,item)
                CITY_NEWS_LIST_ITEM_TYPE_FOLLOWS -> followsItemBind(helper,item)
                CITY_NEWS_LIST_ITEM_TYPE_CLASSIFY -> classifyItemBind(helper,item)

            }
        }
    }



    private fun newsItemBind(helper: BaseViewHolder,item:MultiCityNumberNews){
        val  data = item.data
        // Data of any other type leaves the card unbound.
        if (data is  News) {
            helper.itemView.setOnClickListener {
                JumpHelper.jump(mContext, data)
            }
            helper.setText(R.id.tv_city_number_name, data.creator)
                .setText(
                    R.id.tv_time, ConvertTimeUtils.getShowTimeStr(
                        data.pubDateTimestamp
                    )
                )
                .setText(
                    R.id.tv_content,
                    data.title
                )

            val imAvatar = helper.getView<ImageView>(R.id.im_city_number_head)

            ImgUtils.loadCircleImage(
                imAvatar,
                data.subNum?.subscribeImage?:""
            )

            imAvatar.setOnClickListener {
                // When the subscription or its id is missing, the home screen is launched with an
                // empty id.
                val id = data.subNum?.id?:""
                CityNumberHomeActivity.launch(mContext,id)
            }


            val  imCover = helper.getView<ImageView>(R.id.im_cover)
            val  imPic = helper.getView<ImageView>(R.id.im_img)
            val  tvImgNum = helper.getView<TextView>(R.id.tv_img_num)
            // The cover shows only for a non-empty image_url. The photo badge and count show only
            // for storyType PHOTO, and the count is the size of img_url_array, or 0 when it is
            // null.
            setVisible(imCover,!TextUtils.isEmpty(data.image_url))
            setVisible(imPic,data.storyType.equals("PHOTO"))
            setVisible(tvImgNum,data.storyType.equals("PHOTO"))
            tvImgNum.text = (data.img_url_array?.size?:0).toString()
            ImgUtils.loadUrlRoundImage(
                imCover,
                data.image_url?:""
            )
            // The cover height is recomputed from the screen width on every bind. The second
            // constrainHeight call replaces the first, so a screen 1080 px wide gets 1080 /
            // 1.371308 = 787 px.
            val constraintSet = ConstraintSet()

            val  viewCons = helper.getView<ConstraintLayout>(R.id.constraint_root)
            constraintSet.clone(viewCons)
            val  width = ScreenUtils.getScreenWidth(mContext)
            constraintSet.constrainHeight(R.id.im_cover,width)
            constraintSet.constrainHeight(R.id.im_cover,(width/1.371308F).toInt())
            constraintSet.applyTo(viewCons)
            val layoutShare = helper.getView<LinearLayout>(R.id.layout_share)
            val  tvShare = helper.getView<TextView>(R.id.tv_share)
            tvShare.text = (coverIntToStringNoZero(data.share_num))
            layoutShare.setOnClickListener {
                onShareClickListener?.invoke(helper.adapterPosition,tvShare,data)
            }
            val layoutCollect = helper.getView<LinearLayout>(R.id.layout_collect)
            val imCollect= helper.getView<ImageView>(R.id.im_collect)

            imCollect.setImageResource(if(data.fav == true) R.mipmap.icon_collect_selected else R.mipmap.icon_collect_normal)
            // A tap flips only the icon, to the opposite of data.fav. This method does not change
            // data.fav, so a rebind before it changes shows the earlier icon again.
            layoutCollect.setOnClickListener {
                if (!UserUtil.isLogin()) {
                    DialogUtil.showLogin(mContext)
                } else {
                    // show the toggled state right away
                    imCollect.setImageResource(if(data.fav != true) R.mipmap.icon_collect_selected else R.mipmap.icon_collect_normal)
                    onCollectClickListener?.invoke(helper.adapterPosition,data)
                }
            }

            val layoutLike = helper.getView<LinearLayout>(R.id.layout_like)
            val tvLike = helper.getView<TextView>(R.id.tv_like)
            val imLike= helper.getView<ImageView>(R.id.im_like)
            imLike.setImageResource(if(data.newlike == true) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal)
            tvLike.text = (coverIntToStringNoZero(data.like_num))
            // The host callback runs first, and then the icon and count switch based on the
            // current newlike value. With like_num 4 and newlike false the count shows 5. With
            // like_num 1 and newlike true the count becomes 0, which numbToStr shows as blank.
            // newlike itself is not changed here.
            layoutLike.setOnClickListener {
                if (!UserUtil.isLogin()) {
                    DialogUtil.showLogin(mContext)
                } else {
                    onLikeClickListener?.invoke(helper.adapterPosition,tvLike,data)

                    if (data.newlike!=true){

                        imLike.setImageResource( R.mipmap.icon_praise_selected)
                        tvLike.text = (data.like_num?:0).numbToStr(1)
                    }else{

                        imLike.setImageResource( R.mipmap.icon_praise_normal)
                        tvLike.text = (data.like_num?:0).numbToStr(-1)
                    }
                }
            }

            val btnFollow = helper.getView<TextView>(R.id.btn_follow)
            // The visibility depends on the adapter-wide type, while the label and colours come
            // from this card's subFlag.
            setVisible(btnFollow,type == 1)
            if(data.subFlag){
                btnFollow.setText("Following");
                btnFollow.setBackgroundResource(R.drawable.bg_btn_gray2);
                btnFollow.setTextColor(ColorUtils.getColor(R.color.color_99000000));
            }else{
                btnFollow.setText("Follow");
                btnFollow.setTextColor(mContext.resources.getColor(R.color.btn_blue));
                btnFollow.setBackgroundResource(R.drawable.bg_btn_gray);
            }

            // The host is called with the old subFlag. The flag is then flipped on the News object
            // itself and the button restyled to match, so a later rebind of this row keeps the new
            // state.
            btnFollow.setOnClickListener {
                if (!UserUtil.isLogin()) {
                    DialogUtil.showLogin(mContext)
                } else {
                    onFollowClickListener?.invoke(helper.adapterPosition,btnFollow,data)
                    data.subFlag = !data.subFlag
                    if(data.subFlag){
                        btnFollow.setText("Following");
                        btnFollow.setBackgroundResource(R.drawable.bg_btn_gray2);
                        btnFollow.setTextColor(ColorUtils.getColor(R.color.color_99000000));
                    }else{
                        btnFollow.setText("Follow");
                        btnFollow.setTextColor(mContext.resources.getColor(R.color.btn_blue));
                        btnFollow.setBackgroundResource(R.drawable.bg_btn_gray);
                    }


                }
            }


        }

    }


    /**
     * Adds addNumb to the count and returns it as text, or blank text when the result is zero or
     * less. For example, 0 + (-1) gives blank and 4 + 1 gives "5".
     */
    private fun Int.numbToStr(addNumb:Int):String{
        val numb = this+addNumb
        if (numb <= 0) return ""
        return numb.toString()
    }



    /**
     * For the header row, data is the follow count. Tapping opens FollowActivity without a
     * classify id. Data that is not an Int binds nothing, including no click handler.
     */
    private fun followsItemBind(helper: BaseViewHolder,item:MultiCityNumberNews){
       val data = item.data
       if(data is Int){
           helper.setText(R.id.tv_follow_num, data.toString())
           helper.getView<ConstraintLayout>(R.id.follow_ll)
               .setOnClickListener {
                   FollowActivity.newInstance(mContext)
               }
       }
    }

    /**
     * Builds a fresh horizontal layout manager and ClassifyAdapter on every bind. A chip tap opens
     * FollowActivity with the tapped ClassifyBean's id, looked up by position in the same list
     * handed to the adapter.
     */
    private fun classifyItemBind(helper: BaseViewHolder,item:MultiCityNumberNews){
        val list = item.data as List<ClassifyBean>
        val recyclerView = helper.getView<RecyclerView>(R.id.classify_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val classifyAdapter = ClassifyAdapter(list)
        recyclerView.adapter = classifyAdapter
        classifyAdapter.setOnItemClickListener { _, _, position -> FollowActivity.newInstance(mContext,list[position].id) }

    }


}
