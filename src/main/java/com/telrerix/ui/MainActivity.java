/*
 * Hosts the app's single drawer-and-toolbar screen and decides at creation whether onboarding or
 * the main fragment fills the root. Its collaborators come from AppComponentHolder when the
 * activity object is constructed, so that component must exist first. On resume the activity is
 * handed to the location service, the recurring check-in controller and AppParamHandler, and on
 * stop it is taken back. Activity and permission results fan out to the navigator and the startup
 * view model. Back presses the navigator does not consume end in a close dialog.
 */
package com.telrerix.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrerix.R;
import com.telrerix.comments.StartupViewModel;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.services.location.LocationService;
import com.telrerix.internals.social.recurring.RecurringCheckinController;
import com.telrerix.internals.tools.AppsFlyerHelper;
import com.telrerix.internals.tools.FirebaseLinkHelper;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.ui.dialogs.MessageDialogFragment;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.onboarding.OnboardingRootFragment;

public class MainActivity extends BaseActivity {
    /**
     * Startup state, read in onCreate for terms acceptance and onboarding completion, and fed
     * every activity and permission result.
     */
    private StartupViewModel permissions = AppComponentHolder.getComponent().getStartupViewModel();

    private LocationService trackingService;
    private RecurringCheckinController syncScheduler;

    /**
     * Set either from an attached MainFragment in onAttachFragment or through setMainController;
     * null until one of them runs.
     */
    private MainFragmentController mainFragment;

    public MainFragmentController getMainController() {
        return mainFragment;
    }

    public MainActivity() {
        super();
        this.trackingService = AppComponentHolder.getComponent().getLocationService();
        this.syncScheduler = AppComponentHolder.getComponent().getRecurringCheckinController();
    }

    /**
     * The dialog is shown under the tag "dlg"; only its confirm listener is wired here, and it
     * leads to observeExitRequests.
     */
    private void showCloseConfirmation() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceFromResources(0, R.string.close_app_question, R.string.close, R.string.keep_open);
        dialog.setConfirmListener(this::observeExitRequests);
        dialog.show(getSupportFragmentManager(), "dlg");
    }

    /**
     * Runs only after the user confirms the close dialog. The exit happens once the download
     * manager's cancelAll (which stops the downloads) emits, not immediately.
     */
    private void observeExitRequests(Bundle args) {
        AppComponentHolder.getComponent().getDownloadManager().cancelAll().observe(this, this::exitApp);
    }

    /**
     * Finishes the activity and then ends the whole process with status 0, so nothing after this
     * callback runs.
     */
    private void exitApp(Void response) {
        finish();
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 106 also goes to the shared activity result handler; every result, 106
        // included, still reaches the navigator and the startup view model.
        if (requestCode == 106) {
            AppComponentHolder.getComponent().getActivityResultHandler().onActivityResult(resultCode, data);
        }
        getNavigator().dispatchActivityResult(requestCode, resultCode, data);
        permissions.onActivityResult(this, requestCode, resultCode);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Only MainFragment attachments matter; its getMainScreen() controller becomes the one
        // returned by getMainController.
        if (fragment instanceof MainFragment) {
            mainFragment = ((MainFragment) fragment).getMainScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPress(true) returns false when no screen consumed the back press, and only
        // then is the user asked whether to close the app.
        if (!getNavigator().handleBackPress(true)) {
            showCloseConfirmation();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is set before super.onCreate and the layout; once the terms are accepted,
        // setOrientationLocked(true) lets the screen follow the device sensor.
        if (permissions.isTermsAccepted()) {
            setOrientationLocked(true);
        }
        // The saved state is not handed on; the base class always receives null here.
        super.onCreate(null);
        initLayout(R.layout.activity_main, R.id.drawer_layout, R.id.drawer, R.id.main_container, R.id.coordinator_layout, R.id.appBar, R.id.toolbar);
        getActionBarHelper().setToolbarVisible(false);
        // Onboarding replaces the root unless both checks pass; a recreated activity after a
        // finished startup goes straight to the main screen.
        if (!permissions.isSucceeded() || !permissions.isReady()) {
            getNavigator().popAndReplaceFragment(new OnboardingRootFragment());
        } else {
            getNavigator().popAndReplaceFragment(new MainFragment());
        }

        // Both link checks run on every creation, after the root fragment is in place.
        FirebaseLinkHelper.checkDynamicLink(this);
        AppsFlyerHelper.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent delivered to the running activity gets the same link handling as onCreate,
        // without choosing the root fragment again.
        FirebaseLinkHelper.handleIntent(this, intent);

        AppsFlyerHelper.handleDeepLink(this, intent);
    }

    @Override
    protected void onPause() {
        // Location tracking is stopped before the base class pauses.
        trackingService.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // this.permissions is the view model field; the bare name permissions here is the
        // parameter array that shadows it.
        this.permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppParamHandler.onActivityResume tries to run any pending open command; if no main
        // controller is attached yet, the command stays pending.
        trackingService.attachActivity(this);
        syncScheduler.setActivity(this);
        AppParamHandler.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStop() {
        // Undoes the onResume attachments; with the main controller cleared, later open commands
        // start the activity by intent instead of running directly.
        trackingService.detachActivity();
        syncScheduler.clearActivity();
        AppParamHandler.getInstance().clearMainController();
        super.onStop();
    }

    /**
     * true requests SENSOR, so the screen rotates with the device; false requests NOSENSOR, which
     * ignores the sensor.
     */
    public void setOrientationLocked(boolean onboardingFinished) {
        if (onboardingFinished) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * Lets other code supply the controller instead of waiting for onAttachFragment; the last call
     * wins.
     */
    public void setMainController(MainFragmentController mainFragment) {
        this.mainFragment = mainFragment;
    }
}
