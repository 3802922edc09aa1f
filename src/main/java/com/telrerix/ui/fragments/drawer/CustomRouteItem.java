/*
 * A LinearLayout row for one CustomRoute in the drawer's route list: it inflates its layout into
 * itself, binds its child views, shows the route name and enabled switch, and optionally the
 * description and an elevation summary. Switch changes are forwarded to a RouteToggleListener.
 * Clicking anywhere on the row flips the switch, so row clicks and direct switch taps reach the
 * listener by the same path. The menu button opens a popup whose choices go to the
 * MainFragmentController given at construction.
 */
package com.telrerix.ui.fragments.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

@SuppressLint("ViewConstructor")
public class CustomRouteItem extends LinearLayout implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.menuButton)
    ImageView menuButtonView;

    @BindView(R.id.switcher)
    SwitchCompat switcherView;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.routeInfo)
    TextView routeInfo;

    /**
     * Notified after every change of this row's switch, whether it comes from the user, a row
     * click or another caller's setChecked; the row is passed so the receiver can read its route
     * and switch.
     */
    interface RouteToggleListener {
        void onRouteToggled(CustomRouteItem source);
    }

    private RouteToggleListener toggleListener;
    /**
     * Read only while binding, so changing the display later means building new rows.
     */
    private boolean showInfo;

    private MainFragmentController routeActions;

    private CustomRoute customRoute;

    public CustomRouteItem(Context context, MainFragmentController routeActions, CustomRoute customRoute, RouteToggleListener toggleListener, boolean showInfo) {
        super(context);
        this.routeActions = routeActions;
        this.toggleListener = toggleListener;
        this.showInfo = showInfo;
        bindRoute(context, customRoute);
    }

    private void bindRoute(Context context, CustomRoute customRoute) {
        this.customRoute = customRoute;
        // Inflating with attachToRoot true makes the layout's views children of this row, which
        // must happen before ButterKnife.bind can find them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_route_item, this, true);
        ButterKnife.bind(this);

        titleView.setText(this.customRoute.getName());
        switcherView.setChecked(customRoute.getEnabled());
        // The listener is set after the initial setChecked, so loading the route's stored state
        // does not notify the toggle listener.
        switcherView.setOnCheckedChangeListener((CompoundButton c, boolean b) -> onSwitchChanged(c, b));

        if(showInfo) {
            descriptionTextView.setText(this.customRoute.getDescription());
            // A null or empty description hides the text view so it takes no space.
            if (StringUtils.isNullOrEmpty(this.customRoute.getDescription()))
                descriptionTextView.setVisibility(GONE);
            String info = FormatUtils.formatElevationSummary(this.customRoute.getTotalAscent(), this.customRoute.getTotalDescent(), this.customRoute.getTrailLength().doubleValue());
            routeInfo.setText(info);
        } else {
            descriptionTextView.setVisibility(GONE);
            routeInfo.setVisibility(GONE);
        }

        // Handle clicks on arbitrary parts of the view by toggling the switch
        setClickable(true);
        setOnClickListener((View v) -> onItemClicked(v));
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked) {
        toggleListener.onRouteToggled(this);
    }

    private void onItemClicked(View view) {
        // Goes through setChecked so the switch's change listener, and so the toggle listener,
        // fires just as for a direct tap.
        switcherView.setChecked(!switcherView.isChecked());
    }

    public CustomRoute getCustomRoute() {
        return customRoute;
    }

    /**
     * Reached through CustomRouteItem_ViewBinding's listener on the menu button; the popup is
     * anchored to that button and reports choices to onMenuItemClick.
     */
    @OnClick
    void onMenuClick() {
        PopupMenu popupMenu = new PopupMenu(getContext(), menuButtonView);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.custom_route_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the three route actions it handles and false for any other item id,
        // leaving that item unconsumed.
        switch (item.getItemId()) {
            case R.id.edit_route:
                routeActions.announceRoute(customRoute);
                break;

            case R.id.rename_route:
                routeActions.editCustomRoute(customRoute);
                break;

            case R.id.delete_route:
                routeActions.confirmDelete(customRoute, null);
                break;


            default:
                return false;
        }
        return true;
    }
}
