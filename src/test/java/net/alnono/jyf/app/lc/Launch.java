/*
 * Drives the app's real start path with no device. The package manager's launch Intent names the
 * activity class. A pageUrl system property, when set, is added as an extra. The activity is built
 * through setup(), and the main looper is drained so the WebView's load has happened before its
 * URL is printed.
 */
package net.alnono.jyf.app.lc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Not a test: starts the manifest's launcher activity under Robolectric and prints the URL its WebView loads. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the lines below then fail.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Set with -DpageUrl=… on the test JVM to start on another page; without it the activity
        // gets no pageUrl extra.
        if (System.getProperty("pageUrl") != null) {
            intent.putExtra("pageUrl", System.getProperty("pageUrl"));
        }
        // The raw Class cast lets buildActivity accept a class known only at run time from the
        // Intent's component name.
        Activity activity = (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()),
                intent).setup().get();
        // Runs the posted work so that the WebView has a loaded URL to print.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
