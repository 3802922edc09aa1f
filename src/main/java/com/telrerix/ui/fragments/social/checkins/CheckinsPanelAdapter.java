/*
 * Feeds the panel's RecyclerView from a copy of the data source's check-in list, with one
 * CheckinsPanelListItem per row. Rows start as raw Checkin objects and are replaced by CheckinItem
 * wrappers the first time they are bound.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Checkin;
import com.telrerix.social.CheckinList;

import java.util.ArrayList;
import java.util.List;

public class CheckinsPanelAdapter extends RecyclerView.Adapter<CheckinsPanelAdapter.CheckinViewHolder> {


    private CheckinsDataSource binder;
    /**
     * Holds a mix of Checkin and CheckinItem elements; it is null until a data source supplies a
     * list.
     */
    private List<Object> items;

    CheckinsPanelAdapter() {
    }

    int indexOfCheckin(Checkin checkin) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                Object o = this.items.get(i);
                // Handles both element kinds and compares numeric ids, returning -1 when there is
                // no match or no list is loaded.
                Checkin c = o instanceof Checkin ? (Checkin) o : ((CheckinItem)o).getCheckin();
                if (c.id == checkin.id)
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(CheckinViewHolder holder, int position) {
        holder.listItem.setBinder(this.binder);
        Object o = this.items.get(position);
        CheckinItem item;
        if (o instanceof Checkin) {
            item = new CheckinItem((Checkin) o);
            // Writing the wrapper back lets later binds of this row reuse its cached label and
            // owner.
            this.items.set(position, item);
        } else {
            item = (CheckinItem) o;
        }
        holder.listItem.bind(item);
    }

    @Override
    public CheckinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckinsPanelListItem view = new CheckinsPanelListItem(parent.getContext());
        CheckinViewHolder viewHolder = new CheckinViewHolder(view);
        return viewHolder;
    }

    public void setDataSource(CheckinsDataSource checkinsDataSource) {
        this.binder = checkinsDataSource;
        CheckinList l = checkinsDataSource.getCheckins();
        // A null list leaves the previous items in place, though the change is still announced.
        if (l != null) {
            this.items = new ArrayList<>(l);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    class CheckinViewHolder extends RecyclerView.ViewHolder {

        CheckinsPanelListItem listItem;

        CheckinViewHolder(CheckinsPanelListItem item) {
            super(item);
            listItem = item;
        }
    }

}
