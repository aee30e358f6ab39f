/*
 * Renders news cards through NewsExampleActivity and checks the sizes and spacing that its binder
 * and item decorations give them. Each test builds cards with card() and hands them to show() as
 * JSON. It then reads views back with item() and decoration insets with offsets(). The screen
 * qualifier fixes the width at 1080px and the density at 3px per dp, so every pixel figure below
 * is a dp value times three. show() must run before item() or offsets(), because it sets both
 * fields.
 */
package com.pelnelix.ventures.tm_qing_news.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_discover.ui.CommonH5Activity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testsupport.TestHost;

/** The cards of the example list: 1080px wide at 3px a dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewsCardsTest {
    /**
     * Set by show() and null until then; every test calls show() first.
     */
    private NewsExampleActivity activity;
    private RecyclerView list;

    /**
     * Fills only the style and the extension fields the card layout reads. row drives the card
     * width (3 gives a third, 0 the whole width), posInGroup gives the column and widthHeight
     * gives the thumbnail ratio.
     */
    private static Information card(String style, int row, int pos, float widthHeight) {
        Information info = new Information();
        info.style = style;
        info.informationExtend = new InformationExtend();
        info.informationExtend.row = row;
        info.informationExtend.posInGroup = pos;
        info.informationExtend.widthHeight = widthHeight;
        return info;
    }

    private void show(Information... items) {
        // The items travel as one Gson JSON array, so the activity sees the fields the test set
        // and nothing else.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsExampleActivity.class)
                .putExtra(NewsExampleActivity.EXTRA_ITEMS, new Gson().toJson(items));
        activity = Robolectric.buildActivity(NewsExampleActivity.class, intent).setup().get();
        // Idling the main looper runs the posted layout and binding, so every card has a view
        // holder before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(android.R.id.list);
    }

    private View item(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // this would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** left, top, right, bottom offsets of the card at the position. */
    private int[] offsets(int position) {
        // The layout manager reports the insets that the item decorations set for the view.
        RecyclerView.LayoutManager m = list.getLayoutManager();
        View v = item(position);
        return new int[]{m.getLeftDecorationWidth(v), m.getTopDecorationHeight(v), m.getRightDecorationWidth(v),
                m.getBottomDecorationHeight(v)};
    }

    @Test
    public void binderSetsTheCardWidthFromRowAndTheRatioFromWidthHeight() {
        // A live module with status 2 must show the live-now state, while the plain card beside it
        // hides that label.
        Information live = card("rect_banner", 3, 0, 0);
        live.moduleName = "fslive";
        live.moduleInfo = new LiveModuleInfo();
        live.moduleInfo.status = 2;
        live.informationUrl = "http://saas.platform.example/news/1.html";
        show(live, card("rect_banner", 3, 1, 0.25f));

        View first = item(0).findViewById(R.id.news_thumbnail), second = item(1).findViewById(R.id.news_thumbnail);
        // With row 3, (1080 - 90) / 3 = 330px per card. The heights then follow from that width:
        // 165px and, by integer division, 82px.
        assertEquals((1080 - 90) / 3, first.getLayoutParams().width);
        assertEquals(330 / 2, first.getHeight());   // widthHeight 0: ratio 2
        assertEquals(330, second.getLayoutParams().width);
        assertEquals(330 / 4, second.getHeight());  // widthHeight 0.25: ratio 4
        TextView state = item(0).findViewById(R.id.news_live_state);
        assertEquals(activity.getString(R.string.tm_qing_news_live_state_now), state.getText().toString());
        assertEquals(View.GONE, item(1).findViewById(R.id.news_live_state).getVisibility());

        // Tapping the live card opens the H5 screen with its informationUrl in the load_url extra.
        item(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(live.informationUrl, next.getStringExtra("load_url"));
    }

    @Test
    public void aCardWithoutARowTakesTheWholeWidthAndACommaThumbnailLoadsItsFirstUrl() throws Exception {
        StubServer server = TestHost.server();
        Information card = card("rect_banner", 0, 0, 0);
        // Two image URLs joined by a comma in one thumbnail field; the first one must be fetched.
        card.thumbnail = server.baseUrl() + "/n/1.png," + server.baseUrl() + "/n/2.png";
        show(card);
        // Row 0 gives the single card all 990px, with 30px (10dp) on all four sides.
        assertEquals(1080 - 90, item(0).findViewById(R.id.news_thumbnail).getLayoutParams().width);
        assertArrayEquals(new int[]{30, 30, 30, 30}, offsets(0));
        // The image loads asynchronously, so the check polls the server's request log instead of
        // asserting at once.
        TestHost.waitFor("the first image", () -> !server.requests("/n/1.png").isEmpty());
    }

    private void showThreeImageThenPlain() {
        // Three three_image cards fill one row and three rect_banner cards fill the next, so the
        // plain row comes right after a three_image row.
        show(card("three_image", 3, 0, 0), card("three_image", 3, 1, 0), card("three_image", 3, 2, 0),
                card("rect_banner", 3, 0, 0), card("rect_banner", 3, 1, 0), card("rect_banner", 3, 2, 0));
    }

    @Test
    public void plainStyleColumnsGet10dpAtTheEdgesAnd4dpBetweenEvenAfterThreeImage() {
        showThreeImageThenPlain();
        // Plain row: 30px (10dp) at the outer edges and 12px (4dp) on each inner side, so
        // neighbouring cards sit 24px apart.
        assertArrayEquals(new int[]{30, 30, 12, 30}, offsets(3));
        assertArrayEquals(new int[]{12, 30, 12, 30}, offsets(4));
        assertArrayEquals(new int[]{12, 30, 30, 30}, offsets(5));
    }

    @Test
    public void threeImageColumnsGet11dpAtTheEdges5dpBesideThemAnd7dpInTheMiddle() {
        showThreeImageThenPlain();
        // Three-image row: 33px (11dp) at the outer edges, 15px (5dp) beside them, and 21px (7dp)
        // on both sides of the middle card.
        assertArrayEquals(new int[]{33, 30, 15, 30}, offsets(0));
        assertArrayEquals(new int[]{21, 30, 21, 30}, offsets(1));
        assertArrayEquals(new int[]{15, 30, 33, 30}, offsets(2));
    }
}
