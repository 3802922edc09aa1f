/*
 * Shows the download manager screen: a RecyclerView of current downloads backed by a
 * DownloadsController created when the views are built. The controller supplies items, storage
 * permission handling and start and stop actions, and calls back into this fragment through
 * refresh and addDownload. updateStatus shows the "show all" row when other downloads exist,
 * prints the last sync time and reloads storage state, which then invalidates the options menu.
 * The "show all" row opens FragmentDownloadsAll sharing the same controller, and the controller is
 * unregistered from the bus when the view is destroyed.
 */
package com.telrerix.ui.fragments.downloads;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.comments.DataManager;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.ui.base.BaseMainFragment;
import com.telrerix.util.FormatUtils;

public class FragmentDownloads extends BaseMainFragment implements DownloadsScreen {
    /**
     * Created in initViews, so menu, result and permission callbacks that run before the views
     * exist would find it null.
     */
    private DownloadsController presenter;
    private DownloadsAdapter adapter;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.reloadButton) protected View reloadButton;
    @BindView(R.id.checkForUpdateButton) protected View checkForUpdateButton;
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    @BindView(R.id.showAllLayout) protected LinearLayout showAllLayout;
    @BindView(R.id.showAllTitleTextView) protected TextView showAllTitleTextView;
    @BindView(R.id.showAllDescriptionTextView) protected TextView showAllDescriptionTextView;
    @BindView(R.id.checkUpStatusTextView) protected TextView checkUpStatusTextView;

    public FragmentDownloads() {
        setLayoutResId(R.layout.fragment_downloads);
    }

    private void onShowAllClicked(View v) {
        presenter.showAllDownloads();
    }

    /**
     * The activity can be gone when the storage reload callback fires, hence the null check.
     */
    private void invalidateMenu() {
        if(getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    public static FragmentDownloads newInstance() {
        return new FragmentDownloads();
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.download_manager);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        DownloadsMenu.populateStorageMenu(presenter, getActivity(), menu);
        // The shared storage menu includes delete-all, which this screen always hides; only the
        // all-downloads screen can show it.
        menu.findItem(R.id.delete_all_downloads).setVisible(false);
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        return DownloadsMenu.onStorageMenuItemSelected(presenter, item);
    }

    @Override
    protected void initViews(ViewGroup view) {
        presenter = new DownloadsController(this, mainScreen);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DownloadsAdapter(presenter);
        adapter.setItems(presenter.getCurrentItems());
        recyclerView.setAdapter(adapter);
        showAllLayout.setOnClickListener(v -> onShowAllClicked(v));

        // Without storage permission the status stays unset until the permission result arrives
        // through the controller.
        if(!presenter.hasStoragePermission()) {
            presenter.requestPermission(this);
        } else {
            updateStatus();
        }
    }

    void updateStatus() {
        if(presenter.hasOtherDownloads()) {
            showAllLayout.setVisibility(View.VISIBLE);
        } else {
            showAllLayout.setVisibility(View.GONE);
        }

        DataManager dataManager = AppComponentHolder.getComponent().getDataManager();
        long syncTime = dataManager.getLastSyncTime();
        // Show when the downloads were last checked
        checkUpStatusTextView.setText(getString(R.string.last_checked, FormatUtils.formatTimestamp(getContext(), syncTime)));

        // Menu invalidation is deferred until the storage manager has reloaded, so the rebuilt
        // menu reflects the new storage state.
        presenter.getStorageManager().reload(() -> invalidateMenu());
    }

    /**
     * The new fragment gets this screen's controller before it is added, since its initViews uses
     * the controller right away.
     */
    public void showAllDownloads() {
        FragmentDownloadsAll fragment = FragmentDownloadsAll.newInstance();
        fragment.setController(presenter);
        getNavigator().addFragment(fragment);
    }

    /**
     * Replaces the whole item list and redraws every row, then recomputes the show-all row and
     * status text.
     */
    @Override
    public void refresh() {
        adapter.setItems(presenter.getCurrentItems());
        adapter.notifyDataSetChanged();
        updateStatus();
    }

    /**
     * Updates a single row in place instead of resetting the whole list.
     */
    public void addDownload(DownloadRecord download) {
        adapter.updateDownload(download);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The status is refreshed only when the controller reports that it handled the result.
        if(presenter.onActivityResult(requestCode, resultCode, data)) {
            updateStatus();
        }
    }

    /**
     * Bound to the check-for-update button, yet stops all downloads through the controller.
     */
    @OnClick void onCheckUpClicked() {
        presenter.onStopAllClicked();
    }

    @Override
    public void onDestroyView() {
        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        // Restores the toolbar and drawer the screen changed in onFragmentVisible; the null check
        // covers views destroyed before initViews created the controller.
        if(presenter != null) presenter.unregisterFromBus();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Bound to the reload button; starts all downloads.
     */
    @OnClick void reloadClicked() {
        presenter.onStartAllClicked();
    }
}
