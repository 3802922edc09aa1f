/*
 * Feeds a ViewPager from a list of fragments that callers add or clear, and reports whether a
 * cached page may stay. An id is recorded for each fragment when it is added and recomputed in
 * getItemPosition. A fragment that is no longer in the list, or whose hashCode has changed since
 * it was added, is therefore dropped and rebuilt.
 */
package com.telrerix.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrerix.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private List<Integer> fragmentIds;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>(2);
        fragmentIds = new ArrayList<>();
    }

    private int computeItemId(Object frg) {
        // Int arithmetic may wrap on overflow; the comparison still holds because the same formula
        // produces both values.
        return frg.hashCode() * 10 + frg.getClass().getName().getClass().hashCode();
    }

    public void addFragment(BaseFragment frg) {
        fragments.add(frg);
        fragmentIds.add(computeItemId(frg));
    }

    public void clearFragments() {
        fragments.clear();
        fragmentIds.clear();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int pos = fragments.indexOf(object);
        // indexOf matches by equals, and both the position and the stored id must agree for the
        // page to be kept.
        if (pos != -1 && fragmentIds.get(pos) == computeItemId(object)) {
            return POSITION_UNCHANGED;
        } else {
            // destroy item from cache and create a new one
            return POSITION_NONE;
        }
    }
}
