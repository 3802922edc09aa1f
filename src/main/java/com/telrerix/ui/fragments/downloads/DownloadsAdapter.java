/*
 * Feeds a RecyclerView from one flat list that mixes route headers with download rows, each header
 * followed by its route's records. Records get view type 0 and an ItemViewDownload; everything
 * else gets type 1 and an ItemViewHeader, and both are wired to the shared controller. setItems
 * must run before the list is shown, since counts and binds read the stored list. updateDownload
 * finds a changed record and posts payload 1, which the payload-aware bind turns into a light
 * refreshState on that row.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.RouteBase;
import com.telrerix.photos.DownloadRecord;

import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items;
    private DownloadsController controller;
    /**
     * True only when the list holds exactly one RouteBase; zero or several routes leave it false.
     * It decides how onBindViewHolder works out a row's lastFile flag.
     */
    private boolean hasSingleModel;

    DownloadsAdapter(DownloadsController controller) {
        this.controller = controller;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHeader header;

        HeaderViewHolder(ItemViewHeader view) {
            super(view);
            header = view;
        }

        void bind(RouteBase model) {
            header.bindModel(model);
        }
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ItemViewDownload downloadView;

        DownloadViewHolder(ItemViewDownload view) {
            super(view);
            downloadView = view;
        }

        void bind(DownloadRecord download, boolean lastFile) {
            downloadView.bind(download, lastFile);
        }

        void refreshState() {
            downloadView.updateViews();
        }
    }

    public void updateDownload(DownloadRecord download) {
        // Matches with equals, so the passed record need not be the same instance. Only the first
        // match is notified, and nothing happens if none matches.
        for (int i = 0; i < items.size(); i++) {
            Object model = items.get(i);
            if (model instanceof DownloadRecord) {
                if (model.equals(download)) {
                    notifyItemChanged(i, 1);
                    break;
                }
            }
        }
    }

    public void setItems(List<Object> items) {
        // Stores the list as given and does not notify observers itself.
        this.items = items;

        int modelCount = 0;
        for (Object item : items) {
            if (item instanceof RouteBase) modelCount++;
        }
        this.hasSingleModel = modelCount == 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof DownloadRecord ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item;

        switch (holder.getItemViewType()) {
            case 0:
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
                item = items.get(position);
                boolean lastFile;

                // With one route, a row ends the block if it is waypoint photos or the list's
                // final item.
                if (hasSingleModel) {
                    lastFile = item instanceof DownloadRecord && ((DownloadRecord) item).isWaypointPhotos();
                    if (!lastFile) {
                        lastFile = position == items.size() - 1;
                    }
                } else {
                    // With several routes, a row is last when the next item is a header. For [R1,
                    // d1, d2, R2, d3], d2 at position 2 is followed by R2, so it is true; d3 at
                    // position 4 has no next item (size 5), so it is false.
                    lastFile = items.size() > position + 1 && items.get(position + 1) instanceof RouteBase;
                }
                downloadViewHolder.bind((DownloadRecord) item, lastFile);
                break;

            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                item = items.get(position);
                headerViewHolder.bind((RouteBase) item);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                DownloadViewHolder viewHolder = new DownloadViewHolder(new ItemViewDownload(parent.getContext()));
                viewHolder.downloadView.setController(controller);
                return viewHolder;

            case 1:
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(new ItemViewHeader(parent.getContext()));
                headerViewHolder.header.setController(controller);
                return headerViewHolder;

            default:
                // Not reached through getItemViewType, which returns only 0 or 1.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                // Payload 1 is posted only by updateDownload, for DownloadRecord positions, so the
                // cast targets a download row.
                if (payload instanceof Integer && 1 == (int) payload) {
                    DownloadViewHolder refreshHolder = (DownloadViewHolder) holder;
                    refreshHolder.refreshState();
                }
            }
        }

        // The base implementation calls the two-argument onBindViewHolder, so a full bind follows
        // the partial refresh.
        super.onBindViewHolder(holder, position, payloads);
    }
}
