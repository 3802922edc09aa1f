/*
 * Builds a one-off dialog whose body is a LocalPageView for the given document type, with an
 * optional changed-document title. Its second button hands the document's web address to whatever
 * app handles a view intent.
 */
package com.telrerix.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.telrerix.R;
import com.telrerix.ui.components.LocalPageView;

/**
 * Shows the local copy of a legal document: type 1 the terms of use, 2 the privacy policy (the
 * types of AgreementManager). The positive button opens the online copy in a browser.
 */
public class LegalDocumentDialog {

    /**
     * updated adds a title telling that the document has changed since it was last accepted.
     */
    public static void showLegalDocument(final Context context, int documentType, boolean updated) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        if (updated) {
            // Any type other than 2 takes the terms wording, so only 2 gets the privacy title.
            builder.setTitle(documentType == 2 ? R.string.privacy_policy_updated : R.string.terms_of_use_updated);
        }
        builder.setView(new LocalPageView(context, documentType));

        // As with the title, every type except 2 uses the terms of use web address.
        final int urlRes = documentType == 2 ? R.string.privacy_policy_app_url : R.string.terms_of_use_url;
        builder.setPositiveButton(R.string.view_online, (dialogInterface, i) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The address string is read from resources only when the button is tapped, through
            // the same context that showed the dialog.
            intent.setData(Uri.parse(context.getString(urlRes)));
            context.startActivity(intent);
        });
        builder.setNegativeButton(R.string.ok, null);
        builder.show();
    }
}
