/*
 * RecyclerView adapter that lists old-app entries taken from the controller. The list is read once
 * in the constructor from controller.getProducts(). Each row is an ItemViewApp that gets the same
 * controller and is filled by bind(). No setter replaces the list, so later changes appear only if
 * they are made to that same list object and the adapter is notified.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.oldapps.OldAppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ItemViewApp view;

        public AppViewHolder(ItemViewApp view) {
            super(view);
            this.view = view;
        }

        void bind(OldAppInfo app) {
            view.bind(app);
        }
    }

    private List<OldAppInfo> apps;
    private SelectorController controller;

    //---------------------------------------------------------------------
    // Construction
    //
    AppListAdapter(Context c, SelectorController controller) {
        this.controller = controller;
        // getItemCount and onBindViewHolder both read this list, so it must be non-null from the
        // first layout pass onward.
        apps = controller.getProducts();
    }

    //---------------------------------------------------------------------
    // Implimentation
    //
    @Override
    public void onBindViewHolder(AppListAdapter.AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    @Override
    public AppListAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row view is built in code with the parent's context rather than inflated from a
        // layout. It receives the controller before it is wrapped in a holder.
        ItemViewApp view = new ItemViewApp(parent.getContext());
        view.setController(controller);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
