/*
 * Counts app launches in preferences. Once the count has reached 11, rating requests are still on
 * and a network is connected, it shows a dialog asking the user to rate the app in the store and
 * resets the count. Choosing to rate, or changing the do-not-show checkbox, turns the request off.
 */
package com.telrerix.ui.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telrerix.R;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.prefs.PreferenceStore;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.NetworkUtils;

public class RatingPrompter {
  public static void onAppOpened(final Context context) {
    final boolean hasInternet = NetworkUtils.isNetworkConnected(context);
    final PreferenceStore prefs = AppComponentHolder.getComponent().getPreferences();
    int startCount = prefs.getInt("app_opened", 0);
    // The count is read before it is increased, so launch 11 stores 11 and the prompt first
    // appears on launch 12. The counter stops at 11, so while offline it stays there and the
    // prompt waits for a launch with a connection.
    if (startCount < 11) {
      prefs.putInt("app_opened", startCount + 1);
      prefs.apply();
    }

    boolean issueRating = prefs.getBoolean("request_rating", true);
    if (startCount >= 11 && issueRating && hasInternet) {
      showRatingDialog(context);
      // Resetting to 0 starts another 11-launch cycle, so users who chose Later are asked again.
      prefs.putInt("app_opened", 0);
      prefs.apply();
    }
  }

  private static void showRatingDialog(final Context context) {

    final AppPreferences prefs = AppComponentHolder.getComponent().getPreferences();
    View checkboxLayout =  View.inflate(context, R.layout.checkbox, null);
    final CheckBox checkbox = (CheckBox) checkboxLayout.findViewById(R.id.checkbox);
    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change to the checkbox, ticking or unticking, turns off future prompts.
        prefs.putBoolean("request_rating", false);
        prefs.apply();
      }
    });
    checkbox.setBackgroundColor(Color.WHITE);
    checkbox.setText(R.string.do_not_show_this_again);

    // The dialog cannot be cancelled, so it closes only through one of its two buttons; Later does
    // nothing and leaves the request on.
    new AlertDialog.Builder(context, R.style.AlertDialogTheme)
        .setMessage(R.string.request_rating)
        .setCancelable(false)
        .setView(checkboxLayout)
        .setPositiveButton(
            R.string.sure_exclamation,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                prefs.putBoolean("request_rating", false);
                prefs.apply();
                // The market: scheme opens the store page for this app's package id; NO_HISTORY
                // keeps that page off the back stack once the user leaves it.
                String appPackageName = context.getPackageName();
                Intent goMarket =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                goMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                  context.startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                  // No installed app can open the store link.
                }
              }
            })
        .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
          }
        })
        .show();
  }
}
