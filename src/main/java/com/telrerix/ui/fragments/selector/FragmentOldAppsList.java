/*
 * Lists apps in a recycler through an AppListAdapter fed by the SelectorController, with a back
 * link that returns the controller to the regions step. setPresenter must be called before the
 * views are initialised, because initViews hands the presenter to the adapter at that point.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.fragments.PageFragment;

public class FragmentOldAppsList extends PageFragment {

    private SelectorController presenter;
    @BindView(R.id.actionLink)
    protected TextView actionLink;
    @BindView(R.id.header)
    protected TextView header;
    @BindView(R.id.subheader)
    protected TextView subheader;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    public FragmentOldAppsList() {
        super();
        setLayoutResId(R.layout.layout_apps_list);
    }

    public void setPresenter(SelectorController presenter) {
        this.presenter = presenter;
    }

    private void onActionLinkClicked(View view) {
        // Reads the presenter field at click time, so it must be set by then.
        presenter.backToRegions();
    }

    @Override
    protected void initViews(ViewGroup root) {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the presenter that is set at this moment; a later setPresenter call
        // changes only this field.
        adapter = new AppListAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        actionLink.setText(R.string.back);
        actionLink.setOnClickListener(view -> onActionLinkClicked(view));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
