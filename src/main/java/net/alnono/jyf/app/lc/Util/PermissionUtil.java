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

    /** 按用途检查权限：已全部授予时直接 Resolve，否则向用户申请，按结果 Resolve 或 Reject */
    @SuppressWarnings("unchecked")
    public static void checkPermissions(ComponentActivity activity, String use, CheckPermissionsEventListener listener) {
        String[] permissions = "slient".equals(use) // 刷脸用相机
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_PHONE_STATE}; // jpush、alipay 读设备标识
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permissions_" + use,
                new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
                    launcher[0].unregister();
                    if (grants.containsValue(false)) {
                        listener.Reject();
                    } else {
                        listener.Resolve();
                    }
                });
        launcher[0].launch(permissions);
    }
}
