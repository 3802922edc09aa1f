/*
 * Shows short messages to the user as styled snackbars anchored to one view, with a toast as the
 * fallback. The static entry points accept any Context. When that context is a BaseActivity that
 * is neither finishing nor paused and returns a helper from getContainerController, the message
 * goes to that helper's snackbar; otherwise a short Toast is shown. The instance methods build a
 * Snackbar on the anchor view and pass it to showSnackbar, which applies colours and text layout
 * and then shows it.
 */
package com.telrerix.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.util.DimensionUtils;
import com.google.android.material.snackbar.Snackbar;

public final class NotifyHelper {
    /**
     * Every snackbar made by this instance is attached to this view, which the constructor sets
     * once.
     */
    private View anchorView;

    public NotifyHelper(View view) {
        this.anchorView = view;
    }

    /**
     * Styles the snackbar and then shows it: white action and message text on a semi-transparent
     * black background, and up to five message lines with an ending ellipsis. The text gets 16dp
     * of horizontal padding with its margins zeroed, and a tap on it dismisses the snackbar. Any
     * exception during styling or showing is logged and swallowed, so the message may not appear
     * at all.
     */
    private void showSnackbar(@NonNull Context context, Snackbar snackbar, @DrawableRes int i) {
        try {
            int color = context.getResources().getColor(R.color.white);
            snackbar.setActionTextColor(color);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setBackgroundColor(context.getResources().getColor(R.color.black_semi_transparent));
            TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);
            textView.setMaxLines(5);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int dpToPx = DimensionUtils.dpToPx(context, 16.0f);
            textView.setPadding(dpToPx, 0, dpToPx, 0);
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        } catch (Exception e) {
            Log2.error("NotifyHelper", e);
        }
    }

    private static void showMessageOrToast(@NonNull Context context, @NonNull CharSequence charSequence, int i) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            // A finishing or paused activity falls through to the toast instead of a snackbar.
            if (!baseActivity.isFinishing() && !baseActivity.isPaused()) {
                NotifyHelper notifyHelper = baseActivity.getContainerController();
                if (notifyHelper != null) {
                    notifyHelper.showSnackbarWithDuration(context, charSequence, i);
                    return;
                }
            }
        }
        // The requested snackbar duration is not carried over.
        Toast.makeText(context, charSequence, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageById(@NonNull Context context, @StringRes int i) {
        showMessageOrToast(context, context.getString(i), Snackbar.LENGTH_LONG);
    }

    public static void showMessageText(@NonNull Context context, @NonNull CharSequence charSequence) {
        showMessageOrToast(context, charSequence, Snackbar.LENGTH_LONG);
    }

    public void showSnackbarById(@NonNull Context context, @StringRes int i) {
        showSnackbar(context, Snackbar.make(this.anchorView, i, Snackbar.LENGTH_LONG), 0);
    }

    public void showSnackbarText(@NonNull Context context, @NonNull CharSequence charSequence) {
        showSnackbar(context, Snackbar.make(this.anchorView, charSequence, Snackbar.LENGTH_LONG), 0);
    }

    public void showSnackbarWithDuration(@NonNull Context context, @NonNull CharSequence charSequence, int i) {
        showSnackbar(context, Snackbar.make(this.anchorView, charSequence, i), 0);
    }
}
