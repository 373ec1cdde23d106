/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities of this
 * package, loads that class by name and builds it through Robolectric with the same intent, so the
 * run starts where a launcher tap would. After the main looper is drained, it walks the decor view
 * depth-first and prints it. The stub server is stopped in finally even when a step throws.
 */
package com.bravovio.mcd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

/**
 * Not a test (surefire's name patterns skip it): what RunApp runs inside Robolectric. Starts the stub
 * server, launches the manifest's launcher activity, prints what the screen shows and, with native
 * graphics, saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer().start();
        try {
            // Limiting the query to the app's own package keeps other packages' launchers out;
            // get(0) takes the first match and throws if there is none.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
            // setup drives the activity through create, start, post-create and resume with the
            // launcher intent.
            Activity activity = Robolectric.buildActivity(screen, main).setup().get();
            // Runs the tasks posted to the main looper during startup, so the tree printed next is
            // the settled one.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + screen.getName());
            dump(activity.getWindow().getDecorView(), "");
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                // The path comes from the app.screenshot property and defaults to target/app.png,
                // relative to the working directory.
                File png = Screenshots.save(activity, new File(System.getProperty("app.screenshot", "target/app.png")));
                System.out.println("screenshot: " + png.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    private static void dump(View v, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each nesting level adds two spaces, e.g. a TextView inside a LinearLayout prints as two
        // spaces, TextView and its quoted text.
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
