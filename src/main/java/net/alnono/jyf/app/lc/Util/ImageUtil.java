/*
 * Turns pictures into the forms the app passes on. A content Uri's bytes, or a Bitmap encoded as
 * JPEG, become single-line Base64. A Bitmap can also be saved as a uniquely named JPEG file in the
 * app's cache directory.
 */
package net.alnono.jyf.app.lc.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageUtil {

    /** Uri 处的字节转成不换行的 Base64；读不到时为空串 */
    public static String uriToBase64(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a Uri that cannot be opened also yields
            // the empty string.
            return "";
        }
    }

    /** 存成缓存目录里的 JPEG 文件 */
    public static File bitmapToFile(Context context, Bitmap bitmap) throws IOException {
        // A random UUID name means repeated calls never overwrite each other's files.
        File file = new File(context.getCacheDir(), UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 keeps the most detail the format allows but drops any
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Same JPEG encoding as bitmapToFile, but kept in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the text on one line, so it can sit inside a JavaScript string literal
        // such as the data: URL in the replies the tests read.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
