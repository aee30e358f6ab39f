package hlhj.fhp.burst;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * Message 1 turns the pager to its next page and comes again 1.5 s later, while tag[0] (set by
 * IndicatorPageListener while the user drags) is false.
 */
public class IndicatorHandler extends Handler {
    private final ViewPager pager;
    private final boolean[] tag;

    public IndicatorHandler(ViewPager pager, boolean[] tag) {
        // Uses the main looper, so the pager is always changed on the UI thread.
        super(Looper.getMainLooper());
        this.pager = pager;
        this.tag = tag;
    }

    @Override
    public void handleMessage(Message msg) {
        // During a drag the message is dropped and not sent again. IndicatorPageListener restarts
        // the loop when the drag ends.
        if (msg.what != 1 || tag[0]) return;
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        // This is sent again even for an empty adapter, so the loop runs until removeMessages(1)
        // is called.
        sendEmptyMessageDelayed(1, 1500);
    }
}
