/*
 * Lists every download in a RecyclerView using a DownloadsController handed in by setController,
 * which must happen before initViews because that method reads items from it and registers this
 * fragment with it. The controller then pushes updates through refresh and addDownload and handles
 * permission and activity results. The options menu shows delete-all only while the controller
 * reports any downloads, and the fragment detaches itself from the controller when its view is
 * destroyed.
 */
package com.telrerix.ui.fragments.downloads;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.ui.base.BaseFragment;

public class FragmentDownloadsAll extends BaseFragment implements DownloadsScreen {
    private DownloadsAdapter adapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    /**
     * Shared with the screen that opened this one; it is not created here.
     */
    private DownloadsController controller;

    public FragmentDownloadsAll() {
        setLayoutResId(R.layout.fragment_downloads_all);
    }

    public static FragmentDownloadsAll newInstance() {
        return new FragmentDownloadsAll();
    }

    @Override
    protected void onFragmentVisible() {
        setToolbarTitle(R.string.all_downloads);
        getToolbarHelper().setToolbarVisible(true);
        getToolbarHelper().setArrowNavigation(true, false, false);
        getDrawerHelper().setDrawerEnabled(false);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        DownloadsMenu.populateStorageMenu(controller, getActivity(), menu);
        // Delete-all is visible only while there is at least one download; refresh and handled
        // results invalidate the menu so this is re-evaluated.
        menu.findItem(R.id.delete_all_downloads).setVisible(controller.hasAnyDownloads());
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // Delete-all is handled here through a confirmation; every other item goes to the shared
        // storage menu handler.
        switch (item.getItemId()) {
            case R.id.delete_all_downloads:
                controller.confirmDeleteAll();
                return true;
        }
        return DownloadsMenu.onStorageMenuItemSelected(controller, item);
    }

    @Override
    protected void initViews(ViewGroup view) {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadsAdapter(controller);
        adapter.setItems(controller.getAllItems());
        recyclerView.setAdapter(adapter);

        // From here the controller can update this fragment; the registration is cleared in
        // onDestroyView.
        controller.setDownloadsAllFragment(this);
    }

    void invalidateMenu() {
        getActivity().invalidateOptionsMenu();
    }

    public void setController(DownloadsController controller) {
        this.controller = controller;
    }

    public void addDownload(DownloadRecord download) {
        adapter.updateDownload(download);
    }

    @Override
    public void refresh() {
        adapter.setItems(controller.getAllItems());
        adapter.notifyDataSetChanged();
        invalidateMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(controller.onActivityResult(requestCode, resultCode, data)) {
            invalidateMenu();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches from the controller before teardown so it stops pushing updates to this
        // destroyed view.
        controller.setDownloadsAllFragment(null);

        getToolbarHelper().setToolbarVisible(false);
        getDrawerHelper().setDrawerEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        controller.onPermissionResult(requestCode, permissions, grantResults);
    }
}
