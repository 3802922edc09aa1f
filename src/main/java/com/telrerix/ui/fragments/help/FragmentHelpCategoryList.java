/*
 * Lists the help categories under a fixed help header. The names arrive through the arguments
 * Bundle from newInstance and go to a CategoryAdapter. That adapter shares the controller
 * FragmentHelpRoot set on this fragment before showing it.
 */
package com.telrerix.ui.fragments.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;

import java.util.ArrayList;

public class FragmentHelpCategoryList extends BaseHelpFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.header)
    protected TextView header;

    private ArrayList<String> categories;

    public FragmentHelpCategoryList() {
        setLayoutResId(R.layout.layout_category_list);
    }

    public static FragmentHelpCategoryList newInstance(ArrayList<String> categories, boolean canSendEmail) {
        FragmentHelpCategoryList f = new FragmentHelpCategoryList();
        Bundle args = new Bundle();
        // The key written here is the same one initViews reads back.
        args.putStringArrayList("categories", categories);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViews(ViewGroup v) {
        if (getArguments() != null) {
            categories = getArguments().getStringArrayList("categories");
        }

        header.setText(R.string.help);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The controller must already be set at this point, because the rows use it both to read
        // their text and to open a category when tapped.
        CategoryAdapter adapter = new CategoryAdapter(getController());
        adapter.setCategories(categories);
        recyclerView.setAdapter(adapter);
    }
}
