/*
 * Binds the source's points to list rows and flags the first and last rows. When the source is
 * editable, one extra trailing row is added and bound with clear() instead of a point. A source
 * must be set through setSource before rows are bound, and setting it reloads the whole list.
 */
package com.telrerix.ui.fragments.map;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Displays list of points that are currently in route list source
 */

public class RoutePanelAdapter extends RecyclerView.Adapter<RoutePanelAdapter.RouteItemViewHolder> {

    private RouteListSource source;

    RoutePanelAdapter() {

    }

    int indexOfPoint(MapMarkerItem point) {
        // Returns -1 for a null or empty list, and also when the point is not in the list.
        List<MapMarkerItem> points = source.getPoints();
        if (points == null || points.size() == 0) {
            return -1;
        } else {
            return points.indexOf(point);
        }
    }

    boolean isEditable() {
        return source instanceof EditableRouteSource;
    }

    @Override
    public void onBindViewHolder(RouteItemViewHolder holder, int position) {
        // The source is non-null here, because getItemCount reports zero rows without one.
        holder.item.setBinder(source);
        int count = source.getPointCount();
        if (position < count) {
            holder.item.bind(source.getPoints().get(position),
                    position == 0,
                    position == count - 1);
        } else {
            holder.item.clear();
        }
    }

    @Override
    public RouteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomRoutePanelListItem listItem = new CustomRoutePanelListItem(parent.getContext());
        return new RouteItemViewHolder(listItem);
    }

    @Override
    public int getItemCount() {
        if (source != null) {
            int count = source.getPointCount();
            // For example, three points in edit mode give four rows, with rows 0 to 2 bound and
            // row 3 cleared. Three points in view mode give three rows, and zero points give no
            // rows even in edit mode.
            return count > 0 ? count + (isEditable() ? 1 : 0) : 0;
        } else {
            return 0;
        }
    }

    public void setSource(RouteListSource source) {
        this.source = source;
        notifyDataSetChanged();
    }

    class RouteItemViewHolder extends RecyclerView.ViewHolder {

        CustomRoutePanelListItem item;

        RouteItemViewHolder(CustomRoutePanelListItem item) {
            super(item);
            this.item = item;
        }
    }
}
