/*
 * Shows the current user's own checkin in a read-only alert dialog. onCreate unwraps the Checkin
 * from the "checkin" argument and fetches the DataManager. onCreateDialog then inflates the
 * layout, binds the views and fills them from those two values, so onCreate must have run first.
 * The unbinder created during binding is released in onDestroyView.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.ui.dialogs.AppDialogFragment;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

import org.parceler.Parcels;

/**
 * Dialog view for showing your own Checkin info.
 */
public class DialogViewMyCheckin extends AppDialogFragment {
    @BindView(R.id.title)
    protected TextView titleTextView;
    @BindView(R.id.dateTime)
    protected TextView dateTimeTextView;
    @BindView(R.id.locationMessage)
    protected TextView locationMessageTextView;
    @BindView(R.id.message)
    protected TextView messageTextView;

    /**
     * Used only to resolve the route title shown at the top of the dialog.
     */
    private DataManager routeRepository;
    private Checkin checkin;
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The argument holds a Parceler-wrapped Checkin. Without arguments, checkin stays
            // null.
            checkin = (Checkin) Parcels.unwrap(args.getParcelable("checkin"));
        }
        routeRepository = AppComponentHolder.getComponent().getDataManager();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.layout_view_my_checkin_details_dialog, null);
        unbinder = ButterKnife.bind(this, v);

        // Looks up the route through the route collection by the checkin's routeGlobId and shows
        // that route's name as the title.
        String routeTitle = routeRepository.getRoutes().findByName(checkin.routeGlobId).getName();
        titleTextView.setText(routeTitle);

        dateTimeTextView.setText(FormatUtils.formatDateTime(checkin.getDateCreatedLocalDate()));

        // A null or empty location message collapses its view with GONE so it takes no space. The
        // message below follows the same rule.
        if (!StringUtils.isNullOrEmpty(checkin.getLocationMessage())) {
            locationMessageTextView.setText(checkin.getLocationMessage());
            locationMessageTextView.setVisibility(View.VISIBLE);
        } else {
            locationMessageTextView.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(checkin.getMessage())) {
            messageTextView.setText(checkin.getMessage());
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setView(v);
        // A null listener means pressing Done only closes the dialog.
        builder.setPositiveButton(R.string.done, null);

        setCancelable(true);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateDialog once the view has been torn down.
        unbinder.unbind();
    }
}
