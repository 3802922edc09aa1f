/*
 * Shows users as pickable rows with avatars and passes a picked user to one listener, keeping no
 * selection state. Each row view reports picks to its view holder, which forwards them only if a
 * listener is set. Avatars load through a Picasso instance built for this adapter with the avatar
 * request handler. The list stays empty until setUsers is called.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.telrerix.social.UserList;
import com.telrerix.internals.model.UserHolder;

public class UserPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private UserList<UserHolder> users;
    private SocialPresenter presenter;
    private Picasso picasso;
    private OnUserPickListener listener;

    UserPickerAdapter(Context context) {
        // The adapter's own Picasso instance carries UserAvatarRequestHandler, so avatar URIs from
        // buildAvatarUri resolve through the social manager.
        picasso = new Picasso.Builder(context).addRequestHandler(new UserAvatarRequestHandler()).build();
    }

    void setListener(OnUserPickListener listener) {
        this.listener = listener;
    }

    void setPresenter(SocialPresenter presenter) {
        this.presenter = presenter;
    }

    public void setUsers(UserList<UserHolder> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserPickerViewHolder userHolder = (UserPickerViewHolder) holder;
        final UserHolder relation = users.get(position);
        // Only the user is bound here. Picks reach the adapter through the listener that the
        // holder sets once, in its constructor.
        userHolder.itemView.setUser(relation);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UserItemView itemView = new UserItemView(parent.getContext());
        itemView.setPicasso(picasso);

        return new UserPickerViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    interface OnUserPickListener {
        void onUserPick(UserHolder user);
    }

    public class UserPickerViewHolder extends RecyclerView.ViewHolder {
        UserItemView itemView;

        UserPickerViewHolder(UserItemView itemView) {
            super(itemView);
            this.itemView = itemView;

            itemView.setListener(user -> onUserSelected(user));
        }

        /**
         * A pick made before setListener is called is dropped.
         */
        private void onUserSelected(UserHolder user) {
            if (listener != null) {
                listener.onUserPick(user);
            }
        }
    }
}
