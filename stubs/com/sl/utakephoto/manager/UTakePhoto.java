// Small working replacement for the photo picker com.sl.utakephoto, which no registry serves: it asks Android for
// a camera or album picture, compresses it into the cache as the CompressConfig says and answers with its Uri.
package com.sl.utakephoto.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.exception.TakeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Each build registers a launcher under the key utakephoto, which unregisters itself on its
 * result, and a null result means cancel. Camera previews are first encoded as JPEG; pictures
 * under leastCompressSize KB are saved byte for byte, larger ones are recompressed at quality 80
 * as PNG or JPEG, as focusAlpha says.
 */
public class UTakePhoto {

    private final ComponentActivity activity;
    private boolean camera;
    private CompressConfig config;

    private UTakePhoto(ComponentActivity activity) {
        this.activity = activity;
    }

    public static UTakePhoto with(ComponentActivity activity) {
        return new UTakePhoto(activity);
    }

    public UTakePhoto openCamera() {
        camera = true;
        return this;
    }

    public UTakePhoto openAlbum() {
        camera = false;
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig config) {
        this.config = config;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void build(ITakePhotoResult result) {
        ActivityResultContract contract = camera
                ? new ActivityResultContracts.TakePicturePreview() : new ActivityResultContracts.GetContent();
        // The one-element array lets the callback reach and unregister its own launcher.
        ActivityResultLauncher[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("utakephoto", contract, picture -> {
            launcher[0].unregister();
            if (picture == null) {
                result.takeCancel();
                return;
            }
            try {
                result.takeSuccess(Collections.singletonList(save(picture)));
            } catch (IOException e) {
                result.takeFailure(new TakeException(e.getMessage()));
            }
        });
        launcher[0].launch(camera ? null : "image/*");
    }

    private Uri save(Object picture) throws IOException {
        byte[] raw;
        Bitmap bitmap;
        if (picture instanceof Bitmap) {
            bitmap = (Bitmap) picture;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            raw = out.toByteArray();
        } else {
            try (InputStream in = activity.getContentResolver().openInputStream((Uri) picture)) {
                raw = in.readAllBytes();
            }
            bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + picture);
        }
        File file = new File(activity.getCacheDir(), "utakephoto_" + System.nanoTime());
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (raw.length < config.leastCompressSize * 1024) {
                out.write(raw);
            } else {
                bitmap.compress(config.focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return Uri.fromFile(file);
    }
}
