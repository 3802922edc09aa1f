package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host (README: "Run the app"): Robolectric creates the
 * application class from the manifest, MainActivity starts, the main looper runs until the screen
 * settles, then the visible texts are printed and the screen is written to target/screen.png.
 * Google Play services and the app's bound service are set up as a device has them (DeviceHost).
 * Left out of `mvn test`; run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Class<? extends Activity> main;
        try {
            main = Class.forName("com.telrerix.ui.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("AppLauncher: MainActivity is not in the build yet (see the pom's exclude list); nothing to start.");
            return;
        }
        DeviceHost.install();
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(main).setup()) {
            View root = controller.get().getWindow().getDecorView();
            List<String> texts = settle(root);
            System.out.println("=== Screen texts ===");
            for (String text : texts) System.out.println(text);
            File png = new File("target/screen.png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screen written to " + png.getAbsolutePath() + " ===");
        }
    }

    /** Runs the main looper, giving background work time, until the visible texts stop changing. */
    private static List<String> settle(View root) throws InterruptedException {
        List<String> last = null;
        int stable = 0;
        for (int i = 0; i < 150 && stable < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            List<String> now = new ArrayList<>();
            collectTexts(root, now);
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }
        return last;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
