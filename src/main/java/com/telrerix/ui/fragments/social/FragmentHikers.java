/*
 * A social page that lists the store's hikers, shows their count above the list, and opens
 * profiles or the follow-request screen from it. The base page takes the list from getRelations
 * and the pending entries from getPendingRelations. This class supplies the counter, the toolbar
 * title and where add and row clicks lead.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telrerix.R;
import com.telrerix.social.PendingRelList;
import com.telrerix.social.UserList;
import com.telrerix.internals.model.UserHolder;

public class FragmentHikers extends FragmentSocialPageBase {
    public FragmentHikers() {
        super();

        // resources
        setLayoutResId(R.layout.fragment_social_hikers);
    }

    @Override
    public void updateContent() {
        super.updateContent();

        // The count is read from the same hikers list that getRelations returns, so the counter
        // agrees with the rows shown.
        int count = getUserStore().getHikersCopy().size();

        // With 2 hikers, the count 2 both picks the plural form and fills in the number. With
        // zero, the counter is set to INVISIBLE, so it keeps its layout space.
        if (count > 0) {
            listCounterTextView.setVisibility(View.VISIBLE);

            String pluralStr = getResources().getQuantityString(
                    R.plurals.n_hikers,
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

        setToolbarTitle(R.string.hikers_i_follow);
    }

    @Override
    protected void initViews(@NonNull ViewGroup parent) {
        super.initViews(parent);
    }

    @Override
    protected PendingRelList getPendingRelations() {
        // The presenter's followersSource also marks some pending relations as read each time this
        // is called.
        return getPresenter().followersSource();
    }

    @Override
    protected UserList getRelations() {
        return getUserStore().getHikersCopy();
    }

    @Override
    protected void onAddClick() {
        // The follow screen gets this page's presenter, so both screens share one presenter.
        FragmentInvitationBase fragment = new FragmentNewFollowing();
        fragment.setPresenter(getPresenter());
        getNavigator().addFragment(fragment);
    }

    @Override
    protected void onRelationSelected(UserHolder user) {
        // open public profile screen
        FragmentPublicProfile profile = FragmentPublicProfile.newInstance(user, 4);
        getNavigator().addFragment(profile);
    }
}
