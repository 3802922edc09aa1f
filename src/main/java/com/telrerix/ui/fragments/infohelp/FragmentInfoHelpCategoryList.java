/*
 * Shows a list of category names as cards. The names come from the arguments set by newInstance.
 * They are handed to a CategoryListAdapter that shares the fragment's presenter, so a tapped card
 * reports its name to that presenter.
 */
package com.telrerix.ui.fragments.infohelp;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;

import java.util.ArrayList;

public class FragmentInfoHelpCategoryList extends BaseInfoHelpFragment {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private ArrayList<String> categories;

    public FragmentInfoHelpCategoryList() {
        this.setLayoutResId(R.layout.layout_category_list);
    }

    public static FragmentInfoHelpCategoryList newInstance(ArrayList<String> categories, boolean showBack) {

        FragmentInfoHelpCategoryList fragment = new FragmentInfoHelpCategoryList();

        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", showBack);
        // The list goes into the bundle as a string list, which is why the parameter is an
        // ArrayList and not any List.
        bundle.putStringArrayList("categories", categories);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initViews(ViewGroup view) {

        if (getArguments() != null) {
            getArguments().getBoolean("showBack");
            categories = getArguments().getStringArrayList("categories");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // A new adapter is created each time the views are initialized. getPresenter must already
        // be set, which the root's showFragment does before commit.
        CategoryListAdapter adapter = new CategoryListAdapter(getPresenter());
        adapter.setCategories(categories);

        recyclerView.setAdapter(adapter);
    }
}
