/*
 * Onboarding page that asks for location access. It fills the header and subtitle with the app
 * name and hides the host's bottom panel when shown. Both buttons end onboarding through the host.
 * The allow button first requests the permission; then, like the close button, it marks the terms
 * accepted on the host's selection and calls the host's showError, which in the root fragment
 * opens the main screen.
 */
package com.telrerix.ui.fragments.onboarding;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.internals.tools.LocationPermissionChecker;

public class OnboardingLocationRequest extends BaseOnboardingPage {

    @BindView(R.id.content)
    protected RelativeLayout contentLayout;
    @BindView(R.id.header)
    protected TextView headerTextView;
    @BindView(R.id.subtitle)
    protected TextView subtitleTextView;

    public OnboardingLocationRequest() {
        super();
        setLayoutResId(R.layout.fragment_onboarding_location);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        super.initViews(rootView);
        headerTextView.setText(getString(R.string.allow_this_app_to_access_your_location, getString(R.string.app_name)));
        TextViewFonts.applyHalogenFont(getContext(), headerTextView);
        // The subtitle format takes the app name twice, so it is passed twice.
        subtitleTextView.setText(getString(R.string.allow_this_app_to_access_your_location_info, getString(R.string.app_name),
                getString(R.string.app_name)));
    }

    @Override
    public void onPageShown() {
        // In the root host this also clears the advance flag and hides the bottom panel, so the
        // page can only be left with its buttons.
        getOnboardingHost().hideLoading();
    }

    @OnClick(R.id.allowButton)
    public void onAllowClick() {
        // The code moves on right after the request call without waiting for the result; the root
        // fragment forwards results to the page at the pager's current item.
        LocationPermissionChecker.requestPermission(getActivity());
        getOnboardingHost().getSelection().acceptTerms();
        getOnboardingHost().showError();
    }

    @OnClick(R.id.closeButton)
    public void onCloseClick() {
        getOnboardingHost().getSelection().acceptTerms();
        getOnboardingHost().showError();
    }

    @Override
    public boolean allowSkip() {
        // Returning false makes the root's selectPage disable paging while this page is active.
        return false;
    }
}
