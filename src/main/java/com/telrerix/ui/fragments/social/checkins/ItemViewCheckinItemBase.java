/*
 * Abstract row view for one check-in. A subclass supplies the layout, which is inflated and bound
 * in the constructor; the views found by id are optional, and each is checked for null before use.
 * bind stores the CheckinItem and fills the message, location, time, route label and buy button,
 * asking the SocialPresenter for the check-in's route. A row tap opens the user's profile, the buy
 * button opens the route or a download prompt, and the menu button shows a popup whose items call
 * the presenter. The presenter has to be set before bind runs on a layout with a guide view, and
 * before any click.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.ui.dialogs.DownloadPromptDialog;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;
import com.telrerix.waypoints.NavigationManager;

/**
 * View class for an item in the list of checkins
 */
public abstract class ItemViewCheckinItemBase extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    /////////////////////////////////////////////////////
    /// UI elements

    @BindView(R.id.menuButton)
    protected View menuButton;

    /**
     * These views are looked up with findViewById, so a layout may leave them out and they stay
     * null.
     */
    protected TextView messageView;

    protected TextView locationView;

    protected Button buyButton;

    protected TextView selectedGuideView;

    protected TextView timeView;

    /**
     * Set by each bind; the click handlers read it to know which check-in and user to act on.
     */
    protected CheckinItem checkinItem;

    private SocialPresenter socialController;

    /**
     * Both flags are recomputed in every bind, and subclasses use them in getContextMenuLayout.
     */
    protected boolean isOwnCheckin = false;
    protected boolean hasDistance = false;


    /////////////////////////////////////////////////////
    /// Setup

    public ItemViewCheckinItemBase(Context context) {
        super(context);
        // init runs inside this constructor, before any subclass constructor body, so getLayoutId
        // must not depend on subclass fields.
        init();
    }

    private void init() {
        // The layout's children are added directly to this RelativeLayout.
        inflate(getContext(), getLayoutId(), this);
        // ButterKnife looks up the generated binding for the runtime subclass, so subclass fields
        // and menuButton are bound in one call.
        ButterKnife.bind(this);

        buyButton = (Button) findViewById(R.id.buyButton);
        selectedGuideView = (TextView) findViewById(R.id.selectedGuideTextView);
        locationView = (TextView) findViewById(R.id.locationMessage);
        messageView = (TextView) findViewById(R.id.message);
        timeView = (TextView) findViewById(R.id.time);

        setOnClickListener((View) -> {
            onItemClick(View);
        });

        // The listener is attached only when the layout contains a buy button.
        if (buyButton != null) {
            buyButton.setOnClickListener((View) -> {
                onBuyClick(View);
            });
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /////////////////////////////////////////////////////
    // Binding and Initialization

    protected void bind(CheckinItem item) {
        checkinItem = item;

        Checkin checkin = checkinItem.getCheckin();
        // A distance counts only when present and not -1.0, so a distance of -1.0 gives false.
        hasDistance = ((checkin.getDistance() != null) && (checkin.getDistance().doubleValue() != -1.0));
        // Resetting here keeps a recycled row from carrying over the previous check-in's
        // ownership.
        isOwnCheckin = false;

        if (selectedGuideView != null) {
            MainRoute route = getSocialController().resolveRoute(checkin);
            if (route != null) {
                menuButton.setVisibility(View.VISIBLE);
                selectedGuideView.setVisibility(View.VISIBLE);
                selectedGuideView.setText(getContext().getString(R.string.selected_guide) + " " + route.getName());
                NavigationManager navManager = AppComponentHolder.getComponent().getNavigationManager();
                RouteBase currentRoute = navManager.getFolder();
                // Outside premium, a route equal by parse id to the navigation manager's current
                // folder marks the check-in as own and hides the buy button. A route with no
                // entitlement that is not free offers download; any other route offers load.
                if (!navManager.isPremium() && currentRoute.getParseId().equals(route.getParseId())) {
                    isOwnCheckin = true;
                    buyButton.setVisibility(View.GONE);
                } else if(!route.hasAnyEntitlement()  && !route.isFree()) {
                    buyButton.setText(getContext().getString(R.string.download));
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    buyButton.setText(getContext().getString(R.string.load));
                    buyButton.setVisibility(View.VISIBLE);
                }

            } else {
                // Without a resolved route, the guide label is hidden and download is offered.
                selectedGuideView.setVisibility(GONE);
                //show download
                buyButton.setText(getContext().getString(R.string.download));
                buyButton.setVisibility(View.VISIBLE);
            }
        }

        if (messageView != null) {
            // A null or empty message hides the message view.
            if (!StringUtils.isNullOrEmpty(checkin.getMessage())) {
                messageView.setText(checkin.getMessage());
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }

        if (locationView != null) {
            if (!StringUtils.isNullOrEmpty(checkin.getLocationMessage())) {
                locationView.setText(checkin.getLocationMessage());
            } else {
                // With no location text, the coordinates are rounded to five decimals, for example
                // "47.12345, 8.54321".
                locationView.setText(FormatUtils.roundTo(checkin.getLatitude(), 5) + ", " + FormatUtils.roundTo(checkin.getLongitude(), 5));
            }
        }

        if (timeView != null) {
            timeView.setText(FormatUtils.formatDateTimeString(checkin.getDateCreatedLocal()));
        }
    }

    /////////////////////////////////////////////////////
    // Methods

    public SocialPresenter getSocialController() {
        return socialController;
    }

    /////////////////////////////////////////////////////
    // Callbacks and Listeners

    private void onItemClick(View view) {
        showCheckinDetails();
    }

    private void onBuyClick(View view) {
        DataManager dataManager = AppComponentHolder.getComponent().getDataManager();
        Checkin checkin = checkinItem.getCheckin();
        // The route is looked up in DataManager's routes by the check-in's route id; a match is
        // opened through the presenter, otherwise the download prompt is shown.
        MainRoute route = dataManager.getRoutes().findByName(checkin.getRouteGlobId());
        if (route != null) {
            getSocialController().openRoute(route);
        } else {
            DownloadPromptDialog.showDownloadPrompt(getContext());
        }
    }

    @OnClick(R.id.menuButton)
    void onMenuClick() {

        showMenu();
    }

    /////////////////////////////////////////////////////
    // Helpers

    private void showCheckinDetails() {
        // Tapping the row opens the author's profile, not the check-in itself.
        socialController.openProfile(checkinItem.getUser());
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
        // This view handles the popup's item clicks in onMenuItemClick.
        popupMenu.setOnMenuItemClickListener(ItemViewCheckinItemBase.this);
        popupMenu.inflate(getContextMenuLayout());
        popupMenu.show();
    }

    /**
     * Subclasses override this to offer a different menu.
     */
    public int getContextMenuLayout() {
        return R.menu.hiker_checkin_context_menu;
    }

    /////////////////////////////////////////////////////
    // Implementation of PopupMenu.OnMenuItemClickListener

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // The elevation item shows check-in details and the map item shows the check-in; other ids
        // return false so the click is not consumed.
        switch (item.getItemId()) {
            case R.id.show_on_elevation:
                socialController.showCheckinDetails(checkinItem.getUser(), checkinItem.getCheckin());
                break;

            case R.id.show_on_map:
                socialController.showCheckin(checkinItem.getUser(), checkinItem.getCheckin());
                break;

            default:
                return false;
        }

        return true;
    }

    public void setSocialController(SocialPresenter socialController) {
        this.socialController = socialController;
    }
}
