/*
 * Drives the report feed screen BurstAty against a StubServer. open() seeds the server's users,
 * banners and reports, signs in as t1, and lets BurstUtil.goHome start the screen from a plain
 * host activity. It then waits until the list holds the expected rows. Tests act through the views
 * (likes, comments, pulls on the SpringView) or change server data directly with post(). They read
 * results back from the rows and from the server's request log. The tall h4000dp screen lets the
 * list lay out every row at once, so row() finds a view holder for each report.
 */
package hlhj.fhp.burst.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import hlhj.fhp.burst.BurstUtil;
import hlhj.fhp.burst.R;
import hlhj.fhp.burst.bean.BurstListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class BurstAtyTest {
    /**
     * Created by open(); post() and the tests use it for the base URL and the request log.
     */
    private StubServer server;

    /**
     * reports is the JSON array seeded on the server, and rows is the number of reports the first
     * load must show.
     */
    private BurstAty open(String reports, int rows) throws Exception {
        server = TestHost.server();
        server.put("users", "{\"t1\": {\"member_nickname\": \"阿明\", \"head_pic\": \"/pic/a.png\"}}");
        server.put("banners", "[{\"banner_img\": \"/b/1.png\"}, {\"banner_img\": \"/b/2.png\"}, {\"banner_img\": \"/b/3.png\"}]");
        server.put("reports", reports);
        TestHost.signIn("t1", "ming", "阿明", "13800000000");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BurstUtil.INSTANCE.goHome(home);
        // The screen is built from the exact intent goHome started, so it gets the extras the app
        // itself sets.
        BurstAty aty = Robolectric.buildActivity(BurstAty.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitRows(aty, rows);
        return aty;
    }

    private static void waitRows(BurstAty aty, int rows) {
        RecyclerView list = aty.findViewById(R.id.recyclerview);
        // The adapter holds one more item than there are reports, at position 0. Waiting also for
        // no pending layout means the new rows have view holders when they are read.
        TestHost.waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows + 1 && !list.isLayoutRequested());
    }

    private void post(String query) throws Exception {
        // Adds a report on the server as user t1 without going through the screen; only the next
        // refresh can show it.
        new URL(server.baseUrl() + "/hlhjburst/api/report?token=t1&" + query).openStream().close();
    }

    private static View row(BurstAty aty, int i) {
        RecyclerView list = aty.findViewById(R.id.recyclerview);
        // Report i sits at adapter position i + 1 because of the extra item at position 0.
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int bg(View view) {
        // Gives the drawable resource the background was created from, so selected and unselected
        // dots can be told apart by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsReportsAndBannerPagesAndALikeFlipsTheRow() throws Exception {
        BurstAty aty = open("[{\"token\": \"t1\", \"content\": \"路灯坏了\"}, {\"token\": \"t1\", \"content\": \"桥上积水\", \"laud_num\": 4}]", 2);
        // The second seed is shown first, so the list runs in reverse of the seed order.
        assertEquals("桥上积水", text(row(aty, 0), R.id.tvContent));
        assertEquals("路灯坏了", text(row(aty, 1), R.id.tvContent));
        ViewGroup dots = aty.findViewById(R.id.dots);
        ViewPager pager = aty.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, ((View) pager.getParent()).getVisibility());
        // There is one dot per banner, and only the first uses the selected drawable at the start.
        assertEquals(3, dots.getChildCount());
        assertEquals(Arrays.asList(R.drawable.radiobt_slct1, R.drawable.radiobt_slct, R.drawable.radiobt_slct),
                Arrays.asList(bg(dots.getChildAt(0)), bg(dots.getChildAt(1)), bg(dots.getChildAt(2))));
        // Once both images have been requested, the main looper clock moves on 1.6 seconds. The
        // banner must then be on page 1, with the second dot selected.
        TestHost.waitFor("avatar and banner", () -> !server.requests("/pic/a.png").isEmpty() && !server.requests("/b/1.png").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.radiobt_slct1, bg(dots.getChildAt(1)));

        TextView zan = row(aty, 0).findViewById(R.id.btZan);
        zan.performClick();
        // laud_num 4 plus this like gives 5. The like request is asynchronous, so the label is
        // polled.
        TestHost.waitFor("like", () -> zan.getText().toString().equals("5"));
        assertEquals(R.drawable.ic_bl_dianzan1, shadowOf(zan.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void theBannerKeepsOnlyThePagesBesideTheShownOneAndAFailedLikeOrPullClosesTheDialog() throws Exception {
        BurstAty aty = open("[{\"token\": \"t1\", \"content\": \"路灯坏了\"}]", 1);
        ViewPager pager = aty.findViewById(R.id.viewPager);
        // Jumps through pages 1 to 6 without animation; however far it goes, the pager keeps at
        // most three child pages.
        for (int i = 1; i <= 6; i++) pager.setCurrentItem(i, false);
        assertTrue(pager.getChildCount() + " pages", pager.getChildCount() <= 3);

        // Moves the app's API base to a path the server does not serve, so the like and the pull
        // that follow both fail.
        BurstUtil.INSTANCE.setBase(server.baseUrl() + "/down");
        row(aty, 0).findViewById(R.id.btZan).performClick();
        TestHost.waitFor("the failed like", () -> !aty.getLoadDialog().isShowing());
        // The failed like leaves the count at 0 once the load dialog has closed.
        assertEquals("0", text(row(aty, 0), R.id.btZan));
        ((SpringView) aty.findViewById(R.id.spView)).callFresh();
        View list = aty.findViewById(R.id.recyclerview);
        // The failed pull must also close the dialog and let the SpringView bring the list back to
        // translation 0.
        TestHost.waitFor("the failed pull", () -> !aty.getLoadDialog().isShowing() && list.getTranslationY() == 0);
    }

    @Test
    public void refreshAfterMorePagesShowsPageOneOnlyWithFreshCommentLists() throws Exception {
        StringBuilder seeds = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            // Each of the twelve reports carries one comment, so a comment list left over from an
            // older row would show up.
            seeds.append("{\"token\": \"t1\", \"content\": \"r").append(i).append("\", \"comments\": [{\"token\": \"t1\", \"content\": \"c\"}]},");
        }
        seeds.setCharAt(seeds.length() - 1, ']');
        // The first page holds ten of the twelve reports.
        BurstAty aty = open(seeds.toString(), 10);
        SpringView sp = aty.findViewById(R.id.spView);
        // Loading more appends the remaining two reports, 12 rows in all.
        sp.callLoadmore();
        waitRows(aty, 12);
        // A new report followed by a refresh: the refresh must replace the list with page one, not
        // add to the 12 rows.
        post("content=new");
        sp.callFresh();
        waitRows(aty, 10);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10; i++) shown.add(text(row(aty, i), R.id.tvContent));
        assertEquals(10, new HashSet<>(shown).size());
        assertEquals("new", shown.get(0));
        // Page one is the new report, then r12 down to r4: 1 + 9 = 10 distinct rows.
        assertEquals("r4", shown.get(9));
        // The new report has no comments, so its row must not keep the comment list r12 had at
        // this position before the refresh.
        assertEquals(0, ((ListView) row(aty, 0).findViewById(R.id.commentListView)).getAdapter().getCount());
    }

    @Test
    public void imagesFillTheNineGridAndAVideoShowsItsThumbnailInstead() throws Exception {
        // source_type 1 with two relative paths marks an image report with two pictures.
        BurstAty aty = open("[{\"token\": \"t1\", \"content\": \"i\", \"source_type\": 1, \"source\": [\"/u/1.jpg\", \"/u/2.jpg\"]}]", 1);
        String base = server.baseUrl();
        ViewGroup grid = row(aty, 0).findViewById(R.id.nineGrideView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        Intent look = shadowOf(aty).getNextStartedActivity();
        // The viewer gets the bean, with its paths prefixed by the server base, together with the
        // index that was tapped.
        assertEquals(Arrays.asList(base + "/u/1.jpg", base + "/u/2.jpg"),
                ((BurstListBean.DataBean.ListBean) look.getSerializableExtra("data")).source);
        assertEquals(1, look.getIntExtra("position", -1));

        // A video report with a thumbnail is added on the server and then pulled in; as the newest
        // report it becomes row 0.
        post("content=v&source_type=2&source=/v/1.mp4&video_thumb=/v/1.jpg");
        ((SpringView) aty.findViewById(R.id.spView)).callFresh();
        waitRows(aty, 2);
        View video = row(aty, 0);
        // A video row hides the nine grid and shows the thumbnail layout, whose tap passes the
        // full thumbnail URL as img.
        assertEquals(View.GONE, video.findViewById(R.id.nineGrideView).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.thumbLo).getVisibility());
        video.findViewById(R.id.thumbLo).performClick();
        assertEquals(base + "/v/1.jpg", shadowOf(aty).getNextStartedActivity().getStringExtra("img"));
    }

    @Test
    public void aCommentShowsUnderItsRowALikeSurvivesAPullDownAndTheShareLinkJoinsThePath() throws Exception {
        BurstAty aty = open("[{\"token\": \"t1\", \"content\": \"路灯坏了\"}]", 1);
        // The comment goes through the popup's edit box and send button, and the row's comment
        // list grows to one.
        row(aty, 0).findViewById(R.id.btComment).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.etComment)).setText("有人管吗");
        pop.getContentView().findViewById(R.id.btCommentSend).performClick();
        TestHost.waitFor("the comment", () -> ((ListView) row(aty, 0).findViewById(R.id.commentListView)).getAdapter().getCount() == 1);
        TextView zan = row(aty, 0).findViewById(R.id.btZan);
        zan.performClick();
        TestHost.waitFor("like", () -> zan.getText().toString().equals("1"));

        ((SpringView) aty.findViewById(R.id.spView)).callFresh();
        waitRows(aty, 1);
        View report = row(aty, 0);
        ListView comments = report.findViewById(R.id.commentListView);
        assertEquals("有人管吗", text(comments.getAdapter().getView(0, null, comments), R.id.itemContent));
        assertEquals("1", text(report, R.id.btZan));
        assertEquals(R.drawable.ic_bl_dianzan1, shadowOf(((TextView) report.findViewById(R.id.btZan)).getCompoundDrawables()[0]).getCreatedFromResId());

        report.findViewById(R.id.btShare).performClick();
        TestHost.idle();
        // The shared link is the server base plus the share path, with bid=1.
        assertEquals(server.baseUrl() + "/hlhjburst/share/index?bid=1", ShareSDK.getPlatform(TMShareUtil.PLATFORM).getShared().getUrl());
    }
}
