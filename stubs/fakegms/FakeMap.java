// Stand-in for the Google Play services host of play-services-maps 17.0.0 (from maps-host-standin): the map that Play services would render.
package fakegms;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzac;
import com.google.android.gms.internal.maps.zzh;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzw;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzaz;
import com.google.android.gms.maps.internal.zzbs;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.internal.zzr;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the map that Google Play services would render (IGoogleMapDelegate): it draws
 * nothing, keeps the objects, camera and listeners the client hands it, moves the camera with
 * Web Mercator arithmetic, and lets a test play the user's taps, drags and camera stops.
 */
public final class FakeMap extends Delegate {
    /**
     * Client calls arrive through Delegate.invoke in call. Added objects collect in objects,
     * listeners are kept in listeners keyed by their setter's name, and camera holds the current
     * position. Listener callbacks are posted to the main looper or run in place through
     * call(Remote), which turns a RemoteException into an IllegalStateException. Screen
     * conversions use the view's size and density and the padding, so a test must set view before
     * reading them.
     */
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    final List<MapObject> objects = new ArrayList<>();
    final Map<String, Object> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Delegate ui = new Delegate(IUiSettingsDelegate.class) {
        @Override Object call(String n, Object[] a, Method m) { return UNHANDLED; }
    };
    private final Delegate projection = new Delegate(IProjectionDelegate.class) {
        @Override Object call(String n, Object[] a, Method m) {
            switch (n) {
                case "toScreenLocation": return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
                case "fromScreenLocation": return fromScreen(ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                case "getVisibleRegion": return visibleRegion();
                default: return UNHANDLED;
            }
        }
    };
    private int nextId;
    View view;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    int[] padding = new int[4];
    public Location myLocation;

    FakeMap() {
        super(IGoogleMapDelegate.class);
    }

    // ---------------------------------------------------------------- calls from the client

    @Override
    Object call(String n, Object[] a, Method m) {
        switch (n) {
            case "getCameraPosition": return camera;
            case "getMaxZoomLevel": return MAX_ZOOM;
            case "getMinZoomLevel": return MIN_ZOOM;
            case "moveCamera":
            case "animateCamera":
                // The camera jumps to its target at once and the listeners hear a single move,
                // whereas Google Maps animates and reports onCameraMove repeatedly.
                moveTo(((CameraOp) ObjectWrapper.unwrap((IObjectWrapper) a[0])).apply(this), null);
                return null;
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                moveTo(((CameraOp) ObjectWrapper.unwrap((IObjectWrapper) a[0])).apply(this),
                        (zzc) a[a.length - 1]);
                return null;
            case "addMarker": return add("marker", zzt.class, a[0]);
            case "addPolyline": return add("polyline", zzz.class, a[0]);
            case "addPolygon": return add("polygon", zzw.class, a[0]);
            case "addCircle": return add("circle", zzh.class, a[0]);
            case "addGroundOverlay": return add("groundOverlay", zzk.class, a[0]);
            case "addTileOverlay": return add("tileOverlay", zzac.class, a[0]);
            case "clear": objects.clear(); return null;
            case "getUiSettings": return ui.proxy;
            case "getProjection": return projection.proxy;
            // Returns whatever a test put in myLocation, never a device location fix.
            case "getMyLocation": return myLocation;
            case "setInfoWindowAdapter": listeners.put(n, a[0]); return null;
            case "setPadding": padding = new int[] {(int) a[0], (int) a[1], (int) a[2], (int) a[3]}; return null;
            case "getMapAsync": main.post(() -> ready((zzap) a[0])); return null;
            case "snapshot":
            case "snapshotForTest":
                // The bitmap is blank and sized to the view, at least 1x1, whereas Google Maps
                // returns the rendered map.
                zzbs cb = (zzbs) a[0];
                main.post(() -> call(() -> cb.onSnapshotReady(
                        Bitmap.createBitmap(Math.max(1, width()), Math.max(1, height()), Bitmap.Config.ARGB_8888))));
                return null;
            default:
                if (n.startsWith("setOn")) {
                    listeners.put(n, a[0]);
                    return null;
                }
                return UNHANDLED;   // lifecycle calls, map type, traffic, ... go to the property map
        }
    }

    private Object add(String kind, Class<?> iface, Object options) {
        MapObject o = new MapObject(this, kind, kind + nextId++, iface, options);
        objects.add(o);
        return o.proxy;
    }

    void ready(zzap callback) {
        call(() -> callback.zza((IGoogleMapDelegate) proxy));
    }

    boolean showInfoWindow(MapObject marker) {
        com.google.android.gms.maps.internal.zzh adapter =
                (com.google.android.gms.maps.internal.zzh) listeners.get("setInfoWindowAdapter");
        if (adapter == null) return true;
        lastInfoWindow = null;
        call(() -> {
            IObjectWrapper w = adapter.zzh((zzt) marker.proxy);                 // getInfoWindow
            if (ObjectWrapper.unwrap(w) == null) w = adapter.zzi((zzt) marker.proxy); // getInfoContents
            lastInfoWindow = ObjectWrapper.unwrap(w);
        });
        return true;
    }

    public View lastInfoWindow;

    // ---------------------------------------------------------------- what a test reads

    public List<MapObject> objects(String kind) {
        return objects.stream().filter(o -> o.kind.equals(kind)).collect(Collectors.toList());
    }

    public List<MapObject> markers() {
        return objects("marker");
    }

    public CameraPosition camera() {
        return camera;
    }

    public Object setting(String name) {
        Object v = props.get(name);
        return v != null ? v : ui.props.get(name);
    }

    public boolean hasListener(String setter) {
        return listeners.get(setter) != null;
    }

    // ---------------------------------------------------------------- what a user does

    /** Returns what the click listener returned; false when none is set. */
    public boolean clickMarker(MapObject marker) {
        zzar l = (zzar) listeners.get("setOnMarkerClickListener");
        boolean[] consumed = {false};
        if (l != null) call(() -> consumed[0] = l.zza((zzt) marker.proxy));
        // Unconsumed taps get the map's own behaviour: the marker's info window opens.
        if (!consumed[0]) marker.infoWindowShown = showInfoWindow(marker);
        return consumed[0];
    }

    public void clickMap(LatLng at) {
        zzaj l = (zzaj) listeners.get("setOnMapClickListener");
        if (l != null) call(() -> l.onMapClick(at));
    }

    public void longClickMap(LatLng at) {
        zzan l = (zzan) listeners.get("setOnMapLongClickListener");
        if (l != null) call(() -> l.onMapLongClick(at));
    }

    public void clickMyLocation(Location at) {
        zzaz l = (zzaz) listeners.get("setOnMyLocationClickListener");
        if (l != null) call(() -> l.onMyLocationClick(at));
    }

    public void dragMarker(MapObject marker, LatLng to) {
        zzat l = (zzat) listeners.get("setOnMarkerDragListener");
        zzt m = (zzt) marker.proxy;
        // Reports start, a single drag and end, with the marker already at its target, whereas
        // Google Maps reports drag events continually while the finger moves.
        if (l != null) call(() -> l.zzb(m));                 // onMarkerDragStart
        marker.props.put("Position", to);
        if (l != null) call(() -> { l.zzd(m); l.zzc(m); });  // onMarkerDrag, onMarkerDragEnd
    }

    /** Asks the tile overlay's TileProvider for one tile, as the renderer would. */
    public Tile requestTile(MapObject overlay, int x, int y, int zoom) {
        // Runs getTile on the calling thread, whereas Google Maps calls the TileProvider from
        // background threads.
        return ((TileProvider) overlay.get("TileProvider")).getTile(x, y, zoom);
    }

    // ---------------------------------------------------------------- camera

    private void moveTo(CameraPosition to, zzc done) {
        camera = to;
        // The renderer reports camera changes later on the main thread, not inside the call.
        main.post(() -> {
            Object started = listeners.get("setOnCameraMoveStartedListener");
            if (started != null) call(() -> ((com.google.android.gms.maps.internal.zzt) started).onCameraMoveStarted(3));
            Object move = listeners.get("setOnCameraMoveListener");
            if (move != null) call(() -> ((zzr) move).onCameraMove());
            Object change = listeners.get("setOnCameraChangeListener");
            if (change != null) call(() -> ((zzl) change).onCameraChange(camera));
            if (done != null) call(done::onFinish);
            Object idle = listeners.get("setOnCameraIdleListener");
            if (idle != null) call(() -> ((zzn) idle).onCameraIdle());
        });
    }

    int width() {
        return view == null ? 0 : view.getWidth();
    }

    int height() {
        return view == null ? 0 : view.getHeight();
    }

    float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    /** World size in pixels at a zoom level: 256 dp tiles. */
    double world(float zoom) {
        return 256 * density() * Math.pow(2, zoom);
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }

    private double centerX() {
        return padding[0] + (width() - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (height() - padding[1] - padding[3]) / 2.0;
    }

    Point toScreen(LatLng p) {
        // Bearing and tilt are ignored here, unlike Google Maps' projection.
        double w = world(camera.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * w + centerX()),
                (int) Math.round((y(p.latitude) - y(camera.target.latitude)) * w + centerY()));
    }

    LatLng fromScreen(Point p) {
        double w = world(camera.zoom);
        return latLng(x(camera.target.longitude) + (p.x - centerX()) / w,
                y(camera.target.latitude) + (p.y - centerY()) / w);
    }

    VisibleRegion visibleRegion() {
        LatLng nl = fromScreen(new Point(0, height())), nr = fromScreen(new Point(width(), height()));
        LatLng fl = fromScreen(new Point(0, 0)), fr = fromScreen(new Point(width(), 0));
        return new VisibleRegion(nl, nr, fl, fr, new LatLngBounds(nl, fr));
    }

    /** The camera that shows the bounds inside a w x h map less padding, as newLatLngBounds does. */
    CameraPosition fit(LatLngBounds b, int w, int h, int pad) {
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double x1 = x(b.southwest.longitude), x2 = x(b.northeast.longitude);
        if (x2 < x1) x2 += 1;
        double y1 = y(b.northeast.latitude), y2 = y(b.southwest.latitude);
        double tile = 256 * density();
        double zx = log2(Math.max(1, w - 2 * pad) / tile / Math.max(x2 - x1, 1e-9));
        double zy = log2(Math.max(1, h - 2 * pad) / tile / Math.max(y2 - y1, 1e-9));
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
        return new CameraPosition(latLng(((x1 + x2) / 2) % 1, (y1 + y2) / 2), zoom, 0, 0);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    // ---------------------------------------------------------------- helpers

    interface Remote {
        void run() throws android.os.RemoteException;
    }

    static void call(Remote r) {
        try {
            r.run();
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
