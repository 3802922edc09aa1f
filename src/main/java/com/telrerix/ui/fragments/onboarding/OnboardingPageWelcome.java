/*
 * First onboarding slide. It shows a welcome title built from the app name, hides the subtitle and
 * placeholder, and sets a fixed photo whose scale is adjusted before drawing so that it fills its
 * view without distortion. Treating the page as shown hides the keyboard and tells the host to
 * show its bottom panel, but only when the root view and its context exist. Tapping the
 * bottom-panel spacer moves the host to the next page.
 */
package com.telrerix.ui.fragments.onboarding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.util.DeviceUtils;

public class OnboardingPageWelcome extends BaseOnboardingPage {

    @BindView(R.id.subtitle)
    protected TextView subtitleTextView;
    @BindView(R.id.title)
    protected TextView titleTextView;
    @BindView(R.id.image)
    protected ImageView imageView;
    @BindView(R.id.bottomPanelSpacer)
    protected View bottomPanelSpacer;
    @BindView(R.id.videoViewContainer)
    protected View videoViewContainer;
    @BindView(R.id.placeholder)
    protected View placeholder;
    public OnboardingPageWelcome() {
        super();
        setLayoutResId(R.layout.fragment_onboarding_welcome);
    }

    /**
     * Scales the view along one axis so that its shape matches the asset's ratio. Example: with
     * asset ratio 1.5 and a 1000 by 1000 view (ratio 1.0), relative is 1.5 and scaleX becomes 1.5.
     * With asset ratio 0.5 and the same view, relative is 0.5 and scaleY becomes 2.0. Each call
     * sets only one of the two axes.
     */
    private void fitImageAspect(View imageView, float assetAspectRatio) {
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        float viewAspectRatio = (float) viewWidth / viewHeight;
        float relativeAspectRatio = assetAspectRatio / viewAspectRatio;
        if (relativeAspectRatio >= 1.f) {
            imageView.setScaleX(relativeAspectRatio);
        } else {
            imageView.setScaleY(1.f / relativeAspectRatio);
        }
    }

    private boolean onPreDrawImage() {
        Drawable drawable = imageView.getDrawable();
        // The intrinsic size gives the drawable's own width-to-height ratio, independent of the
        // view's bounds.
        float aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        fitImageAspect(imageView, aspectRatio);
        // Returning true lets the pending draw proceed.
        return true;
    }

    public static OnboardingPageWelcome newInstance() {
        OnboardingPageWelcome fragment = new OnboardingPageWelcome();
        return fragment;
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        String appName = getContext().getString(R.string.app_name);
        String welcomeMessage = getContext().getString(R.string.welcome_to_app_name, appName);
        titleTextView.setText(welcomeMessage);
        TextViewFonts.applyHalogenFont(getContext(), titleTextView);

        // onPageShown does nothing here if the root view or its context is still null.
        onPageShown();
        subtitleTextView.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);

        imageView.setImageResource(R.drawable.onboarding_photo_welcome);
        // The listener stays registered, so the scale is recomputed before each draw, after layout
        // has given the view its size.
        imageView.getViewTreeObserver().addOnPreDrawListener(() -> onPreDrawImage());
    }

    @OnClick(R.id.bottomPanelSpacer)
    public void onBottomPanelSpacerClick() {
        getOnboardingHost().onNext();
    }

    @Override
    public void onPageShown() {
        // When the view or its context is missing, neither the keyboard nor the host's bottom
        // panel is touched.
        if (getRootView() != null && getRootView().getContext() != null) {
            DeviceUtils.hideKeyboard(getRootView().getContext(), getRootView().getWindowToken());
            getOnboardingHost().onFinish();
        }
    }
}
