/*
 * Hosts the onboarding flow: a pager of pages, a status dialog and a message area, all driven by
 * the LiveData that the startup view model's start returns. When the terms are already accepted,
 * the pager is hidden and the activity's wait dialog is shown; otherwise the pages are built and
 * paging follows each page's rules. An unfinished status updates a dialog. A completed status
 * opens the main screen if the terms are accepted and the model is ready. A failed status swaps
 * the pager for a retryable message. Pages call back through the host methods, and three flags
 * coordinate these paths.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.comments.StartupViewModel;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.adapters.TabPagerAdapter;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.common.AppParamHandler;
import com.telrerix.ui.components.CustomViewPager;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.fragments.FragmentMessage;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.WaitDialogFragment;
import com.telrerix.ui.helpers.FragmentUtils;

public class OnboardingRootFragment extends BaseFragment implements OnboardingHostController {

    @BindView(R.id.pager)
    protected CustomViewPager viewPagerView;
    @BindView(R.id.bottom_container)
    protected ViewGroup bottomContainer;
    @BindView(R.id.fragment_container)
    protected ViewGroup fragmentContainer;
    @BindView(R.id.onboardingContainer)
    protected ViewGroup onboardingContainer;
    @BindView(R.id.indicator)
    protected PagesIndicator indicator;

    /**
     * Shared with the pages through getSelection, so a page's acceptTerms is seen by the check in
     * openMainScreen.
     */
    private StartupViewModel onboardingState;
    /**
     * Set by selectPage and null until the first selection; menu, back and settle events go to
     * this page.
     */
    private BaseOnboardingPage activePage;
    private TabPagerAdapter pagerAdapter;

    /**
     * True while runAfterLoad's own observer is waiting, so onStatusChanged leaves finished
     * statuses to that observer.
     */
    private boolean awaitingStatus;
    /**
     * Set once skip is pressed; from then on showStatus shows the initialization state instead of
     * the states that arrive.
     */
    private boolean skipRequested;
    /**
     * Permits one showBack advance at a time. showBack and hideLoading clear it, and only an idle
     * pager scroll sets it again. Example: two quick taps on a spacer move one page; the second
     * tap is ignored until the scroll settles.
     */
    private boolean pageAdvanceAllowed = true;
    /**
     * This fragment's own dialog, used when the activity has none; null when it is not showing.
     */
    private WaitDialogFragment statusDialog;

    public OnboardingRootFragment() {
        setLayoutResId(R.layout.fragment_onboarding);
        // Fetched in the constructor, so it is available before initViews and getSelection run.
        onboardingState = AppComponentHolder.getComponent().getStartupViewModel();
    }

    /**
     * Prefers the activity's wait dialog and falls back to this fragment's own; if neither exists,
     * the status is dropped.
     */
    private void showStatus(OperationStatus status) {
        WaitDialogFragment dialog = null;

        if (getBaseActivity().hasWaitDialog()) {
            dialog = getBaseActivity().getWaitDialog();
        }

        if (dialog == null) {
            dialog = statusDialog;
        }

        if (dialog != null) {
            // The skip button is offered only during the update check, and only until skip has
            // been pressed once.
            if (status.getState() == DataStatus.StatusCheckForUpdate && !skipRequested) {
                dialog.showState(status, R.string.skip, (v) -> onSkipClick(status, v));
            } else if (skipRequested) {
                // After skip, every status is shown as initialization, whatever state it carries.
                dialog.setStateData(new OperationStatus(DataStatus.StatusInitialization));
            } else {
                dialog.setStateData(status);
            }
        }
    }

    private void selectPage(int position) {
        // Guards getItem when no pages have been added.
        if (pagerAdapter.getCount() == 0) {
            return;
        }

        activePage = (BaseOnboardingPage) pagerAdapter.getItem(position);
        activePage.onPageShown();
        // A page that disallows skipping locks the pager entirely; otherwise allowBack and
        // allowNext each govern one swipe direction.
        viewPagerView.setPagingEnabled(activePage.allowSkip());
        viewPagerView.setLeftToRightSwipeAllowed(activePage.allowBack());
        viewPagerView.setRightToLeftSwipeAllowed(activePage.allowNext());
        indicator.setPosition(position);
    }

    private void showStatusDialog() {
        // The pager and bottom panel are hidden even if the dialog already exists, so the dialog
        // is all that stays in view.
        viewPagerView.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);

        if (statusDialog == null) {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();

            statusDialog = new WaitDialogFragment();
            // Added to the back stack so that dismissStatusDialog can remove it with popBackStack.
            trans.addToBackStack(WaitDialogFragment.class.getName());
            statusDialog.show(trans, WaitDialogFragment.class.getName());
        }
    }

    private void observeStatus() {
        // Each call invokes start and adds a new observer bound to the view lifecycle, so that
        // observer goes away when the view is destroyed.
        onboardingState.start(getActivity()).observe(getViewLifecycleOwner(), status -> onStatusChanged(status));
    }

    private void addPage(BaseOnboardingPage page) {
        // The host must be set before the page is used, because pages reach this fragment only
        // through getOnboardingHost.
        page.setHost(this);
        pagerAdapter.addFragment(page);
    }

    /**
     * Returns whether a dialog was dismissed; showMessage keeps this to decide whether retry
     * reopens a dialog. The pager and bottom panel become visible again only when the activity had
     * no wait dialog.
     */
    private boolean dismissStatusDialog() {
        boolean result;
        if (getBaseActivity().hasWaitDialog()) {
            getBaseActivity().dismissWaitDialog();
            result = true;
        } else {
            if (statusDialog != null) {
                getChildFragmentManager().popBackStack();
                statusDialog = null;
                result = true;
            } else {
                result = false;
            }

            viewPagerView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
        }

        return result;
    }

    private void populatePages() {
        // Clearing first stops a repeated call from appending a second set of pages.
        if (pagerAdapter.getCount() > 0) {
            pagerAdapter.clearFragments();
        }

        // The calls below set the page order: welcome, four feature slides, sign-up, then
        // location.
        addPage(OnboardingPageWelcome.newInstance());
        addPage(OnboardingPageFeatures.newInstance(R.drawable.onboarding_photo_0, R.string.onboarding_page_1_title, R.string.onboarding_page_1_subtitle));
        addPage(OnboardingPageFeatures.newInstance(R.drawable.onboarding_photo_1, R.string.onboarding_page_2_title, R.string.onboarding_page_2_subtitle));
        addPage(OnboardingPageFeatures.newInstance(R.drawable.onboarding_photo_2, R.string.onboarding_page_3_title, R.string.onboarding_page_3_subtitle));
        addPage(OnboardingPageFeatures.newInstance(R.drawable.onboarding_photo_3, R.string.onboarding_page_4_title, R.string.onboarding_page_4_subtitle));
        addPage(new OnboardingSignUpHostPage());
        addPage(new OnboardingLocationRequest());

        pagerAdapter.notifyDataSetChanged();
        viewPagerView.setCurrentItem(0);
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so nearby pages keep
        // their views during swipes.
        viewPagerView.setOffscreenPageLimit(3);
        viewPagerView.setAdapter(pagerAdapter);
        viewPagerView.setOnClickListener(null);
        populatePages();

        viewPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once settled, the page is told so and one more advance is allowed.
                if (state == ViewPager.SCROLL_STATE_IDLE && activePage != null) {
                    activePage.onPageSettled();
                    pageAdvanceAllowed = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        // The listener is attached after populatePages moved to item 0, so the first page is
        // selected explicitly; posting defers this to a later main-thread pass.
        viewPagerView.post(() -> selectFirstPage());
    }

    private void selectFirstPage() {
        selectPage(0);
    }

    /**
     * Restores the pager area and pops the message off the back stack. With a task, the load is
     * awaited again and the task rerun. Without one, the dialog is reopened if one was showing
     * before the message, and the status is observed anew.
     */
    private void onMessageDismissed(Runnable task, boolean loadingAlreadyStarted) {
        fragmentContainer.setVisibility(View.GONE);
        onboardingContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().popBackStack();

        if (task != null) {
            runAfterLoad(task);
        } else {
            if (loadingAlreadyStarted) {
                showStatusDialog();
            }

            observeStatus();
        }
    }

    private void onSkipClick(OperationStatus status, View v) {
        // The view model is asked to sync first; the flag then makes showStatus replace the
        // update-check state with initialization.
        onboardingState.syncData();
        skipRequested = true;
        showStatus(status);
    }

    private void onStatusChanged(OperationStatus status) {
        if (status != null) {
            if (status.isFinished()) {
                // While runAfterLoad is waiting, its own observer handles the finished status, so
                // this one does nothing with it.
                if (!awaitingStatus) {
                    if (status.isCompleted()) {
                        // openMainScreen returns early unless the terms are accepted and the model
                        // is ready, so a completed status can leave the pager in place.
                        openMainScreen(false, false);
                    } else {
                        showMessage(status, null);
                    }
                }
            } else {
                showStatus(status);
            }
        }
    }

    /**
     * When both flags are true, both commands are set, in this order. The orientation is locked
     * before MainFragment replaces this fragment.
     */
    private void openMainScreen(boolean showDownloads, boolean openStore) {
        if (!onboardingState.isTermsAccepted() || !onboardingState.isReady()) {
            return;
        }

        if (showDownloads) {
            AppParamHandler.getInstance().setCommand("showDownloads");
        }
        if (openStore) {
            AppParamHandler.getInstance().setCommand("openStore");
        }
        ((MainActivity) getActivity()).setOrientationLocked(true);
        getNavigator().popAndReplaceFragment(new MainFragment());
    }

    private void showMessage(OperationStatus status, Runnable task) {
        // Dismissing first also records whether a status dialog was up, for the retry path.
        boolean loadingAlreadyStarted = dismissStatusDialog();

        FragmentMessage fragment = FragmentMessage.newInstance(status.getDisplayMessage(), true, false, 0);
        // The retry listener carries task, so a failed runAfterLoad can be retried with the same
        // action.
        fragment.setRetryListener(() -> onMessageDismissed(task, loadingAlreadyStarted));
        onboardingContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(FragmentMessage.class.getName());
        transaction.add(R.id.fragment_container, fragment);

        // Allows the commit even after the state has been saved, at the cost that the addition may
        // be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showBack() {
        if (pageAdvanceAllowed) {
            pageAdvanceAllowed = false;
            int currentTab = viewPagerView.getCurrentItem();
            if (pagerAdapter.getCount() > 0 && currentTab < pagerAdapter.getCount() - 1) {
                viewPagerView.setCurrentItem(currentTab + 1);
            }
        }
    }

    @Override
    protected void onFragmentVisible() {
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        if (activePage != null) {
            return activePage.createOptionsMenu(menu);
        }

        return false;
    }

    @Override
    public boolean handleOptionsItem(MenuItem menuItem) {
        if (activePage != null) {
            return activePage.handleOptionsItem(menuItem);
        }

        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // The active page handles back first; then, on pages that allow paging, back moves one
        // page left instead of leaving.
        if (activePage != null && activePage.handleBackPressed()) {
            return true;
        }

        if (activePage != null && activePage.allowSkip() && viewPagerView.getCurrentItem() > 0) {
            viewPagerView.setCurrentItem(viewPagerView.getCurrentItem() - 1);
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    protected void initViews(ViewGroup fragmentView) {
        // With the terms already accepted, the pager is never set up, and the activity's wait
        // dialog stands in until a status arrives.
        if (onboardingState.isTermsAccepted()) {
            ((MainActivity) getActivity()).setOrientationLocked(true);
            viewPagerView.setVisibility(View.INVISIBLE);
            bottomContainer.setVisibility(View.INVISIBLE);

            getBaseActivity().showWaitDialog();
        } else {
            ((MainActivity) getActivity()).setOrientationLocked(false);
            setupPager();
            indicator.setIndicator(5);
            viewPagerView.setIgnoreClicksInBottomZone(getResources().getDimensionPixelSize(R.dimen.onboarding_bottom_panel_height));
        }

        // Observed in both branches, so the status drives the next step either way.
        observeStatus();
    }

    @Override
    public StartupViewModel getSelection() {
        return onboardingState;
    }

    @Override
    public void onNext() {
        // Advances only while the bottom panel is visible, so a page that called hideLoading
        // cannot be left this way.
        if (bottomContainer.getVisibility() == View.VISIBLE) {
            showBack();
        }
    }

    @Override
    public void hideLoading() {
        // Clearing the flag also blocks showBack until the pager next reports an idle scroll.
        pageAdvanceAllowed = false;
        bottomContainer.setVisibility(View.GONE);
    }

    @Override
    public void runAfterLoad(Runnable action) {
        // Runs the action at once if loading has already succeeded. Otherwise it shows the status
        // dialog and observes a fresh start result itself. The observer is an anonymous class so
        // that it can remove itself with this once a finished status arrives.
        if (onboardingState.isSucceeded()) {
            action.run();
        } else {
            awaitingStatus = true;
            showStatusDialog();

            final LiveData liveData = onboardingState.start(getActivity());

            liveData.observe(getViewLifecycleOwner(), new Observer<OperationStatus>() {
                @Override
                public void onChanged(@Nullable OperationStatus status) {
                    if (status != null) {
                        if (status.isFinished()) {
                            liveData.removeObserver(this);
                            awaitingStatus = false;
                            dismissStatusDialog();

                            if (status.isCompleted()) {
                                action.run();
                            } else {
                                // On failure, the same action goes to the message's retry path,
                                // which calls runAfterLoad again.
                                showMessage(status, action);
                            }
                        } else {
                            showStatus(status);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFinish() {
        // Reverses hideLoading, so onNext can advance again.
        bottomContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the page at the pager's current item.
        BaseOnboardingPage page = (BaseOnboardingPage) pagerAdapter.getItem(viewPagerView.getCurrentItem());
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, reopens the status dialog if a wait is still pending but no
        // WaitDialogFragment is among the child fragments.
        if (awaitingStatus && !FragmentUtils.containsFragment(getChildFragmentManager(), WaitDialogFragment.class)) {
            showStatusDialog();
        }
    }

    @Override
    public void setLoading(boolean downloadAllMaps) {
        // Opens the main screen, asking it to show downloads when the flag is set; the usual
        // terms-and-readiness check still applies.
        openMainScreen(downloadAllMaps, false);
    }

    @Override
    public void showError() {
        // Switches the data manager to trail-less mode and marks it initialized before opening the
        // main screen with the store command.
        DataManager dataManager = AppComponentHolder.getComponent().getDataManager();
        dataManager.setTrailLessMode(true);
        dataManager.markInitialized();

        openMainScreen(false, true);
    }
}
