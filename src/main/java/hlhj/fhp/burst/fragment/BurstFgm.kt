/*
 * Shows a paged feed of posts, with a banner carousel in a header row, and lets the user like,
 * comment on, share and open the media of each post. Refresh, load-more and onResume set page and
 * call initData. initData fills the shared lists datas and pagerDatas from the list endpoint, then
 * tells adp to redraw. adp's convert binds one post per row and wires every per-row button. The
 * views are built once in onCreateView, through initView and initSp, and adp must exist before
 * onResume runs, because onResume clears and reloads through it. The static isFromImage flag lets
 * a return from the image viewer skip that reload.
 */
package hlhj.fhp.burst.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil
import ezy.ui.view.BannerView
import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.LocationUtils
import hlhj.fhp.burst.MyListView
import hlhj.fhp.burst.R
import hlhj.fhp.burst.TimeUtils
import hlhj.fhp.burst.activitys.BurstDetailAty
import hlhj.fhp.burst.activitys.GoLoginDialog
import hlhj.fhp.burst.activitys.ImageLookAty
import hlhj.fhp.burst.activitys.MyBurstAty
import hlhj.fhp.burst.activitys.VideoPlayAty
import hlhj.fhp.burst.adapter.CommentAdp
import hlhj.fhp.burst.adapter.NineGridAdp
import hlhj.fhp.burst.adapter.Vpadp
import hlhj.fhp.burst.bean.BaseBean
import hlhj.fhp.burst.bean.BurstListBean
import hlhj.fhp.burst.camera.util.LogUtil
import hlhj.fhp.burst.customView.EditPop
import hlhj.fhp.burst.customView.LoadingDialog
import java.io.Serializable

/**
 * Also acts as the SpringView listener, so pull-down calls onRefresh and pull-up calls onLoadmore,
 * as wired in initSp.
 */
class BurstFgm : Fragment(), SpringView.OnFreshListener {
    /**
     * Page sent with each list request. It starts at 1, and the value 1 means "replace": the
     * success callbacks clear datas (and, on the first path, pagerDatas) before appending only
     * when page == 1. Any other value means append.
     */
    var page = 1
    /**
     * Banner items shown by the header's BannerView. On the main success path it is filled only
     * while empty, so later pages never touch the carousel.
     */
    val pagerDatas = ArrayList<BurstListBean.DataBean.BannerBean>()
    /**
     * Posts backing adp. It is passed to the adapter's constructor, so clearing or appending here
     * followed by notifyDataSetChanged is how the list changes.
     */
    val datas = ArrayList<BurstListBean.DataBean.ListBean>()
    private lateinit var rooView: View
    private lateinit var loadDialog: LoadingDialog


    private var pagerAdp: Vpadp? = null

    /**
     * Builds the whole view tree once. rooView has to be assigned before initView, because
     * initView and initSp look up their views through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /**公共部分服务器路径赋值**/
        Contents.PUBLICK_URL = TMServerConfig.BASE_URL
        // Inflated with a null parent, and kept in a field that the network callbacks read later
        // to stop the spinner and show toasts.
        rooView = inflater.inflate(R.layout.home_fgm, null)
        // The title bar is tinted only when a non-empty theme colour is stored. Color.parseColor
        // throws on a string it cannot parse.
        if (TMSharedPUtil.getTMThemeColor(context) != null && TMSharedPUtil.getTMThemeColor(context).isNotEmpty()) {
            rooView.findViewById<RelativeLayout>(R.id.loTittle).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)))
        }
        // One dialog is shared by every request in this fragment: each request shows it in onStart
        // and hides it in onSuccess or onError.
        loadDialog = LoadingDialog(context!!)
        initView()
        // The exit button closes the hosting activity, not just this fragment.
        rooView.findViewById<ImageView>(R.id.btExit).setOnClickListener {
            activity!!.finish()
        }
        return rooView
    }

    override fun onDestroy() {
        // Unregisters the location listener when the fragment is destroyed. context!! assumes the
        // fragment is still attached at this point.
        LocationUtils.getInstance(context!!).removeLocationUpdatesListener()
        super.onDestroy()
    }
    /**
     * 初始化数据
     */
    private fun initData() {
        Log.e("fhpp", "碎片里面的token")
        // Requests the current page. The stored token goes both as a query parameter and as a
        // header, and the success handler parses the body as BurstListBean.
        OkGo.get<String>(Contents.PUBLICK_URL + Contents.LIST)
                .params("page", page)
                .params("token",TMSharedPUtil.getTMToken(context))
                .headers("token",TMSharedPUtil.getTMToken(context))
                .execute(object : StringCallback() {
                    // Each request shows the shared loading dialog as it starts, and every outcome
                    // below dismisses it again.
                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        loadDialog.show()
                    }

                    override fun onSuccess(response: Response<String>?) {
                        loadDialog.dismiss()
                        // The pull-to-refresh spinner is stopped on success before parsing, so it
                        // stops even when the body holds an error code. rooView stays after the
                        // fragment's view is destroyed, so a late answer still finds it.
                        rooView.findViewById<SpringView>(R.id.spView).onFinishFreshAndLoad()
                        val res = response?.body()
                        // A null body makes Gson return null, and that falls through both code
                        // checks below, so nothing more happens than the dialog and spinner
                        // closing.
                        val bean = Gson().fromJson<BurstListBean>(res, BurstListBean::class.java)
                        // Code 1 means usable data. Only the code 1 and code 500 branches act; any
                        // other code ends silently, with no toast.
                        if (bean != null && bean.code == 1) {
                            // Page 1 replaces the content. For example, a refresh at page 1
                            // empties both lists, and load-more at page 3 keeps them and appends.
                            if (page == 1) {
                                datas.clear()
                                pagerDatas.clear()
                            }
                            // Posts are appended after any clearing. A bean with code 1 but a null
                            // data or list would throw here.
                            datas.addAll(bean.data.list)
                            // The lock here is this anonymous callback object, because `this`
                            // inside the object expression refers to it and not to the fragment.
                            synchronized(this) {
                                // Banners are set up only when the banner list is empty, which is
                                // after a page-1 clear or on first load. If the server sends no
                                // banners, this block runs again on the next page.
                                if (pagerDatas.size == 0) {
                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).setViewFactory(object : BannerView.ViewFactory<BurstListBean.DataBean.BannerBean> {
                                        // Called by BannerView for each item. It builds a
                                        // full-size ImageView and loads the item's image into it.
                                        override fun create(item: BurstListBean.DataBean.BannerBean?, position: Int, container: ViewGroup): ImageView {
                                            val imageView = ImageView(container.context)
                                            imageView.scaleType = ImageView.ScaleType.FIT_XY

                                            // Any path containing "http" anywhere counts as a full
                                            // URL. Anything else is appended directly to
                                            // PUBLICK_URL with no slash added, unlike the avatar
                                            // path below.
                                            if (item!!.banner_img.contains("http")) {
                                                Glide.with(container.context)
                                                        .load(item.banner_img)
                                                        .apply(GlideUtil.loadImageOption())
                                                        .into(imageView)

                                            } else {
                                                Glide.with(container.context)
                                                        .load(Contents.PUBLICK_URL + item.banner_img)
                                                        .apply(GlideUtil.loadImageOption())
                                                        .into(imageView)
                                            }
                                            return imageView
                                        }

                                    })
                                    // The list is filled before setDataList and start, so the
                                    // carousel starts with this response's banners.
                                    pagerDatas.addAll(bean.data.banner)
                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).setDataList(pagerDatas)
                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).start()
                                }
                            }
                            // Runs only on the code 1 path. The return that follows keeps the code
                            // 500 branch from also running.
                            adp.notifyDataSetChanged()
                            return
                        }
                        // On code 500 the saved token is overwritten with an empty string, and the
                        // same page is requested once more with no token parameter or header.
                        if(bean!=null && bean.code==500){
                            TMSharedPUtil.saveTMToken(rooView.context,"")
                            // This retry reads page when its response arrives, so a load-more that
                            // runs in between changes which branch it takes.
                            OkGo.get<String>(Contents.PUBLICK_URL + Contents.LIST)
                                    .params("page", page)
                                    .execute(object : StringCallback() {
                                        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                                            super.onStart(request)
                                            loadDialog.show()
                                        }

                                        override fun onSuccess(response: Response<String>?) {
                                            loadDialog.dismiss()
                                            rooView.findViewById<SpringView>(R.id.spView).onFinishFreshAndLoad()
                                            val res = response?.body()
                                            val bean = Gson().fromJson<BurstListBean>(res, BurstListBean::class.java)
                                            // This retry path replaces the banner list (cleared
                                            // before the new banners go in) each time it runs.
                                            if (bean != null && bean.code == 1) {
                                                // Unlike the first path, only datas is cleared here.
                                                // The banner list is replaced unconditionally below.
                                                if (page == 1) {
                                                    datas.clear()
                                                }
                                                datas.addAll(bean.data.list)
                                                adp.notifyDataSetChanged()
                                                synchronized(this) {
                                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).setViewFactory(object : BannerView.ViewFactory<BurstListBean.DataBean.BannerBean> {
                                                        override fun create(item: BurstListBean.DataBean.BannerBean?, position: Int, container: ViewGroup): ImageView {
                                                            val imageView = ImageView(container.context)
                                                            imageView.scaleType = ImageView.ScaleType.FIT_XY

                                                            if (item!!.banner_img.contains("http")) {
                                                                Glide.with(container.context)
                                                                        .load(item.banner_img)
                                                                        .apply(GlideUtil.loadImageOption())
                                                                        .into(imageView)

                                                            } else {
                                                                Glide.with(container.context)
                                                                        .load(Contents.PUBLICK_URL + item.banner_img)
                                                                        .apply(GlideUtil.loadImageOption())
                                                                        .into(imageView)
                                                            }
                                                            return imageView
                                                        }

                                                    })
                                                    // Clearing first keeps repeated retries from
                                                    // stacking duplicate banners in the carousel.
                                                    pagerDatas.clear()
                                                    pagerDatas.addAll(bean.data.banner)
                                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).setDataList(pagerDatas)
                                                    headview.findViewById<BannerView<BurstListBean.DataBean.BannerBean>>(R.id.banner).start()
                                                }
                                                return
                                            }
                                            // Reached when the retry's bean is null or its code is
                                            // not 1. It shows the server's msg, which is null when
                                            // the body did not parse.
                                            Toast.makeText(rooView.context,bean?.msg,Toast.LENGTH_SHORT).show()
                                        }

                                        // A failed retry only hides the dialog and stops the pull
                                        // spinner, leaving the existing rows as they are.
                                        override fun onError(response: Response<String>?) {
                                            loadDialog.dismiss()
                                            rooView.findViewById<SpringView>(R.id.spView).onFinishFreshAndLoad()
                                        }

                                    })
                        }
                    }

                    // A transport failure keeps datas unchanged. The user sees the old list with
                    // the spinner stopped.
                    override fun onError(response: Response<String>?) {
                        loadDialog.dismiss()
                        rooView.findViewById<SpringView>(R.id.spView).onFinishFreshAndLoad()
                    }

                })


    }

    /**
     * Assigned in initView and read by onRefresh, onResume and the success callbacks. Any of those
     * running before initView would throw an uninitialized-property error.
     */
    private lateinit var adp: BaseQuickAdapter<BurstListBean.DataBean.ListBean, BaseViewHolder>
    /**
     * Header row holding the banner and the button that opens MyBurstAty. It is added to adp as a
     * header view, which shifts every post's adapter position by one.
     */
    private lateinit var headview: View
    /**
     * initSp runs first so the SpringView has its header, footer and listener before the list is
     * bound.
     */
    private fun initView() {
        initSp()
        headview = LayoutInflater.from(context).inflate(R.layout.burst_head_pager, null)
        // The label is split over two lines.
        headview.findViewById<TextView>(R.id.btGoBurst).setText("我要\n报料")
        // The cast assumes the button's background is a GradientDrawable, and recolours its fill
        // with the theme colour.
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMThemeColor(context))){
            (headview.findViewById<TextView>(R.id.btGoBurst).background as GradientDrawable).setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)))
        }
        headview.findViewById<TextView>(R.id.btGoBurst).setOnClickListener {
            var intent:Intent = Intent(context,MyBurstAty::class.java)
            startActivity(intent)
        }
        // Binds one post per row from datas. Every listener below captures this row's item and
        // helper, so the listeners are set again each time a recycled row is bound.
        adp = object : BaseQuickAdapter<BurstListBean.DataBean.ListBean, BaseViewHolder>(R.layout.burst_item, datas) {
            override fun convert(helper: BaseViewHolder?, item: BurstListBean.DataBean.ListBean?) {
                LogUtil.e("info", Contents.PUBLICK_URL + item?.head_pic?.replace("\\", "/"))
                //判断头像是完整地址还是相对路径
                if (item!!.head_pic.contains("http")) {
                    // Backslashes are turned into forward slashes in both branches. A relative
                    // path like "up\\a.jpg" loads from PUBLICK_URL + "/up/a.jpg".
                    Glide.with(this.mContext)
                            .load(item.head_pic?.replace("\\", "/"))
                            .apply(GlideUtil.loadHeadOption())
                            .into(helper!!.getView<ImageView>(R.id.userIcon))
                } else {
                    Glide.with(this.mContext)
                            .load(Contents.PUBLICK_URL + "/" + item.head_pic?.replace("\\", "/"))
                            .apply(GlideUtil.loadHeadOption())
                            .into(helper!!.getView<ImageView>(R.id.userIcon))
                }

                val nickName = item.member_nickname
                // A null or empty nickname falls back to member_name.
                if (nickName == null || nickName.isEmpty()) {
                    helper?.setText(R.id.userName, item.member_name)
                } else {
                    helper?.setText(R.id.userName, item.member_nickname)
                }
                helper?.setText(R.id.btZan, item.laud_num.toString())
                // The place is appended to the time only when address is present and is neither ""
                // nor "0". Otherwise only the formatted time is shown.
                if (item.address!=null && !item.address.equals("") && !item.address.equals("0")){
                    helper?.setText(R.id.tvHowLong, "${TimeUtils.convertTimeToFormat(item.create_at)}发布于${item.address}")
                }else{
                    helper?.setText(R.id.tvHowLong, TimeUtils.convertTimeToFormat(item.create_at))

                }
                val btCheckAllContent = helper?.getView<TextView>(R.id.btCheckAllContent)
                // Text longer than 70 characters shows its first 70 and reveals the expand button.
                // For example, a 120-character post shows characters 0 to 69, and tapping the
                // button sets the full text. A null content throws here.
                if (item.content!!.length > 70) {
                    helper?.setText(R.id.tvContent, item.content!!.substring(0, 70))
                    btCheckAllContent?.visibility = View.VISIBLE
                    btCheckAllContent?.setOnClickListener {
                        helper?.setText(R.id.tvContent, item.content)
                    }
                } else {
                    helper?.setText(R.id.tvContent, item.content)
                    btCheckAllContent?.visibility = View.GONE
                }
                val btCheckAll = helper?.getView<TextView>(R.id.btCheckAll)

                val thumbLo = helper?.getView<RelativeLayout>(R.id.thumbLo)
                val imgThumb = helper?.getView<ImageView>(R.id.imgThumb)
                val comment = helper?.getView<ImageView>(R.id.btComment)
                val dianZan = helper?.getView<TextView>(R.id.btZan)
                val share = helper?.getView<ImageView>(R.id.btShare)
                // The share card uses the first image for image posts (source_type 1) and
                // video_thumb otherwise. The link is a page URL on PUBLICK_URL carrying the post
                // id.
                share!!.setOnClickListener {
                    val shareBean = TMLinkShare()
                    shareBean.description = "${item.content}"
                    shareBean.title = "报料"
                    // For an image post with an empty source list, no thumb is set.
                    if (item.source_type==1){
                        if (item.source.size > 0) {
                            shareBean.thumb = "${Contents.PUBLICK_URL}${item.source[0]}"
                        }
                    }else{
                        shareBean.thumb = "${Contents.PUBLICK_URL}${item.video_thumb}"
                    }
                    shareBean.url = "${Contents.PUBLICK_URL}/application/hlhjburst/asset/index.html?id=${item.id}"
                    TMShareUtil.getInstance(mContext).shareLink(shareBean)
                }
                // is_laud 1 picks the ic_bl_dianzan1 icon, and anything else picks ic_bl_dianzan.
                // setBounds is needed because setCompoundDrawables draws nothing without bounds.
                if (item!!.is_laud == 1) {
                    val drawable1: Drawable = this@BurstFgm.resources.getDrawable(R.drawable.ic_bl_dianzan1)
                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    dianZan?.setCompoundDrawables(drawable1, null, null, null)
                } else {
                    val drawable1: Drawable = this@BurstFgm.resources.getDrawable(R.drawable.ic_bl_dianzan)
                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    dianZan?.setCompoundDrawables(drawable1, null, null, null)
                }
                // Sends the like request with the token and burst_id. The row itself is updated
                // only after the server replies with code 1.
                dianZan?.setOnClickListener {
                    var request = OkGo.get<String>(Contents.PUBLICK_URL + Contents.DIANZAN)
                            .params("token", TMSharedPUtil.getTMToken(mContext))
                            .params("burst_id", item.id)
                    request.execute(object : StringCallback() {
                        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                        }

                        override fun onSuccess(response: Response<String>?) {
                            var res = response!!.body()
                            val gson = Gson()
                            val bean = gson.fromJson<BaseBean>(res, BaseBean::class.java)
                            // On success the displayed count moves by one against the current
                            // is_laud, and the flag and icon flip. For example, "5" with is_laud 0
                            // becomes "6" with is_laud 1.
                            if (bean.code == 1) {
                                if (item.is_laud == 1) {
                                    dianZan?.setText((dianZan?.text.toString().toInt() - 1).toString())
                                    item.is_laud = 0
                                    val drawable1: Drawable = this@BurstFgm.resources.getDrawable(R.drawable.ic_bl_dianzan)
                                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                                    dianZan?.setCompoundDrawables(drawable1, null, null, null)
                                } else {
                                    dianZan?.setText((dianZan?.text.toString().toInt() + 1).toString())
                                    item.is_laud = 1
                                    val drawable1: Drawable = this@BurstFgm.resources.getDrawable(R.drawable.ic_bl_dianzan1)
                                    drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                                    dianZan?.setCompoundDrawables(drawable1, null, null, null)
                                }
                                item.laud_num = dianZan!!.text.toString().toInt() // a row bound again shows the new count
                            }else if(bean.code==500){
                                // Code 500 on a like opens the login prompt and leaves the row
                                // unchanged.
                                GoLoginDialog(context!!).show()
                            }
                        }
                    })
                }
                // Opens the comment editor for the post. "0" is passed as the comment id, unlike
                // the replies below, which pass the id of the tapped comment.
                comment?.setOnClickListener {
                    val burstId = item.id.toString()
                    // On success the new comment is built locally from the stored user and the
                    // typed text, so it shows without a reload.
                    val listener = object : EditPop.CommentSuccessListener {
                        override fun commmentSuccess(str: String, id: String) {
                            val bean = BurstListBean.DataBean.ListBean.CommentBean()
                            bean.id = id.toInt()
                            bean.one_member_name = TMSharedPUtil.getTMUser(mContext).member_name
                            bean.one_member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                            bean.one_content = str
                            bean.content = str
                            // The minus 1 undoes the header row's offset. For example, the first
                            // post sits at adapter position 1 and maps to datas[0].
                            this@BurstFgm.datas[helper!!.adapterPosition - 1].comment.add(bean)
                            notifyDataSetChanged()
                        }
                    }
                    // The popup is anchored to the father layout of this fragment's view. view!!
                    // assumes the view still exists when the button is tapped.
                    val pop = EditPop(mContext!!, burstId, "0", listener)
                    pop.showAtLocation(this@BurstFgm.view!!.findViewById<RelativeLayout>(R.id.father), Gravity.CENTER_VERTICAL, 0, 0)
                }
                val nineRcy = helper?.getView<RecyclerView>(R.id.nineRcy)
                // source_type selects the media block: 1 is an image grid, 2 is a video thumbnail,
                // and any other value hides both.
                if (item!!.source_type == 1) {//多图
                    thumbLo?.visibility = View.GONE
                    if (item.source.size > 0) {
                        nineRcy?.visibility = View.VISIBLE
                        val adp = NineGridAdp(item.source as ArrayList<String>)
                        // Three columns, so for example 5 images fill two rows of 3 and 2.
                        val grid = GridLayoutManager(mContext, 3)
                        grid.isAutoMeasureEnabled = true
                        nineRcy!!.layoutManager = grid
                        nineRcy!!.adapter = adp
                        // Setting isFromImage before opening the viewer makes the next onResume
                        // skip its reload, so the list and scroll position stay when the user
                        // comes back.
                        adp.setOnItemClickListener { adapter, view, position ->
                            isFromImage = true
                            val intent = Intent(context,ImageLookAty::class.java)
                            intent.putExtra("data",item as Serializable)
                            intent.putExtra("position",position)
                            startActivity(intent)
                        }

                    } else {
                        nineRcy?.visibility = View.GONE
                    }
                } else if (item.source_type == 2) {//视频播放
                    // Video posts show the thumbnail block. The first source entry is passed on as
                    // the video URL.
                    thumbLo?.visibility = View.VISIBLE
                            nineRcy?.visibility = View.GONE
                    thumbLo?.setOnClickListener {
                        val intent = Intent(context!!, VideoPlayAty::class.java)
                        intent.putExtra("url", item.source[0])
                        intent.putExtra("img",Contents.PUBLICK_URL + item.video_thumb)
                        startActivity(intent)
                    }
                    // The thumbnail is loaded from the bare video_thumb value, while the player
                    // receives it prefixed with PUBLICK_URL.
                    GlideUtil.loadImg(mContext, item.video_thumb, imgThumb)
                }else {
                    nineRcy?.visibility = View.GONE
                            thumbLo?.visibility = View.GONE
                }

                // At most three comments are shown inline. More than three also reveals the "check
                // all" button.
                val commentLv = helper?.getView<MyListView>(R.id.commentListView)
                if (item!!.comment != null && item!!.comment.size > 0) {
                    if (item.comment.size > 3) {
                        btCheckAll?.visibility = View.VISIBLE
                        val list = ArrayList<BurstListBean.DataBean.ListBean.CommentBean>()
                        // Each add at index 0 pushes the earlier entries back, so the list ends up
                        // as comment[2], comment[1], comment[0], in reverse of the source order.
                        list.add(0, item.comment[0])
                        list.add(0, item.comment[1])
                        list.add(0, item.comment[2])
                        val adp = CommentAdp(mContext, list)
                        commentLv?.adapter = adp
                        // A tap replies to the tapped comment. The position indexes the reversed
                        // three-item list, so it matches what the user sees.
                        commentLv?.setOnItemClickListener { _, _, position, _ ->
                            val burstId = item.id.toString()
                            val commentId = list[position].id.toString()
                            val listener = object : EditPop.CommentSuccessListener {
                                override fun commmentSuccess(str: String, id: String) {
                                    val bean = BurstListBean.DataBean.ListBean.CommentBean()
                                    bean.id = id.toInt()
                                    bean.member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                                    bean.member_name = TMSharedPUtil.getTMUser(mContext).member_name
                                    var memberName = list[position].member_name
                                    // The reply records whom it answers: the target's member_name
                                    // and member_nickname when member_name is non-empty, otherwise
                                    // the target's own one_member_* fields.
                                    if (memberName == null || memberName.isEmpty()) {
                                        bean.one_member_name = list[position].one_member_name
                                        bean.one_member_nickname = list[position].one_member_nickname
                                    } else {
                                        bean.one_member_name = list[position].member_name
                                        bean.one_member_nickname = list[position].member_nickname
                                    }
                                    bean.content = str
                                    bean.one_content = str
                                    // Appends to the full comment list of the post. The inline
                                    // three are rebuilt from it on the next bind, after
                                    // notifyDataSetChanged.
                                    this@BurstFgm.datas[helper!!.adapterPosition - 1].comment.add(bean)
                                    notifyDataSetChanged()
                                }
                            }
                            val pop = EditPop(mContext!!, burstId, commentId, listener)
                            pop.showAtLocation(this@BurstFgm.view!!.findViewById<RelativeLayout>(R.id.father), Gravity.CENTER_VERTICAL, 0, 0)
                        }
                        // Opens the detail screen with type "1", the post object and its display
                        // fields passed separately.
                        btCheckAll?.setOnClickListener {
                            var intent: Intent = Intent(mContext, BurstDetailAty::class.java)
                            intent.putExtra("type", "1")
                            intent.putExtra("bean", item)
                            intent.putExtra("id", item.id)
                            intent.putExtra("nickName", item.member_nickname)
                            intent.putExtra("memberName", item.member_name)

                            intent.putExtra("time", TimeUtils.convertTimeToFormat(item.create_at))
                            intent.putExtra("content", item.content)
                            intent.putExtra("icon", item.head_pic)
                            startActivity(intent)
                        }
                    } else {
                        btCheckAll?.visibility = View.GONE
                        // With three or fewer comments, the post's own list is handed to the
                        // adapter through a cast, so the cast needs the parsed list to be an
                        // ArrayList.
                        val list = item.comment as ArrayList<BurstListBean.DataBean.ListBean.CommentBean>
                        val adp = CommentAdp(mContext, list)
                        commentLv?.adapter = adp
                        // Same reply flow as above, except that the target is looked up in
                        // item.comment directly, since no reversed copy exists here.
                        commentLv?.setOnItemClickListener { _, _, position, _ ->
                            val burstId = item.id.toString()
                            val commentId = item.comment[position].id.toString()
                            val listener = object : EditPop.CommentSuccessListener {
                                override fun commmentSuccess(str: String, id: String) {
                                    val bean = BurstListBean.DataBean.ListBean.CommentBean()
                                    bean.id = id.toInt()
                                    bean.member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                                    bean.member_name = TMSharedPUtil.getTMUser(mContext).member_name
                                    var memberName = item.comment[position].member_name
                                    if (memberName == null || memberName.isEmpty()) {
                                        bean.one_member_name = item.comment[position].one_member_name
                                        bean.one_member_nickname = item.comment[position].one_member_nickname
                                    } else {
                                        bean.one_member_name = item.comment[position].member_name
                                        bean.one_member_nickname = item.comment[position].member_nickname
                                    }
                                    bean.content = str
                                    bean.one_content = str
                                    LogUtil.e("到底是写什么数据"+bean.member_nickname+"-"+bean.member_name+"-"+bean.one_member_name+"-"+bean.one_member_nickname)
                                    this@BurstFgm.datas[helper!!.adapterPosition - 1].comment.add(bean)
                                    notifyDataSetChanged()
                                }
                            }
                            val pop = EditPop(mContext!!, burstId, commentId, listener)
                            pop.showAtLocation(this@BurstFgm.view!!.findViewById<RelativeLayout>(R.id.father), Gravity.CENTER_VERTICAL, 0, 0)
                        }
                    }
                } else {
                    btCheckAll?.visibility = View.GONE
                    // Posts with no comments get a fresh empty adapter. Otherwise a recycled row
                    // would keep showing the comments of the post it held before.
                    val list = ArrayList<BurstListBean.DataBean.ListBean.CommentBean>()
                    val adp = CommentAdp(mContext, list)
                    commentLv!!.adapter = adp
                }
            }

        }
        //绑定列表
        val rcy = rooView.findViewById<RecyclerView>(R.id.recyclerview)
        // The adapter is attached before the header view is added.
        rcy.adapter = adp
        rooView.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        // From here on, adapter position 0 is the banner header. That is why the comment callbacks
        // subtract 1.
        adp.addHeaderView(headview)
    }

    /**
     * Gives the SpringView its default pull header and footer, and routes both gestures to this
     * fragment.
     */
    private fun initSp() {
        rooView.findViewById<SpringView>(R.id.spView).header = DefaultHeader(context!!)
        rooView.findViewById<SpringView>(R.id.spView).footer = DefaultFooter(context!!)
        rooView.findViewById<SpringView>(R.id.spView).listener = this
    }

    /**
     * Moves to the next page and appends. A failed request leaves page advanced, so the next
     * load-more asks for the page after it.
     */
    override fun onLoadmore() {
        page++
        initData()
    }

    /**
     * Refresh resets to page 1 and clears the posts at once (and the list with them), before the
     * new response arrives.
     */
    override fun onRefresh() {
        page = 1
        datas.clear()
        adp.notifyDataSetChanged()
        initData()
    }

    /**
     * Lives in the companion, so it is shared by every instance of this fragment and is not tied
     * to one view.
     */
    companion object {
        var isFromImage = false
    }
    /**
     * Visibility hints from a pager are turned into resume and pause calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //相当于onResume()方法的操作
        if (isVisibleToUser && this.isResumed) {
            // Calling onResume directly makes becoming visible reload page 1, through the
            // userVisibleHint check in onResume.
            this.onResume()
        } else if (!isVisibleToUser) {
            // Hiding the fragment calls onPause on it directly.
            this.onPause()
        }
    }

    /**
     * Each resume while visible reloads from page 1, except the first resume after the image
     * viewer, which only clears the flag.
     */
    override fun onResume() {
        super.onResume()
        // userVisibleHint is true unless a pager has set it false, so a fragment outside a pager
        // reloads on every resume.
        if (this.userVisibleHint) {
            if (isFromImage) {
                isFromImage = false
                return
            }
            //相当于onResume()方法的操作
            page = 1
            // The old rows are cleared and redrawn right away, so the list is empty until the new
            // response arrives.
            datas.clear()
            adp.notifyDataSetChanged()
            initData()
        }
    }
}
