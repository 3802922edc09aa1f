/*
 * A CustomButtonView whose action icon is shown from construction on, after the parent constructor
 * has inflated and bound the views.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomButtonViewOpen extends CustomButtonView {

    public CustomButtonViewOpen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showActionImage();
    }

    private void showActionImage() {
        actionImageView.setVisibility(View.VISIBLE);
    }
}
