/*
 * Robolectric tests of HybridActivity. Each test builds the activity with pageUrl home and takes
 * its WebView and the object registered on it as the JavaScript interface $android. It calls
 * bridge methods the way page script would, then checks the javascript: URL the activity loads in
 * reply. page() drains the main looper before reading the last loaded URL, so every check sees
 * work the activity has posted. Activity results and permission answers are fed back by hand
 * through Robolectric shadows.
 */
package net.alnono.jyf.app.lc.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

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

    /**
     * JUnit makes a new test-class instance per test method, so every test gets a freshly set-up
     * activity.
     */
    private final HybridActivity activity = Robolectric.buildActivity(HybridActivity.class,
            new Intent().putExtra("pageUrl", "home")).setup().get();
    private final WebView webView = activity.findViewById(R.id.webView);
    /**
     * The registered interface object is the activity itself, so the cast lets tests call its
     * bridge methods directly.
     */
    private final HybridActivity bridge = (HybridActivity) shadowOf(webView).getJavascriptInterface("$android");

    private String page() {
        // Runs everything posted to the main thread, such as loadUrl calls made from callbacks,
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void refusePermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Answers denied for the latest request, assuming it asked for exactly one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        page();
    }

    private void answer(Activity on, int resultCode, Intent data) {
        // Takes the Intent that on last started for a result and delivers resultCode and data to
        // on, as if the started activity had finished.
        shadowOf(on).receiveResult(shadowOf(on).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /**
     * A successful reply has the form javascript: fn({success:true, data:
     * 'data:image/jpg;base64,…'}); the picture is decoded from the Base64 part.
     */
    private static Bitmap picture(String page, String fnName) {
        String prefix = "javascript: " + fnName + "({success:true, data: 'data:image/jpg;base64,";
        assertTrue(page, page.startsWith(prefix));
        // Dropping the last three characters removes the closing '}) after the Base64 text.
        byte[] bytes = Base64.decode(page.substring(prefix.length(), page.length() - 3), Base64.DEFAULT);
        // A JPEG file always starts with the byte 0xFF, so a reply in another image format fails
        // here.
        assertEquals(fnName, (byte) 0xFF, bytes[0]); // JPEG
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void startLoadsThePageAndHidesTheSplashWhenItHasLoaded() {
        String url = page();
        // The page URL is the app's home route with channelId, clientId and a numeric ts query.
        assertTrue(url, url.matches("http://app\\.example/#/home\\?channelId=1&clientId=1&ts=\\d+"));
        // The content view's child has been given a real height, as AndroidBug54971Workaround does
        // on layout.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams().height > 0);
        // Robolectric loads no real page, so the page-finished callback is invoked by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.imgSplash).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A link to another host must not be loaded in the WebView: the last URL stays the start
        // page, and the link goes out in a started Intent instead.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/");
        assertEquals(url, page());
        assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link on the app's own host returns true and is loaded by the activity itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://app.example/#/next"));
        assertEquals("http://app.example/#/next", page());
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeClosing() {
        // Two history entries make the first Back press step back in the WebView; after that there
        // is nothing left to go back to, so later presses show the exit dialog.
        shadowOf(webView).pushEntryToHistory(page());
        shadowOf(webView).pushEntryToHistory("http://app.example/#/next");
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The negative button keeps the activity open; only the positive one finishes it.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private void answerExit(int button) {
        pressBack();
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        page();
    }

    private void pressBack() {
        // Sends a full key press, down then up, as a real Back press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        page();
    }

    @Test
    public void takePhotoAnswersThePicture() {
        bridge.takePhoto("fn");
        // The camera contract reads the picture from the data extra; a 40 by 30 bitmap must come
        // back 40 pixels wide.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565)));
        assertEquals(40, picture(page(), "fn").getWidth());
    }

    @Test
    public void openAlbumAnswersThePictureCompressed() throws Exception {
        File file = new File(activity.getCacheDir(), "album.png"); // 300 KB: compressed
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A fixed seed gives the same random pixels every run; random pixels barely compress,
            // so 250 × 300 pixels × 4 bytes makes a PNG of about 300,000 bytes.
            Bitmap.createBitmap(new Random(1).ints(250 * 300).toArray(), 250, 300, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge.openAlbum("fn");
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // After compression, the picture keeps its width of 250 pixels.
        assertEquals(250, picture(page(), "fn").getWidth());
    }

    @Test
    public void cancelledPickAnswersCancel() {
        bridge.openAlbum("fn");
        answer(activity, Activity.RESULT_CANCELED, null);
        // A cancelled pick answers through the same callback, with success false and data
        // 'cancel'.
        assertEquals("javascript: fn({success:false, data: 'cancel'})", page());
    }

    @Test
    public void getJPushIdAnswersTheRegistrationId() {
        // With the permission granted beforehand, no request is made and the reply carries the
        // registration id, which is a UUID with its dashes removed and so matches \w+.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        bridge.getJPushId("fn");
        String reply = page();
        assertTrue(reply, reply.matches("javascript: fn\\(\\{success:true, data: '\\w+'}\\)"));
    }

    @Test
    public void refusedPermissionAnswersReject() {
        // With no permission granted, the call leaves a request open for refusePermission to deny.
        bridge.getJPushId("fn");
        refusePermission();
        assertEquals("javascript: fn({success:false, data: 'reject'})", page());
    }

    /**
     * Runs the whole face flow. It grants CAMERA and calls getSilent, then builds
     * SilentLivenessActivity from the Intent HybridActivity started. It answers that activity's
     * own camera request, then hands the activity's result code and Intent back to HybridActivity.
     */
    private String silent(int resultCode, Intent data) {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        bridge.getSilent();
        page();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SilentLivenessActivity silent = Robolectric.buildActivity(SilentLivenessActivity.class, intent).setup().get();
        answer(silent, resultCode, data);
        assertTrue(silent.isFinishing());
        shadowOf(activity).receiveResult(intent, shadowOf(silent).getResultCode(), shadowOf(silent).getResultIntent());
        return page();
    }

    @Test
    public void getSilentAnswersTheFaceNoWiderThan400() {
        Bitmap face = Bitmap.createBitmap(800, 600, Bitmap.Config.RGB_565);
        // The reply must be no wider than 400 pixels and keep the picture's proportions: an 800 by
        // 600 face is scaled to 400 wide, so its height is 600 × 400 / 800 = 300.
        assertEquals(300, picture(silent(Activity.RESULT_OK, new Intent().putExtra("data", face)), "backSilent").getHeight());
    }

    @Test
    public void cancelledFaceCheckAnswersNothing() {
        // A cancelled face check sends no javascript: reply, so the last loaded URL is still the
        // http start page.
        assertTrue(silent(Activity.RESULT_CANCELED, null).startsWith("http://app.example/"));
    }

    @Test
    public void payAnswersPayBackWithThePayResult() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        bridge.pay("{}", "order=1");
        // The reply arrives asynchronously, so the test polls up to 100 times, 20 ms apart (about
        // 2 s), until the loaded URL is no longer the http start page.
        for (int i = 0; i < 100 && page().startsWith("http"); i++) {
            Thread.sleep(20);
        }
        // PayTask.payV2 always gives resultStatus 4000, so the reply reports failure with
        // PayResult's text starting resultStatus={4000}.
        assertTrue(page().startsWith("javascript: payBack({success:false, paytype:'alipay', data: 'resultStatus={4000}"));
    }

    @Test
    public void payWithPermissionRefusedShowsNoPermission() {
        bridge.pay("{}", "order=1");
        refusePermission();
        // A refused permission for pay is reported by this toast rather than by a JavaScript
        // reply.
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ccbPaymentsAnswerUnpaidWithTheirPaytype() {
        // Platform.pay always calls onFailed, so both CCB routes reply with success false, tagged
        // unionpay and alipay respectively.
        bridge.payCcbUnion("{}", "fn");
        assertTrue(page().startsWith("javascript: fn({success:false, paytype:'unionpay'"));
        bridge.payCcbAlipay("{}", "fn");
        assertTrue(page().startsWith("javascript: fn({success:false, paytype:'alipay'"));
    }
}
