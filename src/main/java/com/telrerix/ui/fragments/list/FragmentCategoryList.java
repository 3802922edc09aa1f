/*
 * Shows a list of categories, with an optional back link and a message panel that is visible while
 * any waypoint types are hidden in the preferences. newInstance stores showBack and an optional
 * category list in the arguments. initViews reads them back, builds the adapter and fills it
 * through refreshCategories, and onReset repeats the refresh and the panel update. The
 * turn-off-filter button asks for confirmation. On yes it clears the hidden waypoint types and
 * posts a RouteHolder on the app event bus.
 */
package com.telrerix.ui.fragments.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.holders.RouteHolder;
import com.telrerix.internals.model.Category;
import com.telrerix.internals.model.CategoryList;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.ui.dialogs.DialogUtils;

import java.util.ArrayList;

/**
 * Displays the map categories and folders.
 */
public class FragmentCategoryList extends BaseListFragment {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.backLink)
    protected View backLink;
    @BindView(R.id.messagePanel)
    protected ViewGroup messagePanel;

    private CategoryListAdapter adapter;
    /**
     * These preferences decide whether the message panel is visible, and they are cleared when the
     * user confirms.
     */
    private AppPreferences filterState;
    /**
     * A null value means the list is fetched from the controller on the next refresh.
     */
    private CategoryList categories;

    /**
     * Besides showing the back link, this flag decides whether categories from the arguments
     * survive a refresh.
     */
    private boolean showBack;

    public FragmentCategoryList() {
        setLayoutResId(R.layout.layout_category_list);
        filterState = AppComponentHolder.getComponent().getPreferences();
    }

    private void hideMessage() {
        messagePanel.setVisibility(View.GONE);
    }

    private void onFilterConfirmed(boolean confirmed) {
        if (confirmed) {
            clearFilters();
        }
    }

    private void onBackClicked(View view) {
        getController().goBack();
    }

    public static FragmentCategoryList newInstance(CategoryList categories, boolean showBack) {
        FragmentCategoryList instance = new FragmentCategoryList();

        Bundle args = new Bundle();
        // The argument keys must match the ones read in initViews.
        args.putBoolean("showBack", showBack);

        // With null categories no key is written. initViews then leaves categories null, and the
        // list comes from the controller.
        if (categories != null) {
            args.putParcelableArrayList("categories", categories);
        }

        instance.setArguments(args);
        return instance;
    }

    private void showMessage() {
        messagePanel.setVisibility(View.VISIBLE);
    }

    private void clearFilters() {
        filterState.clearHiddenWaypointTypes();
        // The hidden types are cleared before the event is posted, so subscribers read the cleared
        // preferences.
        AppComponentHolder.getComponent().getEventBus().post(new RouteHolder());
    }

    /**
     * A sub-list (shown with its back link) keeps the categories passed in the arguments; the main
     * list is requested from the controller on every refresh, as the controller rebuilds it.
     */
    private void refreshCategories() {
        // For example: with showBack false the list is fetched every time. With showBack true and
        // categories from the arguments, that list is kept. With showBack true and no categories,
        // the list is fetched once and then kept.
        if (categories == null || !showBack) {
            categories = getController().getCategories();
        }

        adapter.setCategories(categories);
    }

    private void updateMessagePanel() {
        if (filterState.hasHiddenWaypointTypes()) {
            showMessage();
        } else {
            hideMessage();
        }
    }

    @Override
    void onReset() {
        refreshCategories();
        updateMessagePanel();
    }

    @Override
    protected void initViews(ViewGroup root) {
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("showBack");
            ArrayList<Category> savedCategories = getArguments().getParcelableArrayList("categories");
            // This is reset first, so that arguments without categories leave no list from an
            // earlier view.
            categories = null;
            if (savedCategories != null) {
                // After a restore the arguments hold a plain list, so its items are copied.
                categories = new CategoryList();
                categories.addAll(savedCategories);
            }
        }

        backLink.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The back link hands navigation to the controller.
        backLink.setOnClickListener(view -> onBackClicked(view));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before refreshCategories, which calls setCategories on it.
        adapter = new CategoryListAdapter(getController());

        refreshCategories();
        recyclerView.setAdapter(adapter);
        updateMessagePanel();
    }

    /**
     * FragmentListRoot.handleBackPressed reads this to decide whether the back press goes to the
     * controller.
     */
    public boolean isShowBack() {
        return showBack;
    }

    @OnClick
    protected void onTurnOffFilterClick() {
        Context context = getContext();
        // The dialog has no title, and the lambda receives the user's yes or no as a boolean.
        DialogUtils.showConfirmDialog(context, null, context.getString(R.string.turn_off_filters_confirmation),
                context.getString(R.string.yes), context.getString(R.string.no), (confirmed) -> onFilterConfirmed(confirmed));
    }
}
