/*
 * Binds comment beans to rows of the comment_item layout for a list view. getView reuses the
 * recycled row when one is passed and gets its four text views through findViewOften, which caches
 * lookups in a SparseArray kept as the row's tag. It then fills the row one of two ways, depending
 * on whether member_name is set. getCount, getItem and getItemId read the constructor's list
 * directly.
 */
package hlhj.fhp.burst.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import hlhj.fhp.burst.EmptyUtil
import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.BurstListBean

class CommentAdp(
        private val context: Context,
        private val datas: ArrayList<BurstListBean.DataBean.ListBean.CommentBean>
):BaseAdapter(){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View = convertView?:LayoutInflater.from(context).inflate(R.layout.comment_item,null)

        val talker: TextView = findViewOften(view,R.id.talker)
        val tv: TextView = findViewOften(view, R.id.tv)
        val replayer: TextView = findViewOften(view,R.id.replayer)
        val itemContent: TextView = findViewOften(view,R.id.itemContent)

        val bean: BurstListBean.DataBean.ListBean.CommentBean? = datas[position]
        // With a non-empty member_name, both name views are shown. Each name uses the nickname
        // unless EmptyUtil.isStringNull flags it, in which case it falls back to the plain name.
        if (bean?.member_name !=null && !bean.member_name.isNullOrEmpty()){
            talker.visibility = View.VISIBLE
            tv.visibility = View.VISIBLE
            replayer.text = if (EmptyUtil.isStringNull(bean?.one_member_nickname))bean?.one_member_name else bean?.one_member_nickname
            talker.text = if (EmptyUtil.isStringNull(bean?.member_nickname))bean?.member_name else bean?.member_nickname
            itemContent.text = bean?.content
        }else{
            talker.visibility = View.GONE
            tv.visibility = View.GONE
            itemContent.text = bean?.content
            if (bean?.one_member_nickname !=null && !bean.one_member_nickname.isNullOrEmpty()){
                replayer.text = bean.one_member_nickname + ":"
            }else{
                replayer.text = bean?.one_member_name + ":"
            }
        }
        return view!!
    }




    override fun getItem(position: Int): Any = datas[position]

    //用 tag 中的 SparseArray 缓存已查找过的子 View
    fun <T: View> findViewOften(view: View, viewId: Int): T {
        // Any tag that is not a SparseArray is replaced, so the first lookup on a new row attaches
        // a fresh cache.
        var viewHolder: SparseArray<View> = if (view?.tag is SparseArray<*>)view?.tag as SparseArray<View> else SparseArray()
        view?.tag = viewHolder
        var newView: View? = viewHolder?.get(viewId)
        // A miss costs one findViewById. A null result is stored but reads back as null, so it is
        // searched again on the next call.
        if (newView == null){
            newView = view?.findViewById(viewId)
            viewHolder.put(viewId,newView)
        }
        return newView as T
    }
    override fun getCount(): Int = datas.size

    override fun getItemId(position: Int): Long = position.toLong()
}
