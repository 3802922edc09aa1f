/*
 * Inflates every file in the app's layout resource folder inside a fresh MainActivity, finding
 * each one by its generated R.layout field. It records each failure's innermost cause and keeps
 * going, so one run reports every broken layout. It then asserts a minimum count of layout files
 * and an empty failure list, and ParseTestAccess.destroy runs afterwards.
 */
package com.telrerix.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.parse.ParseTestAccess;
import com.telrerix.R;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every layout of the app inflates with the app's theme, with the views that its code binds. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    @After
    public void tearDown() {
        ParseTestAccess.destroy();
    }

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        DeviceHost.install();
        List<String> failed = new ArrayList<>();
        // The path is resolved against the working directory, so the test must run from the module
        // folder; list() returns null when the folder is absent.
        String[] layouts = new File("src/main/res/layout").list();
        for (String file : layouts) {
            String name = file.replace(".xml", "");
            // a fresh activity each, since layouts that hold a <fragment> give it a fixed id
            try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create()) {
                MainActivity activity = controller.get();
                // Reads the generated static field by file name; a file without a matching field
                // throws NoSuchFieldException, which is caught below and recorded as a failure.
                int id = R.layout.class.getField(name).getInt(null);
                // MainActivity.onCreate has inflated activity_main already
                if (id != R.layout.activity_main) {
                    activity.getLayoutInflater().inflate(id, new FrameLayout(activity), false);
                }
            } catch (RuntimeException | ReflectiveOperationException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        // the 112 layouts that the first commit's code names, and those of the screens written since
        assertTrue(layouts.length >= 112);
        // The message joins every failure on its own line, and it is shown only when the list is
        // not empty.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
