/*
 * Takes one front-camera face picture and hands it back by key rather than inside the result
 * Intent. onCreate registers a picture-preview capture and launches it at once. A returned Bitmap
 * is stored in the process-wide SimpleImageStore under a fresh UUID, and that key goes back as
 * result_image_key, with result_deal_error_inner set to false. No picture gives RESULT_CANCELED.
 * The activity finishes either way.
 */
package net.alnono.jyf.app.lc.ThirdPart.SilentLiveness;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

import net.alnono.jyf.app.lc.ThirdPart.SilentLiveness.util.SimpleImageStore;

/** 用前置相机拍下人脸，图片存入 SimpleImageStore，把 key 交回调用方 */
public class SilentLivenessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity Result API requires registration before the activity is started, so it
        // happens here in onCreate. launch(null) then starts the capture straight away, since
        // TakePicturePreview takes no input.
        registerForActivityResult(new ActivityResultContracts.TakePicturePreview() {
            @Override
            public Intent createIntent(Context context, Void input) {
                // This extra only asks the camera app to open the front camera; an app that does
                // not know it may ignore it.
                return super.createIntent(context, input)
                        .putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }, face -> {
            // A null Bitmap is what the contract gives when the camera returns no picture, for
            // example when the user backs out.
            if (face == null) {
                setResult(RESULT_CANCELED);
            } else {
                String key = UUID.randomUUID().toString();
                SimpleImageStore.getInstance().put(key, face);
                setResult(RESULT_OK, new Intent().putExtra("result_image_key", key)
                        .putExtra("result_deal_error_inner", false));
            }
            // Finishing on both paths means the activity never stays on screen once the camera
            // answers.
            finish();
        }).launch(null);
    }
}
