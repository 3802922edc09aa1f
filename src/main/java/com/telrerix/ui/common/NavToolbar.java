/*
 * Toolbar view whose single back button asks the main controller to close open sessions.
 */
package com.telrerix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.fragments.MainFragmentController;

public class NavToolbar extends LinearLayout {

    private MainFragmentController mainController;
    private BaseActivity activity;

    @BindView(R.id.backButton)
    protected ImageView backButton;

    public NavToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        inflate(getContext(), R.layout.layout_nav_toolbar, this);
        ButterKnife.bind(this);

        // Creating the view fails with a ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) getContext();

        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // setMainController must have run before the first click, because mainController starts
        // out null.
        mainController.closeOpenSessions();
    }

    public void setMainController(MainFragmentController mainController) {
        this.mainController = mainController;
    }
}
