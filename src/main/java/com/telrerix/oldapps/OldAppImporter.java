/*
 * Lists older apps configured in three aligned string-array resources and imports their purchases.
 * getOldApps reports every configured app with its install state and accepts an installed package
 * only when its signing-certificate hash matches the expected string. checkApp creates a fresh
 * result LiveData and either prompts to install or update, or launches the old app's verifier
 * activity for a result. The host activity passes that result to onActivityResult, which parses
 * the returned extras on the disk executor and saves pending purchases through PurchaseManager.
 * Every outcome is posted as an ImportResult on the LiveData from the latest checkApp call.
 */
package com.telrerix.oldapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrerix.R;
import com.telrerix.internals.tools.AppExecutors;
import com.telrerix.logging.Log2;
import com.telrerix.purchase.PurchaseManager;
import com.telrerix.ui.dialogs.DialogUtils;
import com.telrerix.util.AppShare;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * It is used to find installed copies of the old apps and import their purchases
 */

public class OldAppImporter {
  // The verifier activity lives in the old apps; only its class name is needed here.
  private static final String verifierActivityName = "com.telrerix.ui.verifier.VerifierActivity";

  private Context context;
  private PackageManager packageManager;
  private PurchaseManager repository;
  private AppExecutors executor;
  /**
   * Replaced by each checkApp call and set to null when launching the verifier fails, after which
   * every post is dropped.
   */
  private MediatorLiveData<ImportResult> resultLiveData;

  /**
   * Outcome of one import attempt; the message is null on the install-prompt path in checkApp.
   */
  public class ImportResult {
    boolean success;
    String message;

    ImportResult(boolean status, String msg) {
      success = status; message = msg;
    }

    public String getMessage() {
      return message;
    }
  }

  public OldAppImporter(Context applicationContext, AppExecutors appExecutors, PurchaseManager purchaseRepository) {
    context = applicationContext;
    executor = appExecutors;
    repository = purchaseRepository;
    packageManager = applicationContext.getPackageManager();
  }

  /**
   * Strips either package prefix to get the id, finds it in oldAppPackages and builds the info
   * from the same index of the name and signature arrays. For example, "com.telrerix.x" gives "x".
   * It returns null when the id is not listed or an installed package's signature does not match;
   * an app that is not installed is still returned, as NotInstalled.
   */
  private OldAppInfo findOldApp(String oldPackage) {
    String id = oldPackage.replace("com.highsierraattitude.", "")
        .replace("com.telrerix.", "");
    String[] names = context.getResources().getStringArray(R.array.oldAppNames);
    String[] packageNames = context.getResources().getStringArray(R.array.oldAppPackages);
    String[] signatures = context.getResources().getStringArray(R.array.oldAppSignatures);

    int index = -1;
    for (int i = 0; i < packageNames.length; i++)
      if (packageNames[i].equals(id)) { index = i; break; }

    if (index == -1) {
      return null;
    }

    OldAppInfo app = new OldAppInfo(names[index], id, signatures[index]);

    try {
      PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
      if (!verifySignature(app, info)) {
        return null;
      }

      // Reached only when the package exists and its signature matched; a missing package throws
      // NameNotFoundException first and keeps the NotInstalled state.
      app.setState(AppInstallState.Installed);
      app.setVersionCode(info.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
    }

    return app;
  }

  private String getVerifierClass(OldAppInfo app) {
    // Version codes of 7221 or higher use the verifier class named in this package's namespace;
    // lower ones use the library class name.
    if (app.getVersionCode() >= 7221)
      return verifierActivityName;
    return "com.highsierraattitude.hsa_library.verifier.VerifierActivity";
  }

  private void onSuccessIntent(Intent intent) {
    importPurchases(intent.getExtras());
  }

  private void onErrorIntent(Intent intent) {
    postIntentError(intent);
  }

  private void onCancelled() {
    postIntentError(null);
  }

  /**
   * Starts the old app's verifier with request code 106. If starting it fails, an error result is
   * posted and the LiveData is dropped, so any later result from onActivityResult is no longer
   * delivered.
   */
  private void launchVerifier(OldAppInfo app, Activity activity) {
    try {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(app.getPackageName(), getVerifierClass(app)));
      activity.startActivityForResult(intent, 106);
    } catch (Exception e) {
      Log2.error("AppManager", e);
      String msg =  context.getString(R.string.message_purchases_imported_error, app.getName());
      postResult(false, msg);
      resultLiveData = null;
    }
  }

  @WorkerThread
  private void postIntentError(Intent intent) {
    String msg = context.getString(R.string.message_purchases_imported_error_generic);
    if (intent != null && intent.getExtras() != null) {
      Bundle bundle = intent.getExtras();
      // The errorMsg extra is appended on a new line; when it is absent, the generic text is the
      // fallback, so the message shows the generic text twice.
      msg = msg + "\n" + bundle.getString("errorMsg", msg);
    }

    postResult(false, msg);
  }

  /**
   * Runs on the disk executor and accepts two bundle formats. With isPurchased true, the single
   * purchase is the app id and the tokens and order ids stay null. Otherwise the SKU, token and
   * order-id lists must all be present and equally long, and each SKU loses its "packageName."
   * prefix; for a package "p", the SKU "p.full" becomes "full".
   */
  @WorkerThread
  private void importPurchases(Bundle bundle) {
    OldAppInfo app = findOldApp(bundle.getString("packageName"));
    // The package name in the extras must map to a listed app whose installed signature matches;
    // anything else gives a generic error.
    if (app == null) {
      postResource(false, R.string.message_purchases_imported_error_generic);
      return;
    }

    List<String> purchases = null;

    List<String> tokens = null;
    List<String> orderIds = null;

    boolean isIAB2 = bundle.getBoolean("isPurchased", false);

    if (isIAB2) {
      purchases = new ArrayList<>(1);
      purchases.add(app.getId());
    } else {
      List<String> skuList = bundle.getStringArrayList("skuList");
      tokens = bundle.getStringArrayList("tokenList");
      orderIds = bundle.getStringArrayList("orderIdList");
      if (skuList != null && tokens != null && orderIds != null) {
        if (skuList.size() == tokens.size() && skuList.size() == orderIds.size()) {
          purchases = new ArrayList<>(skuList.size());
          for (String sku : skuList)
            purchases.add(sku.replace(app.getPackageName() + ".", ""));
        }
      }
    }

    // Missing or mismatched lists leave purchases null and post an error; an empty list asks the
    // user to retry; only a non-empty list is saved and reported as imported.
    if (purchases != null) {
      if (purchases.size() == 0) {
        String msg = context.getString(R.string.restore_purchases_retry,
            app.getName());
        postResult(false, msg);
      } else {
        repository.savePendingPurchases(app.getPackageName(), purchases, tokens, orderIds);
        String msg = context.getString(R.string.message_purchases_imported,
            app.getName());
        postResult(true, msg);
      }
    } else {
      String msg = context.getString(R.string.message_purchases_imported_error,
          app.getName());
      postResult(false, msg);
    }
  }

  /**
   * Same lookup as findOldApp, applied to every configured index: apps whose installed signature
   * does not match are left out, while uninstalled ones are kept as NotInstalled. The list is then
   * sorted by state and name.
   */
  @WorkerThread
  private List<OldAppInfo> loadOldApps(String[] names, String[] packageNames, String[] signatures) {
    List<OldAppInfo> ret = new ArrayList<>(packageNames.length);

    for (int i = 0; i < packageNames.length; i++) {
      OldAppInfo app = new OldAppInfo(names[i], packageNames[i], signatures[i]);


      try {
        PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
        if (!verifySignature(app, info)) {
          continue;
        }

        app.setState(AppInstallState.Installed);
        app.setVersionCode(info.versionCode);
      } catch (PackageManager.NameNotFoundException e) {
      }

      ret.add(app);
    }

    sortApps(ret);

    return ret;
  }

  private void postResource(boolean status, @StringRes int msg) {
    // A local copy is used so the null check and the post see the same reference; postValue allows
    // calls from worker threads.
    MutableLiveData<ImportResult> liveData = resultLiveData;
    if (liveData != null)
      liveData.postValue(new ImportResult(status, context.getString(msg)));
  }

  private void postResult(boolean status, String msg) {
    MutableLiveData<ImportResult> liveData = resultLiveData;
    if (liveData != null)
      liveData.postValue(new ImportResult(status, msg));
  }

  private void promptInstall(Activity activity, OldAppInfo app) {
    String msg, action;
    // Every state other than NotInstalled, in practice UpdateAvailable from checkApp, gets the
    // update wording.
    if (app.getState() == AppInstallState.NotInstalled) {
      msg = context.getString(R.string.message_install_app, app.getName());
      action = context.getString(R.string.install);
    } else {
      msg = context.getString(R.string.message_update_app, app.getName());
      action = context.getString(R.string.update);
    }

    // The store page opens only on confirmation; no ImportResult is posted from this dialog.
    DialogUtils.showConfirmDialog(activity, null, msg, action, (isConfirmed) -> {
      if (isConfirmed) {
        AppShare.openStorePage(activity, app.getPackageName());
      }
    });
  }

  /**
   * Orders the apps by install state, then by name, so an installed "B" comes before an
   * uninstalled "A".
   */
  private void sortApps(List<OldAppInfo> packages) {
    Collections.sort(packages, new Comparator<OldAppInfo>() {

      private int rank(AppInstallState state) {
        switch (state) {
          case Installed:
            return 0;
          case UpdateAvailable:
            return 1;
          default:
            return 2;
        }
      }

      public int compare(OldAppInfo a, OldAppInfo b) {
        // Ranks run from 0 to 2, so the difference cannot overflow and its sign gives the order.
        int diff = rank(a.getState()) - rank(b.getState());
        if (diff == 0) {
          return a.getName().compareTo(b.getName());
        } else {
          return diff;
        }
      }
    });
  }

  /**
   * Hashes the first signing certificate with the "SHA" digest, Base64-encodes it and strips the
   * newlines that Base64.DEFAULT adds, then compares it with the expected string. Any exception,
   * such as a missing signatures array, counts as a mismatch.
   */
  private boolean verifySignature(OldAppInfo app, PackageInfo info) {
    final String sha = "SHA";
    try {
      Signature sig = info.signatures[0];
      MessageDigest md = MessageDigest.getInstance(sha);
      md.update(sig.toByteArray());
      String signature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
      signature = signature.replace("\n", "");
      // Just compare the signature to the signature from the App we expected to find.
      // Return true when success.
      return app.getSignature().equals(signature);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public List<OldAppInfo> getOldApps() {
    String[] names = context.getResources().getStringArray(R.array.oldAppNames);
    String[] packageNames = context.getResources().getStringArray(R.array.oldAppPackages);
    String[] signatures = context.getResources().getStringArray(R.array.oldAppSignatures);
    List<OldAppInfo> ret = loadOldApps(names, packageNames, signatures);

    for (OldAppInfo app : ret) {
      if (app.getState() == AppInstallState.Installed && app.getVersionCode() <= 123) {
        app.setState(AppInstallState.UpdateAvailable);
      }
    }

    return ret;
  }

  /**
   * A RESULT_OK intent with extras is a success unless isError is true, in which case it is an
   * error; anything else, including a cancel or missing extras, goes through onCancelled. All
   * three paths run on the disk executor.
   */
  public void onActivityResult(int resultCode, Intent intent) {
    if (resultCode == Activity.RESULT_OK && intent != null && intent.getExtras() != null) {
      if (!intent.getExtras().getBoolean("isError", false)) {
        executor.diskIO().execute(() -> { onSuccessIntent(intent); });
        return;
      } else {
        executor.diskIO().execute(() -> { onErrorIntent(intent); });
        return;
      }
    }

    executor.diskIO().execute(() -> { onCancelled(); });
  }

  /**
   * Each call replaces the result LiveData. Apps that are not Installed, including UpdateAvailable
   * ones, get the install prompt, and a success with a null message is posted at once.
   */
  public LiveData<ImportResult> checkApp(Activity activity, OldAppInfo app) {
    resultLiveData = new MediatorLiveData<>();

    if (app.getState() != AppInstallState.Installed) {
      promptInstall(activity, app);
      postResult(true, null);
      return resultLiveData;
    }

    // new Handler() binds to the calling thread's Looper, so this must be called on a thread that
    // has one. Posting delays the launch until after the LiveData has been returned to the caller.
    new Handler().post(() -> launchVerifier(app, activity));

    return resultLiveData;
  }
}
