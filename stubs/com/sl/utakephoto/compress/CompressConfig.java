// Part of the photo picker replacement: see UTakePhoto.
package com.sl.utakephoto.compress;

/**
 * The builder fills one config object, which create() returns as is.
 */
public class CompressConfig {

    public boolean focusAlpha; // 保留透明度：存 PNG，否则存 JPEG
    public int leastCompressSize; // KB，小于它的图片原样保存

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setFocusAlpha(boolean focusAlpha) {
            config.focusAlpha = focusAlpha;
            return this;
        }

        public Builder setLeastCompressSize(int leastCompressSize) {
            config.leastCompressSize = leastCompressSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
