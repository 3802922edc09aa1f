/*
 * Keeps the app's terms of use and privacy policy in step with the version numbers in an
 * AgreementVersions object, storing local versions, remote versions and updated flags in
 * AppPreferences. isAgreementUpdateRequired decides whether a newer document exists. updateTerms
 * and updatePrivacyPolicy download the newer HTML into the files directory and record the remote
 * version with an updated flag. acceptTermsVersion and acceptPrivacyPolicyVersion then copy that
 * remote version into the local one and clear the flag. getDocumentPath serves the downloaded copy
 * when present and otherwise a bundled asset path, and version 4 is the baseline for missing or
 * older local values.
 */
package com.telrerix.core.agreements;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.logging.Log2;
import com.telrerix.prefs.AppPreferences;
import com.telrerix.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AgreementManager {

    /**
     * Relative directory under the app files area that holds the downloaded agreement documents
     * and the temporary download file.
     */
    private static final String AGREEMENTS_DIR = "resources" + File.separator + "agreements";

    private Context context;

    private AppPreferences settings;

    public AgreementManager(Context context, AppPreferences settings) {
        super();
        this.context = context;
        this.settings = settings;
    }

    /**
     * Opens a GET request with 60-second connect and read timeouts and no caching; any IOException
     * is printed and turned into null, which downloadDocument treats as a failed download.
     */
    private HttpURLConnection openConnection(String strUrl) {

        try {
            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(60000);
            conn.setConnectTimeout(60000);
            conn.setRequestMethod("GET");

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();

            return conn;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Final location of a downloaded document; type 2 maps to privacy_policy.html and any other
     * value to terms_of_use.html.
     */
    private File getLocalFile(int documentType) {
        String lastUrlPart = getDocumentFileName(documentType);
        return new File(FileUtils.getFilesFile(context, AGREEMENTS_DIR), lastUrlPart);
    }

    /**
     * Single scratch file used by both document types before the finished download is renamed into
     * place.
     */
    private File getTempFile() {
        return new File(FileUtils.getFilesFile(context, AGREEMENTS_DIR), "tmp");
    }

    // documentType: 2 = privacy policy, anything else = terms of use
    private boolean downloadDocument(int documentType) {

        String strUrl;
        if(documentType == 2) {
            strUrl = context.getString(R.string.privacy_policy_app_url);
        } else {
            strUrl = context.getString(R.string.terms_of_use_app_url);
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            HttpURLConnection conn = openConnection(strUrl);
            if (conn == null) {
                return false;
            }
            is = conn.getInputStream();
            // do not download to original location to avoid corruptions
            File tmpFile = getTempFile();
            // Creates the agreements directory on first use so the output stream can open the
            // file.
            tmpFile.getParentFile().mkdirs();
            tmpFile.createNewFile();
            fos = new FileOutputStream(tmpFile);
            byte[] data = new byte[4096];
            for (; ; ) {
                int rd = is.read(data);
                if (rd == -1)
                    break;
                fos.write(data, 0, rd);
            }
            fos.close();

            // A zero-byte download leaves the previously stored document in place, yet the method
            // still returns true below.
            if(tmpFile.length() > 0) {
                File finalFile = getLocalFile(documentType);
                // The old document is removed first so the rename can take over its name.
                finalFile.delete();
                tmpFile.renameTo(finalFile);
            }

            return true;
        } catch (Exception e) {
            Log2.debugTrace(e);
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                // Quiet
            }
        }
        return false;
    }

    /**
     * Seeds both local versions to 4 when neither key exists, then reports whether the remote
     * terms or privacy version is newer than the local one and also above 4. Example: local 4 with
     * remote 5 gives true, local 5 with remote 5 gives false, and remote 3 never gives true. The
     * terms check returns early, so the privacy preferences are not touched when the terms already
     * need an update.
     */
    public boolean isAgreementUpdateRequired(AgreementVersions agreementVersions) {

        if(!settings.contains("PREF_TERMS_VERSION_LOCAL") && !settings.contains("PREF_PRIVACY_POLICY_VERSION_LOCAL")) {
            // Set initial local versions to 4 on first run
            settings.putInt("PREF_TERMS_VERSION_LOCAL", 4);
            settings.putInt("PREF_PRIVACY_POLICY_VERSION_LOCAL", 4);
            settings.apply();
        }

        int localVersion = settings.getInt("PREF_TERMS_VERSION_LOCAL", 4);
        // A stored version below 4 marks the terms as updated with remote version 4, so a later
        // acceptTermsVersion raises the local version to 4.
        if(localVersion < 4) { // Update terms accepted to default
            settings.putBoolean("PREF_TERMS_UPDATED", true);
            settings.putInt("PREF_TERMS_VERSION_REMOTE", 4);
            settings.apply();
        }
        int onlineVersion = agreementVersions.termsVersion;
        if (onlineVersion > localVersion && onlineVersion > 4) {
            return true;
        }

        int localPPVersion = settings.getInt("PREF_PRIVACY_POLICY_VERSION_LOCAL", 4);
        if(localPPVersion < 4) { // Update Privacy Policy accepted to default
            settings.putBoolean("PREF_PRIVACY_POLICY_UPDATED", true);
            settings.putInt("PREF_PRIVACY_POLICY_VERSION_REMOTE", 4);
            settings.apply();
        }
        int onlinePPVersion = agreementVersions.privacyVersion;
        return onlinePPVersion > localPPVersion && onlinePPVersion > 4;
    }

    /**
     * Prefers a downloaded copy; otherwise it returns a relative path under android_asset with the
     * same file name instead of an absolute file path.
     */
    public String getDocumentPath(int documentType) {
        File localFile = getLocalFile(documentType);
        if (localFile.exists()) {
            return localFile.getAbsolutePath();
        } else {
            return "android_asset/" + getDocumentFileName(documentType);
        }
    }

    public boolean isPrivacyPolicyUpdated() {
        return settings.getBoolean("PREF_PRIVACY_POLICY_UPDATED", false);
    }

    public boolean isTermsUpdated() {
        return settings.getBoolean("PREF_TERMS_UPDATED", false);
    }

    /**
     * Does nothing unless an update recorded a remote version; then it clears the updated flag,
     * promotes the remote version to local and removes the remote key, so a second call has no
     * effect.
     */
    public void acceptPrivacyPolicyVersion() {
        int onlinePPVersion = settings.getInt("PREF_PRIVACY_POLICY_VERSION_REMOTE", 0);
        if(onlinePPVersion > 0) {
            settings.removeKey("PREF_PRIVACY_POLICY_UPDATED");
            int version = settings.getInt("PREF_PRIVACY_POLICY_VERSION_REMOTE", 4);
            settings.removeKey("PREF_PRIVACY_POLICY_VERSION_REMOTE");
            settings.putInt("PREF_PRIVACY_POLICY_VERSION_LOCAL", version);
            settings.apply();
        }
    }

    public void acceptTermsVersion() {
        int onlineVersion = settings.getInt("PREF_TERMS_VERSION_REMOTE", 0);
        if(onlineVersion > 0) {
            settings.removeKey("PREF_TERMS_UPDATED");
            int version = settings.getInt("PREF_TERMS_VERSION_REMOTE", 4);
            settings.removeKey("PREF_TERMS_VERSION_REMOTE");
            settings.putInt("PREF_TERMS_VERSION_LOCAL", version);
            settings.apply();
        }
    }

    /**
     * Unlike isAgreementUpdateRequired, any remote version above the local one starts a download
     * here, without the above-4 condition. Preferences change only when the download succeeds,
     * which marks the policy as updated and stores the remote version for
     * acceptPrivacyPolicyVersion.
     */
    public void updatePrivacyPolicy(AgreementVersions agreementVersions) {
        int localVersion = settings.getInt("PREF_PRIVACY_POLICY_VERSION_LOCAL", 4);
        int onlineVersion = agreementVersions.privacyVersion;
        if (onlineVersion > localVersion) {
            if(downloadDocument(2)) {
                settings.putBoolean("PREF_PRIVACY_POLICY_UPDATED", true);
                settings.putInt("PREF_PRIVACY_POLICY_VERSION_REMOTE", onlineVersion);
                settings.apply();
            }
        }
    }

    public void updateTerms(AgreementVersions agreementVersions) {
        int localVersion = settings.getInt("PREF_TERMS_VERSION_LOCAL", 4);
        int onlineVersion = agreementVersions.termsVersion;
        if (onlineVersion > localVersion) {
            // Type 1 selects the terms document, since any value other than 2 means terms.
            if(downloadDocument(1)) {
                settings.putBoolean("PREF_TERMS_UPDATED", true);
                settings.putInt("PREF_TERMS_VERSION_REMOTE", onlineVersion);   // remote version will be saved as local after accepting agreement
                settings.apply();
            }
        }
    }

    private String getDocumentFileName(int documentType) {
        if(documentType == 2) {
            return "privacy_policy.html";
        } else {
            return "terms_of_use.html";
        }
    }

}
