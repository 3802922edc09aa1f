/*
 * Full-screen progress dialog shown while a route is selected or loaded. newInstance stores the
 * route id, region id and name as arguments, and onCreateDialog inflates the layout and binds its
 * views. onStart stretches the window, applies a route-specific splash background and logo when
 * BitmapUtils finds them, and shows the latest status. setRouteResult can arrive at any time: the
 * status is kept and written out as soon as the text view exists.
 */
package com.telrerix.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrerix.R;
import com.telrerix.internals.tools.BitmapUtils;
import com.telrerix.comments.OperationStatus;

/**
 * Shows progress when selecting route.
 */
public class WaitRouteDialog extends DialogFragment {

    /**
     * Latest status, kept so that onStart can show one received before the views were bound.
     */
    private OperationStatus routeResult;
    private ViewGroup contentView;
    private ProgressBar progressBar;
    private ImageView splashLogoView;
    private TextView routeNameView;
    private TextView stateInfoView;

    public static WaitRouteDialog newInstance(String areaId, String regionId, String name) {
        WaitRouteDialog result = new WaitRouteDialog();
        Bundle args = new Bundle();
        args.putString("routeId", areaId);
        args.putString("regionId", regionId);
        args.putString("routeName", name);
        result.setArguments(args);
        return result;
    }

    private void updateStateInfo() {
        // Skips silently while the view is unbound or no status has arrived yet.
        if (stateInfoView != null && routeResult != null) {
            stateInfoView.setText(routeResult.getDisplayMessage());
        }
    }

    /**
     * Only valid after onCreateDialog has bound the logo view. It is true once onStart has set a
     * logo.
     */
    public boolean hasSplashImage() {
        return splashLogoView.getDrawable() != null;
    }

    public void setRouteResult(OperationStatus routeResult) {
        this.routeResult = routeResult;
        updateStateInfo();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the AlertDialog supplies the container through
        // setView.
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_wait_route, null);

        routeNameView = contentView.findViewById(R.id.routeName);
        stateInfoView = contentView.findViewById(R.id.stateInfo);
        progressBar = contentView.findViewById(R.id.progressBar);
        splashLogoView = contentView.findViewById(R.id.splashLogo);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(contentView);
        // Not cancelable, so back presses and outside taps do not close it; the owner has to
        // dismiss it when the operation finishes.
        setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (getArguments() != null) {
                String routeId = getArguments().getString("routeId");
                String regionId = getArguments().getString("regionId");
                String name = getArguments().getString("routeName");
                BitmapDrawable backgroundImage
                        = BitmapUtils.getSplashBackground(getContext(), routeId, regionId);
                // A background image or a logo hides the progress bar. With neither, the gradient
                // is used and the spinner stays visible.
                if (backgroundImage != null) {
                    window.setBackgroundDrawable(backgroundImage);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    window.setBackgroundDrawable(getContext().getDrawable(R.drawable.background_gradient));
                }
                Drawable logoImage = BitmapUtils.getSplashLogo(getContext(),
                        routeId, regionId);
                if (logoImage != null) {
                    splashLogoView.setImageDrawable(logoImage);
                    progressBar.setVisibility(View.INVISIBLE);
                }

                routeNameView.setText(name);
            }

            updateStateInfo();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // commitAllowingStateLoss lets this commit even after the host has saved its state, and
        // addToBackStack lets back navigation pop it. An IllegalStateException from the
        // transaction is dropped, and the dialog is then not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag).addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
        }
    }

}
