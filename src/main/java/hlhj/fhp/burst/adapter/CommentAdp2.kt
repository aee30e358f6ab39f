/*
 * Fills comment_item rows from a list of MyBurstBean comment entries. getView takes the recycled
 * row or inflates a new one, then fetches the talker, tv, replayer and itemContent views through
 * findViewOften. The tag of each row holds a SparseArray from view id to child, so repeated binds
 * skip findViewById. Row position doubles as the item id.
 */
package hlhj.fhp.burst.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import hlhj.fhp.burst.R
import hlhj.fhp.burst.bean.MyBurstBean

class CommentAdp2(
        private val context: Context,
        private val datas: ArrayList<MyBurstBean.DataBean.CommentBean>
): BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View = convertView?: LayoutInflater.from(context).inflate(R.layout.comment_item,null)

        val talker: TextView = findViewOften(view, R.id.talker)
        val tv: TextView = findViewOften(view, R.id.tv)
        val replayer: TextView = findViewOften(view, R.id.replayer)
        val itemContent: TextView = findViewOften(view, R.id.itemContent)

        val bean = datas[position]
        // A present member_name shows the full "talker … replayer" form without any colon. Each
        // name prefers the nickname when it is non-empty; for example, a null member_nickname with
        // member_name "Li" puts "Li" in talker.
        if (bean?.member_name !=null && !bean.member_name.isNullOrEmpty()){
            talker.visibility = View.VISIBLE
            tv.visibility = View.VISIBLE
            if (bean.one_member_nickname !=null && !bean.one_member_nickname.isNullOrEmpty()){
                replayer.text = bean.one_member_nickname
            }else{
                replayer.text = bean.one_member_name
            }

            if (bean.member_nickname !=null && !bean.member_nickname.isNullOrEmpty()){
                talker.text = bean.member_nickname
            }else{
                talker.text = bean.member_name
            }
            itemContent.text = bean?.content
        }else{
            // With no member_name, only the replied-to name and the content remain, and the name
            // gets a trailing colon.
            talker.visibility = View.GONE
            tv.visibility = View.GONE
            itemContent.text = bean?.content
            if (bean?.one_member_nickname !=null && !bean.one_member_nickname.isNullOrEmpty()){
                replayer.text = bean.one_member_nickname + ":"
            }else{
                // Reached when one_member_nickname is null or empty. If one_member_name is null
                // too, the text becomes "null:".
                replayer.text = bean?.one_member_name + ":"
            }
        }
        return view!!
    }

    override fun getItem(position: Int): Any = datas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = datas.size

    //用 tag 中的 SparseArray 缓存已查找过的子 View
    fun <T: View> findViewOften(view: View,viewId:Int):T{
        // Reuses the row's cache when the tag already holds a SparseArray and otherwise starts an
        // empty one. Writing the tag back attaches it on first use.
        val viewHolder: SparseArray<View> = (if (view.tag is SparseArray<*>) view.tag else SparseArray<View>()) as SparseArray<View>
        view.tag = viewHolder
        var newView: View? = viewHolder.get(viewId)
        if (newView == null){
            newView = view.findViewById(viewId)
            viewHolder.put(viewId,newView)
        }
        // The cast is unchecked, so a type that does not match surfaces only where the caller uses
        // the result.
        return newView as T
    }
}
