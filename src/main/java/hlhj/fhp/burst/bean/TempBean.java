package hlhj.fhp.burst.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What CameraAty captured: a video (110, its file and first frame) or a photo (120). CameraAty posts
 * it on EventBus, so the bitmap stays in memory; it is never serialized.
 */
public class TempBean implements Serializable {
    public static final int VIDEO = 110;
    public static final int PHOTO = 120;

    public int type;
    /** The photo, or the video's first frame. */
    public transient Bitmap bitmap;
    /** The video file; null for a photo. */
    public String path;

    /**
     * bitmap is transient because Bitmap is not Serializable, so a deserialized copy has a null
     * bitmap.
     */
    public TempBean(int type, Bitmap bitmap, String path) {
        this.type = type;
        this.bitmap = bitmap;
        this.path = path;
    }
}
