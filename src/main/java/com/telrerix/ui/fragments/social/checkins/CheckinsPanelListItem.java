/*
 * List row card for one check-in in the panel list. bind shows the check-in's local creation time,
 * location text, guide label and an optional message. Tapping the card forwards the bound user and
 * check-in to the data source given through setBinder, so bind and setBinder must both run before
 * any tap. The menu button opens a popup; its handler returns true for the map and elevation
 * entries and false for all others.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.util.FormatUtils;
import com.telrerix.util.StringUtils;

public class CheckinsPanelListItem extends CardView implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.timeDateTextView)
    TextView timeDateTextView;

    @BindView(R.id.distanceTextView)
    TextView distanceTextView;

    @BindView(R.id.regionRouteNameTextView)
    TextView regionRouteNameTextView;

    @BindView(R.id.messageTextView)
    TextView messageTextView;

    @BindView(R.id.menuButton)
    View menuButton;

    /**
     * Receives the selection on a card tap; the owner sets it after construction.
     */
    private CheckinsDataSource binder;

    /**
     * Last bound item; the tap handler reads the user and check-in from it.
     */
    private CheckinItem item;

    public CheckinsPanelListItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.checkins_panel_list_item, this);
        // These are CardView's own FrameLayout params, with the shared list margin on each side.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        setBackgroundResource(R.drawable.rounded_cardview_white_background);
        ButterKnife.bind(this);
        // A tap on the whole card selects the check-in; the menu button gets its own listener
        // through the binding.
        setOnClickListener(view -> onCardClick(view));
    }

    private void onCardClick(View view) {
        binder.selectCheckin(item.getUser(), item.getCheckin());
    }

    private void showPopupMenu() {
        // The popup is anchored at the menu button, and this item serves as its item listener.
        PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.user_checkin_context_menu);
        popupMenu.show();
    }

    public void bind(CheckinItem item) {
        this.item = item;
        timeDateTextView.setText(FormatUtils.formatDateTimeString(item.getCheckin().getDateCreatedLocal()));

        distanceTextView.setText(item.getCheckin().getLocationMessage());

        // The label is derived from the check-in's route id.
        String label = FormatUtils.getSelectedGuideLabel(item.getCheckin().getRouteGlobId());
        regionRouteNameTextView.setText(label);

        // A null or empty message hides the message view, so a row bound again does not show a
        // previous message.
        if (!StringUtils.isNullOrEmpty(item.getCheckin().getMessage())) {
            messageTextView.setText(item.getCheckin().getMessage());
            messageTextView.setVisibility(VISIBLE);
        } else {
            messageTextView.setVisibility(GONE);
        }
    }

    @OnClick(R.id.menuButton)
    void onMenuClick() {
        showPopupMenu();
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        // Returning true tells the popup the click was handled for the two map entries; any other
        // id is reported as unhandled.
        if (i == R.id.show_on_map || i == R.id.show_on_elevation) {
            return true;
        }
        return false;
    }

    public void setBinder(CheckinsDataSource binder) {
        this.binder = binder;
    }
}
