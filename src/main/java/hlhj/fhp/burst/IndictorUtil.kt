/*
 * Builds one indicator button per data item, marks the first one, then posts a delayed message to
 * IndicatorHandler. It also registers IndicatorPageListener on the ViewPager, which receives the
 * same handler and tag array.
 */
package hlhj.fhp.burst

import android.content.Context
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.LinearLayout

object IndictorUtil {
    fun setIndicator(data: List<*>, context: Context, parent: LinearLayout, viewPager: ViewPager) {
        // A one-element array is a single shared mutable flag, so the handler and the listener see
        // each other's writes.
        val tag = booleanArrayOf(false)
        val handler = IndicatorHandler(viewPager, tag)
        val size = data.size
        for (i in 0 until size) {
            val button = Button(context)
            button.setBackgroundResource(R.drawable.radiobt_slct)
            // Width and height both come from the indector dimension, truncated to whole pixels.
            val params = LinearLayout.LayoutParams(context.resources.getDimension(R.dimen.indector).toInt(), context.resources.getDimension(R.dimen.indector).toInt())
            // The left margin is 10 raw pixels, not dp.
            params.setMargins(10, 0, 0, 0)
            button.layoutParams = params
            parent.addView(button)
            // Each pass resets only child 0, so afterwards the first button uses radiobt_slct1 and
            // the others radiobt_slct.
            parent.getChildAt(0).setBackgroundResource(R.drawable.radiobt_slct1)
        }
        // Posts message 1 after 1500 ms. This happens even when data is empty and no buttons were
        // added.
        handler.sendEmptyMessageDelayed(1, 1500)
        viewPager.addOnPageChangeListener(
                IndicatorPageListener(
                        parent, data,
                        tag, handler
                )
        )
    }
}
