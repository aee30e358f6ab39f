/*
 * Shows the signed-in user's own posts in a pull-to-refresh, page-by-page list, with a header
 * button that opens the posting screen. Each time the screen resumes or is pulled down, the list
 * is cleared and page 1 is fetched. Pulling up fetches the next page and appends it. Each row
 * shows the author, the text, the time and place, a like toggle, sharing, and an image grid or
 * video thumbnail. It also shows up to three comments, and replies can be added in place. A server
 * code of 500 opens the login dialog, and either of its buttons closes this screen.
 */
package hlhj.fhp.burst.activitys

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil
import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.MyListView
import hlhj.fhp.burst.R
import hlhj.fhp.burst.TimeUtils
import hlhj.fhp.burst.adapter.CommentAdp2
import hlhj.fhp.burst.adapter.NineGridAdp
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.BaseBean
import hlhj.fhp.burst.bean.MyBurstBean
import hlhj.fhp.burst.camera.util.LogUtil
import hlhj.fhp.burst.customView.EditPop
import hlhj.fhp.burst.customView.LoadingDialog
import kotlinx.android.synthetic.main.activity_my_burst_aty.*
import kotlinx.android.synthetic.main.my_head.view.*
import java.io.Serializable

class MyBurstAty : BaseAty(), SpringView.OnFreshListener {

    /**
     * Shown when a page request starts and dismissed when it succeeds or fails.
     */
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var adp: BaseQuickAdapter<MyBurstBean.DataBean, BaseViewHolder>
    /**
     * Backing list handed to adp. getData, onResume and onRefresh change it in place and then call
     * notifyDataSetChanged, so the adapter and this list must stay the same object.
     */
    val datas = ArrayList<MyBurstBean.DataBean>()
    /**
     * Page requested by the next getData call. onResume and onRefresh reset it to 1, and
     * onLoadmore increments it.
     */
    private var page = 1
    /**
     * Header inflated with no parent, holding btGoBurst. It is added to adp after the adapter is
     * attached.
     */
    private lateinit var headView: View
    /**
     * One shared instance, so both the page load and the like request can open it without stacking
     * dialogs.
     */
    private lateinit var goLoginDialog: GoLoginDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_burst_aty)
        loadingDialog = LoadingDialog(this)

        // Both choices close the screen, so a user who is not logged in can't stay on this list.
        goLoginDialog = GoLoginDialog(this)
        goLoginDialog.setListener(object : GoLoginDialog.OnCancelListener {
            override fun cancle() {
                finish()
            }

            override fun yes() {
                finish()
            }

        })

        // initView must run before any load, because getData and the lifecycle callbacks use adp
        // and spView.
        initView()
        initListener()
    }

    private fun initListener() {
        common_back_iv.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        // Registers this activity as the SpringView listener, so onRefresh and onLoadmore below
        // drive paging.
        initSp()

        headView = LayoutInflater.from(this).inflate(R.layout.my_head, null)

        // The theme colour is used only when one is stored. The button's background must be a
        // GradientDrawable, or the cast on the next line throws.
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMThemeColor(this))) {
            val background = headView.btGoBurst.background
            val drawable = background as GradientDrawable
            // Draws a 2-pixel border in the theme colour and uses the same colour for the text.
            drawable.setStroke(2, Color.parseColor(TMSharedPUtil.getTMThemeColor(this)))
            headView.btGoBurst.background = drawable
            headView.btGoBurst.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)))
        }

        headView.btGoBurst.setOnClickListener {
            val intent = Intent(this@MyBurstAty, ToBurstAty::class.java)
            startActivity(intent)
        }

        adp = object : BaseQuickAdapter<MyBurstBean.DataBean, BaseViewHolder>(
            R.layout.burst_item,
            datas
        ) {
            // Runs each time a row is bound, including recycled rows. Every view state set here
            // therefore has to be set in each branch, or a recycled row would keep the previous
            // post's state.
            override fun convert(helper: BaseViewHolder?, item: MyBurstBean.DataBean?) {
                LogUtil.e("info", Contents.PUBLICK_URL + item?.iconName?.replace("\\", "/"))

                // An absolute URL is loaded as given, with backslashes turned into slashes. A
                // relative path is appended to PUBLICK_URL after a "/". For example,
                // "upload\a.png" becomes PUBLICK_URL + "/upload/a.png". If there is no head_pic,
                // the image view is left as it is.
                item?.head_pic.apply {
                    if (this != null) {
                        if (this.contains("http")) {
                            // 网络头像
                            Glide.with(mContext).load(this.replace("\\", "/")).apply(
                                GlideUtil.loadHeadOption()
                            ).into(helper!!.getView<ImageView>(R.id.userIcon))
                        } else {
                            Glide.with(mContext)
                                .load(Contents.PUBLICK_URL + "/" + this.replace("\\", "/"))
                                .apply(
                                    GlideUtil.loadHeadOption()
                                ).into(helper!!.getView<ImageView>(R.id.userIcon))
                        }
                    }
                }


                // The nickname is shown when it is non-null and non-empty. Otherwise the account
                // name is shown.
                if (item?.member_nickname!=null&&item.member_nickname.isNotEmpty()){
                    helper?.setText(R.id.userName , item?.member_nickname)
                }else{
                    helper?.setText(R.id.userName , item?.member_name)
                }

                helper?.setText(R.id.tvContent, item?.content)

                helper?.setText(R.id.btZan , item?.laud_num.toString())

                // A missing, empty or "0" address shows only the formatted time. Otherwise "发布于"
                // and the address follow the time. create_at must be present and numeric, or this
                // line throws.
                if (item?.address==null|| item?.address==""|| item?.address=="0"){
                    helper?.setText(R.id.tvHowLong ,TimeUtils.convertTimeToFormat(item!!.create_at!!.toLong()))
                }else{
                    helper?.setText(R.id.tvHowLong , TimeUtils.convertTimeToFormat(item!!.create_at!!.toLong())+"发布于"+item.address)

                }

                val btCheckAllContent = helper?.getView<TextView>(R.id.btCheckAllContent)
                // The expand button appears only for text over 70 characters. A 71-character post
                // shows it, and a 70-character post hides it.
                if (item!!.content!!.length > 70) {
                    btCheckAllContent?.visibility = View.VISIBLE
                    btCheckAllContent?.setOnClickListener {
                        btCheckAllContent.maxLines = 20

                    }
                } else {
                    btCheckAllContent?.visibility = View.GONE
                }

                val btCheckAll = helper?.getView<TextView>(R.id.btCheckAll)

                //大图
                val thumbLo = helper?.getView<RelativeLayout>(R.id.thumbLo)

                val imgThumb = helper?.getView<ImageView>(R.id.imgThumb)

                var btComment = helper?.getView<ImageView>(R.id.btComment)

                val btZan = helper?.getView<TextView>(R.id.btZan)

                var btShare = helper?.getView<ImageView>(R.id.btShare)

                // Shares a link to the post's web page. For image posts, the thumbnail is the
                // first image, or nothing if there are no images. For any other post type, it is
                // video_thumb.
                btShare!!.setOnClickListener {
                    val tmLinkShare = TMLinkShare()
                    //描述
                    tmLinkShare.description = item?.content.toString()
                    //标题
                    tmLinkShare.title = "报料"

                    if (item != null && item.source_type == 1){
                        if (item.source.size>0){
                            tmLinkShare.thumb = Contents.PUBLICK_URL+item.source[0]
                        }
                    }else{
                        tmLinkShare.thumb = Contents.PUBLICK_URL+item?.video_thumb
                    }

                    // 设置网页路径
                    tmLinkShare.url = Contents.PUBLICK_URL + "/application/hlhjburst/asset/index.html?id="+item!!.id

                    TMShareUtil.getInstance(mContext).shareLink(tmLinkShare)

                }


                // The icon reflects is_laud, where 1 means liked. setBounds is needed because
                // setCompoundDrawables draws with the drawable's current bounds, which start
                // empty.
                if (item != null && item.is_laud == 1) {
                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan1)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    btZan?.setCompoundDrawables(drawable, null, null, null)
                } else {
                    val drawable = resources.getDrawable(R.drawable.ic_bl_dianzan)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    btZan?.setCompoundDrawables(drawable, null, null, null)
                }

                // Sends a like toggle. When the server replies with code 1, the row flips locally:
                // the count goes down or up by 1 and the icon switches. For example, a liked post
                // showing "5" becomes unliked with "4". The count is parsed from the button text,
                // so that text must be an integer.
                btZan?.setOnClickListener {

                    val request = OkGo.get<String>(Contents.PUBLICK_URL + Contents.DIANZAN)
                        .params("token", TMSharedPUtil.getTMToken(this@MyBurstAty))
                    request.params("burst_id", item!!.id).execute(object : StringCallback() {
                        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                        }

                        override fun onSuccess(response: Response<String>?) {
                            val json = response?.body()
                            val gson = Gson()
                            val bean = gson.fromJson(json!!, BaseBean::class.java)
                            if (bean.code == 1) {

                                var drawable: Drawable
                                if (item != null && item.is_laud == 1) {
                                    btZan.text = ((btZan.text.toString().toInt() - 1).toString())
                                    item.is_laud = 0
                                    drawable = resources.getDrawable(R.drawable.ic_bl_dianzan)
                                } else {
                                    btZan.text = ((btZan.text.toString().toInt() + 1).toString())
                                    item?.is_laud = 1
                                    drawable = resources.getDrawable(R.drawable.ic_bl_dianzan1)

                                }
                                item?.laud_num = btZan.text.toString().toInt() // a row bound again shows the new count

                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                btZan.setCompoundDrawables(drawable, null, null, null)

                            } else if (bean.code == 500) {
                                if (!goLoginDialog.isShowing) {
                                    goLoginDialog.show()
                                }
                            }
                        }

                    })
                }

                // Opens the comment box for a top-level comment, which uses "0" as the parent id.
                // On success the new comment is appended to the list item. adapterPosition - 1
                // skips the header, so a row at position 1 maps to datas[0]. Then every row is
                // rebound.
                btComment?.setOnClickListener {
                    val popupWindow = EditPop(mContext, item!!.id.toString(), "0", object : EditPop.CommentSuccessListener {
                        override fun commmentSuccess(s: String, commentId: String) {
                            val commentBean = MyBurstBean.DataBean.CommentBean()
                            commentBean.id = commentId.toInt()
                            commentBean.one_member_name = TMSharedPUtil.getTMUser(mContext).member_name
                            commentBean.one_member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                            commentBean.one_content = s
                            commentBean.content = s
                            datas[helper!!.adapterPosition - 1].comment.add(commentBean)
                            notifyDataSetChanged()
                        }

                    })

                    popupWindow.showAtLocation(father, Gravity.CENTER_VERTICAL, 0, 0)


                }

                // For image posts (source_type 1), images go in a 3-column grid and the video
                // thumbnail is hidden. For video posts (source_type 2), only the thumbnail shows,
                // and it opens the player with the first source. Any other type hides both.
                val recyclerView = helper?.getView<RecyclerView>(R.id.nineRcy)
                if (item != null && item.source_type == 1) {
                    thumbLo?.visibility = View.GONE
                    if (item.source.size > 0) {
                        recyclerView?.visibility = View.VISIBLE
                        // source must actually be an ArrayList, or this cast throws.
                        var dataList = item.source as ArrayList<String>
                        val nineGridAdp = NineGridAdp(dataList)
                        // Three images per row, so 5 images make 2 rows. Auto-measure lets the
                        // nested grid size itself to its content.
                        val gridLayoutManager = GridLayoutManager(mContext, 3).apply {
                            isAutoMeasureEnabled = true
                        }

                        recyclerView!!.layoutManager = gridLayoutManager
                        recyclerView.adapter = nineGridAdp
                        nineGridAdp.setOnItemClickListener(NineGridItemClickListener(this@MyBurstAty, item))
                    } else {
                        recyclerView?.visibility = View.GONE
                    }
                    //视频
                } else if (item != null && item.source_type == 2) {
                    thumbLo?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    thumbLo?.setOnClickListener {
                        val intent = Intent(mContext, VideoPlayAty::class.java)
                        // A video post must carry at least one source. get(0) throws on an empty
                        // list.
                        intent.putExtra("url", item.source.get(0))
                        intent.putExtra("img", item.video_thumb)
                        startActivity(intent)
                    }
                    GlideUtil.loadImg(mContext, item.video_thumb, imgThumb)

                } else {
                    recyclerView?.visibility = View.GONE
                    thumbLo?.visibility = View.GONE

                }


                // With more than three comments, only three are previewed, and "check all" opens
                // the detail screen with the whole item and its fields. Each add(0, …) inserts at
                // the front, so the preview order is comment[2], comment[1], comment[0]. A post
                // with exactly three comments takes the else branch and shows all of them.
                if (item!!.comment.size > 3) {
                    btCheckAll?.visibility = View.VISIBLE
                    val list = ArrayList<MyBurstBean.DataBean.CommentBean>()
                    list.add(0, item.comment[0])
                    list.add(0, item.comment[1])
                    list.add(0, item.comment[2])
                    val commentAdp2 = CommentAdp2(mContext, list)
                    val commentListView = helper?.getView<MyListView>(R.id.commentListView)
                    commentListView?.adapter = commentAdp2
                    btCheckAll?.setOnClickListener {
                        val intent = Intent(mContext, BurstDetailAty::class.java)
                        intent.putExtra("type", "2")
                        intent.putExtra("bean",item as Serializable)
                        intent.putExtra("id",item.id)
                        intent.putExtra("nickName" , item.member_nickname)
                        intent.putExtra("memberName" , item.member_name)
                        intent.putExtra("time" ,TimeUtils.convertTimeToFormat(item.create_at.toLong()))
                        intent.putExtra("content" , item.content)
                        intent.putExtra("icon" , item.head_pic)
                        startActivity(intent)
                    }

                    // Tapping a previewed comment opens a reply to it, using that comment's id as
                    // the parent. list holds the same order as the adapter, so position indexes
                    // the tapped comment.
                    commentListView?.setOnItemClickListener { parent, view, position, id ->
                        val popupWindow = EditPop(mContext, item.id.toString(), list!![position].id.toString() ,object : EditPop.CommentSuccessListener {
                            override fun commmentSuccess(s: String, commentId: String) {
                                val commentBean = MyBurstBean.DataBean.CommentBean()
                                commentBean.id = commentId.toInt()
                                commentBean.member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                                commentBean.member_name = TMSharedPUtil.getTMUser(mContext).member_name
                                // The reply target is the tapped comment's author when member_name
                                // is set. Otherwise the target is copied from its one_ fields.
                                if (list!![position].member_name!=null && list!![position].member_name.isNotEmpty()){
                                    commentBean.one_member_name = list!![position].member_name
                                    commentBean.one_member_nickname = list!![position].member_nickname
                                }else{
                                    commentBean.one_member_name = list!![position].one_member_name
                                    commentBean.one_member_nickname = list!![position].one_member_nickname
                                }

                                commentBean.content = s
                                commentBean.one_content = s
                                // The reply is appended to the full comment list of this row's
                                // item, not to the three-item preview. After notifyDataSetChanged
                                // the preview is rebuilt from that list.
                                datas[helper!!.adapterPosition - 1].comment.add(commentBean)
                                notifyDataSetChanged()
                            }

                        })

                        popupWindow.showAtLocation(father, Gravity.CENTER_VERTICAL, 0, 0)
                    }

                } else {
                    // With one to three comments, all are shown, and the tapped position indexes
                    // item.comment directly.
                    if (item.comment.size > 0) {
                        btCheckAll?.visibility = View.GONE
                        val commentAdp2 = CommentAdp2(mContext, item.comment as ArrayList<MyBurstBean.DataBean.CommentBean>)
                        val commentListView = helper?.getView<MyListView>(R.id.commentListView)
                        commentListView?.adapter = commentAdp2
                        commentListView?.setOnItemClickListener { parent, view, position, id ->
                            val popupWindow = EditPop(mContext, item.id.toString(), item.comment[position].id.toString() ,object : EditPop.CommentSuccessListener {
                                override fun commmentSuccess(s: String, commentId: String) {
                                    val commentBean = MyBurstBean.DataBean.CommentBean()
                                    commentBean.id = commentId.toInt()
                                    commentBean.member_nickname = TMSharedPUtil.getTMUser(mContext).member_nickname
                                    commentBean.member_name = TMSharedPUtil.getTMUser(mContext).member_name
                                    if (item.comment[position].member_name!=null && item.comment[position].member_name.isNotEmpty()){
                                        commentBean.one_member_name = item.comment[position].member_name
                                        commentBean.one_member_nickname = item.comment[position].member_nickname
                                    }else{
                                        commentBean.one_member_name = item.comment[position].one_member_name
                                        commentBean.one_member_nickname = item.comment[position].one_member_nickname
                                    }

                                    commentBean.content = s
                                    commentBean.one_content = s
                                    datas[helper!!.adapterPosition - 1].comment.add(commentBean)
                                    notifyDataSetChanged()
                                }

                            })

                            popupWindow.showAtLocation(father, Gravity.CENTER_VERTICAL, 0, 0)
                        }
                    } else {
                        // A post with no comments still gets a fresh empty adapter, so a recycled
                        // row doesn't keep showing the comments of the post it last displayed.
                        btCheckAll?.visibility = View.GONE
                        val comments = ArrayList<MyBurstBean.DataBean.CommentBean>()
                        val commentAdp2 = CommentAdp2(mContext, comments)
                        val commentListView = helper?.getView<MyListView>(R.id.commentListView)
                        commentListView?.adapter = commentAdp2
                    }
                }

            }
        }

        // The adapter has to be attached before the header is added. Rows bound later rely on the
        // header occupying position 0.
        recyclerview.adapter = adp
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adp.addHeaderView(headView)
    }


    private fun initSp() {
        spView.setHeader(DefaultHeader(this))
        spView.footer = DefaultFooter(this)
        spView.setListener(this)
    }

    /**
     * Fetches the current page, sending the token both as a parameter and as a header. On code 1,
     * page 1 replaces the list and any later page is appended. A null or empty body makes Gson
     * return null, and then nothing changes apart from ending the refresh animation.
     */
    private fun getData() {
        val request = OkGo.get<String>(Contents.PUBLICK_URL + Contents.MYBURST)
            .params("token", TMSharedPUtil.getTMToken(this@MyBurstAty))
            .headers("token", TMSharedPUtil.getTMToken(this@MyBurstAty))
            .params("page", page)
        request.execute(object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                loadingDialog.show()
            }

            override fun onSuccess(response: Response<String>?) {
                // Stops the pull animation on success and on error, so the SpringView doesn't stay
                // stuck in a loading state.
                spView.onFinishFreshAndLoad()
                LogUtil.i("okgo", "OKle ?")
                loadingDialog.dismiss()
                val body = response?.body()
                val bean = Gson().fromJson(body, MyBurstBean::class.java)
                if (bean != null && bean.code == 1) {
                    LogUtil.i("okgo", "OKle！！ ?")

                    if (page == 1) {
                        datas.clear()
                    }
                    datas.addAll(bean.data)
                    adp.notifyDataSetChanged()
                } else if (bean != null && bean.code == 500) {
                    if (!goLoginDialog.isShowing) {
                        goLoginDialog.show()
                    }
                }
            }

            // On failure the list keeps what it had. page is not rolled back, so after a failed
            // load-more the next pull asks for the page after the one that failed.
            override fun onError(response: Response<String>?) {
                spView.onFinishFreshAndLoad()
                loadingDialog.dismiss()
            }
        })
    }


    override fun onLoadmore() {
        // Advances before fetching. From page 1, the first pull-up requests page 2 and appends it.
        page++
        getData()
    }

    /**
     * Also runs right after onCreate, so this is where the first load happens. Returning from the
     * posting screen reloads the list, so new posts appear.
     */
    override fun onResume() {
        super.onResume()
        // Pages start at 1 as in the other feeds: a resume reloads page 1 (getData replaces the list
        // for page 1), and the first load-more then requests page 2.
        page = 1
        // The list is cleared and the adapter notified before the request, so old rows are not
        // shown while the reload is in progress.
        datas.clear()
        adp.notifyDataSetChanged()
        getData()
    }

    override fun onRefresh() {
        // Same reset as onResume: back to page 1.
        page = 1
        datas.clear()
        adp.notifyDataSetChanged()
        getData()
    }

}
