/*
 * Supplies banner pages for a pager that appears endless. instantiateItem inflates pager_item2,
 * loads the banner image from Contents.PUBLICK_URL plus banner_img with Glide, adds the page to
 * the container and returns the view itself as the page key. isViewFromObject matches on that key,
 * and destroyItem removes it.
 */
package hlhj.fhp.burst.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.BurstListBean

class Vpadp(private val context: Context,private val datas: ArrayList<BurstListBean.DataBean.BannerBean>):PagerAdapter(){
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * A page the pager lets go of leaves the container.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.pager_item2,null)
        var img: ImageView = layoutView.findViewById(R.id.img)
        try {
            // The modulo wraps the huge position range onto the list; with 3 banners, position 7
            // shows index 1. An empty list makes the modulo throw, and any exception here skips
            // addView, so the returned page is never attached.
            Glide.with(context)
                    .load(Contents.PUBLICK_URL+datas[position%datas.size].banner_img)
                    .apply(GlideUtil.loadImageOption())
                    .into(img)
            container.addView(layoutView)
        }catch (e:Exception){
            e.printStackTrace()
            Log.e("okgo", "报错了" + e.toString())
            Log.e("okgo", "什么是空img空？" + (img == null))
        }
        return layoutView
    }

    //页数取最大值，按 position 对数据取模实现循环轮播
    override fun getCount(): Int = Integer.MAX_VALUE
}
