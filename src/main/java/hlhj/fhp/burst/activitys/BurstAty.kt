/*
 * Shows a paged, pull-to-refresh list of reports from the server, with a banner header and rows
 * that carry media, likes, comments and sharing. onCreate sets the nine-grid image loader and the
 * base URL, asks for permissions, then builds the views before the first fetch. initData appends
 * each page to datas and builds the banner only once, while onRefresh and onLoadmore change page
 * before calling it. The row adapter binds from datas, and like and comment callbacks write back
 * into the same ListBean so a rebound row keeps the change. loadDialog, headview and adp must
 * exist before any request callback runs.
 */
package hlhj.fhp.burst.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.request.base.Request
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil
import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.IndictorUtil
import hlhj.fhp.burst.MyListView
import hlhj.fhp.burst.R
import hlhj.fhp.burst.TimeUtils
import hlhj.fhp.burst.adapter.CommentAdp
import hlhj.fhp.burst.adapter.Vpadp
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.BaseBean
import hlhj.fhp.burst.bean.BurstListBean
import hlhj.fhp.burst.camera.util.LogUtil
import hlhj.fhp.burst.customView.EditPop
import hlhj.fhp.burst.customView.LoadingDialog
import hlhj.fhp.burst.ninegrid.ImageInfo
import hlhj.fhp.burst.ninegrid.NineGridView
import hlhj.fhp.burst.ninegrid.preview.NineGridViewClickAdapter
import kotlinx.android.synthetic.main.activity_burst_aty.*
import kotlinx.android.synthetic.main.burst_head_pager.view.*
import java.io.Serializable

/**
 * Registered as the SpringView listener in initSp, so pulling down calls onRefresh and pulling up
 * calls onLoadmore.
 */
class BurstAty : BaseAty(), SpringView.OnFreshListener {
    private lateinit var headview: View//头部banner
    private lateinit var adp: BaseQuickAdapter<BurstListBean.DataBean.ListBean, BaseViewHolder>
    private lateinit var pagerAdp: Vpadp//banner适配器
    /**
     * Starts at 1, is raised by onLoadmore and reset by onRefresh, and is sent as the "page"
     * parameter of each list request.
     */
    private var page = 1//页码
    /**
     * Filled only while empty, and onRefresh never clears it, so the banner is built once unless
     * the server keeps returning no banners.
     */
    private val pagerDatas = ArrayList<BurstListBean.DataBean.BannerBean>()//banner图片
    /**
     * The adapter is given this same list, so adding to it or clearing it only shows after a
     * notifyDataSetChanged call.
     */
    private val datas = ArrayList<BurstListBean.DataBean.ListBean>()//item数据
    /**
     * Must be assigned before initData runs, since the request's onStart shows it at once.
     */
    lateinit var loadDialog: LoadingDialog//加载框

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_burst_aty)
        /**
         * 图片加载器
         */
        NineGridView.setImageLoader(object : NineGridView.ImageLoader {
            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
                Glide.with(context).load(url).into(imageView)
            }

            override fun getCacheImage(url: String): Bitmap? {
                // No cached bitmap is ever supplied, so the nine-grid always goes through
                // onDisplayImage.
                return null
            }
        })
        //设置项目的公共路径；
        Contents.PUBLICK_URL = TMServerConfig.BASE_URL
        // If any one of the four permissions is missing, all four are requested with code 0;
        // loading goes on without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 0)
        }
        // Order matters: the dialog is used by initData's callbacks, and initView must create
        // headview and adp before onSuccess touches them.
        loadDialog = LoadingDialog(this)
        initView()
        initData()
        common_back_iv.setOnClickListener { finish() }
    }

    /**
     * 获取服务端数据
     */
    private fun initData() {
        // The current page and the stored token go as query parameters, and the reply is read as a
        // raw string.
        OkGo.get<String>(Contents.PUBLICK_URL + Contents.LIST).params("page", page).params("token", TMSharedPUtil.getTMToken(this)).execute(object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadDialog.show()
            }

            override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                loadDialog.dismiss()
                // Ends whichever animation is running, pull-to-refresh or load-more, on success
                // and on error alike.
                spView.onFinishFreshAndLoad()
                val s = response?.body()
                // Gson returns null for a null body, which is why the next line checks for null
                // before reading code.
                val bean = Gson().fromJson<BurstListBean>(s, BurstListBean::class.java)
                if (null != bean && bean.code == 1) {
                    // New items are appended; after onRefresh the list was cleared first, so page
                    // 1 starts it again.
                    datas.addAll(bean.data.list)
                    // The banner is set up only when none is held yet, so later pages never
                    // rebuild it.
                    if (pagerDatas.size == 0) {
                        pagerDatas.addAll(bean.data.banner)
                        pagerAdp = Vpadp(this@BurstAty, pagerDatas)
                        // With an empty banner list the pager stays hidden and no adapter or
                        // indicator is attached.
                        if (pagerDatas.size > 0) {
                            headview.viewPager.adapter = pagerAdp
                            IndictorUtil.setIndicator(pagerDatas, this@BurstAty, headview.dots, headview.viewPager)
                            headview.pagerLo.visibility = View.VISIBLE
                        }
                    }
                    adp.notifyDataSetChanged()
                }
            }

            override fun onError(response: com.lzy.okgo.model.Response<String>?) {
                loadDialog.dismiss()
                spView.onFinishFreshAndLoad()
            }
        })
    }

    private fun initView() {
        initSp()
        // Inflated with no parent; it becomes the adapter's header row in the last step of
        // initView.
        headview = LayoutInflater.from(this).inflate(R.layout.burst_head_pager, null)
        headview.banner.visibility = View.GONE
        // The newline breaks the label into two lines.
        headview.btGoBurst.text = "我要\n报料"
        headview.btGoBurst.setOnClickListener {
            val intent = Intent(this@BurstAty, MyBurstAty::class.java)
            startActivity(intent)
        }
        // Binds every report row from datas; because the header is added, row positions are
        // shifted by one.
        adp = object : BaseQuickAdapter<BurstListBean.DataBean.ListBean, BaseViewHolder>(R.layout.burst_item, datas) {
            override fun convert(helper: BaseViewHolder?, item: BurstListBean.DataBean.ListBean?) {
                LogUtil.e("info", Contents.PUBLICK_URL + item?.head_pic?.replace("\\", "/"))
                Glide.with(mContext).load(Contents.PUBLICK_URL + item?.head_pic?.replace("\\", "/")).apply(GlideUtil.loadHeadOption()).into(helper?.getView<ImageView>(R.id.userIcon)!!)//加载头像
                helper?.setText(R.id.btZan, item?.laud_num.toString())//点赞数
                helper?.setText(R.id.tvHowLong, TimeUtils.convertTimeToFormat(item!!.create_at.toLong()))//报料时间
                val ninegrid = helper?.getView<NineGridView>(R.id.nineGrideView)//图片或则视频
                val btCheckAllContent = helper?.getView<TextView>(R.id.btCheckAllContent)//查看全文
                // Content over 70 characters is cut to its first 70, e.g. 100 characters shows
                // indices 0 to 69 plus the button, and tapping the button puts the full text back.
                if (item?.content!!.length > 70) {
                    helper?.setText(R.id.tvContent, item?.content?.substring(0, 70))//短文本
                    btCheckAllContent?.visibility = View.VISIBLE
                    btCheckAllContent?.setOnClickListener {
                        helper?.setText(R.id.tvContent, item?.content)//长文本
                    }
                } else {
                    helper?.setText(R.id.tvContent, item?.content)//短文本
                    btCheckAllContent?.visibility = View.GONE
                }
                val btCheckAll = helper?.getView<TextView>(R.id.btCheckAll)//查看全部评论
                val thumbLo = helper?.getView<RelativeLayout>(R.id.thumbLo)//视频
                val thumb = helper?.getView<ImageView>(R.id.imgThumb)//视频缩略图
                val btComment = helper?.getView<ImageView>(R.id.btComment)//评论
                val btZan = helper?.getView<TextView>(R.id.btZan)//赞
                val btShare = helper?.getView<ImageView>(R.id.btShare)//分享
                // The shared link is the base URL plus the share path with this report's id as
                // bid.
                btShare!!.setOnClickListener {
                    val mTMLinkShare = TMLinkShare()
                    mTMLinkShare.description = item?.content.toString()
                    mTMLinkShare.title = "报料"
                    mTMLinkShare.url = Contents.PUBLICK_URL + "/hlhjburst/share/index?bid=" + item?.id
                    TMShareUtil.getInstance(mContext).shareLink(mTMLinkShare)
                }//分享按钮点击
                // is_laud 1 picks the liked icon; bounds must be set because setCompoundDrawables
                // draws a drawable at its own bounds.
                if (null != item && item.is_laud == 1) {
                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan1)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    btZan?.setCompoundDrawables(drawable, null, null, null)
                } else {
                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    btZan?.setCompoundDrawables(drawable, null, null, null)
                }
                btZan?.setOnClickListener {
                    // Sends the token and this report's id; the reply decides whether the like is
                    // toggled.
                    OkGo.get<String>(Contents.PUBLICK_URL + Contents.DIANZAN).params("token", TMSharedPUtil.getTMToken(mContext)).params("burst_id", item!!.id).execute(object : StringCallback() {
                        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            loadDialog.show()
                        }

                        override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                            loadDialog.dismiss()
                            val s = response!!.body()
                            val gson = Gson()
                            val bean = gson.fromJson<BaseBean>(s, BaseBean::class.java)
                            // On code 1 the count is read back from the button text and moved by
                            // one, e.g. a liked "5" becomes "4" and is_laud becomes 0, the reverse
                            // adds one and sets it to 1.
                            if (bean.code == 1) {
                                if (null != item && item.is_laud == 1) {
                                    btZan?.setText((btZan.text.toString().toInt() - 1).toString())
                                    item?.is_laud = 0
                                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan)
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    btZan?.setCompoundDrawables(drawable, null, null, null)
                                } else {
                                    btZan?.setText((btZan.text.toString().toInt() + 1).toString())
                                    item?.is_laud = 1
                                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan1)
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    btZan?.setCompoundDrawables(drawable, null, null, null)
                                }
                                item?.laud_num = btZan.text.toString().toInt() // a row bound again shows the new count
                            } else if (bean.code == 500) {
                                //判断是否登录(尚未注册)
                                val loginDialog = GoLoginDialog(this@BurstAty)
                                // Code 500 is taken as "not logged in" and opens the login dialog;
                                // the like state is left as it was.
                                loginDialog.show()
                            }
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<String>?) {
                            loadDialog.dismiss()
                        }
                    })
                }//点赞
                btComment?.setOnClickListener {
                    // Opens the comment editor for this report with "0" as its second argument; on
                    // success a CommentBean built from the stored user is appended to item.comment
                    // and all rows are rebound.
                    EditPop(mContext, item.id.toString(), "0", object : EditPop.CommentSuccessListener {
                        override fun commmentSuccess(str: String, id: String) {
                            val bean = BurstListBean.DataBean.ListBean.CommentBean()
                            bean.id = id.toInt()
                            bean.one_member_name = TMSharedPUtil.getTMUser(mContext).member_name
                            bean.one_member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                            bean.one_content = str
                            bean.content = str
                            item.comment.add(bean)
                            notifyDataSetChanged()
                        }
                    }).showAtLocation(spView, Gravity.CENTER_VERTICAL, 0, 0)
                }//评论按钮点击
                // source_type 1 shows the image grid, 2 shows the video thumbnail, and any other
                // value hides both.
                if (item?.source_type == 1) {//图片
                    thumbLo?.visibility = View.GONE
                    if (item.source.size > 0) {
                        ninegrid?.visibility = View.VISIBLE
                    } else {
                        ninegrid?.visibility = View.GONE
                    }
                    val imageList = ArrayList<ImageInfo>()
                    // Each source path gets the base URL and is used for both the thumbnail and
                    // the large image.
                    for (i in item.source.indices) {
                        val imageInfo = ImageInfo()
                        imageInfo.thumbnailUrl = Contents.PUBLICK_URL + item.source[i]
                        imageInfo.bigImageUrl = Contents.PUBLICK_URL + item.source[i]
                        imageList.add(imageInfo)
                    }
                    ninegrid?.setAdapter(NineGridViewClickAdapter(mContext, imageList))
                } else if (item?.source_type == 2) {//视频
                    ninegrid?.visibility = View.GONE
                    thumbLo?.visibility = View.VISIBLE
                    //视频点击跳转，加载对应的视频路径进行播放
                    thumbLo?.setOnClickListener {
                        val intent = Intent(this@BurstAty, VideoPlayAty::class.java)
                        // item.source[0] is passed as stored, while only the thumbnail is prefixed
                        // with the base URL.
                        intent.putExtra("url", item.source[0])//视频.
                        intent.putExtra("img", Contents.PUBLICK_URL + item?.video_thumb)//视频画面.
                        startActivity(intent)
                    }
                    Glide.with(mContext).load(Contents.PUBLICK_URL + item?.video_thumb).into(thumb!!)
                } else {
                    ninegrid?.visibility = View.GONE
                    thumbLo?.visibility = View.GONE
                }
                if (item!!.comment.size > 0) {
                    // With more than three comments only three are shown, each inserted at index
                    // 0, so the order comes out reversed: with five comments the list shows
                    // comment 2, then 1, then 0.
                    if (item.comment.size > 3) {//大于3条评论
                        btCheckAll?.visibility = View.VISIBLE
                        val commentDatas = ArrayList<BurstListBean.DataBean.ListBean.CommentBean>()
                        commentDatas.add(0, item.comment[0])
                        commentDatas.add(0, item.comment[1])
                        commentDatas.add(0, item.comment[2])
                        val adp = CommentAdp(mContext, commentDatas)
                        helper?.getView<MyListView>(R.id.commentListView)?.adapter = adp
                        helper?.getView<MyListView>(R.id.commentListView)?.setOnItemClickListener { _, _, _, _ ->
                        }
                        // Opens the detail screen with the whole item plus a few of its fields as
                        // separate extras.
                        btCheckAll?.setOnClickListener {
                            val intent = Intent(mContext, BurstDetailAty::class.java)
                            intent.putExtra("type", "1")
                            intent.putExtra("bean", item as Serializable)
                            intent.putExtra("id", item.id)
                            intent.putExtra("time", TimeUtils.convertTimeToFormat(item.create_at))
                            intent.putExtra("content", item.content)
                            intent.putExtra("icon", item.head_pic)//头像
                            startActivity(intent)
                        }
                    } else {
                        btCheckAll?.visibility = View.GONE
                        // item.comment must be an ArrayList at runtime, or this cast throws.
                        val adp = CommentAdp(mContext, item.comment as ArrayList<BurstListBean.DataBean.ListBean.CommentBean>)
                        helper?.getView<MyListView>(R.id.commentListView)?.adapter = adp
                        helper?.getView<MyListView>(R.id.commentListView)?.setOnItemClickListener { _, _, _, _ ->
                        }
                    }
                } else {
                    // With no comments the list gets an empty adapter, so a recycled row drops the
                    // comments of the report it showed before.
                    btCheckAll?.visibility = View.GONE
                    helper?.getView<MyListView>(R.id.commentListView)?.adapter = CommentAdp(mContext, ArrayList())
                }
            }
        }
        // The adapter and layout manager are set before the header is added, and the header takes
        // position 0.
        recyclerview.adapter = adp
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adp.addHeaderView(headview)
    }

    private fun initSp() {
        // Header and footer turn on pull-down refresh and pull-up load-more.
        spView.header = DefaultHeader(this)
        spView.footer = DefaultFooter(this)
        spView.setListener(this@BurstAty)
    }

    /**
     * Moves to the next page; initData appends its rows after those already shown.
     */
    override fun onLoadmore() {
        page++
        initData()
    }

    /**
     * Resets to page 1 and clears the rows before fetching, so the list is empty while the request
     * runs; the banner data is kept.
     */
    override fun onRefresh() {
        page = 1
        datas.clear()
        adp.notifyDataSetChanged()
        initData()
    }

}
