/*
 * Keeps face Bitmaps in memory, keyed by string, in one shared instance, so an activity can pass a
 * picture to another by key instead of through an Intent. get with an unknown key returns null.
 */
package net.alnono.jyf.app.lc.ThirdPart.SilentLiveness.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** 按 key 在进程内存放刷脸图片 */
public class SimpleImageStore {

    private static final SimpleImageStore INSTANCE = new SimpleImageStore();
    private final Map<String, Bitmap> images = new HashMap<>();

    public static SimpleImageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Putting an existing key replaces the earlier picture.
     */
    public void put(String key, Bitmap image) {
        images.put(key, image);
    }

    public Bitmap get(String key) {
        return images.get(key);
    }
}
