/*
 * Runs one screen of the modules against a StubServer filled from a JSON data file and prints what
 * the screen shows. start loads the data, points BASE_URL and the proxy at the server, and saves
 * the data's "login" as the signed-in token and user. It also grants the manifest's permissions
 * and places a GPS fix at the first entry of "places". It then builds the screen named by the
 * screen property, and waitForQuiet keeps the main looper running until requests stop. print walks
 * the decor view, and the server is stopped last.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_discover.h5.P1WebActivity;
import com.pelnelix.ventures.tm_discover.ui.CommonH5Activity;
import com.pelnelix.ventures.tm_discover.ui.TMDiscoverMainFragment;
import com.pelnelix.ventures.tm_qing_news.example.NewsExampleActivity;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import hlhj.fhp.burst.BurstUtil;
import hlhj.fhp.burst.activitys.BurstAty;
import hlhj.fhp.burst.activitys.MyBurstAty;
import hlhj.fhp.burst.activitys.ToBurstAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start: Robolectric is the host that runs the modules here. This does the platform host's
 * part (the stand-in server with BASE_URL pointed at it, the signed-in user of the data file's
 * "login", an activity showing the screen), then prints what the screen shows after its first load.
 * <pre>
 * mvn -q test -Dtest=StartApp [-Dscreen=discover|BurstFgm|BurstAty|MyBurstAty|ToBurstAty|
 *     CommonH5Activity|P1WebActivity|news] [-Ddata=start/data.json] [-Dplate=2] [-Durl=...] [-Dtitle=...]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // a tall screen, so a list shows more than its first rows
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts a server of its own for this run, rather than the one TestHost shares across
        // tests.
        StubServer server = StubServer.start();
        try (Reader data = new InputStreamReader(new FileInputStream(System.getProperty("data", "start/data.json")),
                StandardCharsets.UTF_8)) {
            // The file is read as UTF-8 and must supply "login" and "places", which are read
            // below, besides whatever the screens request.
            server.load(data);
        }
        TMServerConfig.BASE_URL = server.baseUrl();
        server.proxyFixedHosts();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject login = server.data("login").getAsJsonObject();
        TMSharedPUtil.saveTMToken(app, login.get("token").getAsString());
        // Gson maps the login object's keys onto TMUser fields by name, so the data file uses
        // field names such as member_name.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson(login, TMUser.class));
        // Grants every permission the app's manifest requests, so the screens' permission checks
        // pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);

        // The device stands at the first place of the data.
        JsonObject place = server.data("places").getAsJsonArray().get(0).getAsJsonObject();
        // The fix is stamped with the current time and set as the GPS provider's last known
        // location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place.get("lat").getAsDouble());
        fix.setLongitude(place.get("lng").getAsDouble());
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        String screen = System.getProperty("screen", "discover");
        Activity activity;
        switch (screen) {
            case "discover":
                Fragment discover = new TMDiscoverMainFragment();
                Bundle args = new Bundle();
                // The plate property becomes the plantId of the json_parameter argument; with the
                // default it reads {"plantId":"2"}.
                args.putString("json_parameter", "{\"plantId\":\"" + System.getProperty("plate", "2") + "\"}");
                discover.setArguments(args);
                activity = host(discover);
                break;
            case "BurstFgm":
                activity = host(BurstUtil.INSTANCE.getHomeFgm(app));
                break;
            default:
                // Any other name goes through screenClass, which throws IllegalArgumentException
                // for an unknown one; load_url and title are null extras when their properties are
                // unset.
                Intent intent = new Intent(app, screenClass(screen));
                intent.putExtra("load_url", System.getProperty("url"));
                intent.putExtra("title", System.getProperty("title"));
                activity = Robolectric.buildActivity(screenClass(screen), intent).setup().get();
        }
        // host and setup do not wait for the requests the screen starts, so their replies are run
        // here before printing.
        waitForQuiet(server);
        System.out.println("== " + screen);
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static Class<? extends Activity> screenClass(String screen) {
        switch (screen) {
            case "BurstAty":
                return BurstAty.class;
            case "MyBurstAty":
                return MyBurstAty.class;
            case "ToBurstAty":
                return ToBurstAty.class;
            case "CommonH5Activity":
                return CommonH5Activity.class;
            case "P1WebActivity":
                return P1WebActivity.class;
            case "news":
                return NewsExampleActivity.class;
            default:
                throw new IllegalArgumentException("no screen " + screen);
        }
    }

    private static Activity host(Fragment fragment) {
        // Commits the fragment but runs nothing queued; waitForQuiet does that afterwards.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Runs the main thread, a second of its clock a step, until no request has come for 6 s (the
     * location client answers after a few seconds).
     */
    private static void waitForQuiet(StubServer server) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quietSince = start;
        // -1 matches no count, so the first step always records the count and restarts the quiet
        // time.
        int seen = -1;
        // Ends after 6 s of wall time with no new request, or after 60 s in all; for example, if
        // the last request arrives 10 s in, the loop ends near 16 s.
        while (System.currentTimeMillis() - quietSince < 6_000 && System.currentTimeMillis() - start < 60_000) {
            // Each step moves the looper's clock a second, so posts delayed by up to that second
            // run while the step sleeps only 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int count = server.requests().size();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** The text of the visible views in order, and the URL a web view loaded. */
    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // A WebView prints the URL it last loaded instead of any text.
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are printed depth-first in child order, so the output follows the order of the
        // layout.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
