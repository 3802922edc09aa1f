/*
 * Builds the storage submenu and handles its selection. Each volume from getVolumes becomes a
 * checkable item whose id is its index, and the selection handler maps the id back through a fresh
 * getVolumes call, so both rely on the same order. Labels include the free space when
 * StorageManager can report it.
 */
package com.telrerix.ui.fragments.downloads;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.telrerix.R;
import com.telrerix.storage.path.StorageLocation;
import com.telrerix.storage.path.StorageManager;
import com.telrerix.util.FormatUtils;

import java.util.List;

class DownloadsMenu {
    private static String formatFreeSpace(Context context, String typeLabel, long freeSpace) {
        return context.getString(R.string.free_space, typeLabel, FormatUtils.formatBytes(freeSpace));
    }

    public static void populateStorageMenu(DownloadsController controller, Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.downloads_menu, menu);

        StorageManager sm = controller.getStorageManager();
        Menu storagesMenu = menu.findItem(R.id.storages_submenu).getSubMenu();
        List<StorageLocation> locations = sm.getVolumes();

        for (int i = 0; i < locations.size(); i++) {
            StorageLocation loc = locations.get(i);
            String locationName = loc.describe(activity);

            Long freeSpace = sm.getFreeSpace(loc);
            // A null free space leaves the plain location name as the label.
            if (freeSpace != null) {
                locationName = formatFreeSpace(activity, locationName, freeSpace.longValue());
            }

            MenuItem item = storagesMenu.add(0, i + 0, 0, locationName);
            item.setCheckable(true);

            // Check marks appear only with storage permission: removable locations are checked
            // while busy, internal ones while not.
            if (controller.hasStoragePermission()) {
                // Show current option marked
                if (!loc.internal) {
                    item.setChecked(controller.isBusy());
                } else {
                    item.setChecked(!controller.isBusy());
                }
            }
        }
    }

    public static boolean onStorageMenuItemSelected(DownloadsController controller, MenuItem item) {
        StorageManager sm = controller.getStorageManager();

        List<StorageLocation> storages = sm.getVolumes();
        // Ids outside the volume list return false, leaving the item to other menu handling.
        if (item.getItemId() >= 0 && item.getItemId() < storages.size()) {
            StorageLocation storage = storages.get(item.getItemId());
            controller.onStorageSelected(storage);
            return true;
        }

        return false;
    }
}
