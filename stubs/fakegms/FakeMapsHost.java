// Stand-in for the Google Play services host of play-services-maps 17.0.0 (from maps-host-standin): installs the ICreator that the maps client asks Play services for.
package fakegms;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services as the host of the Maps SDK, for a machine (or Robolectric)
 * that has no Play services. The real play-services-maps client asks Play services for an
 * ICreator; install() hands it this one instead, so SupportMapFragment, MapsInitializer,
 * CameraUpdateFactory and BitmapDescriptorFactory all run their real code against FakeMaps.
 */
public final class FakeMapsHost {
    private static FakeMapsHost current;
    public final List<FakeMap> maps = new ArrayList<>();

    /** Makes every map created from now on a FakeMap of the returned host. */
    public static FakeMapsHost install() {
        current = new FakeMapsHost();
        try {
            // zzbz caches the ICreator that it would otherwise load from the Play services APK.
            for (Field f : zzbz.class.getDeclaredFields()) {
                if (f.getType() == zze.class) {
                    f.setAccessible(true);
                    f.set(null, CREATOR.proxy);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    public FakeMap lastMap() {
        return maps.get(maps.size() - 1);
    }

    // ICreator: the factories are stateless, since MapsInitializer keeps the first ones for good.
    private static final Delegate CREATOR = new Delegate(zze.class) {
        @Override Object call(String n, Object[] a, Method m) {
            switch (n) {
                case "zzc": return current.newFragmentDelegate();        // newMapFragmentDelegate
                case "zze": return CAMERA_UPDATES.proxy;                // newCameraUpdateFactoryDelegate
                case "zzf": return BITMAPS.proxy;                       // newBitmapDescriptorFactoryDelegate
                default: return UNHANDLED;                              // init; MapView and Street View get null
            }
        }
    };

    /** Icons stay what they were made from: a Bitmap, a resource id, a hue, an asset or file name. */
    private static final Delegate BITMAPS =
            new Delegate(com.google.android.gms.internal.maps.zze.class) {
        @Override Object call(String n, Object[] a, Method m) {
            // Unlike the Play services factory, which makes an image for the map to draw, every
            // factory method here wraps only its first argument (or a fixed name when it has
            // none), so no bitmap, resource, asset or file is ever read.
            return ObjectWrapper.wrap(a.length == 0 ? "defaultMarker" : a[0]);
        }
    };

    private static final Delegate CAMERA_UPDATES = new Delegate(ICameraUpdateFactoryDelegate.class) {
        @Override Object call(String n, Object[] a, Method m) {
            CameraOp op;
            switch (n) {
                case "zoomIn": op = map -> zoom(map, map.camera.zoom + 1); break;
                case "zoomOut": op = map -> zoom(map, map.camera.zoom - 1); break;
                case "zoomTo": op = map -> zoom(map, (float) a[0]); break;
                case "zoomBy":
                case "zoomByWithFocus": op = map -> zoom(map, map.camera.zoom + (float) a[0]); break;
                case "scrollBy": op = map -> {
                    Point c = map.toScreen(map.camera.target);
                    LatLng t = map.fromScreen(new Point(c.x + Math.round((float) a[0]), c.y + Math.round((float) a[1])));
                    return new CameraPosition(t, map.camera.zoom, map.camera.tilt, map.camera.bearing);
                }; break;
                case "newCameraPosition": op = map -> (CameraPosition) a[0]; break;
                case "newLatLng": op = map -> new CameraPosition((LatLng) a[0], map.camera.zoom, map.camera.tilt, map.camera.bearing); break;
                case "newLatLngZoom": op = map -> new CameraPosition((LatLng) a[0], (float) a[1], 0, 0); break;
                case "newLatLngBounds": op = map -> map.fit((LatLngBounds) a[0], map.width(), map.height(), (int) a[1]); break;
                case "newLatLngBoundsWithSize": op = map -> map.fit((LatLngBounds) a[0], (int) a[1], (int) a[2], (int) a[3]); break;
                default: return UNHANDLED;
            }
            return ObjectWrapper.wrap(op);
        }
    };

    private static CameraPosition zoom(FakeMap map, float z) {
        float clamped = Math.max(FakeMap.MIN_ZOOM, Math.min(FakeMap.MAX_ZOOM, z));
        return new CameraPosition(map.camera.target, clamped, map.camera.tilt, map.camera.bearing);
    }

    /** IMapFragmentDelegate: SupportMapFragment's view and getMapAsync. */
    private Object newFragmentDelegate() {
        FakeMap map = new FakeMap();
        maps.add(map);
        List<zzap> waiting = new ArrayList<>();
        return new Delegate(IMapFragmentDelegate.class) {
            @Override Object call(String n, Object[] a, Method m) {
                switch (n) {
                    case "getMap": return map.proxy;
                    case "onInflate":
                        GoogleMapOptions o = (GoogleMapOptions) a[1];
                        if (o != null && o.getCamera() != null) map.camera = o.getCamera();
                        return null;
                    case "onCreateView":
                        LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                        // Play services returns a view that draws the map; this fragment gets an
                        // empty FrameLayout, so nothing is rendered and the map is seen only
                        // through FakeMap.
                        map.view = new FrameLayout(inflater.getContext());
                        for (zzap cb : waiting) map.view.post(() -> map.ready(cb));
                        waiting.clear();
                        return ObjectWrapper.wrap(map.view);
                    case "isReady": return true;
                    case "getMapAsync":
                        // The map is ready once its view is attached, later on the main thread.
                        zzap callback = (zzap) a[0];
                        if (map.view == null) waiting.add(callback);
                        else map.view.post(() -> map.ready(callback));
                        return null;
                    default: return UNHANDLED;   // lifecycle calls
                }
            }
        }.proxy;
    }
}
