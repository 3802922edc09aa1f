/*
 * Static helpers for the auth screens: a network check used before sign-up, and the setup of the
 * terms-of-service checkbox link. setupTermsLink builds the prompt from the terms title and makes
 * that title the tappable part. A tap opens showTermsDialog, which shows a LocalPageView and
 * offers a button that opens the terms URL through an ACTION_VIEW intent.
 */
package com.telrerix.ui.fragments.signup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.util.NetworkUtils;
import com.telrerix.ui.components.CheckboxWithLink;
import com.telrerix.ui.components.LocalPageView;
import com.telrerix.ui.dialogs.DialogUtils;

class TermsHelper {
	/**
	 * Shows a titled dialog and returns false when there is no network, so callers stop their
	 * action on false and do not need to show a message themselves.
	 */
	public static boolean ensureOnline(Context context) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			DialogUtils.showTitledMessage(context, R.string.no_internet_connection,
				R.string.you_must_be_online_to_edit_your_profile);
			return false;
		}
		
		return true;
	}
	
	public static void setupTermsLink(CheckboxWithLink termsOfServiceCheckBox) {
		final Context context = termsOfServiceCheckBox.getContext();
		final String termsTitle = context.getString(R.string.terms_of_service);
		// The title is inserted into the agree_to_terms format string and also passed as the link
		// text, so the linked span is the same text that appears in the prompt.
		final String promptText = context.getString(R.string.agree_to_terms, termsTitle);
		
		termsOfServiceCheckBox.setTextWithLink(promptText, termsTitle);
					
		// The context is captured once here and reused for the dialog each time the link is
		// tapped.
		termsOfServiceCheckBox.setLinkClickListener(view -> showTermsDialog(context));
	}
	
	public static void showTermsDialog(final Context context) {
		Log2.debug("Helper", "clicked bottom button");

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
		LocalPageView localPageView = new LocalPageView(context, 1);
		builder.setView(localPageView);
		
		// Hands the terms URL to whatever app handles ACTION_VIEW. The dialog itself only shows
		// the local page.
		builder.setPositiveButton(R.string.view_online, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int position) {
				String url = context.getString(R.string.terms_of_use_url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
				
		// Dismisses the dialog without doing anything else.
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
				 
		builder.show();
	}
	
}
