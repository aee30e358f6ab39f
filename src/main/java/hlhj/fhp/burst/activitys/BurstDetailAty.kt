/*
 * Shows a single post's detail screen. The header is filled from intent extras, and below it sits
 * a list of comments fetched from the server. An input field lets the user post a new comment or
 * reply to an existing one. The shared field cid chooses where the next send goes, and a
 * successful send clears the input and reloads the list through getData. The field bid holds the
 * post id used by every request.
 */
package hlhj.fhp.burst.activitys

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.GlideUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.TimeUtils
import hlhj.fhp.burst.adapter.NineGridAdp
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.DetailBean
import hlhj.fhp.burst.customView.LoadingDialog

import kotlinx.android.synthetic.main.activity_burst_detail_aty.*

class BurstDetailAty : BaseAty(), SwipeRefreshLayout.OnRefreshListener {
    // Inflated in onCreate, added to the adapter as its header row, then filled from the nickName
    // or memberName, time, content and icon extras.
    private lateinit var headView: View
    private lateinit var adp: BaseQuickAdapter<DetailBean.DataBean.CommentBean, BaseViewHolder>
    // Backing list handed to adp, so getData clears and refills this same instance for
    // notifyDataSetChanged to pick up the change.
    val datas: ArrayList<DetailBean.DataBean.CommentBean> = ArrayList()
    // Set only when the type extra is "1" or "2", from the integer id extra with a default of 0;
    // both getData and the send request read it.
    var bid = ""
    // Sent as comment_id with a new comment: "0" after pressing the comment button, or a tapped
    // comment's id so the send becomes a reply.
    var cid = ""
    lateinit var loadingDialog: LoadingDialog
    private var icon : String = ""
    private  lateinit var nineAdp: NineGridAdp
    private val nineDatas:ArrayList<String> = ArrayList()
    // Sent as the page parameter of every detail request; nothing in this class changes it, so it
    // stays 1.
    private var page  =1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_burst_detail_aty)
        loadingDialog = LoadingDialog(this)
        val type = intent.getStringExtra("type")
        headView = LayoutInflater.from(this).inflate(R.layout.detail_head, null)
        initRecy()
        // initRecy has to run first because it creates adp, and reading the lateinit adapter
        // before that would throw.
        adp.addHeaderView(headView)
        // The nickName extra is used unless it is null or empty, in which case memberName is shown
        // instead.
        headView.findViewById<TextView>(R.id.headName).text = intent.getStringExtra("nickName").takeUnless { it.isNullOrEmpty() } ?: intent.getStringExtra("memberName")
        headView.findViewById<TextView>(R.id.headTime).text = intent.getStringExtra("time")
        headView.findViewById<TextView>(R.id.headContent).text = intent.getStringExtra("content")
        swipe_layout.setOnRefreshListener(this)
        if (intent.getStringExtra("icon") != null) {
            icon = intent.getStringExtra("icon")
        }
        // Backslashes in the icon path become forward slashes before the path is appended to the
        // base URL.
        Glide.with(this).load(Contents.PUBLICK_URL + icon.replace("\\","/")).apply(GlideUtil.loadHeadOption()).into(headView.findViewById<ImageView>(R.id.headIcon))
        nineAdp= NineGridAdp(nineDatas)
        // Both known types take the same path, and any other type loads nothing at startup.
        when (type) {
            "1" -> {
                bid = intent.getIntExtra("id", 0).toString()
                getData(bid)
            }
            "2" -> {
                bid = intent.getIntExtra("id", 0).toString()
                getData(bid)
            }
        }
        initListener()
    }

    private fun initListener() {
        common_back_iv.setOnClickListener {
            finish()
        }
        btComment.setOnClickListener {
            etContent.isFocusable = true ;
            etContent.isFocusableInTouchMode = true ;
            etContent.requestFocus() ;
            (etContent?.context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)?.showSoftInput(etContent, 0);
            cid = "0"
        }
        btSend.setOnClickListener {
            // Token, post id, typed text and target comment id all go as query parameters of a
            // GET. On success the field is cleared and the whole comment list is reloaded.
            OkGo.get<String>(Contents.PUBLICK_URL + Contents.COMMENT)
                .params("token", TMSharedPUtil.getTMToken(this))
                .params("burst_id", bid)
                .params("content", etContent.text.toString())
                .params("comment_id", cid)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        etContent.setText("")
                        getData(bid)
                    }
                })
        }
    }

    private fun initRecy() {
        // Binds each CommentBean in datas to a comment_detail_item row. Clicks are wired inside
        // convert, so each bound row captures its own item.
        adp =object : BaseQuickAdapter<DetailBean.DataBean.CommentBean, BaseViewHolder>(R.layout.comment_detail_item, datas) {
            override fun convert(helper: BaseViewHolder?, item: DetailBean.DataBean.CommentBean?) {
                Glide.with(this.mContext)
                    .load(Contents.PUBLICK_URL+item?.head_pic?.replace("\\","/"))
                    .apply(GlideUtil.loadHeadOption())
                    .into(helper?.getView(R.id.userIcon)!!)
                GlideUtil.loadImg(this.mContext,item?.head_pic?.replace("\\","/"),helper?.getView(R.id.userIcon))
                helper?.setText(R.id.userName, item?.user_nickname)
                helper?.setText(R.id.tvContent, item?.content)
                // Tapping a comment opens the input as a reply to that comment
                helper?.getView<LinearLayout>(R.id.lo)?.setOnClickListener {
                    etContent.isFocusable = true ;
                    etContent.isFocusableInTouchMode = true ;
                    etContent.requestFocus() ;
                    (etContent?.context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)?.showSoftInput(etContent, 0);
                    // The reply target is set here and kept until another comment is tapped or the
                    // comment button resets it to "0".
                    cid = item?.id.toString()
                }
                helper?.setText(R.id.tvHowLong, TimeUtils.convertTimeToFormat(item?.create_at!!.toLong()))
                // The reply block lorep is shown only when the comment has a parent p_comment, and
                // then displays that parent's content after "@:".
                if (item?.p_comment == null){
                    helper?.setVisible(R.id.lorep,false)
                }else{
                    helper?.setVisible(R.id.lorep,true)
                    helper?.setText(R.id.name,"@:")
                    val bean = item?.p_comment
                    helper?.setText(R.id.tvRep, bean?.content)
                }
            }
        }
        recyclerview.adapter = adp
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun onRefresh() {
        // The spinner is hidden at once rather than when the reload finishes.
        swipe_layout.isRefreshing = false
        getData(bid)
    }
    fun getData(bid: String) {
        OkGo.get<String>(Contents.PUBLICK_URL + Contents.DETAIL)
            .params("burst_id", bid).params("page",page)
            .execute(object : StringCallback() {
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<String>?) {
                    // The list is emptied before parsing, so every response replaces the whole
                    // comment list rather than appending, and a failed parse or a non-1 code
                    // leaves it empty; the adapter is told either way.
                    datas.clear()
                    val body = response?.body()
                    // Gson maps the whole body onto DetailBean, and only a response whose code is
                    // 1 adds comments.
                    val bean = Gson().fromJson(body, DetailBean::class.java)
                    if (bean!=null){
                        if (bean?.code ==1){
                            datas!!.addAll(bean.data.comment)
                        }
                    }
                    adp.notifyDataSetChanged()
                }
            })
    }
}
