/*
 * Feeds a RecyclerView with the user's check-ins and inserts header rows when sync is pending.
 * setCheckins wraps each MyCheckin in a CheckinItem and records whether the first item needs sync
 * and where the pending group ends. getItemCount, getItemViewType and onBindViewHolder all
 * translate between adapter positions and list indexes from those values. View type 1 is the top
 * header, type 2 a second header after the pending group, and type 0 a check-in row.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.MyCheckin;
import com.telrerix.ui.fragments.social.SocialPresenter;
import com.telrerix.ui.fragments.social.checkins.CheckinItem;
import com.telrerix.social.CheckinList;

import java.util.ArrayList;
import java.util.List;

public class UserProfileCheckinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CheckinItem> items;
    private UserProfileActions controller;
    private SocialPresenter socialController;
    private Runnable changedCallback;

    /**
     * needsSync comes from the first check-in only. hasUnsynced is true when rows follow the
     * pending group. firstUnsyncedIndex is the adapter position of the last row that needs sync,
     * or -1 when none do.
     */
    private boolean needsSync;
    private boolean hasUnsynced;
    private int firstUnsyncedIndex;

    boolean hasPendingSync(){
        return needsSync;
    }

    public class CheckinViewHolder extends RecyclerView.ViewHolder {
        CheckinItemView view;
        CheckinViewHolder(CheckinItemView itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ItemViewHeader header;
        HeaderViewHolder(ItemViewHeader itemView) {
            super(itemView);
            this.header = itemView;
        }
    }

    UserProfileCheckinAdapter(UserProfileActions controller, SocialPresenter socialController,
                              CheckinList items, Runnable callback) {
        this.controller = controller;
        this.socialController = socialController;
        changedCallback = callback;
        setCheckins(items);
    }

    /**
     * Rows are added only when the first element is a MyCheckin; any other list leaves the adapter
     * empty. Example: three check-ins where the first two need sync give firstUnsyncedIndex 2 and
     * hasUnsynced true.
     */
    public void setCheckins(CheckinList items){
        needsSync = false;
        hasUnsynced = false;
        firstUnsyncedIndex = -1;
        this.items = new ArrayList<>(items.size());
        if (items.size() > 0){
            Object firstItem = items.get(0);
            if (firstItem instanceof MyCheckin){
                needsSync = ((MyCheckin) items.get(0)).needSync();
                for (int i = 0; i < items.size(); i++) {
                    MyCheckin c = (MyCheckin) items.get(i);
                    this.items.add(new CheckinItem(c));
                    if (c.needSync()){
                        firstUnsyncedIndex = i + 1;
                    }
                }
                hasUnsynced = firstUnsyncedIndex < items.size();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the top header, and a second when rows follow the pending group.
        // Example: three check-ins with the first two pending give 3 + 2 = 5 rows; if all three
        // are pending, 3 + 1 = 4.
        if (items == null) return 0;
        int added = needsSync ?  1  :  0;
        if (needsSync && hasUnsynced) {
            added++;
        }
        return items.size() + added;
    }

    @Override
    public int getItemViewType(int position) {

        // With three check-ins and the first two pending: position 0 is the top header, 1 and 2
        // are check-ins, 3 is the second header, and 4 falls through to a check-in row.
        if (needsSync){
            if (position == 0){
                return 1;
            } else if (position <= firstUnsyncedIndex){
                return 0;
            } else if (position == firstUnsyncedIndex + 1){
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 0:
                CheckinViewHolder checkinViewHolder = (CheckinViewHolder) holder;
                int itemPos;
                // Subtracts the headers before the position: one up to firstUnsyncedIndex and two
                // after it. Example: position 4 binds item 2, and position 2 binds item 1.
                if (needsSync){
                    if (position <= firstUnsyncedIndex){
                        itemPos = position - 1;
                    } else {
                        itemPos = position - 2;
                    }
                } else {
                    itemPos = position;
                }
                checkinViewHolder.view.bind(items.get(itemPos));
                break;
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.header.setup(true);
                break;
            case 2:
                HeaderViewHolder wait = (HeaderViewHolder) holder;
                wait.header.setup(false);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType){
            case 1:
            case 2:
                ItemViewHeader view = new ItemViewHeader(parent.getContext());
                return new HeaderViewHolder(view);
            default:
                CheckinItemView itemView  = new CheckinItemView(parent.getContext());
                // Only check-in rows get the callback and controllers; header views take none.
                itemView.setChangedCallback(changedCallback);
                itemView.setUserProfileController(controller);
                itemView.setSocialController(socialController);
                return new CheckinViewHolder(itemView);
        }
    }

}
