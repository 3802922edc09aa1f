/*
 * A social page that lists the store's followers, shows their count above the list, and opens
 * profiles or the invite flow from it. The base page takes the list from getRelations and the
 * pending entries from getPendingRelations. This class adds the counter, the toolbar title and the
 * navigation targets.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telrerix.R;
import com.telrerix.social.PendingRelList;
import com.telrerix.social.UserList;
import com.telrerix.internals.model.UserHolder;

public class FragmentFollowers extends FragmentSocialPageBase {
    public FragmentFollowers() {
        super();

        // resources
        setLayoutResId(R.layout.fragment_social_followers);
    }

    @Override
    public void updateContent() {
        super.updateContent();

        // The count is read from the same followers list that getRelations returns, so the counter
        // matches the list.
        int count = getUserStore().getFollowersCopy().size();

        // With 3 followers, the count 3 both picks the plural form and fills in the number. With
        // none, the counter is set to INVISIBLE, which keeps its layout space.
        if (count > 0) {
            listCounterTextView.setVisibility(View.VISIBLE);

            String pluralStr = getResources().getQuantityString(
                    R.plurals.n_followers,
                    count,
                    count);
            listCounterTextView.setText(pluralStr);
        } else {
            listCounterTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();

        setToolbarTitle(R.string.followers);
    }

    @Override
    protected void initViews(@NonNull ViewGroup parent) {
        super.initViews(parent);
    }

    @Override
    protected PendingRelList getPendingRelations() {
        // The presenter's hikersSource also marks some pending relations as read each time this is
        // called.
        return getPresenter().hikersSource();
    }

    @Override
    protected UserList getRelations() {
        return getUserStore().getFollowersCopy();
    }

    @Override
    protected void onAddClick() {
        // The invite fragment gets this page's presenter, so both screens share one presenter.
        FragmentInvitationBase fragment = new FragmentInvitationNewInvite();
        fragment.setPresenter(getPresenter());
        getNavigator().addFragment(fragment);
    }

    @Override
    protected void onRelationSelected(UserHolder user) {
        getNavigator().addFragment(FragmentPublicProfile.newInstance(user, 3));
    }
}
