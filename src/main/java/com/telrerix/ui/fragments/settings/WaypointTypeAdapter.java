/*
 * Lists the waypoint types of one category as toggles, where a row shows as checked when its type
 * is absent from the hidden set. It starts from the controller's copy of the hidden types and
 * edits that set as rows are toggled, so getSelectedTypes returns the whole hidden set, other
 * categories included, ready to be saved. Here a selected type is a hidden one: selectAll hides
 * every type of the category and clearSelection shows them again.
 */
package com.telrerix.ui.fragments.settings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Set;

public class WaypointTypeAdapter extends RecyclerView.Adapter<WaypointTypeAdapter.WaypointTypeViewHolder> {
    private Set<String> selectedTypes;
    private String[] types;
    private EmptyStateListener listener;

    WaypointTypeAdapter(SettingsController controller, String id) {
        types = controller.getCategoryTypes(id);
        selectedTypes = controller.getHiddenTypes();
    }

    /**
     * Turning a row on removes its type from the hidden set; turning it off adds it.
     */
    private void updateSelection(String type, boolean isVisible) {
        if (isVisible) {
            selectedTypes.remove(type);
        } else {
            selectedTypes.add(type);
        }
    }

    /**
     * Takes this category's types out of the hidden set, which shows every listed type.
     */
    public void clearSelection() {
        selectedTypes.removeAll(Arrays.asList(types));
        notifyDataSetChanged();
    }

    public Set<String> getSelectedTypes() {
        return selectedTypes;
    }

    @Override
    public void onBindViewHolder(WaypointTypeViewHolder holder, int position) {
        holder.bind(types[position], !selectedTypes.contains(types[position]));
    }

    @Override
    public WaypointTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewWaypointType view = new ItemViewWaypointType(parent.getContext());
        view.setListener((type, isVisible) -> {
            updateSelection(type, isVisible);
        });

        return new WaypointTypeViewHolder(view);
    }

    public void setListener(EmptyStateListener emptyStateListener) {
        this.listener = emptyStateListener;
        // Emptiness is reported as soon as a listener is set; a category with no allowed types
        // reports true.
        emptyStateListener.setEmpty(types.length == 0);
    }

    @Override
    public int getItemCount() {
        return types.length;
    }

    public void selectAll() {
        selectedTypes.addAll(Arrays.asList(types));
        notifyDataSetChanged();
    }

    public class WaypointTypeViewHolder extends RecyclerView.ViewHolder {
        public ItemViewWaypointType typeView;

        public WaypointTypeViewHolder(ItemViewWaypointType view) {
            super(view);
            this.typeView = view;
        }

        void bind(String type, boolean selected) {
            typeView.bind(type, selected);
        }
    }

    public interface EmptyStateListener {
        void setEmpty(boolean isEmpty);
    }
}
