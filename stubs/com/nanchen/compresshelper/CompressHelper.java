// Small working replacement for the image compressor com.nanchen.compresshelper, which no registry serves: it scales
// a picture down to the maximum width, keeping its aspect, and writes it in the given format and quality.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The builder sets fields on one shared helper; compressToBitmap scales wider images down to
 * maxWidth (2000x1500 with maxWidth 1000 gives 1000x750), writes them as fileName plus the
 * lower-cased format into the destination directory, which is the cache by default, and decodes
 * that file back.
 */
public class CompressHelper {

    private int maxWidth;
    private int quality;
    private String fileName;
    private Bitmap.CompressFormat compressFormat;
    private String destinationDirectoryPath;

    public Bitmap compressToBitmap(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        File out = new File(destinationDirectoryPath, fileName + "." + compressFormat.name().toLowerCase());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(compressFormat, quality, stream);
        }
        return BitmapFactory.decodeFile(out.getPath());
    }

    public static class Builder {

        private final CompressHelper helper = new CompressHelper();

        public Builder(Context context) {
            helper.destinationDirectoryPath = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(int maxWidth) {
            helper.maxWidth = maxWidth;
            return this;
        }

        public Builder setQuality(int quality) {
            helper.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            helper.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            helper.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            helper.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return helper;
        }
    }
}
