/*
 * Card that previews a check-in, filled either from a live location fix or from a saved check-in
 * of the current user. Both bind methods take the display name from the signed-in account's
 * profile. The constructor inflates the layout, binds the child views and fetches the account
 * manager, and both bind methods rely on all three. bindCheckin stamps the current time and builds
 * a trail label and coordinate text from the fix. bindMyCheckin copies the stored message,
 * creation date, location text and coordinates. Package code can read the message and location
 * text back through the getters.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.comments.AccountManager;
import com.telrerix.waypoints.NearbyTrailText;
import com.telrerix.waypoints.RouteCandidate;
import com.telrerix.waypoints.RouteCandidateList;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MyCheckin;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.util.DeviceUtils;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

import java.util.Calendar;

/**
 * Card that previews a check-in.
 */
public class CheckinPreviewView extends CardView {


    @BindView(R.id.previewUserDisplayName)
    protected TextView previewUserDisplayName;

    @BindView(R.id.previewUserName)
    protected TextView previewUserName;

    @BindView(R.id.previewDateTime)
    protected TextView previewDateTime;

    @BindView(R.id.previewMessageTV)
    protected TextView previewMessageTV;

    @BindView(R.id.previewLocation)
    protected TextView previewLocation;

    @BindView(R.id.previewLatLng)
    protected TextView previewLatLng;

    @BindView(R.id.copyCoordinateButton)
    protected ImageButton copyCoordinateButton;

    /**
     * Source of the signed-in user's profile; both bind methods read the display name and user
     * name from it without a null check.
     */
    private AccountManager accountManager;

    public CheckinPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates into the card itself, so the bound views are children of this card.
        // ButterKnife.bind must run after this step, or the required-view lookups throw.
        inflate(getContext(), R.layout.layout_checkin_preview, this);
        // RecyclerView params, because the card is placed as a RecyclerView item; the shared list
        // item margin is applied on all four sides.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setBackgroundResource(android.R.color.white);
        ButterKnife.bind(this);
        // Resolved once here and reused by every later bind call.
        accountManager = AppComponentHolder.getComponent().getAccountManager();
    }

    /**
     * Shows a preview for the given location
     */
    public void bindCheckin(LocationFix fix) {


        // Don't show anything if there is no location
        if (fix == null || fix.getNearbyIndex() == null) {
            // A null fix, or one without nearby trail data, returns early and leaves whatever the
            // views showed before.
            return;
        }


        // The profile is dereferenced directly, so the account manager must have a profile loaded
        // before binding.
        UserProfilePrivate upp = accountManager.getProfile();
        previewUserDisplayName.setText(upp.getFinalName());

        // set date time
        Calendar now = Calendar.getInstance();
        // The time shown is the device clock at bind time, not a time carried by the fix.
        previewDateTime.setText(FormatUtils.formatDateTime(now.getTime()));

        // Show user name for cases when user uses custom display name
        if (upp.isCustomDisplayName()) {
            // The user name line appears only when a custom display name is set; otherwise the
            // line is removed from the layout.
            previewUserName.setVisibility(View.VISIBLE);
            previewUserName.setText(upp.getUserName());
        } else {
            previewUserName.setVisibility(GONE);
        }

        // Nearby trail info
        final NearbyTrailText nearby = fix.getNearbyIndex();
        // The nearby index was checked non-null above, so candidates is null only when that index
        // has no points list.
        final RouteCandidateList candidates = (nearby != null ? nearby.getNearbyPoints() : null);
        // The button is hidden on every bind, and the click handler below copies only while the
        // button is visible and candidates exist.
        copyCoordinateButton.setVisibility(GONE);


        copyCoordinateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only copy if not hidden
                if (v.getVisibility() == VISIBLE && candidates != null) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the coordinates of the fix captured by this bind, in the same format
                    // as the displayed lat/lng text, under the clip label latitude_longitude.
                    ClipData clip = ClipData.newPlainText("latitude_longitude", FormatUtils.formatLatLng(fix.getLatitude(), fix.getLongitude()));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), R.string.coordinate_copied_to_clipboard, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Detailed text needs at least one candidate; a missing or empty list falls through to the
        // not-available message.
        if (nearby != null && candidates != null && candidates.size() > 0) {
            // Show detailed info
            RouteCandidate route = candidates.chooseFallback();
            // Only show if we are close to the trail
            if (route != null && route.isWithinTenKm()) {
                // Show location
                String locationStr = route.getKind().getName() + ": " + nearby.getEndText();
                // The label joins the route kind name and the nearby end text with ": ". For
                // example, kind "Trail" and end text "Pass" give "Trail: Pass". A null route, or
                // one not within ten km, hides the label instead.
                previewLocation.setVisibility(VISIBLE);
                previewLocation.setText(locationStr);
            } else {
                previewLocation.setVisibility(GONE);
            }

            // Show coordinates
            previewLatLng.setText(getContext().getString(R.string.location_is,
                    FormatUtils.formatLatLng(fix.getLatitude(), fix.getLongitude())));
        } else {

            // No location
            previewLocation.setVisibility(GONE);
            // In this branch no coordinates are shown, even though the fix has latitude and
            // longitude.
            previewLatLng.setText(R.string.location_info_not_available);
        }

    }

    /**
     * Fills the card from a stored check-in, which must be non-null. Unlike bindCheckin, it never
     * changes the visibility of the message or location views.
     */
    public void bindMyCheckin(MyCheckin checkin) {
        // Show checkin data

        previewMessageTV.setText(checkin.message);

        // Show user display name
        UserProfilePrivate upp = accountManager.getProfile();
        previewUserDisplayName.setText(upp.getFinalName());

        // Show user name for cases when user has custom nick name
        if (upp.isCustomDisplayName()) {
            previewUserName.setVisibility(View.VISIBLE);
            previewUserName.setText(upp.getUserName());
        } else {
            previewUserName.setVisibility(View.GONE);
        }


        // Uses the check-in's stored creation date, so binding again shows the same time.
        previewDateTime.setText(FormatUtils.formatDateTime(checkin.dateCreated));

        // set location
        previewLocation.setText(checkin.locationMessage);

        // Add location as latlng
        previewLatLng.setText(getContext().getString(R.string.location_is,
                    FormatUtils.formatLatLng(checkin.getLatitude(), checkin.getLongitude())));
    }

    void hideKeyboard() {
        // Passes the location view's window token, which Android leaves null while the view is not
        // attached to a window.
        DeviceUtils.hideKeyboard(this.getContext(), previewLocation.getWindowToken());
    }

    String getLocationMessage() {
        // Returns whatever the location view currently holds, whichever bind method or setter last
        // wrote it.
        return previewLocation.getText().toString();
    }

    String getMessage() {
        return previewMessageTV.getText().toString();
    }

    public void setMessage(String message) {
        previewMessageTV.setText(message);
        // Null or empty text hides the message view; the text is written first either way.
        if (!StringUtils.isNullOrEmpty(message)) {
            previewMessageTV.setVisibility(VISIBLE);
        } else {
            previewMessageTV.setVisibility(GONE);
        }
    }
}
