/*
 * Runs the app under Robolectric to check its start-up chain and the back-button close flow.
 * Before each test, start() clears Parse state, installs DeviceHost and takes a fresh MainActivity
 * through its lifecycle. It then drains the main looper so that work posted during start-up has
 * run before any assertion. stop() removes any security manager the close test left, closes the
 * activity and clears Parse state again. The close test blocks System.exit with a SecurityManager
 * before it confirms the dialog.
 */
package com.telrerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.parse.ParseTestAccess;
import com.telrerix.MainApplication;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.di.AppComponentImpl;
import com.telrerix.launcher.DeviceHost;
import com.telrerix.ui.dialogs.MessageDialogFragment;
import com.telrerix.ui.fragments.onboarding.OnboardingRootFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start (application → component → MainActivity → first screen) and closing the app. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCloseTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // Called here and in stop(), so each test starts and ends with Parse state cleared,
        // whatever an earlier test in the same JVM did.
        ParseTestAccess.destroy();
        DeviceHost.install();
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without draining the main looper, posted fragment transactions and dialog shows may not
        // have run yet, and findFragmentById or getLatestDialog would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Cleared before close() so that later tests run without the manager the close test
        // installs; when none is installed, this changes nothing.
        System.setSecurityManager(null);
        controller.close();
        ParseTestAccess.destroy();
    }

    @Test
    public void applicationBuildsTheComponentAndMainActivityShowsOnboardingFirst() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(AppComponentHolder.getComponent() instanceof AppComponentImpl);
        Fragment root = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(root instanceof OnboardingRootFragment);
        assertTrue(root.isVisible());
    }

    @Test
    public void backAsksToCloseAndConfirmingFinishesTheActivity() throws Exception {
        MainActivity activity = controller.get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the latest dialog shown anywhere; the two fragment checks below tie it to the
        // MessageDialogFragment tagged "dlg".
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dlg"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dlg") instanceof MessageDialogFragment);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.close_app_question), message.getText().toString());
        assertFalse(activity.isFinishing());

        // The app ends its process after finishing: keep the test's JVM alive.
        System.setSecurityManager(new SecurityManager() {
            // Turns System.exit into a SecurityException thrown at the exit call, which the loop
            // below catches when it surfaces from idle().
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            // Allows every other permission, so only exit is blocked and stop() can still set the
            // manager back to null.
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        // button1 is the positive button in the platform AlertDialog layout, so this click
        // confirms the close.
        dialog.findViewById(android.R.id.button1).performClick();
        // Finishing may come from work posted after the click, so the looper is drained up to 50
        // times with 20 ms pauses, about one second in all. The loop stops early once the activity
        // is finishing or once idle() reports the exit attempt.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException exitCalled) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }
}
