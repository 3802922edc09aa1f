/*
 * Launches MainActivity under Robolectric as a manual tool rather than a check. It loads the
 * activity class by name, so this file compiles even when that class is left out of the build.
 * launch installs the device fakes, opens S3Host and the activity together, settles the screen,
 * optionally walks onboarding, then prints the visible texts and writes a PNG. settle is the
 * shared wait: it advances the paused main looper and redraws until the collected texts repeat.
 * shown and collectTexts both skip views that are not really on screen, which is how off-screen
 * pager pages are ignored.
 */
package com.telrerix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host (README: "Run the app"): Robolectric creates the
 * application class from the manifest, MainActivity starts, the main looper runs until the screen
 * settles; a first run is walked through onboarding as a person does (-Dlaunch.onboarding=false
 * stops on the first screen); then the visible texts are printed and the screen is written to
 * target/screen.png.
 * Google Play services and the app's bound service are set up as a device has them (DeviceHost),
 * and S3 with the seeded downloads (S3Host, under LegacyHttpFreeRunner, as the app's S3 client needs).
 * Left out of `mvn test`; run with -Dtest=AppLauncher.
 */
@RunWith(LegacyHttpFreeRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Class<? extends Activity> main;
        try {
            // Reflection keeps MainActivity out of the compiled references, so a missing class is
            // reported instead of breaking compilation.
            main = Class.forName("com.telrerix.ui.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("AppLauncher: MainActivity is not in the build yet (see the pom's exclude list); nothing to start.");
            return;
        }
        // Installed before the activity is built, so the app finds the device fakes from its first
        // call.
        DeviceHost.install();
        // try-with-resources closes the controller first and then the S3 host, in reverse order,
        // after the screen is written.
        try (S3Host s3 = S3Host.start();
             ActivityController<? extends Activity> controller = Robolectric.buildActivity(main).setup()) {
            View root = controller.get().getWindow().getDecorView();
            settle(root);
            // Any value except exactly false, including an unset property, walks onboarding.
            if (!"false".equals(System.getProperty("launch.onboarding"))) {
                walkOnboarding(root);
            }
            // Settled again so the returned texts reflect the screen after onboarding.
            List<String> texts = settle(root);
            System.out.println("=== Screen texts ===");
            for (String text : texts) System.out.println(text);
            File png = new File("target/screen.png");
            Bitmap bitmap = draw(root);
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect on the image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screen written to " + png.getAbsolutePath() + " ===");
        }
    }

    /**
     * A first run as a person goes through it: the feature pages (tap below the text), sign-in
     * with the seeded hiker of the local backend, then "not now" on the location page, which
     * accepts the terms and opens the main screen with the route selector.
     */
    private static void walkOnboarding(View root) throws InterruptedException {
        Context context = root.getContext();
        // Capped at 30 steps, so a screen that keeps showing the same control cannot loop forever.
        for (int step = 0; step < 30; step++) {
            View close = shown(root, id(context, "closeButton"));
            View signIn = shown(root, id(context, "signInButton"));
            View toSignIn = shown(root, id(context, "switchToSignIn"));
            View next = shown(root, id(context, "bottomPanelSpacer"));
            // Checked in priority order: a visible close button ends the walk, ahead of sign-in,
            // the switch to sign-in and the feature-page spacer.
            if (close != null) {
                close.performClick();
                return;
            } else if (signIn != null) {
                ((TextView) shown(root, id(context, "username"))).setText("seed-hiker");
                ((TextView) shown(root, id(context, "password"))).setText("seed-hiker-pw");
                // The seeded hiker's credentials are filled in before the terms are accepted and
                // the form is submitted.
                View terms = shown(root, id(context, "termsOfService"));
                // The terms view is checked only when it is a toggle; any other kind of view is
                // left alone.
                if (terms instanceof CompoundButton) ((CompoundButton) terms).setChecked(true);
                signIn.performClick();
            } else if (toSignIn != null) {
                toSignIn.performClick();
            } else if (next != null) {
                next.performClick();
            } else {
                // None of the known controls is visible, so the walk stops on the current screen.
                return;
            }
            settle(root);
        }
    }

    private static int id(Context context, String name) {
        // Looked up by name at run time; an unknown name gives 0, which shown then matches to no
        // view.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The view with this id that is on screen (pages of a pager beside the current one are not). */
    private static View shown(View view, int id) {
        // isShown also checks every ancestor, so a hidden subtree is pruned at once.
        if (!view.isShown()) return null;
        // getGlobalVisibleRect is false for a view outside the window, which leaves out the pager
        // pages beside the current one.
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper, giving background work time, until the visible texts stop changing. */
    private static List<String> settle(View root) throws InterruptedException {
        List<String> last = null;
        int stable = 0;
        // Runs at most 150 rounds and stops after five unchanged readings in a row; each round
        // gives 100 ms of looper time and 100 ms of real sleep.
        for (int i = 0; i < 150 && stable < 5; i++) {
            // the clock moves on too, so animations and delayed posts run; drawing a frame lets
            // scrolling views (pagers) move on, as the screen's refresh does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            draw(root);
            // The real sleep lets background threads, which the looper's clock does not drive,
            // finish and post their results back.
            Thread.sleep(100);
            List<String> now = new ArrayList<>();
            collectTexts(root, now);
            // Any change resets the count, so the five unchanged readings must come in a row.
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }
        // Never null, because the loop always runs at least once.
        return last;
    }

    /**
     * Whether the top screen of the activity's container (the last one added) hides the screens
     * below it: the window looks the same with them hidden. Drawing needs @GraphicsMode(NATIVE).
     */
    public static boolean topScreenCovers(Activity activity, int containerId) {
        View root = activity.getWindow().getDecorView();
        ViewGroup container = activity.findViewById(containerId);
        Bitmap shown = draw(root);
        // Every child except the last is hidden for the second drawing, so the container must hold
        // at least one child.
        int[] visibility = new int[container.getChildCount() - 1];
        for (int i = 0; i < visibility.length; i++) {
            // The original visibility is saved so it can be restored after the second drawing.
            visibility[i] = container.getChildAt(i).getVisibility();
            container.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        Bitmap hidden = draw(root);
        for (int i = 0; i < visibility.length; i++) container.getChildAt(i).setVisibility(visibility[i]);
        // sameAs compares size, configuration and pixels, so a single visible pixel from a lower
        // screen makes this false.
        return shown.sameAs(hidden);
    }

    private static Bitmap draw(View root) {
        // At least 1 by 1, because createBitmap rejects a zero size, which a root has before its
        // first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collectTexts(View view, List<String> out) {
        // Uses the same visibility rule as shown, so texts on off-screen pager pages are not
        // collected.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped, so blank fields add nothing to the readings that settle
        // compares.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
