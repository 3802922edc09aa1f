// Stand-in for the Play Store's billing service on the Robolectric device (the service that Play Billing binds), answering that nothing is on sale and nothing was bought.
package com.telrerix.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * On a device the Play Store (com.android.vending) exports the in-app billing service that the Play
 * Billing library binds (action com.android.vending.billing.InAppBillingService.BIND, interface
 * com.android.vending.billing.IInAppBillingService). install() registers such a service with
 * Robolectric's package manager and hands its binder to bindService, as the system does. The store
 * knows no products of this app and holds no purchases: every query answers OK with empty lists,
 * anything else (buying, consuming, acknowledging) answers BILLING_UNAVAILABLE. Needs the Play Store
 * package of fakegms.PlayServicesHost.install().
 */
public final class PlayBillingHost extends Binder {
    static final String STORE_PACKAGE = "com.android.vending";
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    // transaction codes of IInAppBillingService
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_SKU_DETAILS = 2;
    private static final int GET_PURCHASES = 4;
    private static final int CONSUME_PURCHASE = 5;
    private static final int IS_BILLING_SUPPORTED_EXTRA_PARAMS = 10;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = 901;

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(STORE_PACKAGE, STORE_PACKAGE + ".billing.InAppBillingService");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        // the intent that the library binds: the action, the store's package and the resolved service
        Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE).setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new PlayBillingHost());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case IS_BILLING_SUPPORTED:
            case IS_BILLING_SUPPORTED_EXTRA_PARAMS:
                reply.writeInt(RESULT_OK);
                break;
            case CONSUME_PURCHASE:
                reply.writeInt(RESULT_BILLING_UNAVAILABLE);
                break;
            case GET_SKU_DETAILS:
            case GET_SKU_DETAILS_EXTRA_PARAMS:
                writeBundle(reply, answer(RESULT_OK, "DETAILS_LIST"));
                break;
            case GET_PURCHASES:
            case GET_PURCHASES_EXTRA_PARAMS:
                writeBundle(reply, answer(RESULT_OK,
                        "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"));
                break;
            default:
                writeBundle(reply, answer(RESULT_BILLING_UNAVAILABLE));
        }
        return true;
    }

    private static Bundle answer(int responseCode, String... emptyLists) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        for (String key : emptyLists) {
            bundle.putStringArrayList(key, new ArrayList<>());
        }
        return bundle;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1); // non-null
        bundle.writeToParcel(reply, 0);
    }
}
