/*
 * Renders one download row: title, size, status text, an action icon and a circular progress bar,
 * all derived from a DownloadRecord and its integer status. The record's tag doubles as the row's
 * selection flag: a long click toggles it and updateViews reads it back into selected, which
 * switches the action icon to delete and hides the progress bar. Taps go to the
 * DownloadsController with the current selection state, so setController must be called before the
 * row can be clicked. Rows whose status is 0 or 4 drop out of selection while their icon is
 * computed.
 */
package com.telrerix.ui.fragments.downloads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;
import com.telrerix.photos.DownloadRecord;
import com.telrerix.ui.helpers.ThemeAttributes;
import com.telrerix.util.DimensionUtils;
import com.telrerix.util.FormatUtils;
import com.budiyev.android.circularprogressbar.CircularProgressBar;

public class ItemViewDownload extends LinearLayout {
    @BindView(R.id.rootView) ViewGroup rootView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.statusTextView) TextView statusTextView;
    @BindView(R.id.sizeTextView) TextView sizeTextView;
    @BindView(R.id.statusIconImageView) ImageView statusIconImageView;
    @BindView(R.id.progressBar) CircularProgressBar progressBar;

    private DownloadRecord download;
    private DownloadsController controller;
    /**
     * Mirror of the record's tag, recomputed on each updateViews; the record's tag remains the
     * value that persists across rebinding.
     */
    boolean selected;

    public ItemViewDownload(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_download_item, this);
        int height = getResources().getDimensionPixelSize(R.dimen.itemHeight);
        // RecyclerView.LayoutParams are set here because bind later casts getLayoutParams to that
        // type to adjust the bottom margin.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(ThemeAttributes.getThemeResourceId(getContext(), R.attr.selectableItemBackground));
        // Binding happens after inflation so the layout's views exist when their IDs are looked
        // up.
        ButterKnife.bind(this);
        setOnClickListener(view -> onItemClick(view));
        setLongClickable(true);
        setOnLongClickListener(view -> onItemLongClick(view));
    }

    private void onItemClick(View v) {
        controller.onDownloadClicked(download, selected);
    }

    private boolean onItemLongClick(View v) {
        // Writes the inverted flag to the record, then updateViews reads it back into selected;
        // returning true consumes the long press.
        download.setTag(!selected);
        updateViews();
        return true;
    }

    void bind(DownloadRecord download, boolean withSpacing) {
        this.download = download;
        titleTextView.setText(download.getDisplayName());
        sizeTextView.setText(FormatUtils.formatBytes(download.getSize()));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
        if(withSpacing) {
            // Only the bottom margin changes, so rows passed withSpacing get a 1.5 dp gap below
            // them while the rest sit flush.
            layoutParams.bottomMargin = DimensionUtils.dpToPx(getContext(), 1.5f);
        } else {
            layoutParams.bottomMargin = 0;
        }
        updateViews();
    }

    void clearSelection() {
        selected = false;
        download.setTag(false);
    }

    public Drawable getActionIcon() {
        // Resets selection for statuses 0 and 4 before choosing the icon. A selected row in
        // another status returns the delete icon right away; status 4 reaches no case below and
        // yields null, so no icon.
        if(download.getStatus() == 0 || download.getStatus() == 4) {
            // Not downloaded or preparing: there is nothing to delete, so leave selection mode
            clearSelection();
        } else if(selected) {
            return getResources().getDrawable(R.drawable.ic_delete);
        }

        switch(download.getStatus()) {
            case 0: // not downloaded
                return getResources().getDrawable(R.drawable.ic_download);
            case 1: // downloaded
                // A downloaded record with an update shows the download icon instead of delete,
                // and updateViews colours its status red.
                if(download.hasUpdate()) {
                    return getResources().getDrawable(R.drawable.ic_download);
                }
                return getResources().getDrawable(R.drawable.ic_delete);
            case 2: // downloading
                return getResources().getDrawable(R.drawable.ic_pause);
            case 3: // paused
                return getResources().getDrawable(R.drawable.ic_play);
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    public String getStatusText() {
        switch(download.getStatus()) {
            case 0:
                return getContext().getString(R.string.status_not_downloaded);
            case 1:
                if(download.hasUpdate()) {
                    return getContext().getString(R.string.update_available);
                }
                return getContext().getString(R.string.status_downloaded);
            case 4:
                return getContext().getString(R.string.preparing);
            case 2:
                // Uses the default locale, so 42.5 becomes "(42.5%) " followed by the downloading
                // text, or "42,5" where a comma is the decimal separator.
                return String.format("(%.1f%%) %s...", Float.valueOf(download.getPercentComplete()), getContext().getString(R.string.status_downloading));
            case 3:
                return "(" + download.getPercentComplete() + "%) " + getContext().getString(R.string.status_paused);
        }
        return null;
    }

    void updateViews() {
        // A missing tag counts as not selected.
        this.selected = download.getTag() != null && (Boolean) download.getTag();

        // The connection error wins for statuses 0 and 3; the hash error is shown only for status
        // 0; otherwise the normal status text is used.
        if((download.getStatus() == 0 || download.getStatus() == 3) && (download.getAbortCause() == DownloadRecord.STATUS_NO_CONNECTION)) {
            statusTextView.setText(getContext().getString(R.string.downloaded_connection_error));
            statusTextView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else if(download.getStatus() == 0 && download.getAbortCause() == DownloadRecord.STATUS_MD5_ERROR) {
            statusTextView.setText(getContext().getString(R.string.downloaded_file_hash_error));
            statusTextView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else if(download.getStatus() == 1 && download.hasUpdate()) {
            statusTextView.setText(getStatusText());
            statusTextView.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            statusTextView.setText(getStatusText());
            statusTextView.setTextColor(getContext().getResources().getColor(R.color.textColorSubtitle));
        }
        // getActionIcon may clear the selection, so it runs before the progress check, which then
        // sees the updated selected value.
        statusIconImageView.setImageDrawable(getActionIcon());
        // Selected rows never show progress. A size mismatch shows an indeterminate bar instead of
        // a percentage, and it takes precedence over downloading or paused.
        if(!selected && (download.isDownloading() || download.isPaused() || download.isSizeMismatch())) {
            progressBar.setVisibility(View.VISIBLE);
            if(download.isSizeMismatch()) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(download.getPercentComplete());
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setController(DownloadsController controller) {
        this.controller = controller;
    }
}
