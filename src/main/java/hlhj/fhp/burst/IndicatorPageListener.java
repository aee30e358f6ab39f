/*
 * Shares tag[0] and message 1 with IndicatorHandler. A drag sets the flag and drops any pending
 * turn; the idle that ends the drag clears it and schedules the next turn 1.5 s later.
 */
package hlhj.fhp.burst;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Marks the dot of the page shown (pages wrap around the data) and holds the turning while the
 * user drags the pager.
 */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final LinearLayout parent;
    private final List<?> data;
    private final boolean[] tag;
    private final IndicatorHandler handler;

    public IndicatorPageListener(LinearLayout parent, List<?> data, boolean[] tag, IndicatorHandler handler) {
        this.parent = parent;
        this.data = data;
        this.tag = tag;
        this.handler = handler;
    }

    @Override
    public void onPageSelected(int position) {
        // Returning on empty data keeps the modulo below from dividing by zero.
        if (data.isEmpty()) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The page modulo the data size picks the dot: with 3 items, page 7 marks dot 1 and
            // the rest get the plain background.
            parent.getChildAt(i).setBackgroundResource(i == position % data.size() ? R.drawable.radiobt_slct1 : R.drawable.radiobt_slct);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            tag[0] = true;
            handler.removeMessages(1);
        } else if (state == ViewPager.SCROLL_STATE_IDLE && tag[0]) {
            tag[0] = false;
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
