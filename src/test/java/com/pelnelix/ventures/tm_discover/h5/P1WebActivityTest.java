/*
 * Checks under Robolectric that P1WebActivity loads the fixed p1 page. The page gets a host query
 * parameter taken from the stub server's base URL with its scheme removed.
 */
package com.pelnelix.ventures.tm_discover.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnelix.ventures.tm_discover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class P1WebActivityTest {

    @Test
    public void loadsTheP1PageWithTheHostOfTheServer() throws Exception {
        StubServer server = TestHost.server();
        P1WebActivity activity = Robolectric.buildActivity(P1WebActivity.class).setup().get();
        // Lets posted main-thread work finish before the WebView is inspected.
        TestHost.idle();

        // The WebView is read as the first child of the common_content_ll container.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.common_content_ll)).getChildAt(0);
        assertEquals("http://saas.platform.example/application/fcpublic/web/p1.html?host="
                + server.baseUrl().replace("http://", ""), shadowOf(web).getLastLoadedUrl());
    }
}
