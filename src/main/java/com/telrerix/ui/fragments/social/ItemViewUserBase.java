/*
 * Base row view for user lists. It inflates the shared user row layout into itself, binds its
 * views, and sends row taps and checkbox changes to hooks that subclasses override. setUser fills
 * the two name lines and the avatar from a UserHolder. It uses Picasso when one was set, and
 * otherwise the stored image, so setPicasso must come before setUser to affect that bind. The
 * checkbox state is mirrored onto the row's activated state.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.telrerix.R;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserHolder;
import com.telrerix.ui.common.UserProfileActions;
import com.telrerix.util.StringUtils;

/**
 * Row of a user list: avatar, shown name and user name, and a checkbox that only the checkable
 * rows keep visible. Subclasses react to row clicks and check changes.
 */
public abstract class ItemViewUserBase extends RelativeLayout {
    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;
    @BindView(R.id.displayName)
    protected TextView displayName;
    @BindView(R.id.userName)
    protected TextView userName;
    @BindView(R.id.checkbox)
    protected CompoundButton checkbox;

    /**
     * Set by setUser; clicks before the first bind find it null.
     */
    protected UserHolder user;

    /**
     * When null the avatar is drawn from the stored photo bytes without Picasso.
     */
    protected Picasso picasso;

    /**
     * Callback the subclasses use to report which user's row was picked.
     */
    public interface OnUserSelectedListener {
        void onUserSelected(UserHolder user);
    }

    public ItemViewUserBase(Context context) {
        super(context);
        init();
    }

    protected void init() {
        // The layout must be inflated before ButterKnife.bind, since the bound ids come from it.
        inflate(getContext(), R.layout.layout_user_item, this);
        // RecyclerView layout params make the row as wide as its parent list and as tall as its
        // content.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        ButterKnife.bind(this);

        // The listener sits on the row itself, so a tap anywhere the checkbox does not take
        // reaches onItemClick.
        setOnClickListener(v -> onItemClick());
        // CompoundButton calls this listener whenever the checked state changes, whether from a
        // tap or from setChecked, so onCheckChanged also sees changes made in code.
        checkbox.setOnCheckedChangeListener((cb, isChecked) -> onCheckedChanged(isChecked));
    }

    private void onCheckedChanged(boolean isChecked) {
        updateCheckedState();
        onCheckChanged(isChecked);
    }

    /**
     * Marks a checked row as activated, so the row background follows the checkbox.
     */
    protected void updateCheckedState() {
        setActivated(checkbox.isChecked());
    }

    protected void onCheckChanged(boolean isChecked) {
        // override in subclasses
    }

    protected void onItemClick() {
        // override in subclasses
    }

    public UserHolder getUser() {
        return user;
    }

    /**
     * With an unchanged state the checkbox listener does not fire, so the activated state is
     * refreshed here as well; on a real change updateCheckedState runs twice, with the same
     * result.
     */
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        updateCheckedState();
    }

    public void setPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    public void setUser(UserHolder userHolder) {
        this.user = userHolder;

        User info = userHolder.getUserInfo();
        displayName.setText(info.getFinalName());
        // The user name is shown under a custom display name only, as on the profile screens.
        if (!StringUtils.isNullOrEmpty(info.getDisplayName())) {
            userName.setText(info.getUserName());
            userName.setVisibility(View.VISIBLE);
        } else {
            userName.setVisibility(View.GONE);
        }

        if (picasso != null) {
            UserProfileActions.loadAvatar(getContext(), picasso, info, avatarImageView);
        } else {
            UserProfileActions.setAvatarImage(getContext(), avatarImageView, info);
        }
    }
}
