package hlhj.fhp.burst.activitys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import hlhj.fhp.burst.R;
import hlhj.fhp.burst.bean.TempBean;

/**
 * The in-app capture screen. The device's camera app takes the photo or records the video (the
 * platform's capture intents); each capture is posted once as a TempBean on EventBus
 * (ToBurstAty.handCamera) and the screen closes without a result, so ToBurstAty's
 * onActivityResult(CAMERA_RESULT) adds nothing a second time.
 */
public class CameraAty extends AppCompatActivity {
    private static final int PHOTO = 1;
    private static final int VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_aty);
        // Asks for the camera and microphone together when the camera is not granted. The buttons
        // are set up either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0);
        }
        findViewById(R.id.btPhoto).setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, PHOTO));
        findViewById(R.id.btRecord).setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, VIDEO));
    }

    private void capture(String action, int requestCode) {
        // With no app to capture, the exception is caught and the screen stays open.
        try {
            startActivityForResult(new Intent(action), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** A photo comes back as the "data" bitmap, a video as a Uri; a cancelled capture keeps the screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PHOTO) {
            // Without EXTRA_OUTPUT, the camera app returns only a small bitmap under "data".
            Bitmap photo = data.getParcelableExtra("data");
            EventBus.getDefault().post(new TempBean(TempBean.PHOTO, photo, null));
        } else if (requestCode == VIDEO) {
            try {
                String path = videoPath(data.getData());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // The first frame becomes the video's cover.
                Bitmap frame = retriever.getFrameAtTime(0);
                retriever.release();
                EventBus.getDefault().post(new TempBean(TempBean.VIDEO, frame, path));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Closes without setResult, so the caller's result gets no data.
        finish();
    }

    /** A file Uri's path, or a copy of the content in the app's movies folder. */
    private String videoPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named after the current time in milliseconds and lands in the app's own
        // external folder.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
        // Both streams are closed even when the copy throws.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
