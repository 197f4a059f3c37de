package net.alnono.jyf.app.lc.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import net.alnono.jyf.app.lc.R;
import net.alnono.jyf.app.lc.ThirdPart.SilentLiveness.SilentLivenessActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HybridActivityTest {

    private final HybridActivity activity = Robolectric.buildActivity(HybridActivity.class,
            new Intent().putExtra("pageUrl", "home")).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView);
    private final HybridActivity bridge = (HybridActivity) shadowOf(webView).getJavascriptInterface("$android");

    private String page() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void answerPermission(Activity on, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(on).getLastRequestedPermission();
        on.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted ? 0 : -1});
    }

    private Bitmap picture(String page, String fnName) {
        String prefix = "javascript: " + fnName + "({success:true, data: 'data:image/jpg;base64,";
        assertTrue(page, page.startsWith(prefix));
        byte[] bytes = Base64.decode(page.substring(prefix.length(), page.length() - 3), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void startLoadsThePageAndHidesTheSplashWhenItHasLoaded() {
        String url = page();
        assertTrue(url, url.matches("http://app\\.example/#/home\\?channelId=1&clientId=1&ts=\\d+"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgSplash).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://app.example/#/next"));
        assertEquals("http://app.example/#/next", page());
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeClosing() {
        shadowOf(webView).pushEntryToHistory(page());
        shadowOf(webView).pushEntryToHistory("http://app.example/#/next");
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        pressBack();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        page();
        assertFalse(activity.isFinishing());
        pressBack();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        page();
    }
}
