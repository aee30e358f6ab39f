/*
 * Checks LabelHelper's badge spans on a plain TextView under Robolectric's legacy graphics. Each
 * test checks the resulting text, where the single ReplacementSpan sits, and which colour its
 * rounded background is drawn in. Two stored settings supply the colours: the theme colour in
 * TMSharedPUtil's preferences and the help colour in AppConfiger's config.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_discover.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.label.IconTextSpan;
import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LabelHelperTest {
    /**
     * THEME and HELP are the opaque ARGB forms of the "#123456" and "#00AA00" settings, so drawn
     * colours compare directly.
     */
    private static final int THEME = 0xFF123456;
    private static final int HELP = 0xFF00AA00;
    private final Context context = RuntimeEnvironment.getApplication();
    private final TextView tv = new TextView(context);

    @Before
    public void setUp() {
        // commit writes synchronously, so the value is stored before the test body reads it.
        context.getSharedPreferences(TMSharedPUtil.PREFS, Context.MODE_PRIVATE).edit()
                .putString(TMSharedPUtil.THEME_COLOR, "#123456").commit();
        helpColor("#00AA00");
    }

    private void helpColor(String color) {
        AppConfig.Config config = new AppConfig.Config();
        config.helpColor = color;
        AppConfiger.getInstance().setConfig(context, config);
    }

    /** The one badge span of the text: {start, end, background colour it draws}. */
    private int[] badge(Class<? extends ReplacementSpan> type) {
        Spanned text = (Spanned) tv.getText();
        ReplacementSpan[] spans = text.getSpans(0, text.length(), ReplacementSpan.class);
        assertEquals(1, spans.length);
        assertEquals(type, spans[0].getClass());
        int start = text.getSpanStart(spans[0]), end = text.getSpanEnd(spans[0]);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));
        // Draws at x 0, top 0, baseline 40 and bottom 60 with the view's paint, which records the
        // background round rect on the shadow canvas.
        spans[0].draw(canvas, text, start, end, 0, 0, 40, 60, tv.getPaint());
        return new int[]{start, end, shadowOf(canvas).getLastDrawnRoundRect().paint.getColor()};
    }

    @Test
    public void pinnedItemGetsTheBadgeOverItsTwoCharactersBeforeTheTitle() {
        Information info = new Information();
        info.top = 1;
        info.moduleName = "fslive";
        info.informationTitle = "Marathon";

        LabelHelper.showTopTitle(tv, info, 0);
        assertEquals("置顶[直播]Marathon", tv.getText().toString());
        assertArrayEquals(new int[]{0, 2, HELP}, badge(IconTextSpan.class));

        // Between the two calls, the help colour is cleared and the last argument changes from 0
        // to 1. Afterwards the bracketed tag is gone and the badge is drawn in the theme colour
        // instead of the help colour.
        helpColor(null);
        LabelHelper.showTopTitle(tv, info, 1);
        assertEquals("置顶Marathon", tv.getText().toString());
        assertArrayEquals(new int[]{0, 2, THEME}, badge(IconTextSpan.class));
    }

    @Test
    public void aBadgeOfEmptyTextTakesItsMarginAndDrawsNothing() {
        // An empty label still reserves its right margin: the 3 dp margin rounds to the pixel
        // width that getSize reports, and nothing is drawn.
        IconTextSpan span = new IconTextSpan(context, HELP, "");
        span.setRightMarginDpValue(3);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));
        span.draw(canvas, "", 0, 0, 0, 0, 40, 60, tv.getPaint());
        assertEquals(Math.round(3 * context.getResources().getDisplayMetrics().density), span.getSize(tv.getPaint(), "", 0, 0, null));
        assertEquals(0, shadowOf(canvas).getRoundRectPaintHistoryCount() + shadowOf(canvas).getTextHistoryCount());
    }

    @Test
    public void liveLabelOfStatus2And3AndAnotherHasItsStringAndColour() {
        // Status 2 uses the theme colour and status 3 the help colour. Status 5 stands for any
        // other status, which gets a fixed colour of its own.
        int[][] cases = {{2, R.string.tm_qing_news_live_state_now, THEME},
                {3, R.string.tm_qing_news_live_state_before, HELP},
                {5, R.string.tm_qing_news_live_state_after, Color.parseColor("#F65656")}};
        LiveModuleInfo live = new LiveModuleInfo();
        live.name = "Concert";
        for (int[] c : cases) {
            live.status = c[0];
            LabelHelper.showLiveTitle(tv, live);
            String label = context.getString(c[1]);
            // The label string leads the text, and the name follows after whitespace that trim
            // removes.
            assertEquals(label, tv.getText().toString().substring(0, label.length()));
            assertEquals("Concert", tv.getText().toString().substring(label.length()).trim());
            // The badge spans exactly the label's characters.
            assertArrayEquals("status " + c[0], new int[]{0, label.length(), c[2]}, badge(SlowLiveSpan.class));
        }
    }
}
