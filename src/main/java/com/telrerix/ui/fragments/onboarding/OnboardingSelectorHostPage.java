/*
 * Onboarding page that acts as a selector host. When shown, it asks the host to wait for loading
 * and then finish onboarding through the host's showError, and it sends its dimming requests to
 * the host's setLoading. It hides the toolbar while visible and lets the pager move freely. On
 * back it tries the base handling first, then the selector's popRoutesIfPresent. Its view setup
 * does nothing beyond the layout.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.selector.SelectorController;
import com.telrerix.ui.fragments.selector.SelectorHost;

public class OnboardingSelectorHostPage extends BaseOnboardingPage implements SelectorHost {

    @BindView(R.id.container)
    protected FrameLayout container;

    /**
     * May be null; onDestroyView checks it before unregistering, and handleBackPressed falls back
     * to the base handling if the call throws NullPointerException.
     */
    private SelectorController selectorFragment;

    public OnboardingSelectorHostPage() {
        super();
        setLayoutResId(R.layout.fragment_root_container);
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(false);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
    }

    @Override
    public boolean allowSkip() {
        // Returning true lets the root pager enable paging, and back moves to the previous page.
        return true;
    }

    private void completeOnboarding() {
        getOnboardingHost().showError();
    }

    @Override
    public BaseFragment getHostFragment() {
        return this;
    }

    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        }

        boolean result;
        try {
            // Back counts as handled only when the selector reports that it popped routes.
            result = selectorFragment.popRoutesIfPresent();
        } catch (NullPointerException ignored) {
            result = super.handleBackPressed();
        }

        return result;
    }

    @Override
    public void setDimmed(boolean dimmed) {
        // In the root host this opens the main screen, adding the downloads command when dimmed is
        // true.
        getOnboardingHost().setLoading(dimmed);
    }

    @Override
    public void onPageShown() {
        // If loading has already succeeded, completion happens at once; otherwise it waits until
        // the root's status observer reports completion.
        getOnboardingHost().runAfterLoad(() -> completeOnboarding());
    }

    @Override
    public void onDestroyView() {
        if (selectorFragment != null) {
            // The selector is unregistered before the base view teardown runs.
            selectorFragment.unregister();
        }
        super.onDestroyView();
    }
}
