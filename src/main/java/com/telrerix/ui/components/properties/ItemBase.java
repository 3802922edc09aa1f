/*
 * Base for settings rows. The constructor calls init, which asks the subclass for its layout
 * through defineLayout, inflates that layout into this LinearLayout and binds the title and status
 * views. The status line stays hidden until a setStatusText overload is called. A tap anywhere on
 * the row goes to performAction, which subclasses override. Overrides of init must call super
 * first so the bound views exist.
 */
package com.telrerix.ui.components.properties;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

/**
 * Base class for views that display generic settings item
 */
public abstract class ItemBase extends LinearLayout {

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.statusTextView)
    TextView statusTextView;

    /**
     * Set by the subclass in defineLayout; read once by inflate in init.
     */
    private int layoutId;
    private ItemController controller;

    public ItemBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @CallSuper
    protected void init(AttributeSet attrs) {
        // This runs from the superclass constructor, before subclass field initializers, so
        // defineLayout may only call setLayoutId.
        defineLayout();
        inflate(getContext(), layoutId, this);
        // ButterKnife looks up the matching _ViewBinding class for the runtime type, which fills
        // both TextViews and any subclass fields.
        ButterKnife.bind(this);

        statusTextView.setVisibility(View.GONE);

        setOnClickListener(this::onItemClick);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PropertiesItemView);

            // Styled attribute index 1 supplies the title; ItemSubMenu reads index 0 for its
            // status text.
            titleTextView.setText(ta.getString(1));

            ta.recycle();
        }
    }

    protected abstract void defineLayout();

    public ItemController getController() {
        return controller;
    }
    public void setController(ItemController controller) {
        this.controller = controller;
    }

    public void setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public void setStatusText(String statusText) {
        statusTextView.setText(statusText);
        statusTextView.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleTextView.setText(title);
    }

    public void setStatusText(@StringRes int res) {
        statusTextView.setText(res);
        statusTextView.setVisibility(View.VISIBLE);
    }

    private void onItemClick(View v) {
        performAction();
    }

    /**
     * Default does nothing; a tap on a plain ItemBase has no effect.
     */
    public void performAction() {

    }

}
