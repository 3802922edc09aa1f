/*
 * A settings row that opens a dialog of radio buttons split into titled groups and reports the
 * picked item by its flat index across all groups, along with its data object. setGroups, setItems
 * and optionally setItemsData must all be called before the row is tapped, because showDialog
 * reads them. The dialog adds one header TextView per group into the same RadioGroup.
 * onCheckedChanged skips those headers when counting, so the reported index matches selectedIdx.
 * Nothing here changes the status text after a selection.
 */
package com.telrerix.ui.components.properties;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telrerix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generic settings item to select option from a group
 */
public class GroupedItemList extends ItemBase {

    /**
     * Receives the flat item index and the tag of the chosen button, which is null when no data
     * list was set for that group.
     */
    public interface OnGroupedItemSelectedListener {
        void onItemSelected(int idx, Object data);
    }

    private OnGroupedItemSelectedListener listener;
    /**
     * Flat index of the item to pre-check. It defaults to 0, so the first item of the first group
     * is checked unless this is set.
     */
    private int selectedIdx;
    private String[] groupNames;
    private List<List<String>> groupedItems;
    /**
     * Holds one list per group, each with one object per item. The outer list is never null after
     * setItems, but an entry may be null.
     */
    private List<List<Object>> groupedData;

    public GroupedItemList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty hook run at the start of each showDialog, before the group lists are read.
     */
    protected void prepareDialog() {

    }

    /**
     * Index is the flat item index across all groups, not counting group headers.
     */
    private void onChildSelected(Dialog dialog, int index, RadioButton child) {
        dialog.dismiss();
        // listener is only checked for null before this call is scheduled.
        listener.onItemSelected(index, child.getTag());
    }

    /**
     * Maps the checked view id back to a flat item index. For example, with groups A=[x,y] and
     * B=[z], the children are headerA, x, y, headerB, z; checking z is child 4 but item index 2.
     */
    private void onCheckedChanged(Dialog dialog, RadioGroup group, int checkedId) {
        int childCount = group.getChildCount();
        int itemIdx = 0;
        for (int i = 0; i < childCount; i++) {

            // Group header TextViews are skipped without advancing itemIdx.
            if (!(group.getChildAt(i) instanceof RadioButton)) {
                continue;
            }

            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.getId() == checkedId) {

                if (listener != null) {
                    int finalI = itemIdx;
                    // The 450 ms delay keeps the dialog open briefly with the new check visible
                    // before it is dismissed and the listener runs.
                    postDelayed(() -> onChildSelected(dialog, finalI, radioButton), 450);
                }
            }
            itemIdx++;
        }
    }

    private void showDialog() {
        prepareDialog();

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radiobuttons);

        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);

        int margin = getResources().getDimensionPixelSize(R.dimen.settingsItemMargin);

        int itemIdx = 0;
        // The loop runs over groupedItems, so groupNames needs at least as many entries as there
        // are groups.
        for (int i = 0; i < groupedItems.size(); i++) {
            String groupName = groupNames[i];

            TextView textView = new TextView(getContext());
            textView.setText(groupName);
            textView.setPadding(margin / 2, margin, 0, 0);
            radioGroup.addView(textView);

            List<String> items = groupedItems.get(i);
            for (int childItem = 0; childItem < items.size(); childItem++) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(items.get(childItem));

                radioButton.setPadding(margin / 2, margin, margin, margin);

                // groupedData has one entry per group; setItems makes them null until setItemsData.
                if (groupedData.get(i) != null) {
                    radioButton.setTag(groupedData.get(i).get(childItem));
                }

                radioGroup.addView(radioButton);

                // itemIdx counts only radio buttons, which matches the numbering used in
                // onCheckedChanged.
                if (selectedIdx == itemIdx) {
                    radioButton.setChecked(true);
                }

                itemIdx++;
            }
        }

        // The listener is attached after the pre-check above, so the initial selection does not
        // trigger a callback.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onCheckedChanged(dialog, group, checkedId));

        dialog.show();
    }

    @Override
    protected void defineLayout() {
        setLayoutId(R.layout.settings_item_list);
    }

    public void setGroups(String[] names) {
        groupNames = names;
    }

    /**
     * Call before setItemsData, because this replaces the data with one null entry per group.
     */
    public void setItems(List<List<String>> items) {
        groupedItems = items;
        // One null per group, so showDialog can index groupedData by group even when no data is
        // given.
        groupedData = new ArrayList<>(Collections.nCopies(items.size(), null));
    }

    /**
     * Must have one entry per group, each as long as that group's item list, or showDialog will
     * index past its end.
     */
    public void setItemsData(List<List<Object>> data) {
        groupedData = data;
    }

    public void setListener(OnGroupedItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemIdx(int selectedItemIdx) {
        this.selectedIdx = selectedItemIdx;
    }
    @Override
    public void performAction() {
        showDialog();
    }
}
