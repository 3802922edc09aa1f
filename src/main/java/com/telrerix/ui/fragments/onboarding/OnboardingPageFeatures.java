/*
 * Reusable onboarding slide that shows an image, a title and a subtitle whose resource ids travel
 * in the fragment arguments. newInstance writes the ids. initViews reads them back and then treats
 * the page as shown, which hides the keyboard and tells the host to show its bottom panel. Tapping
 * the bottom-panel spacer asks the host to move to the next page.
 */
package com.telrerix.ui.fragments.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.util.DeviceUtils;

public class OnboardingPageFeatures extends BaseOnboardingPage {

    @BindView(R.id.subtitle)
    protected TextView subtitleTextView;
    @BindView(R.id.title)
    protected TextView titleTextView;
    @BindView(R.id.image)
    protected ImageView imageView;
    @BindView(R.id.bottomPanelSpacer)
    protected View bottomPanelSpacer;

    public OnboardingPageFeatures() {
        super();
        setLayoutResId(R.layout.fragment_onboarding_features);
    }

    /**
     * Arguments survive fragment re-creation, unlike constructor parameters, so the ids stored
     * here are still present after the fragment is restored.
     */
    public static OnboardingPageFeatures newInstance(@DrawableRes int image, @StringRes int title, @StringRes int subtitle) {
        OnboardingPageFeatures fragment = new OnboardingPageFeatures();
        Bundle args = new Bundle();
        // These keys must match the ones read in initViews; a key that was never written reads
        // back as 0.
        args.putInt("image_res", image);
        args.putInt("title", title);
        args.putInt("subtitle", subtitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        imageView.setImageResource(getArguments().getInt("image_res"));
        titleTextView.setText(getArguments().getInt("title"));
        subtitleTextView.setText(getArguments().getInt("subtitle"));

        // Called here as well as from the root's selectPage, so the bottom panel appears once the
        // views are set up, even before the pager selects this page.
        onPageShown();
    }

    @OnClick(R.id.bottomPanelSpacer)
    public void onBottomPanelSpacerClick() {
        getOnboardingHost().onNext();
    }

    @Override
    public void onPageShown() {
        // Uses the root view's window token to hide the keyboard; onFinish then makes the host's
        // bottom panel visible.
        DeviceUtils.hideKeyboard(getRootView().getContext(), getRootView().getWindowToken());
        getOnboardingHost().onFinish();
    }
}
