// Small working replacement for the image compressor com.nanchen.compresshelper, which no registry serves: it scales
// a picture down to the maximum width, keeping its aspect, and writes it in the given format and quality.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {

    private final Builder options;

    private CompressHelper(Builder options) {
        this.options = options;
    }

    public Bitmap compressToBitmap(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap.getWidth() > options.maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, options.maxWidth,
                    bitmap.getHeight() * options.maxWidth / bitmap.getWidth(), true);
        }
        File out = new File(options.destinationDirectoryPath,
                options.fileName + "." + options.compressFormat.name().toLowerCase());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(options.compressFormat, options.quality, stream);
        }
        return BitmapFactory.decodeFile(out.getPath());
    }

    public static class Builder {

        private int maxWidth;
        private int quality;
        private String fileName;
        private Bitmap.CompressFormat compressFormat;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            destinationDirectoryPath = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
