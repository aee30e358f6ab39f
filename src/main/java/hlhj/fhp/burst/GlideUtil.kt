/*
 * Builds Glide request options and loads an image into an ImageView. Relative paths get the base
 * URL prefix, the same way BurstUtil.getUrl treats them.
 */
package hlhj.fhp.burst

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object GlideUtil {
    /**
     * The same avatar drawable serves as both placeholder and error image.
     */
    fun loadHeadOption(): RequestOptions {
        return RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_bl_touxiang)
                .placeholder(R.drawable.ic_bl_touxiang)
                .priority(Priority.IMMEDIATE)
    }

    fun loadImageOption(): RequestOptions {
        return RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
    }

    fun loadImg(context: Context, url: String?, img: ImageView?) {
        // A null URL leaves the ImageView untouched, so any earlier image stays.
        if (url == null) return
        var builder: RequestBuilder<*>
        if (url.contains("http")) {
            builder = Glide.with(context).load(url)
                    .apply(loadImageOption())
        } else {
            // For example, "/img/a.png" becomes PUBLICK_URL followed by "/img/a.png".
            builder = Glide.with(context).load(Contents.PUBLICK_URL+ url)
                    .apply(loadImageOption())
        }
        // img must be non-null whenever url is non-null, otherwise !! throws NullPointerException.
        builder.into(img!!)

    }
}
