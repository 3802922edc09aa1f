/*
 * Shows the article titles of the category the controller last opened, under a header text taken
 * from the arguments. The titles come straight from getController().getTitles(), so the controller
 * must be set and openTitleList must have recorded the category before initViews runs.
 */
package com.telrerix.ui.fragments.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;

public class FragmentHelpTitleList extends BaseHelpFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.header)
    protected TextView header;

    private TitleAdapter adapter;
    private LinearLayoutManager layoutManager;

    private String headerText;

    public FragmentHelpTitleList() {
        setLayoutResId(R.layout.layout_article_list);
    }

    public static FragmentHelpTitleList newInstance(String header) {
        FragmentHelpTitleList f = new FragmentHelpTitleList();
        Bundle args = new Bundle();
        args.putString("header", header);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViews(ViewGroup v) {
        headerText = getArguments().getString("header");

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TitleAdapter(getController());
        // The controller reads titles by its current category index, so this list matches
        // whichever category was opened last.
        adapter.setTitles(getController().getTitles());
        recyclerView.setAdapter(adapter);

        header.setText(headerText);
    }
}
