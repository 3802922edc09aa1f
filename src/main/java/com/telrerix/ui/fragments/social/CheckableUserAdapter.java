/*
 * Shows users as checkbox rows and keeps the set of checked users across scrolling and rebinding.
 * A row view reports each check change through its view holder, which updates the shared selection
 * set and then calls the single selection listener. selectAll and clearSelection change the set in
 * bulk and rebind every row without calling the listener.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.social.UserList;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckableUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private UserList<User> users;
    /**
     * Membership follows the holders' equals and hashCode. setUsers does not clear this set, so
     * checked users stay selected when the list is replaced.
     */
    private Set<UserHolder> selectedUsers = new HashSet<>();
    private OnSelectionChangedListener listener;


    CheckableUserAdapter(UserList users) {
        setUsers(users);
    }

    /**
     * Returns a new list on each call, so callers can keep or change it without touching the
     * selection. Its order follows the hash set, not the display order.
     */
    List<UserHolder> getSelectedUsers() {
        return new ArrayList<>(selectedUsers);
    }

    /**
     * An empty user list counts as all selected, because the loop finds no user missing.
     */
    boolean areAllSelected() {
        for (User u : users) {
            if (!selectedUsers.contains(u)) {
                return false;
            }
        }

        return true;
    }

    void selectAll() {
        selectedUsers.addAll(users);
        notifyDataSetChanged();
    }

    void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    void clearSelection() {
        selectedUsers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setUsers(UserList users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckableUserViewHolder userHolder = (CheckableUserViewHolder) holder;
        final User relation = (User)users.get(position);
        userHolder.itemView.setUser(relation);
        // The checkbox state is read from the selection set on every bind, because row views are
        // recycled between positions.
        userHolder.itemView.setChecked(selectedUsers.contains(relation));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckableUserItemView itemView = new CheckableUserItemView(parent.getContext());

        return new CheckableUserViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CheckableUserViewHolder extends RecyclerView.ViewHolder {
        CheckableUserItemView itemView;

        CheckableUserViewHolder(CheckableUserItemView itemView) {
            super(itemView);
            this.itemView = itemView;

            // The listener is wired once per row view here, not on every bind.
            itemView.setListener((user, isChecked) -> onCheckedChanged(user, isChecked));
        }

        /**
         * Adding a user who is already selected, or removing one who is absent, leaves the set
         * unchanged, but the listener is still called.
         */
        private void onCheckedChanged(UserHolder user, boolean isChecked) {
            if (isChecked) {
                selectedUsers.add(user);
            } else {
                selectedUsers.remove(user);
            }

            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }
}
