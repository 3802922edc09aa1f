/*
 * Base fragment that takes the navigator and toolbar helper from its hosting BaseActivity when its
 * view is created. If the superclass made no view, it inflates layoutResId, binds the views and
 * then calls the initViews and restoreState hooks. Child fragments such as the wait dialog are
 * added through one pending slot on a main-thread Handler: showFragment queues a commit 100 ms
 * later and replaces anything still queued, while scheduleWaitRemoval cancels a queued commit and
 * removes the tagged dialog. Back presses go first to the top child BaseFragment, then to the
 * child back stack.
 */
package com.telrerix.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.telrerix.comments.OperationStatus;
import com.telrerix.logging.Log2;
import com.telrerix.ui.fragments.WaitDialogFragment;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected FragmentNavigator navigator;
    protected ToolbarHelper toolbarHelper;
    /**
     * Holds the restored bundle only while initViews and restoreState run in onCreateView; it is
     * null at every other time.
     */
    protected Bundle savedState;

    private String pendingTag;
    private Fragment pendingFragment;
    private Runnable pendingAction;
    private String waitTag;

    /**
     * Created lazily by the first showFragment call; until then scheduleWaitRemoval does nothing.
     */
    private Handler handler;

    private Runnable commitPendingRunnable = () -> commitPendingFragment();

    private Runnable removeWaitRunnable = () -> removeWaitFragment();

    /**
     * Exceptions from the action are swallowed, and the slot is cleared either way, so each
     * showFragment call runs its action at most once.
     */
    private void runPendingAction() {
        try {
            pendingAction.run();
        }
        catch (Exception e) {

        }
        pendingAction = null;
    }

    private void commitPendingFragment() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(pendingFragment, pendingTag);
            // State loss is allowed because the commit runs from a delayed callback that may
            // arrive after the host has saved its state.
            transaction.commitAllowingStateLoss();
        }
        catch (Exception e) {

        }

        pendingFragment = null;
        pendingTag = null;

        // The after-action is posted as a separate main-thread message rather than run inside this
        // callback.
        if (pendingAction != null) {
            handler.post(() -> runPendingAction());
        }
    }

    private void removeWaitFragment() {
        try {
            DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag(waitTag);
            if (dialog != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(dialog);
                transaction.commitAllowingStateLoss();
            }
        }
        catch (Exception e) {
            Log2.debugTrace(e);
        }
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public DrawerHelper getDrawerHelper() {
        return getBaseActivity().getDrawerHelper();
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    private ViewGroup rootView;

    public ViewGroup getRootView() {
        return rootView;
    }

    protected Bundle getSavedState() {
        return savedState;
    }

    @LayoutRes
    protected int layoutResId;

    public void scheduleWaitRemoval(String tag) {
        scheduleWaitRemoval(tag, 0);
    }

    /**
     * A zero delay becomes 100 ms while the fragment is not added. Cancelling the queued commit
     * means that a wait dialog requested less than 100 ms earlier is never shown, and its
     * after-action never runs.
     */
    public void scheduleWaitRemoval(String tag, int waitMillis) {
        if (handler == null) {
            return;
        }

        if (waitMillis == 0 && isAdded() == false) {
            waitMillis = 100;
        }

        // waitTag is a single field, so a later call with another tag changes which dialog an
        // already posted removal looks for.
        waitTag = tag;
        handler.removeCallbacks(commitPendingRunnable);
        handler.postDelayed(removeWaitRunnable, waitMillis);
    }

    public void dismissWait() {
        scheduleWaitRemoval("wait", 0);
    }

    public void dismissWait(int waitMillis) {
        scheduleWaitRemoval("wait", waitMillis);
    }

    /**
     * Returns true when the top child consumed the press or a child back-stack entry was popped;
     * any exception yields false.
     */
    public boolean handleBackPressed() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();


            if (fragments.size() > 0) {
                // Only the last fragment in the child manager's list is asked, and it applies the
                // same rule to its own children, so the press travels down the nested chain.
                Fragment topFragment = fragments.get(fragments.size() - 1);
                if (topFragment instanceof BaseFragment && ((BaseFragment)topFragment).handleBackPressed()) {
                    return true;
                }
            }

            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                return true;
            }
        }
        catch (Exception ignore) {

        }

        return false;
    }

    /**
     * Called through FragmentNavigator.dispatchCreateOptionsMenu when this fragment is current;
     * the result becomes the return value of the activity's onCreateOptionsMenu.
     */
    public boolean createOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Called through FragmentNavigator.dispatchOptionsItem for the current fragment; false here
     * makes BaseActivity.onOptionsItemSelected return false.
     */
    public boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    /**
     * Runs from onResume and also from the navigator whenever the activity back stack changes
     * while this fragment is current, so it can run more than once per visit.
     */
    protected void onFragmentVisible() {
        // override in subclasses
    }

    protected void initViews(ViewGroup rootView) {
        // override in subclasses
    }

    protected void restoreState(Bundle savedInstanceState) {
        // override in subclasses
    }

    protected void setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Requires toolbarHelper, which onCreateView sets only when the fragment has an activity.
     */
    protected void setToolbarTitle(@StringRes int title) {
        toolbarHelper.setTitleResource(title);
    }

    protected void setToolbarTitle(String title) {
        toolbarHelper.setTitle(title);
    }

    public void setWaitDialogState(OperationStatus state) {
        try {
            // Finds the dialog by the "wait" tag that showWaitDialog uses; nothing happens before
            // the queued commit has added it.
            WaitDialogFragment dialog = ((WaitDialogFragment)getChildFragmentManager().findFragmentByTag("wait"));
            if (dialog != null) {
                dialog.setStateData(state);
            }
        }
        catch (IllegalStateException e) {
            // ignore
        }
    }

    public void showFragment(Fragment newFragment, String tag) {
        showFragment(newFragment, tag, null);
    }

    public void showFragment(Fragment newFragment, String tag, Runnable after) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.removeCallbacks(commitPendingRunnable);
        handler.removeCallbacks(removeWaitRunnable);

        pendingFragment = newFragment;
        pendingTag = tag;
        pendingAction = after;

        handler.postDelayed(commitPendingRunnable, 100);
    }

    /**
     * The dialog appears after the 100 ms delay in showFragment, as a child of this fragment
     * rather than of the activity; dismissWait removes it by the same tag.
     */
    public void showWaitDialog() {
        WaitDialogFragment newFragment = new WaitDialogFragment();

        showFragment(newFragment, "wait");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass returns a view only when it was given a layout itself; otherwise
        // layoutResId is inflated below.
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() != null) {
            activity = (BaseActivity) getActivity();
            navigator = activity.getNavigator();
            toolbarHelper = activity.getToolbarHelper();
        }

        if (layoutResId != 0 && rootView == null) {
            rootView = (ViewGroup) inflater.inflate(layoutResId, container, false);
        }
        ButterKnife.bind(this, rootView);

        savedState = savedInstanceState;

        initViews(rootView);

        if (savedInstanceState != null){
            restoreState(savedInstanceState);
        }

        savedState = null;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentVisible();

        if (activity != null) { // In case not attached to an activity
            // Rebuilding the menu makes the activity ask the navigator's current fragment for its
            // items through createOptionsMenu.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requires the fragment to be attached to a BaseActivity.
     */
    public NotifyHelper getContainerController() {
        return ((BaseActivity)getActivity()).getContainerController();
    }
}
