/*
 * Drives CommonH5Activity under Robolectric with intents built by page(). The load_url, title and
 * thumbnail extras set the bar title, the loaded page and the share parameters. The tests cover a
 * normal page and its share, a start without extras, and the back button stepping through WebView
 * history before it finishes the screen. Share parameters are read back from ShareSDK's platform
 * object, and toasts through ShadowToast.
 */
package com.pelnelix.ventures.tm_discover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.web.BaseH5Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {
    private static final String PAGE = "http://h5.example/guide";

    /**
     * setup takes the activity through create, start and resume. Idling then lets posted work
     * finish before the assertions run.
     */
    private static CommonH5Activity start(Intent intent) {
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        TestHost.idle();
        return activity;
    }

    private static Intent page() {
        return new Intent(TestHost.context(), CommonH5Activity.class)
                .putExtra("load_url", PAGE).putExtra("title", "办事指南").putExtra("thumbnail", "http://h5.example/guide.png");
    }

    private static WebView webView(CommonH5Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.common_content_ll)).getChildAt(0);
    }

    @Test
    public void showsThePageAndSharesItsUrlAndTitle() {
        CommonH5Activity activity = start(page());
        WebView web = webView(activity);
        assertEquals("办事指南", ((TextView) activity.findViewById(R.id.dc_title_tv)).getText().toString());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.image_share).performClick();
        TestHost.idle();

        // The shared url, title and image come straight from the load_url, title and thumbnail
        // extras, and the title is also used as the share text.
        Platform.ShareParams shared = ShareSDK.getPlatform(TMShareUtil.PLATFORM).getShared();
        assertEquals(PAGE, shared.getUrl());
        assertEquals("办事指南", shared.getTitle());
        assertEquals("办事指南", shared.getText());
        assertEquals("http://h5.example/guide.png", shared.getImageUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After the share, the activity evaluates the share callback script in the page.
        assertEquals(BaseH5Fragment.SHARE_CALLBACK, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void withoutExtrasNoPageIsLoadedAndSharingIsRefused() {
        CommonH5Activity activity = start(new Intent(TestHost.context(), CommonH5Activity.class));
        Platform platform = ShareSDK.getPlatform(TMShareUtil.PLATFORM);
        // Keeping the earlier share object lets assertSame show that the refused tap started no
        // new share.
        Platform.ShareParams before = platform.getShared();

        activity.findViewById(R.id.image_share).performClick();
        TestHost.idle();

        // Without load_url, no WebView is added to the container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.common_content_ll)).getChildCount());
        assertEquals("不允许分享", ShadowToast.getTextOfLatestToast());
        assertSame(before, platform.getShared());
    }

    @Test
    public void backGoesBackInThePageBeforeItClosesTheScreen() {
        CommonH5Activity activity = start(page());
        WebView web = webView(activity);
        // Two history entries let back step once inside the page. The second click has nothing
        // left to go back to, so it finishes the activity.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://h5.example/guide/step2");

        activity.findViewById(R.id.discover_tv_back).performClick();
        // getUrl reports the history entry that goBack moved to.
        assertEquals(PAGE, web.getUrl());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.discover_tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
