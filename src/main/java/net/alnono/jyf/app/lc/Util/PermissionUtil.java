/*
 * Asks for one runtime permission and reports the answer to a two-method listener.
 * checkPermissions registers a one-shot permission request with the activity's result registry,
 * under a key built from use, and launches it. When the answer arrives, the request unregisters
 * itself and then calls Resolve or Reject.
 */
package net.alnono.jyf.app.lc.Util;

import android.Manifest;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class PermissionUtil {

    public interface CheckPermissionsEventListener {
        void Resolve();

        void Reject();
    }

    /** 刷脸要相机，jpush、alipay 要读设备标识；已授予时直接 Resolve，否则申请，按结果 Resolve 或 Reject */
    @SuppressWarnings("unchecked")
    public static void checkPermissions(ComponentActivity activity, String use, CheckPermissionsEventListener listener) {
        // A one-element array lets the callback refer to the launcher even though register has not
        // returned when the lambda is written.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        // Registering through the registry directly works at any point in the lifecycle, unlike
        // registerForActivityResult, but leaves the caller to unregister. Two calls with the same
        // use share the key "permission_" + use.
        launcher[0] = activity.getActivityResultRegistry().register("permission_" + use,
                new ActivityResultContracts.RequestPermission(), granted -> {
                    // Unregistering before calling the listener frees the key, so the next
                    // checkPermissions with the same use can register again.
                    launcher[0].unregister();
                    if (granted) {
                        listener.Resolve();
                    } else {
                        listener.Reject();
                    }
                });
        // Only a use equal to "slient" asks for CAMERA; any other value, including null, asks for
        // READ_PHONE_STATE.
        launcher[0].launch("slient".equals(use) ? Manifest.permission.CAMERA : Manifest.permission.READ_PHONE_STATE);
    }
}
