/*
 * Builds and submits a tip-off post made of text plus either up to nine images or one video, shown
 * in a three-column grid that ends with an "add" tile. Picked or shot media goes into the shared
 * lists pics (grid paths) and picFiles (image files), or into videoFile and imgThumbFile, and type
 * records which kind is held so the two kinds can't be mixed. On commit, each file is sent through
 * getUploadConfig, which asks for an upload config and then uploads either to OSS or through a
 * local upload call. Each finished upload reports its URL to checkUpload, which posts the story
 * once every expected URL has arrived. The commit button stays unclickable from the tap until one
 * of these paths ends in success or failure.
 */
package hlhj.fhp.burst.activitys

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.tbruyelle.rxpermissions.RxPermissions
import com.pelnelix.ventures.api.callback.RxStringCallback
import com.pelnelix.ventures.bean.utils.TMLocationUtils
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.bean.utils.TMEnterUtil
import com.pelnelix.ventures.model.TMModelManager
import com.pelnelix.ventures.model.TMUploadUtil
import com.pelnelix.ventures.tools.TMText
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import hlhj.fhp.burst.Contents
import hlhj.fhp.burst.FileUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.BaseBean
import hlhj.fhp.burst.bean.QnBean
import hlhj.fhp.burst.bean.TempBean
import hlhj.fhp.burst.customView.ChooseDialog
import hlhj.fhp.burst.customView.LoadingDialog
import hlhj.fhp.burst.customView.NewGlideEngin

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_to_burst_aty.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the ChooseDialog listener, so the dialog's shoot, image and video choices land in
 * shoot, img and video below.
 */
class ToBurstAty : BaseAty(), ChooseDialog.OnChooseCommitListener {


    /**
     * Holds pics as its own list, so adding to or removing from pics changes the grid once a
     * notify call runs.
     */
    private lateinit var adp: BaseQuickAdapter<String, BaseViewHolder>
    /**
     * Set only when a video is picked or recorded; the type 2 commit branch reads it, so that
     * branch relies on type being 2 only after this was assigned.
     */
    lateinit var videoFile: File
    /**
     * File holding the video's preview frame; its path is also what the grid shows for the video.
     */
    lateinit var imgThumbFile: File
    lateinit var loadingDialog: LoadingDialog

    var oss: OSSClient? = null
    /**
     * Number of image URLs checkUpload must collect before it publishes; set to picFiles.size when
     * the commit starts.
     */
    var tempNeedUploadSize = 0
    /**
     * Collects upload URLs in the order the uploads finish, not the order the files were picked,
     * so the joined list can differ from the grid order.
     */
    var tempAlreadyUploadPic = mutableListOf<String>()
    /**
     * The video and thumbnail URLs; checkUpload publishes a video post only when both are
     * non-empty, so both are reset to "" before each video commit.
     */
    var tempVideoV = ""
    var tempVideoI = ""

    val gson = Gson()
    var tmModelManager: TMModelManager? = null

    /**
     * 0 means no media, 1 means images and 2 means a video; the pick handlers and the delete
     * button keep it in step with pics.
     */
    var type: Int = 0
    private val PICK_IMG = 1
    private val PICK_VIDEO = 2

    /**
     * Image or thumbnail paths with the newest first, followed by the "jiahao" placeholder that
     * always sits last.
     */
    val pics= arrayListOf<String>()
    /**
     * Kept index-aligned with the image entries of pics: both get new items at index 0, and the
     * delete button removes the same index from both.
     */
    val picFiles=arrayListOf<File>()
    private var imgthumbUrl=""

    private val CAMERA_RESULT=11
    private var qnUrl=""
    private var qnToken=""
    private var cdn=""
    private var qnkey=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_to_burst_aty)

        // Keeps the soft keyboard closed when the screen opens.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Needed so handCamera receives TempBean events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        tmModelManager = TMModelManager.getInstance(this)
        initView()

        // placeholder entry that shows the "add" button in the grid
        pics.add("jiahao")
        loadingDialog = LoadingDialog(this)
        loadingDialog.setCancelable(false)
        // adp was built by initView above, so this assignment has to come after that call.
        recyclerview.adapter = adp
        recyclerview.layoutManager = GridLayoutManager(this, 3)

        // Location is needed only to fill address; without both permissions getCity is not started
        // and posts go out with an empty address.
        if (!RxPermissions.getInstance(this)
                        .isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION) || !RxPermissions.getInstance(this)
                        .isGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)

        ) {
            // Asks for the one missing; the location is looked up once both are granted.
            RxPermissions.getInstance(this)
                    .request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe {
                        // The request emits true only when every requested permission was granted.
                        if (it)
                            getCity()
                    }

        } else getCity()

        initListener()
    }

    /**
     * False while the text is over 300 characters; the commit handler checks it before anything
     * else.
     */
    var isok=true

    /**
     * Stays "" until the background lookup in getCity finishes; each publish request sends
     * whatever value it holds at that moment.
     */
    var address = ""

    /**
     * Runs the location lookup on a new thread and builds address as city, district and street
     * joined by dots.
     */
    private fun getCity() {
        Thread {
            val location = TMLocationUtils.getLocation(this@ToBurstAty)
            address = location!!.addressComponent.city + " ." + location!!.addressComponent.district + "." + location!!.addressComponent.street

        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets up the theme color, the back button and the grid adapter; onCreate must call it before
     * it assigns adp to the RecyclerView.
     */
    private fun initView() {
        // Tints the commit button with the stored theme color when one is saved; the cast requires
        // the button background to be a GradientDrawable.
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMThemeColor(this))) {
            (btCommit.background as GradientDrawable).setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)))
        }

        common_back_iv.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            finish()
        }

        // Each cell is either the "add" tile (placeholder item) or a picked image/thumbnail with a
        // delete button.
        adp = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pub_item, pics) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val view = helper!!.getView<ImageView>(R.id.itemImg)
                val btGo = helper!!.getView<View>(R.id.btGo)
                // The placeholder opens the ChooseDialog, which calls back into shoot, img or
                // video.
                if (item!!.equals("jiahao")) {
                    btGo.visibility = View.VISIBLE
                    view.visibility = View.GONE

                    val apply = RequestOptions().centerInside()

                    Glide.with(mContext)
                            .load(R.drawable.ic_bl_zhaopian)
                            .apply(apply)
                            .into(view)
                    helper.setVisible(R.id.btDelet, false)
                    btGo.setOnClickListener {
                        AutoTrackerAgent.onViewClick(it)
                        ChooseDialog(mContext, this@ToBurstAty).show()
                    }
                } else {
                    btGo.visibility = View.GONE
                    view.visibility = View.VISIBLE

                    val apply = RequestOptions().centerCrop()

                    Glide.with(mContext)
                            .load(item)
                            .apply(apply)
                            .into(view)
                    helper.setVisible(R.id.btDelet, true)
                }

                // In video mode the thumbnail is always at position 0, so only that cell gets the
                // play icon.
                if (type == 2) {
                    if (helper.adapterPosition == 0) {
                        helper!!.setVisible(R.id.ig_play, true)
                    } else {
                        helper!!.setVisible(R.id.ig_play, false)
                    }
                } else {
                    helper!!.setVisible(R.id.ig_play, false)
                }

                // The delete handler removes the tapped cell's media and, when nothing is left,
                // resets type so either kind can be picked again.
                helper!!.getView<ImageView>(R.id.btDelet).setOnClickListener {
                    AutoTrackerAgent.onViewClick(it)
                    if (type == 1) {
                        pics.removeAt(helper.adapterPosition)
                        // Size 1 means only the placeholder is left, for example [a.jpg, jiahao]
                        // becomes [jiahao], so images and video are both allowed again.
                        if(pics.size==1)
                            type=0
                        // Uses the same adapter position as the pics removal; this works because
                        // picFiles holds the same images in the same order, with nothing for the
                        // trailing placeholder.
                        picFiles.removeAt(helper.adapterPosition)
                        notifyItemRemoved(helper.adapterPosition)
                    }
                    else if(type==2){
                        pics.removeAt(helper.adapterPosition)
                        type=0
                        notifyItemRemoved(helper.adapterPosition)
                    }
                }
            }
        }
    }


     private fun getQnToken() {
        OkGo.get<String>(Contents.PUBLICK_URL + Contents.QNVIDEO)
                .params("token",TMSharedPUtil.getTMToken(this))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val s=response?.body()
                        val bean=Gson().fromJson(s,QnBean::class.java)
                        if (bean.code==1){
                            qnToken=bean.data.token
                            qnUrl=bean.data.url
                            cdn=bean.data.cdn
                        }
                    }
                })
    }


    /**
     * Tracks the text length and wires the commit button that starts the upload and publish chain.
     */
    private fun initListener() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                tvNum.text = "${str.length}/300字"
                // For example 300 characters shows "300/300字" and keeps isok true, while 301 sets
                // it false.
                isok=str.length<=300
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Every exit from this handler either makes the button clickable again or hands that job
        // to the network callbacks.
        btCommit.setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            btCommit.isClickable=false
            var user = TMSharedPUtil.getTMUser(this@ToBurstAty)
            // A user with no bound mobile number is sent to binding instead of posting.
            if (TextUtils.isEmpty(user.mobile)) {
                TMEnterUtil.gotoBindingmobile(this@ToBurstAty, "", "", "")

            } else {
                if(!isok){
                    Toast.makeText(this,"字数超过限制",Toast.LENGTH_SHORT).show()
                    btCommit.isClickable=true
                    return@setOnClickListener
                }

                // Empty content shows a toast and drops to the end of the handler, where the
                // button is re-enabled.
                if (etContent.text.isNullOrEmpty()) {
                    Toast.makeText(this, "请输入报料内容", Toast.LENGTH_SHORT).show()
                } else {
                    loadingDialog.show()
                    // Picks the path by media kind: a text-only post now, or uploads first and the
                    // post later in checkUpload.
                    when (type) {
                        0 -> {
                            // Text-only post, sent with source_type 0.
                            if (picFiles.size==0) {
                                OkGo.get<String>(Contents.PUBLICK_URL + Contents.PUB_STORY)
                                        .params("token", TMSharedPUtil.getTMToken(this))
                                        .params("content", etContent.text.toString())
                                        .params("address", address)
                                        .params("source_type", 0)
                                        .execute(object : StringCallback() {
                                            override fun onSuccess(response: Response<String>?) {

                                                loadingDialog.dismiss()
                                                btCommit?.isClickable=true
                                                val s = response?.body()
                                                val bean = Gson().fromJson(s, BaseBean::class.java)
                                                if (bean.code == 1) {
                                                    Toast.makeText(this@ToBurstAty, "报料成功", Toast.LENGTH_SHORT).show()
                                                    finish()
                                                } else {
                                                    Toast.makeText(this@ToBurstAty, "错误！", Toast.LENGTH_SHORT).show()
                                                }

                                            }

                                            override fun onError(response: Response<String>?) {
                                                loadingDialog.dismiss()
                                                btCommit?.isClickable = true
                                                Toast.makeText(this@ToBurstAty, "发布失败", Toast.LENGTH_SHORT).show()
                                            }
                                        })

                            }
                        }
                        // Starts one upload per image at once; each one reports back through
                        // checkUpload, which waits until the count reaches tempNeedUploadSize.
                        1 -> {
                            tempNeedUploadSize = picFiles.size
                            // Clears URLs left over from an earlier try so the count starts from
                            // zero.
                            tempAlreadyUploadPic.clear()
                            for (i in 0 until picFiles.size) {
                                val f = picFiles[i]
                                val fileName = TMText.getFileName()
                                getUploadConfig(f, fileName, "image")

                            }
                        }
                        // Uploads the video and its thumbnail in parallel; the tags "video_v" and
                        // "video_i" tell the callbacks which URL field to fill.
                        2 -> {
                            tempVideoI = ""
                            tempVideoV = ""
                            // The video's name comes from the generated image name by replacing
                            // ".png" with ".mp4"; a name without ".png" stays as it is.
                            var fileName = TMText.getFileName().replace(".png", ".mp4")
                            getUploadConfig(videoFile, fileName, "video_v")

                            fileName = TMText.getFileName()
                            getUploadConfig(imgThumbFile, fileName, "video_i")

                        }
                        else->{
                        }
                    }
                    // Leaves the handler with the button still unclickable, because the upload and
                    // publish callbacks re-enable it when they finish.
                    return@setOnClickListener
                }
            }
            // Reached after the binding redirect or the empty-content toast, neither of which
            // sends anything.
            btCommit.isClickable=true
        }

    }

    /**
     * Gets an upload config, then uploads one file either to OSS or through fileUploadK, and
     * passes the resulting URL to checkUpload with the video tag ("image", "video_v" or
     * "video_i").
     */
    @SuppressLint("CheckResult")
    fun getUploadConfig(file: File, fileName: String, video: String) {
        tmModelManager!!.getUploadConfigK(TMUploadUtil.getRandom(), object : RxStringCallback() {
            override fun onNext(tag: Any?, result: String?) {
                Log.i(TAG, "xxxonNext: getUploadConfig")
                val jo = gson.fromJson(result, JsonObject::class.java)
                // A config reply counts as valid only with code 200; anything else shows its msg
                // and ends the commit.
                if (jo!!.get("code").asInt == 200) {
                    Log.i(TAG, "xxxonNext: " + gson.toJson(result))
                    // Turns the "data" object into a map so values such as upload_type and bucket
                    // can be read as strings.
                    val data: LinkedTreeMap<String, *> = gson.fromJson(gson.toJson(jo.get("data")), LinkedTreeMap<String, Any>()::class.java)
                    if (data.containsKey("upload_type")) {
                        // "oss" selects the direct OSS upload; any other upload_type, or a missing
                        // one, takes the fileUploadK branch.
                        if ("${data["upload_type"]}" == "oss") {
                            // The OSS upload runs on its own thread, so its callbacks switch back
                            // to the UI thread before touching views or the shared URL state.
                            Thread(Runnable {
                                TMUploadUtil().uploadImage(this@ToBurstAty, oss, fileName, file.absolutePath, data, object : TMUploadUtil.OnAsyncUpLoadListener {
                                    override fun onProgress(request: PutObjectRequest, currentSize: Long?, totalSize: Long?) {
                                        Log.i("XXX", currentSize!!.toString() + "totalSize:" + totalSize!!)
                                    }

                                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult, t: Any, oss: OSSClient) {
                                        Log.i("XXX", gson.toJson(result) + "directory:" + t.toString())
                                        Log.i("XXX name", oss.presignPublicObjectURL("${data["bucket"]}", fileName))
                                        runOnUiThread {
                                            Toast.makeText(this@ToBurstAty, "上传成功", Toast.LENGTH_SHORT).show()
                                            // The public URL is built from the config's bucket and
                                            // the same fileName used for the upload.
                                            var url = oss.presignPublicObjectURL("${data["bucket"]}", fileName)
                                            if (!TextUtils.isEmpty(url)) {
                                                tempAlreadyUploadPic.add(url)
                                                // Any tag other than the two video tags, such as
                                                // "image", only adds to tempAlreadyUploadPic.
                                                if (video == "video_v") {
                                                    tempVideoV = url
                                                } else if (video == "video_i") {
                                                    tempVideoI = url
                                                }
                                                checkUpload(tempAlreadyUploadPic, video)
                                            }
                                        }
                                    }

                                    // A failed upload ends the whole commit: the dialog closes and
                                    // the button is enabled, while any uploads still running may
                                    // finish later.
                                    override fun onFailure(request: PutObjectRequest, clientError: Any, serviceError: ServiceException) {
                                        runOnUiThread {
                                            Toast.makeText(this@ToBurstAty, "上传失败", Toast.LENGTH_LONG).show()
                                            loadingDialog.dismiss()
                                            btCommit.isClickable = true
                                        }
                                    }
                                })
                            }).start()
                        } else {
                            // Sends the file through the model manager's "local" upload and reads
                            // the URL from the reply's data.url.
                            tmModelManager!!.fileUploadK("local", file, fileName, object : RxStringCallback() {
                                @SuppressLint("CheckResult")
                                override fun onNext(tag: Any?, result: String?) {
                                    val jo = gson.fromJson(result, JsonObject::class.java)
                                    Log.i(TAG, "xxx:fileUpload: " + gson.toJson(result))
                                    // A URL is recorded only when code is 200 and data.url is
                                    // present and non-empty; a 200 reply without a URL leaves the
                                    // loading dialog open.
                                    if (jo!!.get("code").asInt == 200) {
                                        if (jo!!.has("data")) {
                                            val data = gson.fromJson(gson.toJson(jo.get("data")), JsonObject::class.java)
                                            if (data!!.has("url")) {
                                                if (!TextUtils.isEmpty(data!!.get("url").asString)) {
                                                    var url = data.get("url").asString
                                                    if (!TextUtils.isEmpty(url)) {
                                                        tempAlreadyUploadPic.add(url)
                                                        if (video == "video_v") {
                                                            tempVideoV = url
                                                        } else if (video == "video_i") {
                                                            tempVideoI = url
                                                        }
                                                        checkUpload(tempAlreadyUploadPic, video)
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(this@ToBurstAty, jo.get("msg").asString, Toast.LENGTH_LONG).show()
                                    }
                                }

                                // A transport error ends the commit the same way as a failed OSS
                                // upload.
                                override fun onError(tag: Any, e: Throwable) {
                                    Log.i(TAG, "xxx:onError ")
                                    Toast.makeText(this@ToBurstAty, "上传失败", Toast.LENGTH_LONG).show()
                                    loadingDialog.dismiss()
                                    btCommit.isClickable = true
                                }

                                override fun onCancel(tag: Any, e: Throwable) {
                                    Log.i(TAG, "xxx:onCancel ")
                                }
                            })
                        }
                    }


                } else {
                    // Config requests that don't return code 200 show the server's msg.
                    Toast.makeText(this@ToBurstAty, jo.get("msg").asString, Toast.LENGTH_LONG).show()
                    loadingDialog.dismiss()
                    btCommit.isClickable = true
                }
            }

            override fun onError(tag: Any, e: Throwable) {
                e.printStackTrace()
                Toast.makeText(this@ToBurstAty, "上传失败", Toast.LENGTH_LONG).show()
                loadingDialog.dismiss()
                btCommit.isClickable = true
            }

            override fun onCancel(tag: Any, e: Throwable) {

            }

        })

    }

    /**
     * Called after each upload; it publishes only once the last expected URL for the current mode
     * has arrived.
     */
    fun checkUpload(it: MutableList<String>?, currentType: String?) {
        // Video mode is chosen by the tag of the upload that just finished, not by type.
        if ("video_i" == currentType || "video_v" == currentType) {
            // Whichever of the two uploads finishes first returns here; the second one finds both
            // URLs set and publishes.
            if (TextUtils.isEmpty(tempVideoI) || TextUtils.isEmpty(tempVideoV)) return

            OkGo.get<String>(Contents.PUBLICK_URL + Contents.PUB_STORY)
                    .params("token", TMSharedPUtil.getTMToken(this))
                    .params("content", etContent.text.toString())
                    .params("source_type", 2)
                    .params("source", tempVideoV)
                    .params("address", address)
                    .params("video_thumb", tempVideoI)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            btCommit?.isClickable = true
                            loadingDialog.dismiss()
                            val bean = Gson().fromJson(response?.body(), BaseBean::class.java)
                            if (bean != null && bean.code == 1) {
                                Toast.makeText(this@ToBurstAty, "发布成功", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@ToBurstAty, "发布失败", Toast.LENGTH_SHORT).show()
                            }
                            // Closes the screen after any successful HTTP reply, even when the
                            // server code isn't 1.
                            finish()
                        }

                        override fun onError(response: Response<String>?) {
                            loadingDialog.dismiss()
                            btCommit?.isClickable = true
                            Toast.makeText(this@ToBurstAty, "发布失败", Toast.LENGTH_SHORT).show()
                        }
                    })

        } else {
            // Waits until every image URL is in; for example with 3 images the first two calls
            // return here and the third publishes.
            if (it!!.size != tempNeedUploadSize) return
            var url = ""
            val size = tempNeedUploadSize

            // join the uploaded image urls with commas
            for (i in 0 until size) {
                if (i == 0) {
                    url = "" + it!![i]
                } else {
                    val sb = StringBuilder(url)
                    sb.append(",")
                    sb.append(it!![i])
                    url = sb.toString()
                }
            }

            // Image post, source_type 1, with source holding the comma-joined URLs.
            OkGo.get<String>(Contents.PUBLICK_URL + Contents.PUB_STORY)
                    .params("token", TMSharedPUtil.getTMToken(this))
                    .params("content", etContent.text.toString())
                    .params("source_type", 1)
                    .params("source", url)
                    .params("address", address)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {

                            loadingDialog.dismiss()
                            btCommit?.isClickable=true
                            val s = response?.body()
                            val bean = Gson().fromJson(s, BaseBean::class.java)
                            if (bean.code == 1) {
                                Toast.makeText(this@ToBurstAty, "报料成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                Toast.makeText(this@ToBurstAty, "错误！", Toast.LENGTH_SHORT).show()
                            }

                        }

                        override fun onError(response: Response<String>?) {
                            loadingDialog.dismiss()
                            btCommit?.isClickable = true
                            Toast.makeText(this@ToBurstAty, "发布失败", Toast.LENGTH_SHORT).show()
                        }
                    })

        }
    }

    /**
     * Opens CameraAty; its result comes back in onActivityResult under CAMERA_RESULT.
     */
    override fun shoot() {
        val i = Intent(this, CameraAty::class.java)
        startActivityForResult(i, CAMERA_RESULT)
    }

    /**
     * Matisse allows up to 9 images per pick no matter how many are already chosen, so
     * onActivityResult enforces the total.
     */
    override fun img() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .maxSelectable(9)
                .showSingleMediaType(true)
                .countable(true)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(NewGlideEngin())
                .forResult(PICK_IMG)
    }

    /**
     * Lets the user pick exactly one video; the result is handled under PICK_VIDEO.
     */
    override fun video() {
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .maxSelectable(1)
                .showSingleMediaType(true)
                .countable(true)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(NewGlideEngin())
                .forResult(PICK_VIDEO)
    }

    /**
     * Adds picked or shot media to pics (and picFiles for images), keeps type in step, and
     * refreshes the grid only when something may have changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // A cancelled pick or shot leaves everything as it was.
       if(resultCode!=RESULT_OK)
           return

        when (requestCode) {
            PICK_IMG -> {
                // Images are refused once a video is held, because a post carries only one kind of
                // media.
                if (type==2){
                    Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                    return
                }
                type=1
                var paths=Matisse.obtainPathResult(data)
                for(i in 0..paths.size-1){
                    // The limit 10 counts the placeholder, so 9 images plus "jiahao" is full; for
                    // example with 8 held and 3 picked, one is added and a toast shows for each of
                    // the other two.
                    if (pics.size < 10) {
                        pics.add(0, paths.get(i))
                        picFiles.add(0, File(paths.get(i)))
                    } else {
                        Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Videos are refused once images are held.
            PICK_VIDEO -> {
                if (type==1){
                    Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                    return
                }
                type=2
                // Two or more entries means a thumbnail plus the placeholder, so a video is
                // already present.
                if (pics.size >= 2) {
                    Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
                    return
                } else {
                    val path = Matisse.obtainPathResult(data).get(0)
                    val file = File(path)
                    videoFile = file
                    // Takes a representative frame from the video to serve as its thumbnail.
                    val media: MediaMetadataRetriever = MediaMetadataRetriever()
                    media.setDataSource(path)
                    val frameAtTime = media.frameAtTime
                    media.release()
                    // The frame is written to a file so it can be shown in the grid and uploaded
                    // as video_thumb.
                    val f = FileUtil.createImageFile(frameAtTime, this)
                    imgThumbFile = f
                    pics.add(0,imgThumbFile.path)
                }

            }
            // The camera returns a TempBean; videos take their thumbnail bitmap from it, while
            // photos read a separate "bitmap" extra.
            CAMERA_RESULT->{
                val tempBean = data!!.getSerializableExtra("bean") as TempBean
                // Camera results: VIDEO is a recorded video with a thumbnail bitmap, and PHOTO is a
                // photo. Any other value returns without refreshing.
                if (tempBean!!.type==TempBean.VIDEO){
                    if (type==1){
                        Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                        return
                    }
                    type=2
                    if (pics.size >= 2){
                        Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
                        return
                    }
                    val bitmap = tempBean!!.bitmap
                    val path = tempBean.path
                    val f = File(path)
                    videoFile = f
                    imgThumbFile = FileUtil.createImageFile(bitmap, this)
                    pics.add(0,imgThumbFile.path)
                }
                else if (tempBean!!.type==TempBean.PHOTO){
                    if (type==2){
                        Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                        return
                    }
                    type=1
                    val bitmap = data!!.getParcelableExtra<Bitmap>("bitmap")
                    val f = FileUtil.createImageFile(bitmap, this)
                    // Same 9-image limit as picked images, checked against pics, which includes
                    // the placeholder.
                    if (pics.size < 10) {
                        pics.add(0, f.path)
                        picFiles.add(0, f)
                    } else {
                        Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
                    }
                } else {
                    return
                }
            }
            else -> return
        }
        adp.notifyDataSetChanged()
    }

    /**
     * EventBus delivery of a camera result, handled like CAMERA_RESULT; POSTING runs it on the
     * thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Throws(IOException::class)
    fun handCamera(tempBean: TempBean){
        // A video is refused when images are held or a video is already present, and is otherwise
        // stored with a thumbnail file built from its bitmap.
        if (tempBean!!.type==TempBean.VIDEO){
            if (type==1){
                Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                return
            }
            type=2
            if (pics.size >= 2){
                Toast.makeText(this, "最多只能上传一个视频", Toast.LENGTH_LONG).show()
                return
            }
            val bitmap = tempBean!!.bitmap
            val path = tempBean.path
            val f = File(path)
            videoFile = f
            imgThumbFile = FileUtil.createImageFile(bitmap, this)
            pics.add(0,imgThumbFile.path)
        }
        else if (tempBean!!.type==TempBean.PHOTO){
            if (type==2){
                Toast.makeText(this,"只能选择图片或视频",Toast.LENGTH_LONG).show()
                return
            }
            type=1
            // Unlike the activity result, a photo here takes its bitmap from the TempBean itself.
            val bitmap = tempBean!!.bitmap
            val f = FileUtil.createImageFile(bitmap, this)
            if (pics.size < 10) {
                pics.add(0, f.path)
                picFiles.add(0, f)
            } else {
                Toast.makeText(this, "最多上传9张图片", Toast.LENGTH_LONG).show()
            }
        } else {
            return
        }
        adp.notifyDataSetChanged()

    }
}
