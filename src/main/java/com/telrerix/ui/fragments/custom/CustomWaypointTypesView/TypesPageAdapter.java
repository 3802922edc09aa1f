/*
 * Fills one page's grid with cells for its list of types, optionally hiding one excluded type, and
 * sends clicks to the shared selection callbacks. Selection state lives in the callbacks object;
 * this adapter asks it about each cell while binding and rebinds every cell after each click.
 */
package com.telrerix.ui.fragments.custom.CustomWaypointTypesView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TypesPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> types;
    private Context context;
    /**
     * Holds the position of the excluded type within types, or -1 when nothing on this page is
     * hidden.
     */
    private int selectedIndex = -1;
    private TypeSelectionCallbacks listener;

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public ItemTypeView typeView;

        TypeViewHolder(ItemTypeView itemView) {
            super(itemView);
            typeView = itemView;
        }

        void bind(String type, boolean selected) {
            typeView.bind(type, selected);
        }
    }

    TypesPageAdapter(Context context, List<String> types, TypeSelectionCallbacks listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    private void onTypeClicked(ItemTypeView itemView, View view) {
        try {
            // Looks up a string resource named after the type plus "_summary" and shows it as a
            // toast; if the resource is missing, getString throws, and the exception is swallowed
            // so the toggle below still runs.
            String localizedId = itemView.getType() + "_summary";
            int resId = context.getResources().getIdentifier(localizedId, "string", context.getPackageName());
            String localized = context.getString(resId);
            Toast.makeText(context, localized, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
        listener.toggleType(itemView.getType());
        // Redraws this page at once; toggleType also notifies every recorded page, this one
        // included.
        this.notifyDataSetChanged();
    }

    void setExcludedType(String excludedType) {
        if (excludedType == null) {
            selectedIndex =  -1;
        } else {
            // indexOf yields -1 when the excluded type lives on another page, so this page then
            // hides nothing.
            selectedIndex = types.indexOf(excludedType);
        }
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return types.size() - (selectedIndex != -1 ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        TypeViewHolder typeHolder = (TypeViewHolder) holder;
        int position = pos;
        // Skips over the hidden slot. Example: types a,b,c,d with b excluded give selectedIndex 1
        // and an item count of 3, and positions 0, 1 and 2 map to a, c and d.
        if (selectedIndex != -1 && pos >= selectedIndex) {
            position++;
        }

        String type = types.get(position);

        typeHolder.bind(type, listener.isSelected(type));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int i) {

        final ItemTypeView view = new ItemTypeView(context);

        view.setOnClickListener(v1 -> onTypeClicked(view, v1));

        return new TypeViewHolder(view);
    }
}
