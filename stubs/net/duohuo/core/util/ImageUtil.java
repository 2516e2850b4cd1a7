// Stand-in replacement of the unavailable net.duohuo framework class ImageUtil (bitmap decode and save).
package net.duohuo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /** Decodes Base64 image data (a data: URL prefix is skipped); null when it is not an image. */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Writes the bitmap as a JPEG into the cache dir and returns the file's path. */
    public static String saveBitmapFile(Bitmap bitmap) throws IOException {
        File file = new File(FileUtil.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
