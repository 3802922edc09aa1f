// Stand-in for an installed Google Play services (and Play Store) on the Robolectric device: the packages GoogleApiAvailability checks, plus the maps host.
package fakegms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * On a device, Google Play services and the Play Store are system apps signed with Google's
 * certificate, Play services at a version no lower than the one the client library was built for,
 * the Play Store at one that its client libraries accept. install()
 * puts both packages into Robolectric's package manager that way, so
 * GoogleApiAvailability.isGooglePlayServicesAvailable returns SUCCESS, and installs FakeMapsHost
 * so the Maps SDK gets its maps. The app's manifest must carry the meta-data
 * com.google.android.gms.version (as the play-services-basement manifest gives it), as on a device.
 */
public final class PlayServicesHost {
    static final String GMS_PACKAGE = "com.google.android.gms";
    static final String STORE_PACKAGE = "com.android.vending";
    /** A Play Store of 2021 (the install referrer library binds only 8.3.73, 80837300, or later). */
    static final int STORE_VERSION = 82_561_310;

    private PlayServicesHost() {
    }

    /** Installs Play services and the Play Store into the current Robolectric application. */
    public static FakeMapsHost install() {
        // Takes the Robolectric application, so this overload works only inside a Robolectric
        // test.
        return install(RuntimeEnvironment.getApplication());
    }

    public static FakeMapsHost install(Context context) {
        Signature google = new Signature(googleCertificate());
        // This is the version the client library was built with, so the installed Play services is
        // never older than the library asks for.
        int version = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        packageManager.installPackage(systemPackage(GMS_PACKAGE, version, google));
        // Both packages carry the same Google signature; FakeMapsHost is installed last, and the
        // host it returns is passed back to the caller.
        packageManager.installPackage(systemPackage(STORE_PACKAGE, STORE_VERSION, google));
        return FakeMapsHost.install();
    }

    private static PackageInfo systemPackage(String packageName, int versionCode, Signature signature) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.enabled = true;
        // FLAG_SYSTEM makes the package a system app, and FLAG_INSTALLED marks it as installed.
        app.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = app;
        // A one-element array, so the package has exactly the single signature that the verifier
        // compares.
        info.signatures = new Signature[] {signature};
        return info;
    }

    /**
     * The first of the Google certificates that play-services-basement accepts for Play services
     * (GoogleSignatureVerifier checks the package's only signature against them). It is read from
     * the library, which keeps it in an internal class (zzm.zza, certificates of type zzj).
     */
    private static byte[] googleCertificate() {
        try {
            // The certificate class and its members are not public, so each is found by name and
            // opened with setAccessible. The static field holds an array of certificate objects;
            // element 0 is taken, and zzf returns its bytes. A missing class, field or method
            // surfaces as an IllegalStateException that carries the reflective error.
            Class<?> holder = Class.forName("com.google.android.gms.common.zzm");
            Field certificates = holder.getDeclaredField("zza");
            certificates.setAccessible(true);
            Object first = ((Object[]) certificates.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("play-services-basement 18.1.0 is expected", e);
        }
    }
}
