/*
 * Holds one pending "open" command, coming from deep links, parameter maps or broadcasts, until
 * the main screen can carry it out. handleOpenParam maps an open value to a command, and
 * openCommandWithParam stores that command in preferences, then either runs it at once or starts
 * MainActivity. execOpenCommand runs a stored command only when the activity is not paused and a
 * main controller is attached, then clears it. onActivityResume, attachMainController and
 * onUserAreaInitialized each retry it.
 */
package com.telrerix.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.util.StringUtils;

import java.util.Map;

/**
 * Single object to handle app "open" parameters and pending open commands
 */
public class AppParamHandler {
    /**
     * Keeps the pending command under three keys, so it outlasts the in-memory instance until
     * execOpenCommand clears it.
     */
    final private AppPreferences prefsStore;

    private String execCommand;
    private String execCommandParam; // param of the command
    private int execTime;
    /**
     * Controller the command runs against; while it is null, openCommandWithParam starts the
     * activity instead.
     */
    private MainFragmentController mainController;

    /**
     * Built when the class is first initialised, and the constructor reads any stored command, so
     * AppComponentHolder must already hold a component by then.
     */
    static AppParamHandler instance = new AppParamHandler();

    public static AppParamHandler getInstance() {
        return instance;
    }

    public AppParamHandler() {
        prefsStore = AppComponentHolder.getComponent().getPreferences();
        loadPendingCommand();
    }

    private void clearPendingCommand() {
        // Only the command is nulled in memory; execCommandParam keeps its last value, which
        // execOpenCommand never reaches while execCommand is null.
        execCommand = null;
        prefsStore.removeKey("pref_app_exec_command");
        prefsStore.removeKey("pref_app_exec_command_param");
        prefsStore.removeKey("pref_app_exec_time");
        prefsStore.apply();
    }

    public static boolean isActivityReady(MainActivity activity) {
        // A null activity counts as not ready.
        return activity != null && !activity.isPaused();
    }

    private void loadPendingCommand() {
        execCommand = prefsStore.getString("pref_app_exec_command", null);
        execCommandParam = prefsStore.getString("pref_app_exec_command_param", null);
        execTime = prefsStore.getInt("pref_app_exec_time", 0);
    }

    private void savePendingCommand() {
        prefsStore.putString("pref_app_exec_command", execCommand);
        prefsStore.putString("pref_app_exec_command_param", execCommandParam);
        prefsStore.putInt("pref_app_exec_time", execTime);
        prefsStore.apply();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Checking APP parameters and executing them

    /**
     * Execute "open=..." parameter
     */
    public void handleOpenParam(Activity activity, String foundValue) {
        // Lower-casing makes matching case-insensitive. Example: "Guide-Alps" becomes
        // "guide-alps", and replace strips "guide-" to give openStore with param "alps". replace
        // removes every occurrence, so "guide-guide-x" also gives "x". "ad" and unknown values
        // change nothing.
        foundValue = foundValue.toLowerCase();
        if ("store".equals(foundValue)) {
            openCommand(activity, "openStore");
        } else if ("social".equals(foundValue)) {
            openCommand(activity, "openSocial");
        } else if (foundValue.startsWith("guide-")) {
            String name = foundValue.replace("guide-", "");
            openCommandWithParam(activity, "openStore", name);
        } else if ("ad".equals(foundValue)) {

        }
    }

    /**
     * Check if the deep link carries an "open" parameter
     */
    public void handleDeepLink(Activity activity, Uri uri) {
        Log2.debug("AppParamHandler", "checkAppParametersInDeepLink(" + " " + uri + " )");
        String param = uri.getQueryParameter("open");
        // Links with no open value, or an empty one, are ignored.
        if (!StringUtils.isNullOrEmpty(param)) {
            handleOpenParam(activity, param);
        }
    }

    /**
     * Check if the parameter map carries an "open" parameter
     */
    public void handleParamMap(Activity activity, Map<String, String> params) {
        for (String key : params.keySet()) {
            // Keys match regardless of case and each match is handled in turn, so if both "open"
            // and "OPEN" are present, the one iterated last leaves its command pending.
            if ("open".equalsIgnoreCase(key)) {
                String value = params.get(key);
                handleOpenParam(activity, value);
                Log2.debug("AppParamHandler", "checkAppParametersInMap(): found parameter " + key + " = " + value);
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    /// Executing stored commands and parameters

    public void execOpenCommand(MainActivity activity) {

        // Unless both conditions hold, nothing runs and the command stays stored for a later call.
        if (isActivityReady(activity) && execCommand != null) {
            // Returning here keeps the command pending for the next attachMainController or
            // onUserAreaInitialized.
            if (mainController == null) {
                Log2.debug("AppParamHandler", "execOpenCommand(): mainController == null");
                return;
            }
            Log2.debug("AppParamHandler", "execOpenCommand(): openCommand = " + execCommand);

            // Only openStore uses execCommandParam; unrecognised strings match no case and are
            // still cleared below.
            switch (execCommand) {
                case "openRelOptions":
                case "openSocial":
                    mainController.showSocialFeed();
                    break;

                case "openHikers":
                    mainController.showSocialProfile();
                    break;

                case "openFollowers":
                    mainController.showSocialCheckins();
                    break;

                case "showDownloads":
                    mainController.showDownloads();
                    break;

                case "openStore":
                    mainController.showSelector(execCommandParam);
                    break;
            }

            // Clearing after dispatch stops the same stored command from running again on the next
            // resume.
            clearPendingCommand();
        } else {
            Log2.debug("AppParamHandler", "execOpenCommand: !isMainActivityOpened || openCommand == null");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Executing commands

    public void onActivityResume(MainActivity activity) {
        Log2.debug("AppParamHandler", "onActivityResume");
        execOpenCommand(activity);
    }

    public void clearMainController() {
        mainController = null;
    }

    public void attachMainController(MainActivity activity, MainFragmentController mainController) {
        this.mainController = mainController;
        execOpenCommand(activity);
    }

    public void onUserAreaInitialized(MainActivity activity, MainFragmentController mainController) {
        Log2.debug("AppParamHandler", "onUserAreaInitialized");
        this.mainController = mainController;
        execOpenCommand(activity);
    }

    public void openCommand(Context context, String command) {
        openCommandWithParam(context, command, null);
    }

    public void openCommandWithParam(Context context, String command, String param) {
        execCommand = command;
        execCommandParam = param;
        execTime = 0;

        // Saved before either branch; it is cleared again only once execOpenCommand actually runs
        // it.
        savePendingCommand();

        // With no controller or a paused activity, MainActivity is started, and
        // FLAG_ACTIVITY_NEW_TASK allows this from a non-activity context such as a receiver's. The
        // command then runs from onActivityResume or a later controller attach.
        if (mainController == null || !isActivityReady(mainController.getActivity())) {
            Log2.debug("AppParamHandler", "openWithCommand: startActivity");

            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log2.debug("AppParamHandler", "openWithCommand: execOpenCommand");
            execOpenCommand(mainController.getActivity());
        }
    }

    /**
     * Sets the command in memory only: nothing is written to preferences, execCommandParam is left
     * as it was, and nothing runs until the next execOpenCommand call.
     */
    public void setCommand(String command) {
        Log2.debug("AppParamHandler", "setCommand(): openCommand = " + command);

        execCommand = command;
        execTime = 0;
    }
}
