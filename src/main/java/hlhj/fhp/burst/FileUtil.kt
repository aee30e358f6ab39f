/*
 * Writes a bitmap to a new file in the app's external Pictures directory and returns that file.
 */
package hlhj.fhp.burst

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {

    @Throws(IOException::class)
    fun createImageFile(bitmap: Bitmap, context: Context): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        // The timestamp is only accurate to seconds. createTempFile adds its own random digits
        // after this prefix, so two calls in the same second still get different files.
        val imageFileName = "JPEG_$timeStamp" + "_"
        // This can be null when external storage is unavailable. In that case createTempFile falls
        // back to the system temporary directory.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )

        var fos: FileOutputStream? = null
        try {
            // If opening fails, the stack trace is printed and the failure goes to the caller.
            fos = FileOutputStream(image)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }

        // The bitmap is encoded as PNG, which ignores the quality value of 100 and stores pixels
        // losslessly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        try {
            // Flush and close each have their own try, so close still runs after a failed flush.
            // Neither error is rethrown, and the file is returned either way.
            fos!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            fos!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }
}
