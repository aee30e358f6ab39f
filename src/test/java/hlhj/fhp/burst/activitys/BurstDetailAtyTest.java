/*
 * Opens the report detail screen BurstDetailAty the way a user would, from the feed fragment's
 * check-all button. The tests check the order of the report, its comments and quoted replies.
 * Before each test the server holds one report by t1 with four comments, and the user is signed in
 * as t2. text() flattens every visible TextView of the list into lines, which the tests search or
 * match. row() finds the list child holding a given line.
 */
package hlhj.fhp.burst.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hlhj.fhp.burst.R;
import hlhj.fhp.burst.fragment.BurstFgm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BurstDetailAtyTest {
    /**
     * Path of the comment endpoint; its request log carries the posted comment_id.
     */
    private static final String COMMENT = "/hlhjburst/api/public_comment";
    private StubServer server;
    private BurstDetailAty aty;

    @Before
    public void openFromTheFeed() throws Exception {
        server = TestHost.server();
        server.put("users", "{\"t1\":{\"member_name\":\"ann\",\"member_nickname\":\"Ann\"},"
                + "\"t2\":{\"member_name\":\"bob\",\"member_nickname\":\"Bob\"}}");
        // The fourth comment has reply_to 0, so the detail shows the first comment quoted under
        // it.
        server.put("reports", "[{\"token\":\"t1\",\"content\":\"Pothole on Elm\",\"comments\":["
                + "{\"token\":\"t2\",\"content\":\"c-one\"},{\"token\":\"t1\",\"content\":\"c-two\"},"
                + "{\"token\":\"t2\",\"content\":\"c-three\"},"
                + "{\"token\":\"t1\",\"content\":\"c-four\",\"reply_to\":0}]}]");
        TestHost.signIn("t2", "bob", "Bob", "1");
        FragmentActivity feed = TestHost.show(new BurstFgm());
        // The fragment loads asynchronously, so the button counts only once it is actually shown.
        TestHost.waitFor("the feed", () -> shown(feed.findViewById(R.id.btCheckAll)));
        feed.findViewById(R.id.btCheckAll).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        aty = Robolectric.buildActivity(BurstDetailAty.class, intent).setup().get();
        // Waiting for the last comment means all four are bound before any test runs.
        TestHost.waitFor("the comments", () -> text().contains("c-four"));
    }

    @Test
    public void showsTheReportAboveEveryCommentAndTheQuoteOfTheReply() {
        // (?s) lets .* cross lines, so other texts may come between the asserted ones. The order
        // must be: report author and text, then each comment's author and text, with c-four
        // followed by @: and the quoted c-one.
        assertTrue(text(), text().matches("(?s)Ann\n.*Pothole on Elm\n.*Bob\nc-one\n.*Ann\nc-two\n.*"
                + "Bob\nc-three\n.*Ann\nc-four\n@:\nc-one\n.*"));
    }

    @Test
    public void aReplyToATappedCommentIsPostedWithItsIdAndShowsQuotedWithoutAPull() {
        // Tapping a comment row makes the next send a reply to that comment.
        row("c-two").findViewById(R.id.lo).performClick();
        EditText box = aty.findViewById(R.id.etContent);
        box.setText("my reply");
        aty.findViewById(R.id.btSend).performClick();
        TestHost.waitFor("the reply", () -> text().contains("Bob\nmy reply\n@:\nc-two"));
        // The reply to c-two is posted with comment_id 3, and the edit box is emptied after the
        // send.
        assertEquals("3", server.requests(COMMENT).get(0).param("comment_id"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aReloadThatFindsNoReportEmptiesTheShownList() {
        // With the server reset, the reload finds no report. The comment rows go away while the
        // report text stays on screen.
        server.reset();
        aty.onRefresh();
        TestHost.waitFor("the empty list", () -> !text().contains("c-one"));
        assertTrue(text(), text().contains("Pothole on Elm"));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** The row of the list showing this text. */
    private View row(String content) {
        ViewGroup list = aty.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Adding the newline means the text must end a line, so a line that merely starts with
            // it does not match.
            if (texts(list.getChildAt(i), new StringBuilder()).indexOf(content + "\n") >= 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** The shown texts of the list, a line each, top to bottom. */
    private String text() {
        // Idles first so that pending binds show up in the text.
        TestHost.idle();
        return texts(aty.findViewById(R.id.recyclerview), new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree. The TextView test comes
        // first, and buttons are TextViews, so their labels appear as lines too.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
