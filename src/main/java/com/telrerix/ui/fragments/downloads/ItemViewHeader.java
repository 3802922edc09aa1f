/*
 * Header row of the downloads list that shows a route's name. It inflates its layout into itself,
 * fills the width with wrapped height on a white background, and then binds titleTextView through
 * ButterKnife. bindModel relies on that binding having run in init, and the controller is stored
 * as the adapter passes it in.
 */
package com.telrerix.ui.fragments.downloads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.internals.model.RouteBase;

public class ItemViewHeader extends LinearLayout {
    private RouteBase model;
    private DownloadsController controller;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    public ItemViewHeader(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_download_header, this);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(android.R.color.white);
        ButterKnife.bind(this);
    }

    void bindModel(RouteBase model) {
        this.model = model;
        titleTextView.setText(model.getName());
    }

    public void setController(DownloadsController controller) {
        this.controller = controller;
    }

}
