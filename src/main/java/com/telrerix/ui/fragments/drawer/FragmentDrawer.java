/*
 * Builds the navigation drawer as a fragment with two alternating panels: main content with a
 * header and a menu list, and a route panel listing the custom routes from the NavigationManager.
 * refresh redraws the header, menu and route list together, and event-bus handlers redraw all of
 * it or part of it when related events arrive. Menu rows carry their drawer position as their view
 * id, and one shared listener passes that id to onDrawerItemSelected, which navigates and then
 * closes the drawer. Route rows report switch changes to onRouteToggled, which turns every other
 * switch off and reports the choice to mainScreen.
 */
package com.telrerix.ui.fragments.drawer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.AlertDialogData;
import com.telrerix.holders.BadgeState;
import com.telrerix.holders.BookmarkData;
import com.telrerix.holders.EditState;
import com.telrerix.holders.KeyHolder;
import com.telrerix.holders.KeyState;
import com.telrerix.holders.LocationLabel;
import com.telrerix.holders.MarkerHolder;
import com.telrerix.holders.NoteHolder;
import com.telrerix.holders.PlaceHolder;
import com.telrerix.holders.TripHolder;
import com.telrerix.internals.model.CustomRoute;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.comments.AccountManager;
import com.telrerix.image.ImageLoader;
import com.telrerix.photos.DownloadManager;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.social.SocialManager;
import com.telrerix.waypoints.NavigationManager;
import com.telrerix.ui.base.BaseActivity;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.dialogs.LegalDocumentDialog;
import com.telrerix.ui.fragments.MainFragmentController;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.help.FragmentHelpRoot;
import com.telrerix.ui.fragments.infohelp.FragmentInfoHelpRoot;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.settings.FragmentSettings;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileRoot;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentDrawer extends BaseMainFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * These fields are assigned directly by FragmentDrawer_ViewBinding from the same package, so
     * they must not become private.
     */
    @BindView(R.id.routeImage) protected ImageView routeImageImageView;
    @BindView(R.id.regionIcon) protected ImageView regionIconImageView;
    @BindView(R.id.regionName) protected TextView regionNameTextView;
    @BindView(R.id.routeName) protected TextView routeNameTextView;
    @BindView(R.id.caret) protected ImageView caret;
    @BindView(R.id.change_section) protected Button changeSectionButton;
    @BindView(R.id.menuContainer) protected ViewGroup menuContainer;
    @BindView(R.id.versionInfo) protected TextView versionInfoTextView;
    @BindView(R.id.terms_of_use) protected Button termsOfUseButton;
    @BindView(R.id.privacy_policy) protected Button privacyPolicyButton;

    @BindView(R.id.contentContainer) protected View contentContainerView;
    @BindView(R.id.routeMenuContainer) protected ViewGroup routeMenuContainer;
    @BindView(R.id.routesContainer) protected ViewGroup routesContainer;
    @BindView(R.id.close) protected Button closeRoutesButton;
    @BindView(R.id.routesCommonMenu) protected View routesCommonMenu;
    @BindView(R.id.trailLessModeHeader) protected View trailLessModeHeaderView;
    @BindView(R.id.appIcon) protected ImageView appIconImageView;
    @BindView(R.id.routeModeHeader) protected View routeModeHeaderView;


    /**
     * Set while onRouteToggled turns other switches off, so the toggle callbacks those changes
     * trigger return at once instead of re-entering.
     */
    private boolean updatingRoutes;

    /**
     * Mirrors the PREF_CUSTOM_ROUTES_SHOW_INFO preference and is handed to each CustomRouteItem
     * when it is built.
     */
    private boolean showRouteInfo;

    private MenuClickListener menuClickListener = new MenuClickListener();
    /**
     * Services are fetched from the app component once, when the fragment instance is created, not
     * each time its view is created.
     */
    private ImageLoader imageLoader = AppComponentHolder.getComponent().getImageLoader();
    private NavigationManager routeManager = AppComponentHolder.getComponent().getNavigationManager();
    private SocialManager routeDataStore = AppComponentHolder.getComponent().getSocialManager();
    private DownloadManager downloadManager = AppComponentHolder.getComponent().getDownloadManager();
    private AccountManager userSession = AppComponentHolder.getComponent().getAccountManager();
    private EventBus eventBus = AppComponentHolder.getComponent().getEventBus();
    private PreferenceStore preferences = AppComponentHolder.getComponent().getPreferences();

    @Override
    public FragmentNavigator getNavigator() {
        // Assumes the host activity is a BaseActivity; any other host fails with a
        // ClassCastException.
        return ((BaseActivity)getActivity()).getNavigator();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup result = (ViewGroup) inflater.inflate(R.layout.fragment_drawer, container, false);
        // Fields must be bound before refresh, which reads and fills them.
        ButterKnife.bind(this, result);

        refresh();

        result.setFocusableInTouchMode(true);
        result.requestFocus();

        showRouteInfo = preferences.getBoolean("PREF_CUSTOM_ROUTES_SHOW_INFO", false);

        String versionString = getString(R.string.version) + " 8.3.8";
        versionInfoTextView.setText(versionString);

        changeSectionButton.setOnClickListener((View v) -> onChangeSectionClick(v));

        if(AppConfig.trailLessBuild)
            changeSectionButton.setVisibility(View.GONE);

        closeRoutesButton.setOnClickListener((View v) -> onCloseRoutesClick(v));

        termsOfUseButton.setOnClickListener((View v) -> onTermsClick(v));

        privacyPolicyButton.setOnClickListener((View v) -> onPrivacyClick(v));

        // onCreateView can run again for the same fragment after onDestroyView unregistered it, so
        // registration is checked first because EventBus rejects registering the same subscriber
        // twice.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);

        return result;
    }


    /**
     * Each step clears and rebuilds its own container, so calling refresh repeatedly never
     * duplicates rows.
     */
    private void refresh() {
        updateHeader();
        rebuildMenu();
        populateRoutes();
    }

    private void populateRoutes() {

        // Old rows are dropped so every rebuild, for instance after the show-info option changes,
        // creates fresh rows with the current showRouteInfo.
        routesContainer.removeAllViews();

        for (CustomRoute route : routeManager.getRoutes()) {
            // mainScreen is captured when the row is built, so rows built before setRouteActions
            // hold the earlier value; setRouteActions calls refresh to rebuild them.
            CustomRouteItem routeItem = new CustomRouteItem(getContext(), mainScreen, route, (CustomRouteItem item) -> {
                onRouteToggled(item);
            }, showRouteInfo);

            routesContainer.addView(routeItem);
        }
    }

    private void addDivider() {
        final View dividerView = new View(getContext());
        dividerView.setBackgroundResource(R.color.drawerDividerColor);
        menuContainer.addView(dividerView);
        // Layout params exist only once addView has supplied defaults, so the height is set
        // afterwards.
        dividerView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.drawer_divider_size);

    }

    private DrawerItemView addMenuItem(int id, String title, int iconId, boolean showDivider) {
        return addMenuItemWithOptions(id, title, iconId, showDivider, false);
    }

    /**
     * The id doubles as the drawer position read by MenuClickListener; showDivider appends a
     * divider row below the item, and includeArrow is passed to the DrawerItemView.
     */
    private DrawerItemView addMenuItemWithOptions(int id, String title, int iconId, boolean showDivider, boolean includeArrow) {
        DrawerItemView result = new DrawerItemView(getContext(), title, iconId, includeArrow);
        result.setId(id);
        result.setOnClickListener(menuClickListener);
        menuContainer.addView(result);
        if(showDivider)
            addDivider();
        return result;
    }

    private void onChangeSectionClick(View view) {
        openSectionSelector();
    }

    private void onCloseRoutesClick(View view) {
        showMainContent();
    }

    private void onTermsClick(View view) {
        LegalDocumentDialog.showLegalDocument(getContext(), 1, false);
    }

    private void onPrivacyClick(View view) {
        LegalDocumentDialog.showLegalDocument(getContext(), 2, false);
    }

    private void openSectionSelector() {
        getNavigator().addFragment(new FragmentSelectorRoot());
    }

    /**
     * position is the view id given in rebuildMenu. Positions 3, 5, 7 and 8 post EditState before
     * navigating, while 6 posts it after choosing between the social and login screens. The drawer
     * closes for every position, unknown ones included. Example: tapping Settings gives id 3,
     * posts EditState, adds FragmentSettings, then closes the drawer.
     */
    private void onDrawerItemSelected(int position) {
        FragmentNavigator navigator = getNavigator();

        switch (position) {

            case 0:
                navigator.setCurrentPage(0, true);
                break;

            case 1:
                navigator.setCurrentPage(1, true);
                break;

            case 2:
                navigator.setCurrentPage(2, true);
                break;

            case 3:
                eventBus.post(new EditState());
                navigator.addFragment(new FragmentSettings());
                break;

            case 4:
                navigator.addFragment(new FragmentDownloads());
                break;

            case 5:
                eventBus.post(new EditState());
                // Signed-in users open their profile; others get the login screen built with
                // argument 0, while position 6 uses 1.
                if(userSession.isSignedIn())
                    navigator.addFragment(FragmentUserProfileRoot.newInstance());
                else
                    navigator.addFragment(FragmentLoginMain.newInstance(0));
                break;

            case 6:
                if (userSession.isSignedIn())
                    navigator.addFragment(FragmentSocial.newInstance());
                else
                    navigator.addFragment(FragmentLoginMain.newInstance(1));
                eventBus.post(new EditState());
                break;

            case 7:
                eventBus.post(new EditState());
                navigator.addFragment(new FragmentInfoHelpRoot());
                break;

            case 8:
                eventBus.post(new EditState());
                navigator.addFragment(new FragmentHelpRoot());
                break;

            case 9:
                mainScreen.checkLegacyMigration(true);
                break;

            default:
                break;
        }

        ((BaseActivity) getActivity()).getDrawerHelper().closeDrawer();
    }

    /**
     * Picks one of two headers by routeManager.isPremium(): the trail-less header with the app
     * icon, or the route header with thumbnail, region icon and names for the current folder.
     */
    private void updateHeader() {

        if(routeManager.isPremium()) {
            routeModeHeaderView.setVisibility(View.GONE);
            trailLessModeHeaderView.setVisibility(View.VISIBLE);

            changeSectionButton.setText(R.string.trail_less_choose_trail);

            // The launcher icon is set only while the image view is empty, so repeated refreshes
            // do not load it again.
            if(appIconImageView.getDrawable() == null) {
                Drawable icon = getResources().getDrawable(R.mipmap.ic_launcher);
                appIconImageView.setImageDrawable(icon);
            }
        }
        else {
            routeModeHeaderView.setVisibility(View.VISIBLE);
            trailLessModeHeaderView.setVisibility(View.GONE);
            changeSectionButton.setText(R.string.change_section);

            MainRoute route = routeManager.getFolder();
            // With no folder, the route header's views keep whatever they showed before.
            if (route != null) {
                Region region = routeManager.getFilter();

                imageLoader.loadRouteThumbnail(route, routeImageImageView);
                imageLoader.loadRegionIcon(region, regionIconImageView);

                // The region name is hidden but keeps its space when it equals the route name; for
                // region "Alps" and route "Alps" only the route name shows.
                if (region.getDisplayName().equals(route.getName()))
                    regionNameTextView.setVisibility(View.INVISIBLE);
                else {
                    regionNameTextView.setVisibility(View.VISIBLE);
                    regionNameTextView.setText(region.getDisplayName());
                }
                routeNameTextView.setText(route.getName());
            }
        }
    }

    @OnClick
    void onHeaderClicked() {
        // Flips from main content to the route panel and back; each show method also updates the
        // caret image.
        if(contentContainerView.getVisibility() == View.VISIBLE)
            showRouteMenu();
        else
            showMainContent();
    }

    // Event bus handlers
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyHolder keyHolder) {
        // Only key 1000 is acted on, by showing the route panel and opening the drawer; other keys
        // are ignored.
        if(keyHolder.getKey() == 1000) {
            showRouteMenu();
            ((BaseActivity) getActivity()).getDrawerHelper().openDrawer();
        }
    }

    @OnClick
    public void onVersionInfoClick() {
    }

    @OnClick
    void onCustomRoutesCommonMenuClicked() {
        PopupMenu popupMenu = new PopupMenu(getContext(), routesCommonMenu);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.common_custom_routes_menu);

        // The show-info item is checked to match showRouteInfo and hidden when there are no routes
        // to show info for.
        MenuItem item = popupMenu.getMenu().findItem(R.id.show_routes_info);
        item.setChecked(showRouteInfo);

        if(!routeManager.hasRoutes())
            item.setVisible(false);

        popupMenu.show();
    }

    @Override
    public void onDestroyView() {
        // Unregistering along with the view stops the handlers below, which touch bound views,
        // from receiving events once those views are gone.
        if(eventBus.isRegistered(this))
            eventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_route:
                getNavigator().setCurrentPage(0, true);
                eventBus.post(new PlaceHolder(null));
                showMainContent();
                break;

            case R.id.show_routes_info:
                // The flag is flipped, persisted with apply, and the route rows rebuilt, because
                // each row reads showInfo only when it is built.
                showRouteInfo = !showRouteInfo;
                preferences.putBoolean("PREF_CUSTOM_ROUTES_SHOW_INFO", showRouteInfo);
                preferences.apply();
                populateRoutes();
                break;

            default:
                // Unknown items return false so the popup does not treat them as handled.
                return false;
        }

        return true;
    }

    /**
     * Besides storing the controller, refresh rebuilds the menu, which adds the position 9 item
     * only when mainScreen is non-null, and the route rows, which capture it.
     */
    public void setRouteActions(MainFragmentController routeActions) {
        mainScreen = routeActions;
        refresh();
    }

    /**
     * Example with rows A on and B and C off: the user turns B on and B's listener calls here; A
     * is set off and its own callback returns early on updatingRoutes; C is already off, so
     * setChecked fires nothing; then setRouteFavorite(B, true) runs. Turning B off instead ends in
     * setRouteFavorite(B, false).
     */
    private void onRouteToggled(CustomRouteItem sourceItem) {
        if(updatingRoutes)
            return;
        updatingRoutes = true;

        //Turn off all the other toggles
        for(int i=0;i<routesContainer.getChildCount();i++) {
            // Every child is a CustomRouteItem added by populateRoutes, so the ViewGroup cast and
            // the switcher lookup hold.
            ViewGroup child = (ViewGroup)routesContainer.getChildAt(i);
            // equals is View's identity check here, so only the source row is skipped.
            if(!child.equals(sourceItem)) {
                CompoundButton switcher = (CompoundButton)child.findViewById(R.id.switcher);
                switcher.setChecked(false);
            }
        }
        CompoundButton switcher = (CompoundButton)sourceItem.findViewById(R.id.switcher);

        CustomRoute route = sourceItem.getCustomRoute();
        // The source switch's state after the change decides the flag passed with the route.
        mainScreen.setRouteFavorite(route, switcher.isChecked());

        updatingRoutes = false;
    }

    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each menu row's id is its drawer position, set in addMenuItemWithOptions.
            onDrawerItemSelected(view.getId());
        }
    }

    /**
     * After either show method exactly one of the two panels is visible; the caret points down
     * here and up in showRouteMenu.
     */
    private void showMainContent() {
        contentContainerView.setVisibility(View.VISIBLE);
        routeMenuContainer.setVisibility(View.GONE);
        caret.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_drop_down_gray));
    }

    private void showRouteMenu() {
        contentContainerView.setVisibility(View.GONE);
        routeMenuContainer.setVisibility(View.VISIBLE);
        caret.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_drop_up_gray));
    }

    private void rebuildMenu() {
        // Rows by position, in order: 9 first when mainScreen is set, 0 to 2 and 4 only when not
        // premium, and 3, 5, 6, 7 and 8 always.
        menuContainer.removeAllViews();

        if(mainScreen != null) {
            int iconId = R.drawable.ic_lightbulb_outline_theme_color;
            String title = mainScreen.isRebranded() ? getString(R.string.migrate_to_far_out) : getString(R.string.migrate_to_guthook);
            addMenuItemWithOptions(9, title, iconId, true, true);
        }

        if(!routeManager.isPremium()) {
            addMenuItem(0, getString(R.string.title_tab1), R.drawable.ic_map_theme_color, false);
            addMenuItem(1, getString(R.string.title_tab2), R.drawable.ic_list_theme_color_36px, false);
            addMenuItem(2, getString(R.string.title_tab3), R.drawable.ic_terrain_theme_color, true);
        }
        addMenuItem(3, getString(R.string.settings), R.drawable.ic_settings_theme_color, false);

        if(!routeManager.isPremium()) {
            DrawerItemView item = addMenuItem(4, getString(R.string.download_manager), R.drawable.ic_file_download_theme_color, true);
            // A badge such as "+4" appears only when the photo count is above zero.
            int newPhotos = downloadManager.getPhotoCount();

            if (newPhotos > 0)
                item.showBadge("+" + newPhotos);
        }

        // Position 5 is always added; only its label and icon depend on sign-in, while
        // onDrawerItemSelected picks the screen it opens.
        if(userSession.isSignedIn())
            addMenuItem(5, getString(R.string.my_profile), R.drawable.ic_face_theme_color, false);
        else
            addMenuItem(5, getString(R.string.user_account), R.drawable.ic_account_circle_theme_color, false);

        DrawerItemView socialItem = addMenuItem(6, getString(R.string.social_experimental), R.drawable.ic_group_theme_color, true);
        // Adds unread received invites to unread received requests; 2 invites and 1 request show
        // "+3", and a total of zero shows no badge.
        int unreadNotes = routeDataStore.getPendingRelationsCopy().filterUnreadReceivedInvites().size()
                + routeDataStore.getPendingRelationsCopy().filterUnreadReceivedRequests().size();
        if (unreadNotes >0)
            socialItem.showBadge("+" + unreadNotes);

        addMenuItem(7, getString(R.string.info_title), R.drawable.ic_lightbulb_outline_theme_color, false);
        addMenuItem(8, getString(R.string.help), R.drawable.ic_help_outline_theme_color, true);
    }

    // region Event bus handlers

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripHolder trips) {
        // Trip and bookmark events redraw header, menu and routes; marker events redraw only the
        // route rows; the remaining events below redraw only the menu.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookmarkData event) {refresh(); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerHolder eventData) {
        populateRoutes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BadgeState unused) {
        rebuildMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final KeyState unused) {
        rebuildMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AlertDialogData unused) {
        rebuildMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NoteHolder unused) {
        rebuildMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LocationLabel unused) {
        rebuildMenu();
    }

    // endregion
}
