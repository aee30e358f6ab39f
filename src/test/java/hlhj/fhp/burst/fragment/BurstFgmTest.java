/*
 * Robolectric tests of the burst feed fragment that BurstUtil builds, run against the StubServer.
 * setUp resets the shared server, seeds two users and two banners and signs in token t1 (Ann).
 * Each test then seeds "reports" JSON, shows the fragment through TestHost and checks rows, the
 * banner pager, popups, started activities and the server's request log. The server keeps what the
 * app sends, so a refresh after a like or a comment reads back the server's copy. The row helper
 * maps a data index to adapter position index + 1, because the adapter's header row takes position
 * 0.
 */
package hlhj.fhp.burst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import hlhj.fhp.burst.BurstUtil;
import hlhj.fhp.burst.R;
import hlhj.fhp.burst.activitys.BurstDetailAty;
import hlhj.fhp.burst.bean.BurstListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class BurstFgmTest {
    /**
     * Path of the report list request; the token test reads its entries from the server's request
     * log.
     */
    private static final String LIST = "/hlhjburst/api/report_list";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        // Token t1 has a nickname and t2 only a member_name; the feed test expects the row of t1
        // to show "Ann" and the row of t2 to show "bob".
        server.put("users", "{'t1':{'member_name':'ann','member_nickname':'Ann'},'t2':{'member_name':'bob'}}");
        // One relative path and one full URL; both count as banner pages, so banners() is expected
        // to return 2.
        server.put("banners", "[{'banner_img':'/b1.png'},{'banner_img':'http://img.example/b2.png'}]");
        // Comments and replies made in these tests are therefore expected under Ann's nickname.
        TestHost.signIn("t1", "ann", "Ann", "1380000");
    }

    /**
     * Returns once the first load has filled getDatas, so a caller must seed at least one report,
     * or waitFor fails after its 10 s limit.
     */
    private static BurstFgm show() {
        BurstFgm fragment = BurstUtil.INSTANCE.getHomeFgm(TestHost.context());
        TestHost.show(fragment);
        TestHost.waitFor("the feed", () -> !fragment.getDatas().isEmpty());
        return fragment;
    }

    private static void refresh(BurstFgm fragment) {
        ((SpringView) fragment.getView().findViewById(R.id.spView)).callFresh();
        TestHost.waitFor("the feed", () -> !fragment.getDatas().isEmpty());
    }

    private static View row(BurstFgm fragment, int index) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Measuring with spec 0 (unspecified) and laying out 20000 px tall makes the list bind the
        // lower rows too, so findViewHolderForAdapterPosition finds a holder for them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // The + 1 skips the header row at adapter position 0; for example, the second report,
        // index 1, is adapter position 2.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int banners(BurstFgm fragment) {
        // The banner view's first child is a ViewPager, and its adapter's page count is the number
        // of banners shown.
        return ((ViewPager) ((ViewGroup) fragment.getView().findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount();
    }

    private static int likeIcon(View row) {
        // Reads the left compound drawable of the like button; its shadow records the resource it
        // came from, which tells the unliked ic_bl_dianzan from the liked ic_bl_dianzan1.
        return shadowOf(((TextView) row.findViewById(R.id.btZan)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** The comment popup's text is sent. */
    private static void send(String content) {
        // Takes the popup shown most recently, which is the one the preceding comment or reply
        // click opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.etComment)).setText(content);
        pop.getContentView().findViewById(R.id.btCommentSend).performClick();
    }

    @Test
    public void feedShowsTheReportsAndBannerOfTheServer() {
        // Seeded older first (create_at 100, then 200); the asserts expect the newer report in row
        // 0 and laud_num 2 as the like button's text in row 1.
        server.put("reports", "[{'token':'t2','content':'old','create_at':100,'laud_num':2,'address':'西湖'},{'token':'t1','content':'new','create_at':200}]");
        BurstFgm fragment = show();
        assertEquals("Ann", text(row(fragment, 0), R.id.userName));
        assertEquals("new", text(row(fragment, 0), R.id.tvContent));
        assertEquals("bob", text(row(fragment, 1), R.id.userName));
        assertEquals("2", text(row(fragment, 1), R.id.btZan));
        assertEquals(2, banners(fragment));
    }

    @Test
    public void likeFlipsCountIconAndServerState() {
        server.put("reports", "[{'token':'t2','content':'a','laud_num':2}]");
        BurstFgm fragment = show();
        assertEquals(R.drawable.ic_bl_dianzan, likeIcon(row(fragment, 0)));
        row(fragment, 0).findViewById(R.id.btZan).performClick();
        // The count moves from 2 to 3 only after the like request comes back.
        TestHost.waitFor("the like", () -> text(row(fragment, 0), R.id.btZan).equals("3"));
        ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
        assertEquals("3", text(row(fragment, 0), R.id.btZan));
        assertEquals(R.drawable.ic_bl_dianzan1, likeIcon(row(fragment, 0)));
        // After a refresh, the server's copy must show the like as is_laud 1 and laud_num 3.
        refresh(fragment);
        assertEquals(1, fragment.getDatas().get(0).is_laud);
        assertEquals(3, fragment.getDatas().get(0).laud_num);
    }

    @Test
    public void commentAndReplyThroughThePopupLandOnServerAndUnderTheReport() {
        server.put("reports", "[{'token':'t2','content':'a'}]");
        BurstFgm fragment = show();
        // Opens the comment popup for report 0, and send then posts "hi" as a comment on it.
        row(fragment, 0).findViewById(R.id.btComment).performClick();
        send("hi");
        ListView comments = row(fragment, 0).findViewById(R.id.commentListView);
        TestHost.waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
        ListView shown = row(fragment, 0).findViewById(R.id.commentListView);
        // Clicking the first comment opens the popup again, this time as a reply to that comment.
        shown.performItemClick(null, 0, 0);
        send("re");
        TestHost.waitFor("the reply", () -> fragment.getDatas().get(0).comment.size() == 2);
        // Item 1 is built directly from the adapter and must name the signed-in user as its
        // talker.
        View item = shown.getAdapter().getView(1, null, shown);
        assertEquals("Ann", text(item, R.id.talker));
        assertEquals("re", text(item, R.id.itemContent));
        // The refreshed data ties the reply to its comment: the reply's one_content is the
        // comment's text "hi".
        refresh(fragment);
        BurstListBean.DataBean.ListBean report = fragment.getDatas().get(0);
        assertEquals("hi", report.comment.get(0).content);
        assertEquals("Ann", report.comment.get(0).one_member_nickname);
        assertEquals("re", report.comment.get(1).content);
        assertEquals("hi", report.comment.get(1).one_content);
    }

    @Test
    public void listCode500BlanksTheTokenAndFetchesWithoutIt() {
        server.put("reports", "[{'token':'t2','content':'a'}]");
        // With a token the server does not know, the list is expected to answer code 500. The
        // fragment then blanks the stored token and fetches again without one, which gives two
        // logged list requests, the second with no token param.
        TMSharedPUtil.saveTMToken(TestHost.context(), "expired");
        BurstFgm fragment = show();
        assertEquals("", TMSharedPUtil.getTMToken(TestHost.context()));
        assertEquals(2, server.requests(LIST).size());
        assertNull(server.requests(LIST).get(1).param("token"));
        assertEquals(2, banners(fragment));
        // The same must happen on a pull-down, giving two more list requests (four in all), and
        // the feed still holds one report rather than two.
        TMSharedPUtil.saveTMToken(TestHost.context(), "expired");
        refresh(fragment);
        TestHost.waitFor("the retry", () -> server.requests(LIST).size() == 4);
        TestHost.idle();
        assertEquals(1, fragment.getDatas().size());
        assertEquals(2, banners(fragment));
    }

    @Test
    public void aPullDownThatFailsEndsTheSpinnerAndDialogAndTheEmptiedListScrollsMeanwhile() {
        StringBuilder seeds = new StringBuilder("[");
        // Eight reports, r0 to r7, make the list tall enough to scroll.
        for (int i = 0; i < 8; i++) seeds.append(i > 0 ? "," : "").append("{'token':'t2','content':'r").append(i).append("'}");
        server.put("reports", seeds.append(']').toString());
        BurstFgm fragment = show();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Later requests go under a /down prefix, which this test relies on to fail.
        BurstUtil.INSTANCE.setBase(server.baseUrl() + "/down");
        ((SpringView) fragment.getView().findViewById(R.id.spView)).callFresh();
        // Scrolls while the pull-down is under way and the list has been emptied.
        list.scrollBy(0, 3000);
        // The wait ends when the loading dialog is closed and the SpringView has moved the list
        // back to translationY 0.
        TestHost.waitFor("the failed pull", () -> !ShadowDialog.getLatestDialog().isShowing() && list.getTranslationY() == 0);
    }

    @Test
    public void aReplyAfterTheFeedIsGoneIsTakenWithoutItsView() {
        server.put("reports", "[{'token':'t2','content':'a'}]");
        BurstFgm fragment = BurstUtil.INSTANCE.getHomeFgm(TestHost.context());
        FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // The fragment is added and removed at once, so its first list reply arrives after its
        // view is gone; the wait expects the reports to reach getDatas anyway.
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        manager.beginTransaction().remove(fragment).commitNow();
        TestHost.waitFor("the late reply", () -> !fragment.getDatas().isEmpty());
    }

    @Test
    public void longTextAndMoreThanThreeCommentsAreCut() {
        String longText = new String(new char[100]).replace('\0', '字');
        String c = "{'token':'t1','content':'c'}";
        // Report 0 (create_at 2, so it comes first) has 100 characters and four comments; report 1
        // has short text and exactly three comments.
        server.put("reports", "[{'token':'t2','content':'" + longText + "','create_at':2,'comments':[" + c + "," + c + "," + c + "," + c + "]},"
                + "{'token':'t2','content':'short','create_at':1,'comments':[" + c + "," + c + "," + c + "]}]");
        BurstFgm fragment = show();
        View cut = row(fragment, 0);
        // The 100-character text shows cut to 70 characters until btCheckAllContent is clicked.
        assertEquals(70, text(cut, R.id.tvContent).length());
        cut.findViewById(R.id.btCheckAllContent).performClick();
        assertEquals(longText, text(cut, R.id.tvContent));
        // Only three of the four comments are listed; the visible btCheckAll then opens
        // BurstDetailAty with the report's id as the "id" extra.
        assertEquals(3, ((ListView) cut.findViewById(R.id.commentListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.btCheckAll).getVisibility());
        cut.findViewById(R.id.btCheckAll).performClick();
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(BurstDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals(fragment.getDatas().get(0).id, detail.getIntExtra("id", 0));
        View whole = row(fragment, 1);
        assertEquals("short", text(whole, R.id.tvContent));
        // Short text hides the expand button, and three comments (not more) leave btCheckAll
        // hidden.
        assertEquals(View.GONE, whole.findViewById(R.id.btCheckAllContent).getVisibility());
        assertEquals(3, ((ListView) whole.findViewById(R.id.commentListView)).getAdapter().getCount());
        assertEquals(View.GONE, whole.findViewById(R.id.btCheckAll).getVisibility());

        // Rebinding report 0 (adapter position 1) with a null comment list must hide btCheckAll
        // rather than fail.
        fragment.getDatas().get(0).comment = null;
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 1);
        assertEquals(View.GONE, cut.findViewById(R.id.btCheckAll).getVisibility());
    }

    @Test
    public void getUrlKeepsFullUrlsAndJoinsPathsToTheBase() {
        BurstUtil.INSTANCE.setBase("http://base.example");
        assertEquals("http://a.example/x.png", BurstUtil.INSTANCE.getUrl("http://a.example/x.png"));
        assertEquals("https://a.example/x.png", BurstUtil.INSTANCE.getUrl("https://a.example/x.png"));
        assertEquals("http://base.example/up/x.png", BurstUtil.INSTANCE.getUrl("/up/x.png"));
    }
}
