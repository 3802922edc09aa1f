/*
 * Abstract base for selector detail pages that share one details layout. It holds the image loader
 * taken from the app component at construction, the SelectorController set through setPresenter,
 * and the bound views that subclasses fill. The toolbar is hidden when the page becomes visible.
 * When the view is destroyed, the toolbar is shown again only if the arguments carry "bar" as
 * true. The back image calls presenter.goBack.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.image.ImageLoader;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.fragments.PageFragment;

public abstract class FragmentDetailsBase extends PageFragment {

    protected ImageLoader settings;
    protected SelectorController presenter;
    @BindView(R.id.photoImageView)
    protected ImageView photoImageView;
    @BindView(R.id.titleTextView)
    protected TextView titleTextView;
    @BindView(R.id.actionButton)
    protected TextView actionButton;
    @BindView(R.id.backImageView)
    protected ImageView backImageView;
    @BindView(R.id.infoTextView)
    protected TextView infoTextView;
    @BindView(R.id.descriptionTextView)
    protected TextView descriptionTextView;

    public FragmentDetailsBase() {
        setLayoutResId(R.layout.selector_details_layout);
        // The loader is fetched in the constructor, so the app component must be ready before any
        // subclass is created.
        this.settings = AppComponentHolder.getComponent().getImageLoader();
    }

    private void onBackClicked(View view) {
        presenter.goBack();
    }

    @Override
    protected void onFragmentVisible() {
        getToolbarHelper().setToolbarVisible(false);
    }

    @Override
    protected void initViews(ViewGroup root) {
        // A subclass that overrides initViews without calling super loses this back handler.
        backImageView.setOnClickListener(view -> onBackClicked(view));
    }

    public void setPresenter(SelectorController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps presenter and settings across configuration changes;
        // neither of them is restored from the arguments.
        this.setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Missing arguments read as false, so the toolbar stays hidden after such a page closes.
        boolean restoreBar = getArguments() != null && getArguments().getBoolean("bar");
        if (restoreBar) getToolbarHelper().setToolbarVisible(true);
        super.onDestroyView();
    }
}
