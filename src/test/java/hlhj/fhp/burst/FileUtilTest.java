/*
 * Calls FileUtil.createImageFile twice on one red 3x2 bitmap. It checks that the file lands in the
 * app's external pictures folder, that its name has the JPEG_ prefix, and that the two calls give
 * distinct files. It also checks that the written file decodes back to the same width and colour.
 */
package hlhj.fhp.burst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void createImageFileWritesThePngOfTheBitmapIntoThePicturesFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        // The same bitmap is written twice, and the second file must not replace the first.
        File first = FileUtil.INSTANCE.createImageFile(bitmap, context);
        File second = FileUtil.INSTANCE.createImageFile(bitmap, context);

        assertEquals(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), first.getParentFile());
        assertTrue(first.getName().startsWith("JPEG_"));
        assertTrue(!first.equals(second));
        // Decoding the file and reading a pixel proves it holds an image of the bitmap, not just a
        // correctly named file.
        Bitmap read = BitmapFactory.decodeFile(first.getPath());
        assertEquals(3, read.getWidth());
        assertEquals(Color.RED, read.getPixel(1, 1));
    }
}
