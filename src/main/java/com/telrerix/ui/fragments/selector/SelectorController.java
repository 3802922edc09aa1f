/*
 * Drives region and route selection. open() shows the region list or a region's routes, and
 * details, map, message and wait screens are pushed through the host's navigator or through the
 * activity fragment manager. Selecting a route starts a content load whose LiveData status reaches
 * onRouteLoaded, which may ask to confirm a download, then removes the wait dialog and sets the
 * host's dim state. The selected region, route and pending route are static, so every controller
 * instance shares them. Each constructor registers on the event bus, and unregister() must be
 * called to stop event delivery.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.model.LocationFix;
import com.telrerix.internals.model.MainRoute;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RegionList;
import com.telrerix.internals.model.RouteBase;
import com.telrerix.internals.model.RouteList;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.comments.DataManager;
import com.telrerix.comments.OperationStatus;
import com.telrerix.logging.Log2;
import com.telrerix.oldapps.OldAppImporter;
import com.telrerix.oldapps.OldAppInfo;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.NotifyHelper;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.ui.fragments.ContainerDialogFragment;
import com.telrerix.ui.fragments.FragmentMessage;
import com.telrerix.ui.fragments.WaitRouteDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/// Region and route selection,
/// shows related maps and dialogs
public class SelectorController implements FragmentMessage.RetryListener, FragmentMessage.CancelListener
{
	/**
	 * Supplies the host fragment, its navigator and the dim state, and acts as lifecycle owner for
	 * the route and import observers.
	 */
	private SelectorHost host;
	private Context context;
	private FragmentManager fragmentManager;
	private EventBus eventBus;
	private AppExecutors executors;
	private AppPreferences preferences;
	private DataManager repository;
	private OldAppImporter purchases;

	/**
	 * Regions, sorted by name or by distance to last location
	 */
	private RegionList mapCamera;

	/**
	 * Routes from selected region with their children
	 */
	private RouteList regionExtent;

	/**
	 * Non-empty routes from selected region
	 */
	private RouteList selectedExtent;

	/**
	 * Region, defined by user
	 */
	private static Region selectedRegion;

	/**
	 * Route, selected in route picker
	 */
	private static MainRoute selectedRoute;

	/**
	 * Route, user wants to select
	 */
	private static MainRoute pendingRoute;

	/**
	 * True if region selected by user
	 */
	private boolean regionChosen;

	/**
	 * Time the wait dialog was last shown, in epoch milliseconds; runAfterWait compares it with
	 * the clock to decide how long to keep the dialog.
	 */
	private long waitStartTime;

	/**
	 * Receives the confirmation answer; for route loads this answer becomes the host's dim state.
	 */
	private interface BooleanCallback {
		void onResult(boolean value);
	}

	/**
	 * A route already held in the static field, possibly set by an earlier controller, is kept;
	 * only a null one is taken from the data manager.
	 */
	public SelectorController(Context context,
							  SelectorHost host,
							  FragmentManager fm,
							  Bundle savedState) {
		this.context = context;
		this.host = host;
		this.fragmentManager = fm;
		this.eventBus = AppComponentHolder.getComponent().getEventBus();
		this.executors = AppComponentHolder.getComponent().getExecutors();
		this.preferences = AppComponentHolder.getComponent().getPreferences();

		this.repository = AppComponentHolder.getComponent().getDataManager();
		this.purchases = AppComponentHolder.getComponent().getActivityResultHandler();

		// Fall back to the selected route
		if (selectedRoute == null)
			selectedRoute = AppComponentHolder.getComponent().getDataManager().getSelectedRoute();

		// Builds the region list and route lists from the static selection before any restored
		// fragment is given this controller.
		updateMapCamera();

		// Attach lost listeners
		if (savedState != null) {
			FragmentRegionList fPicker = (FragmentRegionList) this.fragmentManager.findFragmentByTag(FragmentRegionList.class.getName());
			if (fPicker != null)
				fPicker.setController(this);

			FragmentRoutesRoot root = (FragmentRoutesRoot) this.fragmentManager.findFragmentByTag(FragmentRoutesRoot.class.getName());
			if (root != null)
				root.setController(this);

			FragmentMessage msg = (FragmentMessage) this.fragmentManager.findFragmentByTag(FragmentMessage.class.getName());
			if (msg != null)
				msg.setRetryListener(this);
		}

		// Stays registered until unregister(); onEvent receives ProductSelectedEvent posts.
		this.eventBus.register(this);
	}

	/**
	 * Replaces stale objects after purchases reload: the region is looked up again by id, a
	 * non-null route is replaced by the repository's selected route, and the lists are rebuilt.
	 */
	private void reloadSelection() {
		if (selectedRegion != null)
			selectedRegion = repository.getRouteContentUpdater().findById(selectedRegion.getId());

		if (selectedRoute != null)
			selectedRoute = repository.getSelectedRoute();

		updateMapCamera();
	}

	/**
	 * The region must be set before updateMapCamera builds its lists, and the back stack pop is
	 * queued before the routes root is added, so the fragment manager runs the pop first.
	 */
	private void applyRegion(long regionId, MainRoute route, boolean exclusive) {
		selectedRegion = repository.getRouteContentUpdater().findById(regionId);

		updateMapCamera();

		// Return to root if region details are attached
		if (host.getHostFragment().getNavigator().containsFragment(RegionDetailsFragment.class))
			host.getHostFragment().getNavigator().popAllBackStack();

		fragmentManager.popBackStack();

		// Show routes fragment
		showRoutesRoot(route, exclusive);
	}

	/**
	 * Needs both a selected region and a route; otherwise it logs and returns without showing the
	 * wait dialog.
	 */
	private void selectRoute(MainRoute route) {
		if ((selectedRegion == null) || (route == null)) {

			Log2.error("SelectorController", "Unknown case report. 'selectRoute' invalid parameters. " +
					"selectedRegion=" + selectedRegion + ", selectedRoute=" + route);
			return;
		}

		LiveData<OperationStatus> status = repository.loadRouteContent(selectedRegion, route);
		// The wait dialog's success callback pushes whatever status has arrived by then; each
		// later status goes to onRouteLoaded while the host is active.
		showWaitFragment(route.getParseId(), selectedRegion.getRegionId(), route.getName(), () -> deliverRouteData(status));		status.observe(host, result -> onRouteLoaded(route, result));
	}

	private void updateWaitResult(OperationStatus status) {
		WaitRouteDialog wrf = findWaitFragment();
		if (wrf != null)
			wrf.setRouteResult(status);
	}

	/**
	 * Details fragments get this controller as presenter and go either into the navigator or onto
	 * the activity back stack.
	 */
	private void showDetails(FragmentDetailsBase details, boolean inNavigator) {
		// Attach controller
		details.setPresenter(this);

		if (inNavigator)
			host.getHostFragment().getNavigator().addFragment(details);
		else
			showFragment(details, true);
	}

	/**
	 * The message offers retry and cancel, handled here by onRetry and onCancel.
	 */
	private void showPurchaseError(OperationStatus status) {
		FragmentMessage msgFragment = FragmentMessage.newInstance(status.getDisplayMessage(),
				true, true, android.R.string.cancel);
		msgFragment.setCancelListener(this);
		msgFragment.setRetryListener(this);

		host.getHostFragment().getNavigator().addFragment(msgFragment);
	}

	/**
	 * Every fragment is tagged with its class name, which the constructor, showRegionList and
	 * popRoutesIfPresent use to find it again.
	 */
	private void showFragment(BaseFragment fragment, boolean backstack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container, fragment, fragment.getClass().getName());

		// Add to back stack if requested
		if (backstack)
			transaction.addToBackStack(fragment.getClass().getName());

		transaction.commit();
	}

	/**
	 * Reuses an attached list so no duplicate is added; a new one gets no back stack entry, so
	 * back cannot remove it.
	 */
	private void showRegionList() {
		FragmentRegionList fPicker = (FragmentRegionList)
				fragmentManager.findFragmentByTag(FragmentRegionList.class.getName());

		if (fPicker != null) {
			fPicker.setController(this);
		} else {
			fPicker =
					new FragmentRegionList();

			fPicker.setController(this);
			showFragment(fPicker, false);
		}
	}

	private void showRoutesRoot(MainRoute route, boolean exclusive) {
		FragmentRoutesRoot root = FragmentRoutesRoot.newInstance(route, exclusive);
		root.setController(this);
		showFragment(root, true);
	}

	/**
	 * Records the show time that runAfterWait reads.
	 */
	private void showWaitFragment(String routeId, String regionId, String title, Runnable success) {
		WaitRouteDialog wrf = WaitRouteDialog.newInstance(routeId, regionId, title);
		host.getHostFragment().showFragment(wrf, "wait_route", success);

		waitStartTime = System.currentTimeMillis();
	}

	/**
	 * Runs after purchases reload and on ProductSelectedEvent; only ControlledFragment subclasses
	 * respond.
	 */
	private void refreshFragments() {
		for (Fragment f : fragmentManager.getFragments()) {
			if (f instanceof ControlledFragment)
				((ControlledFragment) f).refresh();
		}
	}

	/**
	 * Only RouteDetailsFragment headers are updated, as part of ProductSelectedEvent handling.
	 */
	private void updateHeaders() {
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null)
			for (Fragment f : fragments)
				if (f instanceof RouteDetailsFragment)
					((RouteDetailsFragment) f).updateHeader();
	}

	/**
	 * Asks only when the route was never opened and has photos or map sources; otherwise it
	 * answers false at once. Example: a route already in 'opened_routes' gives false, so
	 * dimAfterWait clears the dim.
	 */
	private void confirmRouteDownload(BooleanCallback call) {
		// Show route download confirmation
		Set<String> routeIds =
				preferences.getStringSet("opened_routes", new HashSet<>());

		final boolean downloadData =
				(routeIds.contains(selectedRoute.getParseId()) == false) &&
						((selectedRoute.getPhotoSize() != 0) || (selectedRoute.getMapSources().size() != 0));

		if (!downloadData)
		{
			call.onResult(false);
			return;
		}

		// Show confirmation
		executors.mainHandler().post(() -> showDownloadConfirm(call));
	}

	/**
	 * Any exception, such as a detached host or a fragment of another type under the tag, yields
	 * null, so callers treat it as no dialog.
	 */
	private WaitRouteDialog findWaitFragment() {
		try {
			return (WaitRouteDialog) host.getHostFragment()
					.getChildFragmentManager()
					.findFragmentByTag("wait_route");
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Schedules removal of the 'wait' dialog. If the dialog shows a splash image
	 * and was shown less than 5 seconds ago, removal is delayed by 5 seconds.
	 *
	 * @param success is called after the same delay.
	 */
	private void runAfterWait(Runnable success) {
		// Example: a splash dialog shown 2000 ms ago has 3000 ms of the minimum left, yet the full
		// 5000 ms delay is used; at 6000 ms, or without a splash, the delay is 0.
		final int minWait = 5000;

		WaitRouteDialog dlg = findWaitFragment();

		// How long to schedule hiding
		int waitForHide = ((dlg == null) ||
				(dlg.hasSplashImage() == false) ||
				((System.currentTimeMillis() - waitStartTime) >= minWait))
				? 0 : minWait;

		host.getHostFragment().scheduleWaitRemoval("wait_route", waitForHide);

		// How long to wait before success callback
		if (success != null) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(success, waitForHide);
		}
	}

	/**
	 * Rebuilds the region list and both route lists from the current static region, and clears the
	 * route when there is no region.
	 */
	private void updateMapCamera() {
		LocationFix fix = AppComponentHolder.getComponent().getLocationService().getLocation();

		mapCamera = repository.getRouteContentUpdater();

		// Sort by distance when a location is known
		if ((fix == null) || (fix.getLatitude() == 0) || (fix.getLongitude() == 0))
			mapCamera.sortByName();
		else
			mapCamera.sortByDistance(fix.getLatitude(), fix.getLongitude());

		if (selectedRegion != null) {
			RouteList list = selectedRegion.getTrails();
			regionExtent = list.filterWithChildren();
			selectedExtent = list.filterNonEmpty();
		} else {
			regionExtent = null;
			selectedExtent = null;

			// Lost region
			selectedRoute = null;
		}
	}

	private void showDownloadConfirm(BooleanCallback call) {

		DialogUtils.showConfirmDialog(context,
				null,
				context.getString(R.string.download_route_data_confirm),
				context.getString(android.R.string.ok),
				context.getString(R.string.later),
				call::onResult);
	}

	/**
	 * Dismisses the wait dialog shown by purchaseProduct and shows a message only when the result
	 * carries one.
	 */
	private void showPurchaseResult(OldAppImporter.ImportResult result) {
		host.getHostFragment().dismissWait();

		if ((result != null) && (result.getMessage() != null)) {
			DialogUtils.showMessageWithDismiss(host.getHostFragment().getActivity(),
					null,
					result.getMessage(),
					null);
		}
	}

	/**
	 * Statuses that are not finished are ignored. Once finished, the dim fragment or wait dialog
	 * opened by loadPurchases is removed according to the same flag. The success callback runs
	 * whether or not the refresh completed.
	 */
	private void onPurchasesLoaded(boolean dim, Runnable success, OperationStatus status) {
		if (!status.isFinished())
			return;

		if (dim)
			host.getHostFragment().scheduleWaitRemoval("dim");
		else
			host.getHostFragment().dismissWait();

		if (!status.isCompleted()) {
			NotifyHelper.showMessageById(context, R.string.updating_purchases_error);
		} else {
			// Update selection
			reloadSelection();

			refreshFragments();
		}

		// Callback
		if (success != null)
			success.run();
	}

	/**
	 * Does nothing when no status has arrived yet; later statuses reach the dialog through
	 * onRouteLoaded.
	 */
	private void deliverRouteData(LiveData<OperationStatus> msgRouteData)
	{
		// Update wait fragment
		if ((msgRouteData != null) && (msgRouteData.getValue() != null))
			updateWaitResult(msgRouteData.getValue());
	}

	private void applyDim(boolean dim) {
		host.setDimmed(dim);
	}

	/**
	 * The dim change is delayed as long as the wait dialog's removal, so the host changes state as
	 * the dialog goes.
	 */
	private void dimAfterWait(boolean dim) {
		runAfterWait(() -> applyDim(dim));
	}

	private void onRouteLoaded(MainRoute route, OperationStatus result)
	{
		// selectedRoute is set first because confirmRouteDownload reads it, and the id is saved to
		// 'opened_routes' only after that check; saving first would stop the confirmation from
		// ever being asked.
		if (result.isCompleted()) {
			selectedRoute = route;

			confirmRouteDownload(this::dimAfterWait);

			// Save as opened
			Set<String> routeIds =
					preferences.getStringSet("opened_routes", new HashSet<>());

			routeIds.add(selectedRoute.getParseId());
			preferences.putStringSet("opened_routes", routeIds);
			preferences.apply();

		} else if (result.isFailure()) {
			// Removes the wait dialog without a callback before the error message is shown.
			runAfterWait(null);

			// Show error message
			showPurchaseError(result);
		} else {
			// Update wait dlg
			updateWaitResult(result);
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// Controller public interface
	/////////////////////////////////////////////////////////////////////////

	public boolean popRoutesIfPresent()
	{
		// Pops one entry when either the routes root or the old apps list is attached, and reports
		// whether it did.
		if ((fragmentManager.findFragmentByTag(FragmentRoutesRoot.class.getName()) != null) ||
				(fragmentManager.findFragmentByTag(FragmentOldAppsList.class.getName()) != null)) {
			fragmentManager.popBackStackImmediate();
			return true;
		}
		return false;
	}

	public void unregister()
	{
		// Checks isRegistered first, so a second call does nothing.
		if (eventBus.isRegistered(this))
			eventBus.unregister(this);
	}

	void goBack() {
		// Details screens live in the navigator, so back goes there when one is shown; otherwise
		// the activity back stack is popped.
		if (host.getHostFragment().getNavigator().containsFragment(RegionDetailsFragment.class) ||
				host.getHostFragment().getNavigator().containsFragment(RouteDetailsFragment.class))
			host.getHostFragment().getNavigator().goBack();
		else
			fragmentManager.popBackStack();
	}

	void showRegionDetails(Region region, boolean inNavigator)
	{
		// regionChosen tells the details fragment whether open() received an explicit region.
		RegionDetailsFragment details =
				RegionDetailsFragment.newInstance(region, regionChosen);

		showDetails(details, inNavigator);
	}

	/**
	 * Apply region with given id and show its routes
	 */
	void openRegionById(long regionId)
	{
		applyRegion(regionId, null, false);
	}

	void showRouteDetails(RouteBase route, boolean inNavigator)
	{
		RouteDetailsFragment details =
				RouteDetailsFragment.newInstance(route, regionChosen);
		showDetails(details, inNavigator);
	}

	void onRouteClicked(MainRoute route) {
		// pendingRoute is kept for onRetry even when nothing else happens. Clicking the selected
		// route again only clears the dim; an accessible non-empty route is loaded; an
		// inaccessible route without a valid price starts a purchase; other cases do nothing.
		pendingRoute = route;

		// Do nothing if selected route re-selected
		if (selectedRoute != null && route.getId().equals(selectedRoute.getId())) {
			host.setDimmed(false);
			return;
		}

		// Select accessible route, otherwise start purchase
		if (route.isAccessible()) {
			if (!Boolean.TRUE.equals(route.getEmpty()))
				selectRoute(route);
		} else {
			if (!route.hasValidPrice()) {
				AppComponentHolder.getComponent().getPurchases().purchase(host.getHostFragment().getActivity(), route);
			}
		}
	}

	/**
	 * Shows map of routes of selected region, highlighting given route
	 */
	void showRouteMap(MainRoute route)
	{
		// newInstance reads selectedRegion's id, so a region must be selected before this is
		// called.
		BaseMapFragment fRouteMap = RouteMapFragment.newInstance(selectedRegion, route);
		fRouteMap.setController(this);
		host.getHostFragment().getNavigator().addFragment(fRouteMap);
	}

	void backToRegions()
	{
		fragmentManager.popBackStack();
		// Bring back region list if details were not attached
		if (!host.getHostFragment().getNavigator().containsFragment(RegionDetailsFragment.class))
			showRegionList();
	}

	/**
	 * Shows map of all regions
	 */
	void showStatewideMap()
	{
		BaseMapFragment fStatewideMap = new StatewideMapFragment();
		fStatewideMap.setController(this);
		host.getHostFragment().getNavigator().addFragment(fStatewideMap);
	}

	/**
	 * Shows map of selected region
	 */
	void showRegionMap()
	{
		BaseMapFragment routeMap = RouteMapFragment.newInstance(selectedRegion, null);
		routeMap.setController(this);
		host.getHostFragment().getNavigator().addFragment(routeMap);
	}

	void loadPurchases(boolean dim, Runnable success)
	{
		// The dim flag chooses both the wait screen shown here and how onPurchasesLoaded removes
		// it: a dim fragment tagged 'dim', or the host's wait dialog.
		DataManager repo = AppComponentHolder.getComponent().getDataManager();

		// Dim wait
		if (dim)
		{
			ContainerDialogFragment dlgWait = new ContainerDialogFragment();
			host.getHostFragment().showFragment(dlgWait, "dim");
		}
		else
			host.getHostFragment().showWaitDialog();

		// Reload purchases
		LiveData<OperationStatus> msg = repo.refreshTasks();		msg.observe(host.getHostFragment(), result -> onPurchasesLoaded(dim, success, result));

	}

	/////////////////////////////////////////////////////////////////////////
	// OldAppList dialog management
	/////////////////////////////////////////////////////////////////////////

	void showOldApps()
	{
		FragmentOldAppsList oldApps = new FragmentOldAppsList();
		oldApps.setPresenter(this);
		showFragment(oldApps, true);
	}

	void purchaseProduct(OldAppInfo product)
	{
		// Show wait
		host.getHostFragment().showWaitDialog();
		// The import result is observed with the host as owner and passed to showPurchaseResult,
		// which closes the wait dialog opened above.
		LiveData<OldAppImporter.ImportResult> msg = purchases.checkApp(
				host.getHostFragment().getActivity(), product);
		msg.observe(host, result -> showPurchaseResult(result));
	}

	@Override
	public void onRetry() {
		// Close message
		host.getHostFragment().getNavigator().goBack();

		// Start selection of sought route
		selectRoute(pendingRoute);
	}

	@Override
	public void onCancel() {
		host.getHostFragment().getNavigator().goBack();
	}

	/////////////////////////////////////////////////////////////////////////
	// Getters
	/////////////////////////////////////////////////////////////////////////

	RouteList getRegionExtent()
	{
		return regionExtent;
	}

	public List<OldAppInfo> getProducts()
	{
		return purchases.getOldApps();
	}

	public RegionList getMapCamera()
	{
		return mapCamera;
	}

	RouteList getSelectedExtent()
	{
		return selectedExtent;
	}

	public Region getSelectedRegion()
	{
		return selectedRegion;
	}

	/////////////////////////////////////////////////////////////////////////
	// Opening and event bus notifications
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Opens selector without a preselected region
	 */
	public void reload() {
		open(null, null, false);
	}

	/**
	 * The parameters shadow the static fields, so the pending branch uses the stored selection,
	 * ignores the arguments and needs a stored region. Only an explicit region sets regionChosen,
	 * which later details fragments receive.
	 */
	public void open(Region selectedRegion, MainRoute selectedRoute, boolean exclusive)
	{
		// Pending selection, chosen region or region list
		if (repository.hasPendingSelection()) {
			applyRegion(this.selectedRegion.getId(), this.selectedRoute, false);
			selectRoute(this.selectedRoute);
		} else if (selectedRegion != null) {
			regionChosen = true;
			applyRegion(selectedRegion.getId(), selectedRoute, exclusive);
		} else {
			showRegionList();
		}
	}

	/**
	 * ThreadMode.MAIN delivers on the main thread, so fragments can be updated directly here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ProductSelectedEvent product)
	{
		refreshFragments();
		updateHeaders();
	}
}
