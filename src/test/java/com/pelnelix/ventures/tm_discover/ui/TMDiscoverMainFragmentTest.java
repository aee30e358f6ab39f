/*
 * Runs TMDiscoverMainFragment against a stub server whose conf, weather and plates replies are set
 * per test. It then checks the requests made, the adapter's rows with their grid spans, and the
 * weather text bound in the first row. The plantId in json_parameter selects the plate, and
 * unparsable input falls back to plate 2. In both location tests the weather query uses the
 * configured default city.
 */
package com.pelnelix.ventures.tm_discover.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_discover.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class TMDiscoverMainFragmentTest {
    private static final String INDEX = "/fcfind/Api/getIndexList";
    private static final String WEATHER = "/saas/api/getweather";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        // The configured default city, which the weather request uses when no district is located.
        server.put("conf", "{'1':{'default_city':'北京'}}");
        server.put("weather", "{'北京':{'weather':'多云','temperature':'22℃'}}");
        // Plate 7 holds a weather row, a banner of five services, a jgg grid of two services and a
        // list of two. Plate 2 holds only a one-service list.
        server.put("plates", "{'7':["
                + "{'templateName':'weather','plateName':'天气'},"
                + "{'templateName':'banner','plateName':'常用','serviceLists':[" + services("b", 5) + "]},"
                + "{'templateName':'list','plateName':'宫格','templateConf':{'style':'jgg'},'serviceLists':[" + services("g", 2) + "]},"
                + "{'templateName':'list','plateName':'办事','templateConf':{'style':'list'},'serviceLists':[" + services("s", 2) + "]}],"
                + "'2':[{'templateName':'list','plateName':'办事','templateConf':{'style':'list'},'serviceLists':[" + services("s", 1) + "]}]}");
    }

    /**
     * Builds count comma-separated service objects named name0, name1 and so on, each with a
     * matching URL. For example, services("g", 2) yields g0 and g1.
     */
    private static String services(String name, int count) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{'name':'").append(name).append(i).append("','url':'http://h5.example/").append(name).append(i).append("'}");
        }
        return json.toString();
    }

    private static TMDiscoverMainFragment show(String json) {
        TMDiscoverMainFragment fragment = new TMDiscoverMainFragment();
        Bundle args = new Bundle();
        args.putString("json_parameter", json);
        fragment.setArguments(args);
        TestHost.show(fragment);
        return fragment;
    }

    /** Each row: its binder and its span on the 12-span grid. */
    private static String rows(TMDiscoverMainFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        StringBuilder rows = new StringBuilder();
        // For example, an entry "ServiceViewBinder:3" is a row taking a quarter of the 12-span
        // grid.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.append(adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass().getSimpleName())
                    .append(':').append(grid.getSpanSizeLookup().getSpanSize(i)).append(' ');
        }
        return rows.toString().trim();
    }

    private static String weatherRow(TMDiscoverMainFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // A manual measure and layout at 480 by 2000 px makes the RecyclerView create its visible
        // children, so child 0 is the weather row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tm_discover_weather_area)).getText() + " "
                + ((TextView) list.getChildAt(0).findViewById(R.id.tm_discover_weather_text)).getText();
    }

    private static boolean refreshing(TMDiscoverMainFragment fragment) {
        return ((RefreshLayout) fragment.getView()).isRefreshing();
    }

    /** Runs the main thread until the condition holds; AMap's client works on delayed messages. */
    private static void waitFor(String what, BooleanSupplier condition) {
        TestHost.waitFor(what, () -> {
            // Each check advances the looper clock by one second, so delayed messages come due
            // within a few tries.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void showsThePlatesServicesAndTheWeatherOfTheLocatedPlace() {
        Application app = (Application) TestHost.context();
        // Granting both location permissions and setting a last-known GPS fix gives the fragment a
        // position without asking the user.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.92);
        fix.setLongitude(116.44);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        TMDiscoverMainFragment fragment = show("{\"plantId\":\"7\"}");
        // The config loads beside the plates: it is in before the clock lets AMap's fix arrive.
        TestHost.waitFor("the config", () -> area(fragment) != null);
        // Waiting for both the weather request and the end of the refresh means the rows and the
        // weather text are bound before they are read.
        waitFor("the weather", () -> !server.requests(WEATHER).isEmpty() && !refreshing(fragment));

        // plantId "7" is sent as the plate_id query parameter.
        assertEquals("7", server.requests(INDEX).get(0).param("plate_id"));
        // The weather and banner rows take all 12 spans, jgg items take 4 each and list items take
        // 3 each. Only the list plate gets a title row, also 12 wide.
        assertEquals("WeatherViewBinder:12 PagerGridViewBinder:12 NineImageBinder:4 NineImageBinder:4 "
                + "TitleViewBinder:12 ServiceViewBinder:3 ServiceViewBinder:3", rows(fragment));
        // The fix holds no district (AMap's address service is not here): the configured city is asked.
        assertEquals("北京", server.requests(WEATHER).get(0).param("area"));
        assertEquals("北京 多云 22℃", weatherRow(fragment));
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals("five services fill one page of 2 x 4", 1, ((ViewPager) list.getChildAt(1)).getAdapter().getCount());
        // The fragment also reports a visit to the tongji endpoint with c set to tm_discover.
        assertEquals("tm_discover", server.requests("/fcfind/Api/tongji").get(0).param("c"));
    }

    @Test
    public void aRefusedPermissionAsksTheWeatherOfTheConfiguredCity() {
        // Denying coarse location makes the fragment request the permission, which the wait below
        // looks for.
        shadowOf((Application) TestHost.context()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TMDiscoverMainFragment fragment = show("{\"plantId\":\"7\"}");
        ShadowActivity activity = shadowOf(fragment.getActivity());
        waitFor("the permission request and the config", () -> activity.getLastRequestedPermission() != null
                && area(fragment) != null);

        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        // Answers the recorded request with a denial, as a user refusing the dialog would.
        fragment.getActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("the weather", () -> !server.requests(WEATHER).isEmpty() && !refreshing(fragment));

        // The refusal shows a toast, and the weather falls back to the configured city.
        assertEquals("获取定位权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", server.requests(WEATHER).get(0).param("area"));
        assertEquals("北京 多云 22℃", weatherRow(fragment));
    }

    /**
     * Reads the fragment's private area field by reflection. It becomes non-null once the config
     * reply has been handled.
     */
    private static Object area(TMDiscoverMainFragment fragment) {
        try {
            Field area = TMDiscoverMainFragment.class.getDeclaredField("area");
            area.setAccessible(true);
            return area.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBadArgumentLoadsPlateTwoAndAReplyWithoutPlatesKeepsTheRowsAndEndsTheRefresh() {
        // Unparsable json selects plate 2, whose single list service gives one title row and one
        // service row.
        TMDiscoverMainFragment fragment = show("not json");
        waitFor("the plates", () -> !server.requests(INDEX).isEmpty() && !refreshing(fragment));
        assertEquals("2", server.requests(INDEX).get(0).param("plate_id"));
        assertEquals("TitleViewBinder:12 ServiceViewBinder:3", rows(fragment));

        // The second reply holds no plates, so the rows from the first load must remain.
        server.put("plates", "{}");
        ((RefreshLayout) fragment.getView()).autoRefresh();
        // Waiting at least 500 ms past the second request gives its reply time to be handled
        // before the rows are compared.
        long shown = System.currentTimeMillis() + 500;
        waitFor("the second reply", () -> server.requests(INDEX).size() == 2 && System.currentTimeMillis() > shown);
        assertEquals("TitleViewBinder:12 ServiceViewBinder:3", rows(fragment));
        // The refresh must still end even though the reply brought no plates.
        waitFor("the refresh to end", () -> !refreshing(fragment));
    }
}
