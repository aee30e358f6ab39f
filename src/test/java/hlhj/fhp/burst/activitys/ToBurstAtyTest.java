/*
 * Exercises ToBurstAty, the screen for posting a new report, end to end against the StubServer.
 * setUp points BurstUtil at the server, seeds a user with a mobile number and one place, signs in,
 * and plants a GPS fix near that place. open() starts the screen through BurstUtil.goPub from a
 * host activity. Media reach the screen through choose() and pick(), which tap the grid's add cell
 * and a dialog button, then answer the started picker with file URIs. send() types the text and
 * taps commit. The tests then check toasts, whether the screen finishes, the server's request log
 * and what the server serves back.
 */
package hlhj.fhp.burst.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.utils.TMEnterUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hlhj.fhp.burst.BurstUtil;
import hlhj.fhp.burst.R;
import stubserver.StubServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ToBurstAtyTest {
    /**
     * Path of the post endpoint; its requests carry the report's form fields.
     */
    private static final String REPORT = "/hlhjburst/api/report";
    /**
     * Both location permissions, granted together and reported together to the permission
     * fragment.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        BurstUtil.INSTANCE.setBase(server.baseUrl());
        server.put("users", "{'tk':{'member_name':'u1','member_nickname':'阿明','mobile':'13800000000'}}");
        // A single place close to the fix below; the screen builds its address string from this
        // entry.
        server.put("places", "[{'lat':30.6,'lng':104.1,'city':'成都市','district':'武侯区','street':'天府大道'}]");
        TestHost.signIn("tk", "u1", "阿明", "13800000000");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.61);
        fix.setLongitude(104.09);
        // The fix is dated now rather than at time zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static Application app() {
        // The shadows used below need the Application, so the context is cast to it.
        return (Application) TestHost.context();
    }

    private static ToBurstAty open() {
        Activity host = Robolectric.setupActivity(Activity.class);
        BurstUtil.INSTANCE.goPub(host);
        // The screen is built from the intent goPub started, so it gets the extras the app sets.
        return Robolectric.buildActivity(ToBurstAty.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps the grid's add cell, then the chooser's button. */
    private static void choose(ToBurstAty aty, int button) {
        RecyclerView grid = aty.findViewById(R.id.recyclerview);
        // The add cell is the grid's last child, and tapping it opens the chooser dialog.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.btGo).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Answers the picker with the files. */
    private static void pick(ToBurstAty aty, int button, File... files) {
        choose(aty, button);
        // The first file creates the ClipData and the rest are added as further items, so several
        // files return as one result. files must hold at least one file.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result answers whatever the chooser button started; idling lets the grid update.
        shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivity(), Activity.RESULT_OK, data);
        TestHost.idle();
    }

    private static File file(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(TestHost.context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A solid 4x4 PNG; its length is later compared with the bytes the server serves.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void send(ToBurstAty aty, String text) {
        ((EditText) aty.findViewById(R.id.etContent)).setText(text);
        aty.findViewById(R.id.btCommit).performClick();
        // Idling runs the main-thread work the click posted.
        TestHost.idle();
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void twoPickedImagesAreUploadedAndPostedAsOneReportWithTheAddress() throws Exception {
        // Fine location is granted before the screen opens and both permissions after it. The
        // result is then delivered by hand to the RxPermissions fragment, with every entry 0
        // (PERMISSION_GRANTED).
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ToBurstAty aty = open();
        shadowOf(app()).grantPermissions(LOCATION);
        aty.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, LOCATION, new int[]{0, 0});
        // The address is filled asynchronously from the fix and the seeded place.
        TestHost.waitFor("the address", () -> !aty.getAddress().isEmpty());

        File a = file("a.png", 0xFFFF0000);
        File b = file("b.png", 0xFF00FF00);
        pick(aty, R.id.btImg, a, b);
        // Two images plus the add cell make three entries.
        assertEquals(3, aty.getPics().size());
        send(aty, "路灯坏了");
        TestHost.waitFor("the post", aty::isFinishing);

        assertEquals("报料成功", ShadowToast.getTextOfLatestToast());
        // One upload per picked image.
        assertEquals(2, server.requests("/api/Upload/fileUpload").size());
        // Reads the saved report back through the server's report list, taking the first entry of
        // page 1.
        JsonObject report = JsonParser.parseString(new String(get(server.baseUrl() + "/hlhjburst/api/report_list?page=1"), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("路灯坏了", report.get("content").getAsString());
        assertEquals(1, report.get("source_type").getAsInt());
        // The address joins city, a space and a dot, district, a dot and street from the seeded
        // place.
        assertEquals("成都市 .武侯区.天府大道", report.get("address").getAsString());
        assertEquals(2, report.getAsJsonArray("source").size());
        // The served files add up to the bytes of the two PNGs, so both uploads arrived unchanged.
        long served = 0;
        for (int i = 0; i < 2; i++) {
            served += get(server.baseUrl() + report.getAsJsonArray("source").get(i).getAsString()).length;
        }
        assertEquals(a.length() + b.length(), served);
    }

    @Test
    public void withOssConfiguredTheImageGoesToTheBucketAndItsUrlIsPosted() throws Exception {
        // With upload_type oss, the posted source must be a URL in the bucket rather than a path
        // from the upload endpoint.
        server.put("upload", "{'upload_type':'oss','bucket':'burst'}");
        ToBurstAty aty = open();
        File image = file("a.png", 0xFFFF0000);
        pick(aty, R.id.btImg, image);
        send(aty, "路灯坏了");
        TestHost.waitFor("the post", aty::isFinishing);

        String url = server.requests(REPORT).get(0).param("source");
        assertTrue(url, url.startsWith("http://oss.stub.example/"));
        // The bucket serves back exactly the bytes of the picked file.
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(image.toPath()), get(url)));
    }

    /** Sends, and waits for the failure to close the dialog and let the send be tapped again. */
    private static void sendAndFail(ToBurstAty aty, String what) {
        aty.findViewById(R.id.btCommit).performClick();
        // Both conditions must hold, dialog closed and commit clickable again, so the same test
        // can send again.
        TestHost.waitFor(what, () -> !aty.getLoadingDialog().isShowing() && aty.findViewById(R.id.btCommit).isClickable());
    }

    @Test
    public void aFailedUploadOrPostClosesTheDialogAndTheSendCanBeTappedAgain() throws Exception {
        String base = server.baseUrl();
        // Under /code403 the upload configuration answers 403 with a message. Under /noupload it
        // answers 200 with local upload, and the upload request that follows fails.
        server.route("/code403/api/Upload/getUploadConfig", r -> StubServer.Reply.json(StubServer.result(403, "无上传权限", null)));
        server.route("/noupload/api/Upload/getUploadConfig", r -> StubServer.Reply.json(StubServer.result(200, "ok",
                JsonParser.parseString("{'upload_type':'local'}"))));
        ToBurstAty aty = open();
        File image = file("a.png", 0xFFFF0000);
        pick(aty, R.id.btImg, image);
        ((EditText) aty.findViewById(R.id.etContent)).setText("路灯坏了");
        // The steps move TMServerConfig.BASE_URL first and BurstUtil's base later, so each failure
        // lands at a different stage of the send.
        TMServerConfig.BASE_URL = base + "/down";
        sendAndFail(aty, "an unreachable upload configuration");
        TMServerConfig.BASE_URL = base + "/code403";
        sendAndFail(aty, "an upload configuration whose code is not 200");
        // The toast shows the message from the 403 reply.
        assertEquals("无上传权限", ShadowToast.getTextOfLatestToast());
        TMServerConfig.BASE_URL = base + "/noupload";
        sendAndFail(aty, "a local upload that fails");
        TMServerConfig.BASE_URL = base;
        BurstUtil.INSTANCE.setBase(base + "/down");
        sendAndFail(aty, "an unreachable post");
        BurstUtil.INSTANCE.setBase(base);
        server.put("upload", "{'upload_type':'oss','bucket':'burst'}");
        // With the picked file deleted, the OSS upload has nothing to read and fails.
        assertTrue(image.delete());
        sendAndFail(aty, "an OSS upload of a file that is gone");
        // None of the five failed sends reached the report endpoint.
        assertTrue(server.requests(REPORT).isEmpty());
    }

    @Test
    public void aVideoAfterAnImageIsRefusedAndTheGridKeepsTheImage() throws Exception {
        ToBurstAty aty = open();
        File image = file("a.png", 0xFFFF0000);
        pick(aty, R.id.btImg, image);
        // An image is picked first, then a video through the video button.
        pick(aty, R.id.btVideo, new File(TestHost.context().getCacheDir(), "v.mp4"));

        assertEquals("只能选择图片或视频", ShadowToast.getTextOfLatestToast());
        // The grid still holds the image path and the trailing jiahao entry.
        assertEquals(Arrays.asList(image.getPath(), "jiahao"), aty.getPics());
    }

    @Test
    public void overThreeHundredCharactersNothingIsPostedThenTextAloneGoesWithTheAddress() {
        shadowOf(app()).grantPermissions(LOCATION);
        ToBurstAty aty = open();
        TestHost.waitFor("the address", () -> !aty.getAddress().isEmpty());
        // 301 characters, one more than the 300 the test name allows.
        char[] text = new char[301];
        Arrays.fill(text, '字');
        send(aty, new String(text));
        assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());

        send(aty, "短");
        TestHost.waitFor("the post", aty::isFinishing);
        // Exactly one request: the over-long text never reached the server.
        assertEquals(1, server.requests(REPORT).size());
        assertEquals("短", server.requests(REPORT).get(0).param("content"));
        // source_type 0 marks a report without media.
        assertEquals("0", server.requests(REPORT).get(0).param("source_type"));
        assertEquals("成都市 .武侯区.天府大道", server.requests(REPORT).get(0).param("address"));
    }

    @Test
    public void aUserWithoutAMobileGoesToTheBindingScreen() {
        // Signing in again with an empty mobile makes the send start mobile binding instead of
        // posting.
        TestHost.signIn("tk", "u1", "阿明", "");
        ToBurstAty aty = open();
        send(aty, "路灯坏了");
        assertEquals(TMEnterUtil.ACTION_BINDING_MOBILE, shadowOf(aty).getNextStartedActivity().getAction());
        assertTrue(server.requests(REPORT).isEmpty());
    }

    @Test
    public void aCameraPhotoAddsOneCellOnce() {
        // The camera permission is granted so the shoot button can go on to CameraAty.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ToBurstAty aty = open();
        choose(aty, R.id.btShoot);
        Intent shoot = shadowOf(aty).getNextStartedActivity();
        CameraAty cam = Robolectric.buildActivity(CameraAty.class, shoot).setup().get();
        cam.findViewById(R.id.btPhoto).performClick();
        // CameraAty starts the capture for a result; the bitmap comes back in the data extra, and
        // the camera screen must finish.
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(cam.isFinishing());
        // The shoot intent then returns to ToBurstAty as cancelled, and the photo must still be
        // counted exactly once.
        shadowOf(aty).receiveResult(shoot, Activity.RESULT_CANCELED, null);
        TestHost.idle();

        // One photo cell plus the add cell, and one file behind them.
        assertEquals(2, aty.getPics().size());
        assertEquals(1, aty.getPicFiles().size());
    }
}
