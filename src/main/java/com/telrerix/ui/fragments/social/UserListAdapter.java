/*
 * Shows users as follower rows with avatars and tracks one selected user. A click on a row passes
 * that row's user to the click listener. The row view's own listener records the selected user and
 * tells the selection listener. The followers flag from the constructor is applied to every row on
 * bind, and avatars load through a Picasso instance built for this adapter with the avatar request
 * handler.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.telrerix.social.UserList;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserHolder;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private UserList<User> users;
    private Picasso picasso;
    private OnUserClickListener clickListener;
    /**
     * This is compared by reference on bind, so a different object for the same user does not show
     * as selected.
     */
    private UserHolder selectedUser;
    private boolean followersMode;

    private OnSelectionChangeListener selectionListener;

    UserListAdapter(Context context, UserList users, boolean followers) {
        this.followersMode = followers;

        picasso = new Picasso.Builder(context).addRequestHandler(new UserAvatarRequestHandler()).build();

        setUsers(users);
    }

    /**
     * The user is read from the clicked view, so the click reports whichever user that recycled
     * row was last bound to.
     */
    private void onItemClicked(View itemView) {
        FollowerItemView pendingItemView = (FollowerItemView) itemView;
        final UserHolder relation = pendingItemView.getUser();

        if (clickListener != null) {
            clickListener.onUserClick(relation);
        }
    }

    UserHolder getSelectedUser() {
        return  selectedUser;
    }

    void setClickListener(OnUserClickListener listener) {
        this.clickListener = listener;
    }

    void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setUsers(UserList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        final User relation = users.get(position);
        // The mode and the selection highlight are applied on every bind, because rows are
        // recycled across positions.
        userHolder.itemView.setIsFollowers(followersMode);
        userHolder.itemView.setUser(relation);
        userHolder.itemView.setSelected(selectedUser == relation);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FollowerItemView itemView = new FollowerItemView(parent.getContext());
        itemView.setPicasso(picasso);
        itemView.setupView();
        // A click on the whole row goes to onItemClicked. Selection comes separately, through the
        // row's listener set in the view holder.
        itemView.setOnClickListener(view -> onItemClicked(view));

        return new UserViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    interface OnUserClickListener {
        void onUserClick(UserHolder relation);
    }

    interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        FollowerItemView itemView;

        UserViewHolder(FollowerItemView itemView) {
            super(itemView);
            this.itemView = itemView;

            itemView.setListener(user -> onUserSelected(user));
        }

        /**
         * This only records the user and calls the listener. Rows that are already bound change
         * their highlight only when they are next bound.
         */
        private void onUserSelected(UserHolder user) {
            selectedUser = user;
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }
}
