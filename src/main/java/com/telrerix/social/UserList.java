/*
 * Keeps user holders in insertion order with a lazily built map from user id to holder for fast
 * lookup. getByUserId builds the map on first use, and add, clear and remove keep it current
 * afterwards.
 */
package com.telrerix.social;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrerix.internals.model.UserHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class UserList<T extends UserHolder> extends ArrayList<T> {

    /**
     * Null until the first getByUserId; with duplicate user ids the map holds the last one added.
     */
    private HashMap<String, T> userIndex;


    public UserList() {
        super();
    }

    public UserList(@NonNull Collection<? extends T> c) {
        super(c);
    }

    /** Removes the first item with the same user id */
    private boolean removeMatching(T userHolder) {

        for (int i = 0; i < size(); i++ ) {
            UserHolder holder = get(i);
            if(holder.getUserId().equals(userHolder.getUserId())) {
                if (userIndex != null ) {
                    userIndex.remove(holder.getUserId());
                }
                remove(i);
                return true;
            }
        }

        return false;
    }


    private void buildIndex() {
        userIndex = new HashMap<>();
        for (T holder : this) {
            userIndex.put(holder.getUserId(), holder);
        }
    }


    @Override
    public boolean add(T holder) {

        if (userIndex != null) {
            userIndex.put(holder.getUserId(), holder);
        }

        return super.add(holder);
    }

    @Override
    public void clear() {
        super.clear();
        if (userIndex != null) {
            userIndex.clear();
        }
    }

    public T getByUserId(String userId) {
        if (userIndex == null) {
            buildIndex();
        }
        return userIndex.get(userId);
    }


    @Override
    public boolean remove(@Nullable Object o) {

        // Equality-based removal is tried first; if nothing equals o, the first holder with the
        // same user id is removed instead, and false comes back only when neither matches.
        if (!super.remove(o)) {
            return removeMatching((T)o);
        } else if (userIndex != null) {
            userIndex.remove(((T)o).getUserId());
        }
        return true;
    }


}
