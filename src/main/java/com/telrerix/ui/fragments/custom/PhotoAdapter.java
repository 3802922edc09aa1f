/*
 * Lists a WaypointPhotoStore's photos as ItemPhotoFileView rows in a RecyclerView and gives each
 * row the same remove listener. The list is a snapshot taken by update. update must be called
 * before the adapter is laid out, because getItemCount reads that snapshot.
 */
package com.telrerix.ui.fragments.custom;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.comments2.PreviewItem;
import com.telrerix.comments2.WaypointPhotoStore;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private WaypointPhotoStore storage;
    /**
     * Null until the first update call, then replaced from storage on each call.
     */
    private List<PreviewItem> photos;

    private PhotoActionListener listener;


    PhotoAdapter(WaypointPhotoStore storage, PhotoActionListener listener) {
        this.storage = storage;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final PreviewItem item = photos.get(position);
        holder.bind(item);
    }

    @Override
    public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        ItemPhotoFileView vi = new ItemPhotoFileView(parent.getContext());
        vi.setListener(listener);
        return new PhotoAdapter.PhotoViewHolder(vi);
    }


    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void update() {
        photos = storage.getAllPhotos();
        // Signals a full data change because the new list may differ from the old one at any
        // position.
        this.notifyDataSetChanged();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ItemPhotoFileView photoView;

        public PhotoViewHolder(ItemPhotoFileView photoView) {
            super(photoView);
            this.photoView = photoView;
        }

        void bind(PreviewItem waypoint) {
            photoView.bind(waypoint);
        }
    }
}
