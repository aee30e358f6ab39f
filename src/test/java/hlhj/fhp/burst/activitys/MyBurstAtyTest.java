/*
 * Tests MyBurstAty, the signed-in user's own report list, against the StubServer. setUp seeds two
 * users, signs in as t1 and points BurstUtil's base at the server. Each test then seeds reports
 * and opens the screen with open(), which waits until getDatas() holds the expected count. The
 * tests cover filtering by user, commenting through the popup, paging, a failed refresh and the
 * login dialog for an unknown token.
 */
package hlhj.fhp.burst.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHost.waitFor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

import hlhj.fhp.burst.BurstUtil;
import hlhj.fhp.burst.R;
import hlhj.fhp.burst.bean.MyBurstBean;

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
public class MyBurstAtyTest {
    /**
     * Set in setUp; the tests read its request log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        server.put("users", "{\"t1\":{\"member_name\":\"u1\",\"member_nickname\":\"Ann\"},\"t2\":{\"member_name\":\"u2\"}}");
        TestHost.signIn("t1", "u1", "Ann", "");
        // The API base is a static on BurstUtil, so setUp sets it for each test, including after a
        // test that moved it to /down.
        BurstUtil.INSTANCE.setBase(server.baseUrl());
    }

    private MyBurstAty open(int count) {
        MyBurstAty aty = Robolectric.buildActivity(MyBurstAty.class).setup().get();
        // getDatas() fills asynchronously after setup, so the count is polled.
        waitFor("my reports", () -> aty.getDatas().size() == count);
        return aty;
    }

    @Test
    public void showsOnlyTheUsersReportsAndACommentThroughThePopupLandsUnderTheReport() {
        // One report per user; only t1's may appear.
        server.put("reports", "[{\"token\":\"t1\",\"content\":\"mine\"},{\"token\":\"t2\",\"content\":\"theirs\"}]");
        MyBurstAty aty = open(1);
        RecyclerView list = aty.findViewById(R.id.recyclerview);
        // Position 1 holds the first report, and position 0 is another item.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("mine", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.userName)).getText().toString());

        row.findViewById(R.id.btComment).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.etComment)).setText("nice");
        pop.getContentView().findViewById(R.id.btCommentSend).performClick();
        // The popup closing marks the send as done; idling then lets the list rebind.
        waitFor("the comment", () -> !pop.isShowing());
        TestHost.idle();
        // The row is fetched again because the rebind may have given it another view holder.
        row = list.findViewHolderForAdapterPosition(1).itemView;
        ListAdapter comments = ((ListView) row.findViewById(R.id.commentListView)).getAdapter();
        assertEquals(1, comments.getCount());
        assertEquals("nice", ((MyBurstBean.DataBean.CommentBean) comments.getItem(0)).content);
        assertEquals("Ann", ((MyBurstBean.DataBean.CommentBean) comments.getItem(0)).one_member_nickname);
        // The comment request names the report by its id in burst_id.
        assertEquals(String.valueOf(aty.getDatas().get(0).id),
                server.requests("/hlhjburst/api/public_comment").get(0).param("burst_id"));
    }

    @Test
    public void aPullUpAddsTheNextPageBelowTheFirst() {
        StringBuilder seeds = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            // create_at rises from 1000 to 1011 with the index.
            seeds.append(i > 0 ? "," : "").append("{\"token\":\"t1\",\"content\":\"r").append(i)
                    .append("\",\"create_at\":").append(1000 + i).append('}');
        }
        server.put("reports", seeds.append(']').toString());
        MyBurstAty aty = open(10);
        ((SpringView) aty.findViewById(R.id.spView)).callLoadmore();
        waitFor("page 2", () -> aty.getDatas().size() == 12);
        // The list runs by create_at from high to low: r11 first and r0 last once the second page
        // adds two.
        assertEquals("r11", aty.getDatas().get(0).content);
        assertEquals("r0", aty.getDatas().get(11).content);
        // The first my_report request asks for page 1.
        assertEquals("1", server.requests("/hlhjburst/api/my_report").get(0).param("page"));
    }

    @Test
    public void aFailedPullDownEndsTheSpinnerAndTheDialog() {
        server.put("reports", "[{\"token\":\"t1\",\"content\":\"mine\"}]");
        MyBurstAty aty = open(1);
        // Moves the base to a path the server does not serve, so the pull-down fails.
        BurstUtil.INSTANCE.setBase(server.baseUrl() + "/down");
        ((SpringView) aty.findViewById(R.id.spView)).callFresh();
        View list = aty.findViewById(R.id.recyclerview);
        // The failure must still close the dialog and let the SpringView bring the list back to
        // translation 0.
        waitFor("the failed pull", () -> !ShadowDialog.getLatestDialog().isShowing() && list.getTranslationY() == 0);
    }

    @Test
    public void withoutAKnownTokenTheLoginDialogShowsAndEitherButtonClosesTheScreen() {
        for (int button : new int[] {R.id.btLoginYes, R.id.btLoginCancel}) {
            // Token nobody is not among the server's users. Each pass signs in again and opens a
            // fresh screen, because the previous pass's tap finished its screen.
            TestHost.signIn("nobody", "", "", "");
            MyBurstAty aty = Robolectric.buildActivity(MyBurstAty.class).setup().get();
            waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() instanceof GoLoginDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            // Either button must finish the screen.
            assertTrue(aty.isFinishing());
        }
    }
}
