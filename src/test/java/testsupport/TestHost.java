package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the platform host does for a test: the stand-in server with the settings pointed at it, a
 * signed-in user, an activity showing a fragment, and waiting for the app's background work.
 */
public final class TestHost {
    /**
     * One server for the whole JVM, started on first use and reset for each test.
     */
    private static StubServer server;

    private TestHost() {
    }

    /** The stand-in server, emptied, with BASE_URL and the HTTP proxy pointed at it. */
    public static StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start();
        }
        server.reset();
        // Set on every call, so the app's requests go to this server.
        TMServerConfig.BASE_URL = server.baseUrl();
        server.proxyFixedHosts();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void signIn(String token, String name, String nickname, String mobile) {
        TMUser user = new TMUser();
        user.member_name = name;
        user.member_nickname = nickname;
        user.mobile = mobile;
        TMSharedPUtil.saveTMToken(context(), token);
        TMSharedPUtil.saveTMUser(context(), user);
    }

    /** A resumed activity showing the fragment. */
    public static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (the app's requests run on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each wait gives up after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle before each check, so the callbacks that request threads posted to the main
            // thread have run.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the request threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
