/*
 * Supplies the check-in rows of a RecyclerView. setItems copies a CheckinList into a list of plain
 * objects and redraws everything. onCreateViewHolder asks the injected ItemViewFactory for a row
 * view and hands it the SocialPresenter. onBindViewHolder turns each element into a CheckinItem
 * and lets the row view fill itself. The presenter reaches a row only when that row is created, so
 * setSocialController has to be called before the list first lays out.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.social.CheckinList;
import com.telrerix.ui.fragments.social.SocialPresenter;

import java.util.ArrayList;
import java.util.List;

public class CheckinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /////////////////////////////////////////////////////
    // Member vars

    private SocialPresenter socialController;
    /**
     * Elements are either ready CheckinItem objects or raw Checkin objects; the field stays null
     * until setItems runs.
     */
    private List<Object> items;
    private ItemViewFactory viewFactory;
    private UserHiker userHiker;

    /////////////////////////////////////////////////////
    // Interfaces

    /**
     * Class responsible for creating item view items
     */
    public interface ItemViewFactory {

        ItemViewCheckinItemBase createItemView(Context context);
    }

    /**
     * View holder class for checkin items
     */
    public class CheckinViewHolder extends RecyclerView.ViewHolder {

        ItemViewCheckinItemBase itemView;

        CheckinViewHolder(ItemViewCheckinItemBase itemView ) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    /////////////////////////////////////////////////////
    // Setup and initialization

    public CheckinAdapter(ItemViewFactory viewFactory, UserHiker userHiker) {
        super();
        this.userHiker = userHiker;
        this.viewFactory = viewFactory;
    }

    public void setSocialController(SocialPresenter socialController) {
        this.socialController = socialController;
    }

    /////////////////////////////////////////////////////
    // Methods

    public void setItems(CheckinList items) {
        // The ArrayList constructor copies the element references, so later changes to the passed
        // list do not alter the rows until setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /////////////////////////////////////////////////////
    // Overrides from RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // Before the first setItems call the list has no rows, so no bind is attempted on the null
        // list.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so row 3 reports id 3 whatever check-in sits there.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CheckinItem checkinItem;

        // The cast holds because onCreateViewHolder returns only CheckinViewHolder instances.
        CheckinViewHolder viewHolder = (CheckinViewHolder) holder;

        Object item = items.get(position);

        // Any element that is not a CheckinItem is cast to Checkin and wrapped with the adapter's
        // UserHiker, and a new wrapper is built on every bind.
        if (item instanceof CheckinItem) {
            checkinItem = (CheckinItem) item;
        } else {
            checkinItem = new CheckinItem(userHiker, (Checkin) item);
        }

        viewHolder.itemView.bind(checkinItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ItemViewCheckinItemBase itemView = viewFactory.createItemView(viewGroup.getContext());
        // Rows keep the presenter they received here, so a later setSocialController call does not
        // reach rows that already exist.
        itemView.setSocialController(socialController);
        return new CheckinViewHolder(itemView);
    }
}
