/*
 * Opens the plugin's screens through explicit intents, stores the server base URL, hands out the
 * home fragment, requests a city lookup for the stored coordinates and resolves relative paths.
 * The base URL set here lives in Contents.PUBLICK_URL, which getUrl and GlideUtil.loadImg read on
 * every call.
 */
package hlhj.fhp.burst

import android.content.Context
import android.content.Intent
import com.lzy.okgo.OkGo
import hlhj.fhp.burst.activitys.BurstAty
import hlhj.fhp.burst.activitys.CameraAty
import hlhj.fhp.burst.activitys.ToBurstAty
import hlhj.fhp.burst.fragment.BurstFgm

object BurstUtil {

    fun goHome(context: Context) {
        context.startActivity(Intent(context, BurstAty::class.java))
    }

    fun goCamera(context: Context) {
        context.startActivity(Intent(context, CameraAty::class.java))
    }

    fun goPub(context: Context) {
        context.startActivity(Intent(context, ToBurstAty::class.java))
    }

    /**
     * Affects only later calls, so set it before any relative path is resolved.
     */
    fun setBase(baseUrl: String) {
        Contents.PUBLICK_URL = baseUrl
    }

    fun getHomeFgm(context: Context): BurstFgm {
        return BurstFgm()
    }

    /**
     * The result is handled asynchronously by GetCityCallback. If Contents.Lat or Contents.Long is
     * still null, the template writes the word null into the location parameter.
     */
    fun getCity() {
        OkGo.get<String>(Contents.loctionUrl)
                .params("output","json")
                .params("location","${Contents.Lat},${Contents.Long}")
                .params("ak","YOUR_BAIDU_MAP_AK")
                .execute(GetCityCallback())
    }

    /**
     * Input containing "http" (http: or https:) is returned unchanged. Anything else is treated as
     * a path and appended to PUBLICK_URL.
     */
    fun getUrl(baseUrl:String): String {
        // This is a substring test anywhere in the text, so any input containing http is returned
        // unchanged.
        if (baseUrl.contains("http")){
           return  baseUrl
        }else{
            return Contents.PUBLICK_URL+baseUrl
        }
    }
}
