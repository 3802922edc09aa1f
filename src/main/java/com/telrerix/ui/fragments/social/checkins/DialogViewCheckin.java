/*
 * Dialog fragment that shows a check-in's details, read in onCreate from a parceled "checkin"
 * argument. onCreateDialog inflates the details layout and binds its views. It then fills the name
 * fields according to whether the check-in is a MyCheckin or another hiker's, and looks up the
 * route name. onDestroyView releases the view bindings through the stored unbinder.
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
import com.telrerix.internals.model.HikerCheckin;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.User;
import com.telrerix.ui.dialogs.AppDialogFragment;

import org.parceler.Parcels;

public class DialogViewCheckin extends AppDialogFragment {

    @BindView(R.id.displayName)
    protected TextView displayName;

    @BindView(R.id.userName)
    protected TextView userName;

    @BindView(R.id.dateTime)
    protected TextView dateTime;

    @BindView(R.id.message)
    protected TextView message;

    @BindView(R.id.distance)
    protected TextView distance;

    @BindView(R.id.route)
    protected TextView routeTextView;

    /**
     * Returned by ButterKnife.bind in onCreateDialog and used to clear the bindings in
     * onDestroyView.
     */
    private Unbinder unbinder;
    private DataManager routeDataStore;
    /**
     * Set only when arguments are present; onCreateDialog reads it for the name fields and the
     * route lookup.
     */
    private Checkin checkin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Parcels.unwrap restores the model that was parceled under the "checkin" key.
            this.checkin = Parcels.unwrap(args.getParcelable("checkin"));
        }

        routeDataStore = AppComponentHolder.getComponent().getDataManager();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the AlertDialog builder receives the view below.
        View textEntryView = factory.inflate(R.layout.layout_view_my_checkin_details_dialog, null);
        unbinder = ButterKnife.bind(this, textEntryView);

        // Bind checkin form
        if (this.checkin instanceof MyCheckin) {
            // For my check in hide user name
            displayName.setVisibility(View.GONE);
        } else {
            // Show user info
            HikerCheckin hiker = (HikerCheckin) checkin;
            // Any check-in that is not a MyCheckin is cast to HikerCheckin, and the user comes
            // from its hiker's info.
            User user = hiker.getHiker().getUserInfo();

            // Show user name and use user name if required.
            displayName.setText(user.getFinalName());

            // This is the only place the user name view is made visible; without a custom display
            // name it keeps its visibility from the layout.
            if (user.isCustomDisplayName()) {
                userName.setVisibility(View.VISIBLE);
                userName.setText(user.getUserName());
            }
        }
        // Finds the route by the check-in's routeGlobId among the data manager's routes, and shows
        // its name.
        RouteBase route = routeDataStore.getRoutes().findByName(checkin.routeGlobId);
        routeTextView.setText(route.getName());

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);


        builder.setView(textEntryView);
        // With a null listener, the OK button simply dismisses the dialog.
        builder.setPositiveButton(R.string.ok, null);
        // Set on the fragment, so a back press can close the dialog.
        setCancelable(true);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the dialog's view is gone.
        unbinder.unbind();
    }
}
