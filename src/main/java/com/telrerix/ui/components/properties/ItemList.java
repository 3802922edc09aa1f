/*
 * A settings row that shows the current choice as its status text and opens a single-choice radio
 * dialog, titled with the row title, when tapped. setItems must be called before
 * setSelectedItemIdx or a tap, since both read the list. The dialog holds only radio buttons, so a
 * child index equals the item index. After a pick, the status text updates and the listener gets
 * the index and the item's tag.
 */
package com.telrerix.ui.components.properties;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;

import java.util.List;

/**
 * Generic settings item with single selection dialog
 */
public class ItemList extends ItemBase {

    public interface OnItemSelectedListener {
        void onItemSelected(int idx, Object tag);
    }

    private OnItemSelectedListener listener;
    /**
     * Defaults to 0; the matching button is pre-checked and its text shown as status each time the
     * dialog opens.
     */
    private int selectedIdx;
    private List<String> items;
    /**
     * Optional. When set, it must be at least as long as items, since each button takes the entry
     * at its own index as its tag.
     */
    private List<Object> itemsData;

    public ItemList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected void prepareDialog() {

    }

    /**
     * Here idx2 is the chosen button and idx its position in the list.
     */
    private void onRadioSelected(Dialog dialog, RadioButton idx2, int idx) {
        dialog.dismiss();
        setStatusText(idx2.getText().toString());
        listener.onItemSelected(idx, idx2.getTag());
    }

    private void onCheckedChanged(Dialog dialog, RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is a RadioButton here, so i is the item index.
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (radioButton.getId() == checkedId) {

                if (listener != null) {
                    int finalI = i;
                    // The 450 ms delay leaves the new check visible before the dialog closes.
                    postDelayed(() -> onRadioSelected(dialog, radioButton, finalI), 450);

                }
            }
        }
    }

    private void showDialog() {
        prepareDialog();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // The row's current title text becomes the dialog title.
        dialogBuilder.setTitle(titleTextView.getText());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_radiobuttons, null);
        dialogBuilder.setView(dialogView);

        Dialog dialog = dialogBuilder.create();

        RadioGroup radioGroup = dialogView.findViewById(R.id.radio_group);

        int margin = getResources().getDimensionPixelSize(R.dimen.settingsItemMargin);

        for (int i = 0; i < items.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(items.get(i));
            radioButton.setPadding(margin / 2, margin, margin, margin);

            if (itemsData != null) {
                radioButton.setTag(itemsData.get(i));
            }
            radioGroup.addView(radioButton);

            // Refreshing the status here keeps it in step with the list contents at the moment the
            // dialog opens.
            if (selectedIdx == i) {
                setStatusText(radioButton.getText().toString());
                radioButton.setChecked(true);
            }
        }

        // Attached after the pre-check, so opening the dialog does not report a selection.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onCheckedChanged(dialog, group, checkedId));

        dialog.show();
    }

    @Override
    protected void defineLayout() {
        setLayoutId(R.layout.settings_item_list);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemsData(List<Object> data) {
        this.itemsData = data;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemIdx(int selectedItemIdx) {
        this.selectedIdx = selectedItemIdx;
        // items must already be set, and the index must be inside it, or get throws.
        setStatusText(items.get(selectedIdx));
    }
    @Override
    public void performAction() {
        showDialog();
    }
}
