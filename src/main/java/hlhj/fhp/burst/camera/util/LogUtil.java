/*
 * Thin wrappers over android.util.Log; the one-argument e logs under the fixed tag "burst".
 */
package hlhj.fhp.burst.camera.util;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("burst", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
